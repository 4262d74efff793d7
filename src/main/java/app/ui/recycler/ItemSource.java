package app.ui.recycler;

/**
 * Callback that receives one item together with an int action code.
 */
public interface ItemSource<O> {
    void onItemAction(O item, int action);
}
