/*
 * A bound service that runs beacon scanning and forwards region enter and exit events to one
 * listener. onCreate builds the scanner, binder and loop thread, onBind starts the loop and a scan
 * and returns the binder, and onUnbind stops scanning and the service. The caller gets the service
 * through LocalBinder.getService and registers itself with setListener.
 */
package com.galdetia.doraemon.service.ibeacon;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import event.RegionEnterEvent;
import event.RegionExitEvent;

public class ScannerService extends Service implements BeaconScanner.Listener {

    private BeaconScanner beaconScanner;
    private ScanListener listener;
    private LocalBinder binder;
    private ScanLoopThread scanLoop;
    /**
     * The loop thread keeps cycling while this is true, and onUnbind sets it to false.
     */
    private boolean running;

    @Override
    public void onRegionEnter(RegionEnterEvent event) {
        // Events that arrive before a listener is set, or that are null, are dropped.
        if (listener != null && event != null) {
            listener.onRegionEnter(event);
        }
    }

    @Override
    public void onRegionExit(RegionExitEvent event) {
        if (listener != null && event != null) {
            listener.onRegionExit(event);
        }
    }

    public interface ScanListener {
        void onRegionEnter(RegionEnterEvent event);

        void onRegionExit(RegionExitEvent event);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public class LocalBinder extends Binder {
        public ScannerService getService() {
            return ScannerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        scanLoop.start();
        beaconScanner.startScan();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        beaconScanner = new BeaconScanner(this, this);
        binder = new LocalBinder();
        scanLoop = new ScanLoopThread();
        running = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The loop sees the cleared flag only after its current sleep, so it can still restart one
        // scan.
        running = false;
        scanLoop = null;
        beaconScanner.stopScan();
        stopSelf();
        stopForeground(true);
        return super.onUnbind(intent);
    }

    private class ScanLoopThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each pass starts a scan, sleeps for 35 seconds and stops it, then starts again.
            while (running) {
                // Scan for 35 seconds, then stop and start again
                beaconScanner.startScan();
                try {
                    Thread.sleep(35000L);
                    beaconScanner.stopScan();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
