/*
 * Adds two partner bookings to the first booking order before launch, then checks in from the
 * booking's detail twice. Each round taps names in the partner dialog, confirms and feeds the
 * store code to the scanner screen. After each scan the per-booking checkedIn flags are read from
 * the backend in list order, so the first round must check in only partner p1 and the second round
 * everyone.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyAppointmentRecordFragment;
import app.account.MyFragment;
import app.dialog3.HintDialog;
import app.partner.PartnerSelectDialog;
import app.passcard3.DataListFragment;
import start.App;

/** Check in to today's booked class from its detail by scanning the store's check-in QR code, one partner ticked and then the rest. */
@RunWith(RobolectricTestRunner.class)
public class CourseCheckInTest {

    @Test
    public void scanningTheStoreCodeChecksInThePeopleTicked() throws Exception {
        App app = new App().launch();
        // Today's booking is for the member and two partners.
        JsonArray people = app.server.backend().data().getAsJsonArray("bookingOrders").get(0).getAsJsonObject().getAsJsonArray("bookings");
        // Appended after the order's existing booking, so the flags read later come in the order
        // existing, p1, p2.
        people.add(JsonParser.parseString("{bookingId: 'BK1101', partnerId: 'p1', name: 'Wang Xiaomei', status: 'booked', checkedIn: false}"));
        people.add(JsonParser.parseString("{bookingId: 'BK1102', partnerId: 'p2', name: 'Wang Xiaoyu', status: 'booked', checkedIn: false}"));
        app.logIn("0912345678", "demo1234");
        TabLayout myTabs = app.fragment(MyFragment.class).getView().findViewById(R.id.layout_tab);
        myTabs.getTabAt(1).select();
        app.settle(Duration.ofSeconds(1));
        RecyclerView list = app.fragment(MyAppointmentRecordFragment.class).getView().findViewById(R.id.recycler_course_list);
        app.click(app.scrollTo(list, "Trampoline Fun"));
        app.settle(Duration.ofSeconds(1));

        View detail = app.fragment(CourseCancelFragment.class).getView();
        app.click(detail.findViewById(R.id.btn_course_checkin));
        View select = app.fragment(PartnerSelectDialog.class).getView();
        // Going by the assertion below, tapping Wang Xiaoming and Wang Xiaoyu leaves only the p1
        // booking to be checked in.
        app.clickText(select, "Wang Xiaoming");
        app.clickText(select, "Wang Xiaoyu");
        app.clickText(select, "Confirm");
        app.settle(Duration.ofSeconds(1));
        scan(app.fragment(DataListFragment.class), "GATEXINYI1");
        app.settle(Duration.ofSeconds(1));

        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains("Checked in"));
        // Index 1 is BK1101 (p1); the other two stay unchecked.
        assertEquals(List.of(false, true, false), checkedIn(app));
        app.clickText(app.fragment(HintDialog.class).getView(), "OK");

        // Then the rest: the member and the other partner.
        app.click(app.scrollTo(list, "Trampoline Fun"));
        app.settle(Duration.ofSeconds(1));
        app.click(app.fragment(CourseCancelFragment.class).getView().findViewById(R.id.btn_course_checkin));
        select = app.fragment(PartnerSelectDialog.class).getView();
        app.clickText(select, "Wang Xiaomei");
        app.clickText(select, "Confirm");
        app.settle(Duration.ofSeconds(1));
        scan(app.fragment(DataListFragment.class), "GATEXINYI1");
        app.settle(Duration.ofSeconds(1));

        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains("Checked in"));
        // Every flag is now set, p1's included from the first round.
        assertEquals(List.of(true, true, true), checkedIn(app));
        app.server.stop();
    }

    /**
     * Reads the backend afresh after each scan; toList gives an unmodifiable list that is compared
     * element by element with List.of.
     */
    private static List<Boolean> checkedIn(App app) {
        return app.server.backend().data().getAsJsonArray("bookingOrders").get(0).getAsJsonObject().getAsJsonArray("bookings").asList().stream()
                .map(e -> e.getAsJsonObject().get("checkedIn").getAsBoolean()).toList();
    }

    /** The camera reads the code: the scanner library hands the decoded text to the screen's callback. */
    private static void scan(DataListFragment scanner, String text) throws Exception {
        // The scanner screen's root view is expected to be a DecoratedBarcodeView; any other root
        // type throws ClassCastException here.
        BarcodeView view = ((DecoratedBarcodeView) scanner.getView()).getBarcodeView();
        // The private field callback of BarcodeView holds the listener the screen gave it;
        // reflection calls that listener directly instead of decoding a camera frame.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }
}
