package slide;

/**
 * Last direction a ReboundScrollView was dragged: none yet, left (towards later content), right,
 * or over its edge.
 */
public enum SlideState {
    /**
     * The value before any drag; it is not a direction.
     */
    NON,
    LEFT,
    RIGHT,
    OVER
}
