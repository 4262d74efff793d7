package app.passcard3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

/** J29: in active mode the member picks a pass card and scans the gate's entry QR code with it. */
@RunWith(RobolectricTestRunner.class)
public class PasscardScanTest {

    @Test
    public void scanningTheGatesEntryQrEntersWithTheChosenCard() throws Exception {
        App app = new App();
        JsonObject data = app.server.backend().data();
        data.getAsJsonObject("admissionNotice").addProperty("isAdmissionNoticeEnabled", false);
        data.getAsJsonObject("baseSettingsImmediate").addProperty("usePasscardQRPassive", false);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);
        app.click(app.fragment(HomeFragment.class).getView().findViewById(R.id.txt_entry));
        app.settle(Duration.ofSeconds(2));

        // The member picks the time card pc1.
        View scanner = app.fragment(PasscardScanFragment.class).getView();
        View card = app.scrollTo(scanner.findViewById(R.id.recycler_card_banner), "Time Card");
        app.click(card.findViewById(R.id.layout_ticket));
        scan(scanner, "entry_GATEXINYI1");
        app.settle(Duration.ofSeconds(1));

        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains(app.activity.getString(R.string.entry_success)));
        JsonArray logs = data.getAsJsonArray("accessLogs");
        JsonObject last = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("pc1", last.get("cardId").getAsString());
        assertEquals("st1", last.get("storeId").getAsString());
        assertTrue(last.get("exitTime").isJsonNull());
        app.server.stop();
    }

    /** Hands the scanner's callback a decoded text, as the camera's decoder does. */
    private static void scan(View scanner, String text) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.barcode_scanner)).getBarcodeView();
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }
}
