package app.snapshot;

/**
 * An entry of an ItemSnapshot. ItemSnapshot only copies and compares its list of them.
 */
final class Item {
}
