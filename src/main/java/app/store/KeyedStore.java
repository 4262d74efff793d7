package app.store;

import com.facebook.common.internal.Predicate;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.references.CloseableReference;

/**
 * Maps keys to CloseableReference-wrapped values; put and get exchange the wrappers.
 */
public interface KeyedStore<K, V> extends MemoryTrimmable {
    interface Tag {
    }

    void remove(K k);

    int indexOf(Predicate<K> filter);

    CloseableReference<V> put(K k, CloseableReference<V> value);

    CloseableReference<V> get(K k);
}
