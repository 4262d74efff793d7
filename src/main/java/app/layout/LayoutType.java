package app.layout;

/**
 * How a ToggleListAdapter lays out its buttons: wrapping rows, one sideways-scrolling row, or
 * tags lined up in wrapping rows.
 */
public enum LayoutType {
    FLEX_LAYOUT,
    HORIZONTAL_SCROLL,
    /**
     * Handled like FLEX_LAYOUT by ToggleListAdapter: rows that wrap.
     */
    HORIZONTAL_LIN_UP
}
