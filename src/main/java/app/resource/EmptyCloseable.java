/*
 * A Closeable that does nothing: create ignores both of its arguments and always returns one
 * shared instance, and close has no effect, so the instance can be closed any number of times.
 */
package app.resource;

import app.login.LoginListener;

import java.io.Closeable;

public final class EmptyCloseable implements Closeable {
    private static final EmptyCloseable EMPTY = new EmptyCloseable(false, (CloseTracker) null);

    private EmptyCloseable(boolean log, CloseTracker listener) {
    }

    public static EmptyCloseable create(boolean trackReleased, LoginListener listener) {
        return EMPTY;
    }

    public final void close() {
    }
}
