package app.passcard3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog3.HintDialog;
import app.home.HomeFragment;
import start.App;

/** In active mode the member picks a pass card and scans the gate's entry QR code with it. */
@RunWith(RobolectricTestRunner.class)
public class PasscardScanTest {

    @Test
    public void scanningTheGatesEntryQrEntersWithTheCardShownFirst() throws Exception {
        App app = activeModeWithNoClassToday();
        // This is the same object the backend writes to, so the access logs the scan adds are read
        // from it afterwards.
        JsonObject data = app.server.backend().data();
        // The visit card pc2 comes first.
        JsonArray cards = app.server.backend().member("0912345678").getAsJsonArray("passcards");
        // This moves the first card to the end, so the card that was second is now shown first.
        cards.add(cards.remove(0));
        View scanner = openScanner(app);

        // The member taps the card shown first and scans.
        app.click(App.row(scanner.findViewById(R.id.recycler_card_banner), "Count Card").findViewById(R.id.layout_ticket));
        scan(scanner, "entry_GATEXINYI1");
        app.settle(Duration.ofSeconds(1));

        View result = app.fragment(HintDialog.class).getView();
        assertTrue(App.texts(result).contains(app.activity.getString(R.string.entry_success)));
        JsonArray logs = data.getAsJsonArray("accessLogs");
        // The newest access log is the last element. It must name the card the member chose and
        // the gate's store.
        JsonObject last = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("pc2", last.get("cardId").getAsString());
        assertEquals("st1", last.get("storeId").getAsString());
        // A null exit time means the stay is still open. That open stay is what the timer button
        // on home then shows.
        assertTrue(last.get("exitTime").isJsonNull());
        // Back on home, the stay shows on the timer button.
        app.clickText(result, app.activity.getString(R.string.default_text_determine));
        app.settle(Duration.ofSeconds(1));
        assertTrue(app.fragment(HomeFragment.class).getView().findViewById(R.id.fab).isShown());
        app.server.stop();
    }

    @Test
    public void scanningTheGatesEntryQrEntersWithTheLastCardSwipedTo() throws Exception {
        App app = activeModeWithNoClassToday();
        JsonObject data = app.server.backend().data();
        // The summer pass (not started yet) is not held: the monthly pass pc3 is the last card.
        app.server.backend().member("0912345678").getAsJsonArray("passcards").remove(3);
        View scanner = openScanner(app);

        // The member swipes to the last card, taps it and scans.
        RecyclerView cards = scanner.findViewById(R.id.recycler_card_banner);
        app.click(app.scrollTo(cards, "Monthly Pass").findViewById(R.id.layout_ticket));
        scan(scanner, "entry_GATEXINYI1");
        app.settle(Duration.ofSeconds(1));

        View result = app.fragment(HintDialog.class).getView();
        assertTrue(App.texts(result).contains(app.activity.getString(R.string.entry_success)));
        JsonArray logs = data.getAsJsonArray("accessLogs");
        JsonObject last = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("pc3", last.get("cardId").getAsString());
        app.server.stop();
    }

    /** Active mode (the member scans the gate's code), no admission notice and no class today. */
    private static App activeModeWithNoClassToday() throws Exception {
        // Every edit here comes before launch, so the app's first requests already see it.
        App app = new App();
        JsonObject data = app.server.backend().data();
        data.getAsJsonObject("admissionNotice").addProperty("isAdmissionNoticeEnabled", false);
        data.getAsJsonObject("baseSettingsImmediate").addProperty("usePasscardQRPassive", false);
        // Dropping the first booking order is what leaves no class today; the other orders stay.
        data.getAsJsonArray("bookingOrders").remove(0);
        return app;
    }

    /** Logs the member in and opens the scanner from home's entry button. */
    private static View openScanner(App app) throws Exception {
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);
        app.click(app.fragment(HomeFragment.class).getView().findViewById(R.id.txt_entry));
        // This gives the scanner screen time to open and load the member's cards before a row is
        // tapped.
        app.settle(Duration.ofSeconds(2));
        return app.fragment(PasscardScanFragment.class).getView();
    }

    /** Hands the scanner's callback a decoded text, as the camera's decoder does. */
    private static void scan(View scanner, String text) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // The callback sits in a private field of the library's view. Reflection reaches it so a
        // decoded text can be handed over without a camera.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }
}
