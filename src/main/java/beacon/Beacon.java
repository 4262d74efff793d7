package beacon;

import app.util.DateUtils;
import event.RegionExitEvent;

/**
 * A beacon as HomeFragment records it from a scan: its iBeacon identity, signal, name, the time it
 * was recorded ("yyyy-MM-dd HH:mm:ss") and when it was last seen (ms).
 */
public class Beacon {

    public String uuid;
    public String name;
    public String updateTime;
    public int major;
    public int minor;
    public int rssi;
    public int txPower;
    public long lastSeen;

    /**
     * updateTime is the time of this conversion, not of the scan. lastSeen stays 0 here.
     */
    public static Beacon fromEvent(RegionExitEvent event) {
        Beacon beacon = new Beacon();
        beacon.uuid = event.getUuid();
        beacon.name = event.getName();
        beacon.major = event.getMajor();
        beacon.minor = event.getMinor();
        beacon.rssi = event.getRssi();
        beacon.txPower = event.getTxPower();
        beacon.updateTime = DateUtils.formatNow(DateUtils.dateTimeFormat);
        return beacon;
    }
}
