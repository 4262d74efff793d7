/*
 * Mutable wrapper around one SharedPointResponse. The one-argument constructor goes through
 * setSharedPoint, and the empty constructor leaves the value null until it is set.
 */
package app.response;

public class SharedPointHolder {
    private SharedPointResponse sharedPoint;

    public SharedPointHolder() {
    }

    public SharedPointHolder(SharedPointResponse sharedPoint) {
        setSharedPoint(sharedPoint);
    }

    public SharedPointResponse getSharedPoint() {
        return sharedPoint;
    }

    public void setSharedPoint(SharedPointResponse sharedPoint) {
        this.sharedPoint = sharedPoint;
    }
}
