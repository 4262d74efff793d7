package slide;

/**
 * Told where a ReboundScrollView drag ended. The view reports onSlideLeft / onSlideRight /
 * onSlideOver, which by default pass on to onSlideNext (content moved on to later items),
 * onSlidePrevious and onSlideStay (dragged over the edge, the page stays).
 */
public interface SlideListener {

    void onSlideNext();

    void onSlidePrevious();

    void onSlideStay();

    /**
     * Each default maps a direction to its meaning. Override these only where a screen reads the
     * directions differently.
     */
    default void onSlideLeft() {
        onSlideNext();
    }

    default void onSlideRight() {
        onSlidePrevious();
    }

    default void onSlideOver() {
        onSlideStay();
    }
}
