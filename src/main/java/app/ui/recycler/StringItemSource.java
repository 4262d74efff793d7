/*
 * Callback for a ticket's check change, with two extra ints.
 */
package app.ui.recycler;

public interface StringItemSource<O> {
    void onTicketClick(int checkedId, O id, boolean isChecked, int what1, int what2);
}
