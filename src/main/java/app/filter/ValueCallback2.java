/*
 * Receives one value of type O; since it has a single method, a lambda can implement it.
 */
package app.filter;

public interface ValueCallback2<O> {
    void accept(O value);
}
