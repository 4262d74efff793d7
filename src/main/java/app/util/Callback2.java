/*
 * Two-argument callback with a completion hook and a result hook.
 */
package app.util;

public interface Callback2<T1, T2> {
    void onDone();

    void onResult(T1 t1, T2 t2);
}
