package event;

/**
 * A beacon was seen by a scan (reported by BeaconScanner): its iBeacon identity and signal.
 * HomeFragment records the beacon from this event.
 */
public class RegionExitEvent {

    /**
     * All fields are final and set only by the constructor, so an event never changes after it is
     * posted.
     */
    private final String uuid;
    private final int major;
    private final int minor;
    private final int rssi;
    private final int txPower;
    private final String name;

    /**
     * Four int parameters follow each other, so swapping two of them still compiles. Keep the
     * argument order at call sites.
     */
    public RegionExitEvent(String uuid, int major, int minor, int rssi, int txPower, String name) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.txPower = txPower;
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTxPower() {
        return txPower;
    }

    public String getName() {
        return name;
    }
}
