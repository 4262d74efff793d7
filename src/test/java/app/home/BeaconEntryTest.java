/*
 * Feeds beacon sightings straight into BeaconScanner and watches how Home reacts. The first test
 * checks four things: a non-gate sighting opens nothing, leaving Home releases every bound
 * service, two gate sightings a second apart give a single card picker listing the member's pass,
 * and Enter records an open visit at store st1. The second test has a member without cards tap
 * Enter and expects the server's refusal to show as an error hint.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.service.ibeacon.BeaconScanner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog2.CheckIoDialogFragment;
import app.dialog3.HintDialog;
import start.App;

/** With Home open, the phone sights the store's gate beacon and the check-in card picker opens. */
@RunWith(RobolectricTestRunner.class)
public class BeaconEntryTest {

    @Test
    public void theGateBeaconOpensTheCardPickerOnce() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);

        // Another beacon of the same brand: nothing opens.
        BeaconScanner.report("0549e9f7-6548-4185-a3fa-c3cac0399265", 8069, 1, -60, -59, "Other");
        app.settle(Duration.ofSeconds(1));
        assertFalse(app.has(CheckIoDialogFragment.class));

        // Leaving Home unbinds the scanner service.
        app.leave();
        assertTrue(shadowOf(app.activity.getApplication()).getBoundServiceConnections().isEmpty());
        app.comeBack();

        // Same report as the one above except the third number, 6831 instead of 1, and the name.
        BeaconScanner.report("0549e9f7-6548-4185-a3fa-c3cac0399265", 8069, 6831, -60, -59, "Gate");
        app.settle(Duration.ofSeconds(1));
        // A repeat sighting of the same gate; the count below shows it does not stack a second
        // picker.
        BeaconScanner.report("0549e9f7-6548-4185-a3fa-c3cac0399265", 8069, 6831, -60, -59, "Gate");
        app.settle(Duration.ofSeconds(1));
        HomeFragment home = app.fragment(HomeFragment.class);
        // Counts the pickers among Home's child fragments instead of only checking for one, so a
        // duplicate picker fails the test.
        assertEquals(1, home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof CheckIoDialogFragment).count());
        RecyclerView cards = app.fragment(CheckIoDialogFragment.class).getView().findViewById(R.id.recycler_pending_ticket_list);
        assertTrue(app.listTexts(cards).contains("Monthly Pass"));

        // Enter goes in at the beacon's gate.
        app.click(app.fragment(CheckIoDialogFragment.class).getView().findViewById(R.id.btn_entry));
        app.settle(Duration.ofSeconds(1));
        JsonArray logs = app.server.backend().data().getAsJsonArray("accessLogs");
        // The newest log is taken as the last array element; a null exitTime marks a stay still
        // open.
        JsonObject visit = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("st1", visit.get("storeId").getAsString());
        assertTrue(visit.get("exitTime").isJsonNull());
        app.server.stop();
    }

    @Test
    public void aMemberWithNoCardTapsEnterAndIsRefused() throws Exception {
        App app = new App().launch();
        app.logIn("0987654321", "hello5678");
        app.tab(R.string.fragment_main_tab_home_title);
        BeaconScanner.report("0549e9f7-6548-4185-a3fa-c3cac0399265", 8069, 6831, -60, -59, "Gate");
        app.settle(Duration.ofSeconds(1));

        // Member 1002 has no pass card and no course booking: Enter asks the server, which refuses.
        app.click(app.fragment(CheckIoDialogFragment.class).getView().findViewById(R.id.btn_entry));
        app.settle(Duration.ofSeconds(1));
        // The failure message prints every recorded call, and only one call ending with the access
        // path is needed, so the host and any path prefix before it do not matter.
        assertTrue(app.server.calls.toString(), app.server.calls.stream().anyMatch(c -> c.endsWith("/passcard/access")));
        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains(app.activity.getString(R.string.err_title_710014)));
        app.server.stop();
    }
}
