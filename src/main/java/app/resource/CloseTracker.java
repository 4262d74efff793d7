package app.resource;

/**
 * Marker for whatever wants to hear that an EmptyCloseable was closed; EmptyCloseable ignores it.
 */
public interface CloseTracker {
}
