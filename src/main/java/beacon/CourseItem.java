/*
 * Holds one beacon's readings as display strings for a list row. getUuid is its only getter, and
 * rssi and lastSeen are the only values that can change after creation.
 */
package beacon;

/**
 * One entry of HomeFragment's list of beacons seen, as text (not app.course.CourseItem).
 */
public class CourseItem {

    private String uuid;
    private String major;
    private String minor;
    private String rssi;
    private String txPower;
    private String name;
    private String updateTime;
    private long lastSeen;

    /**
     * lastSeen is not an argument, so it stays 0 until setLastSeen is called.
     */
    public CourseItem(String uuid, String major, String minor, String rssi, String txPower, String name, String updateTime) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.txPower = txPower;
        this.name = name;
        this.updateTime = updateTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }
}
