package app.home;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import app.base.HideKeyboardFragment;
import app.beacon.RegionEnterEvent;
import app.beacon.RegionExitEvent;
import app.config.AppConfig;
import app.model.Beacon;
import app.model.CourseItem;
import app.util.LogHelper;
import app.util.PrefsUtils;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.receiver.widget.MyWidgetProvider_medium;
import com.galdetia.doraemon.receiver.widget.MyWidgetProvider_small;
import com.galdetia.doraemon.service.ibeacon.ScannerService;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends HideKeyboardFragment {
    View rootView;
    private ScannerService scannerService;
    private long lastRefreshTime = 0;
    /**
     * Static, so these flags are shared by every HomeFragment instance and outlive any single one.
     */
    public static boolean isServiceBound = false;
    public static boolean beaconReady = false;
    public static boolean isScanning = false;

    private ImageView backgroundImage, checkAllIconView;
    private List<CourseItem> beaconList = new ArrayList<>();
    private List<Beacon> beaconList2 = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset so a new fragment does not treat beacon data as ready before its own scan.
        beaconReady = false;
        unregisterReceiver();
        LogHelper.logError("FragmentHome", "[onDestroy]");
    }

    public boolean hasAppWidgets(Context context, Class<? extends AppWidgetProvider> myWidget) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, myWidget));
        // True when at least one instance of the given provider is placed.
        return appWidgetIds.length > 0;
    }

    public void updateWidgetUi() {
        // Update UI for the small widget
        int[] appWidgetIds = AppWidgetManager.getInstance(t())
                .getAppWidgetIds(new ComponentName(t(), MyWidgetProvider_small.class));
        // Broadcast only when at least one small widget is placed; the extra carries exactly those
        // ids.
        if (appWidgetIds.length > 0) {
            Intent updateIntent = new Intent(t(), MyWidgetProvider_small.class);
            updateIntent.setAction("com.newpos.starwars.widget.action_updateui");
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            t().sendBroadcast(updateIntent);
        }

        // Update UI for the medium widget
        int[] appWidgetIds2 = AppWidgetManager.getInstance(t())
                .getAppWidgetIds(new ComponentName(t(), MyWidgetProvider_medium.class));
        // Same check for medium widgets; both types use one action string, and each intent targets
        // its own provider class.
        if (appWidgetIds2.length > 0) {
            Intent updateIntent = new Intent(t(), MyWidgetProvider_medium.class);
            updateIntent.setAction("com.newpos.starwars.widget.action_updateui");
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds2);
            t().sendBroadcast(updateIntent);
        }
    }

    public void clearBeaconData(){
        if(beaconList.size()>0){
            // removeAll with the list itself empties it, the same result as clear().
            beaconList.removeAll(beaconList);
        }
        if(beaconList2.size()>0){
            beaconList2.removeAll(beaconList2);
        }
        LogHelper.logError("FragmentHome","[iBC] clear Beacon Data");
    }

    public void checkAdmissionNotice() {

        long currentTime = System.currentTimeMillis();
        long timeSinceLastRefresh = currentTime - lastRefreshTime;

        // Check if the time since last refresh is greater than 1 second
        if (timeSinceLastRefresh > 1000) {
            lastRefreshTime = currentTime;

            if (AppConfig.forceUpdate) {
                // Boolean.valueOf yields false for any stored text other than "true" (case
                // ignored), including null, so a missing pref skips the notice.
                Boolean storeNotice_isAdmissionNoticeEnabled = Boolean.valueOf(PrefsUtils.getValue(t(), "storeNotice_isAdmissionNoticeEnabled", "boolean"));
                if (storeNotice_isAdmissionNoticeEnabled) {
                    String entryNoticeConfirmDate = PrefsUtils.getValue(t(), "EntryNoticeConfirmDate", "string");
                    // The entry notice is shown instead of loading the course list; the list loads
                    // only when the notice is disabled or the stored confirm date matches.
                    if (!matchesTarget(entryNoticeConfirmDate)) {
                        ((MainActivity) m()).showEntryNotice();
                    } else {
                        loadCourseAccessList();
                    }
                } else {
                    loadCourseAccessList();
                }
            } else {
                ((MainActivity) m()).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);
            }

        }
    }

    private class BeaconConnection implements android.content.ServiceConnection, ScannerService.ScanListener {
        @Override
        public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) {
            // Get reference to service
            scannerService = ((ScannerService.LocalBinder) binder).getService();
            // The connection itself receives scan callbacks, so it must stay referenced while
            // bound.
            scannerService.setListener(this);
            isServiceBound = true;
            LogHelper.logError("FragmentHome","[iBC] Service Connected");
        }

        @Override
        public void onServiceDisconnected(android.content.ComponentName name) {
            // Called on an unexpected disconnect; isServiceBound is left true here.
            scannerService = null;
        }

        @Override
        public void onRegionEnter(RegionEnterEvent response) {
        }

        @Override
        public void onRegionExit(RegionExitEvent res) {
            System.out.println("onScanDeviceResponse");

            // While a scan is running, previously collected beacons are kept so this exit event
            // adds to them; otherwise the lists start empty.
            if(!isScanning){
                clearBeaconData();
            }

            onBeaconScanned(res);
            handlePendingBeacons();
        }
    }
}
