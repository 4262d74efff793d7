/*
 * Holds a copied list of items with an index and a flag. Equality and hashing use the items and
 * the flag but not the index, so snapshots that differ only in index are equal and hash alike.
 */
package app.snapshot;

import java.util.ArrayList;
import java.util.List;

final class ItemSnapshot {
    final private List<Item> items;
    final private int index;
    final private boolean flag;

    ItemSnapshot(List<Item> items, int index, boolean flag) {
        // Copied so that later changes to the caller's list don't alter the snapshot.
        this.items = new ArrayList<>(items);
        this.index = index;
        this.flag = flag;

    }

    List<Item> getItems() {
        return items;
    }

    int getIndex() {
        return index;
    }

    /**
     * Compares element by element in order through List.equals, ignoring both the index and the
     * flag.
     */
    boolean hasItems(List<Item> items) {
        return this.items.equals(items);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemSnapshot)) return false;
        ItemSnapshot othersSnapshot = (ItemSnapshot) obj;
        return this.items.equals(othersSnapshot.getItems()) && flag == othersSnapshot.flag;
    }

    @Override
    public int hashCode() {
        // XOR of the list and flag hashes, consistent with equals because neither one uses the
        // index.
        return this.items.hashCode() ^ Boolean.valueOf(flag).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
