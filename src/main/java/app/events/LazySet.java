/*
 * Supplies a set of values built from providers, calling none of them until the first get. Before
 * that, add only collects providers in pending. The first get resolves them all into cache, and
 * after that add calls the provider at once and puts its value in cache. get returns a read-only
 * view of the live cache.
 */
package app.events;

import com.google.firebase.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LazySet<T> implements Provider<Set<T>> {
    private volatile Set<T> cache = null;

    private volatile Set<Provider<T>> pending =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    LazySet(Collection<Provider<T>> providers) {
        pending.addAll(providers);
    }

    static LazySet<?> of(Collection<Provider<?>> providers) {
        return new LazySet<>((Set) providers);
    }

    /**
     * Runs once, while cache is null; cache is set only after every pending provider has been
     * called. Dropping pending sends later adds straight to the cache.
     */
    private synchronized void resolve() {
        Set<T> resolved = Collections.newSetFromMap(new ConcurrentHashMap<>());
        for (Provider<T> provider : pending) {
            resolved.add(provider.get());
        }
        cache = resolved;
        pending = null;
    }

    synchronized void add(Provider<T> provider) {
        // add holds the same lock as resolve, so a provider either lands in pending before resolve
        // reads it or is called directly afterwards.
        Set<T> resolved = cache;
        if (resolved == null) {
            pending.add(provider);
        } else {
            resolved.add(provider.get());
        }
    }

    @Override
    public Set<T> get() {
        // Checked once without the lock and again under it, so resolve runs at most once.
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    resolve();
                }
            }
        }
        // The view wraps the live set, so values added later show through it.
        return Collections.unmodifiableSet(cache);
    }
}
