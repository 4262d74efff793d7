/*
 * Wraps a Provider so that its value is fetched once and the same object is returned from every
 * later get, using double-checked locking on a volatile field. The delegate is dropped after the
 * first successful fetch. asLazy returns any Lazy unchanged, and wrapProvider returns an existing
 * ScopedProvider unchanged.
 */
package app.scoped;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.Preconditions;

public final class ScopedProvider<T> implements Provider<T>, Lazy<T> {
    /**
     * A sentinel distinct from every real value, so a null returned by the delegate is cached like
     * any other result.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider<T> delegate;

    private ScopedProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <P extends Provider<T>, T> Lazy<T> asLazy(P delegate) {
        if (delegate instanceof Lazy) {
            return (Lazy) delegate;
        }
        return new ScopedProvider((Provider) Preconditions.checkNotNull(delegate));
    }

    public static <P extends Provider<T>, T> Provider<T> wrapProvider(P delegate) {
        Preconditions.checkNotNull(delegate);
        return delegate instanceof ScopedProvider ? delegate : new ScopedProvider(delegate);
    }

    public static Object checkResult(Object oldResult, Object newResult) {
        boolean resultWasSet = true;
        if (oldResult == UNINITIALIZED) {
            resultWasSet = false;
        }
        if (!resultWasSet || oldResult == newResult) {
            return newResult;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + oldResult + " & " + newResult + ". This is likely due to a circular dependency.");
    }

    public T get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    // delegate.get may re-enter get on the same thread, since the lock is
                    // reentrant, and store a value first; checkResult accepts that only if it is
                    // the same object. If delegate.get throws, the instance stays unset and the
                    // delegate is kept, so the next get retries.
                    this.instance = checkResult(this.instance, result);
                    this.delegate = null;
                }
            }
        }
        return (T) result;
    }
}
