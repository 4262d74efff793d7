package app.resource;

/**
 * Marker type for what EmptyCloseable is given to track its closing; no member is used.
 */
public interface CloseTracker {
}
