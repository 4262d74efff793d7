// Stand-in for the BLE device side of the iBeacon scanner (the app's BeaconScanner, absent from
// the sources): no Bluetooth is used. It keeps the scanning state ScannerService switches, and a
// beacon sighting can be handed to a running scanner with report(), which tells the listener the
// region was entered and then reports the sighting (onRegionExit, which is what HomeFragment records).
package com.galdetia.doraemon.service.ibeacon;

import android.content.Context;

import event.RegionEnterEvent;
import event.RegionExitEvent;

public class BeaconScanner {

    public interface Listener {
        void onRegionEnter(RegionEnterEvent event);

        void onRegionExit(RegionExitEvent event);
    }

    private static BeaconScanner running;

    private final Listener listener;
    private boolean scanning;

    public BeaconScanner(Context context, Listener listener) {
        this.listener = listener;
    }

    public synchronized void startScan() {
        scanning = true;
        running = this;
    }

    public synchronized void stopScan() {
        scanning = false;
        if (running == this) {
            running = null;
        }
    }

    /**
     * Hands a sighting to the scanner that is scanning now; without one it is dropped, as a real
     * scan would miss it.
     */
    public static void report(String uuid, int major, int minor, int rssi, int txPower, String name) {
        BeaconScanner scanner = running;
        if (scanner == null || !scanner.scanning) {
            return;
        }
        scanner.listener.onRegionEnter(new RegionEnterEvent());
        scanner.listener.onRegionExit(new RegionExitEvent(uuid, major, minor, rssi, txPower, name));
    }
}
