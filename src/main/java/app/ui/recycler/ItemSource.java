package app.ui.recycler;

/**
 * Callback that receives one item together with an int action code.
 */
public interface ItemSource<O> {
    // No-op unless overridden: BookingAdapter and RecyclerCustomButtonAdapter are created with
    // empty anonymous bodies.
    default void onItemClick(O item, int action) {
    }
}
