package app.ui.recycler;

/**
 * Callback that receives one item of type O and returns nothing.
 */
public interface ItemCollection<O> {
    void onItemSelected(O item);
}
