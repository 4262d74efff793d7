/*
 * A callback that receives a single integer position whenever it changes.
 */
package app.listener;

public interface PositionListener {
    void onPositionChanged(int position);
}
