/*
 * Item click callback; selection falls back to the click.
 */
package app.ui.recycler;

public interface ItemCollection<O> {
    void onItemClick(O item);

    default void onItemSelected(O item) {
        onItemClick(item);
    }
}
