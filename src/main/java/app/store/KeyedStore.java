package app.store;

import cache.StoreBase;
import filtering.Filter;
import refs.SharedRef;

/**
 * Maps keys to SharedRef-wrapped values; put and get exchange the wrappers.
 */
public interface KeyedStore<K, V> extends StoreBase {
    interface Tag {
    }

    void remove(K k);

    int indexOf(Filter<K> filter);

    SharedRef<V> put(K k, SharedRef<V> value);

    SharedRef<V> get(K k);
}
