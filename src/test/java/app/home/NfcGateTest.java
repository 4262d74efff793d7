package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dialog2.CheckIoDialogFragment;
import app.dialog3.HintDialog;
import start.App;

/** The member holds the phone to a gate's NFC tag to enter and to leave, or to a store's to check in. */
@RunWith(RobolectricTestRunner.class)
public class NfcGateTest {

    @Test
    public void entryAndExitTagsEnterAndLeaveWithTheDefaultCard() throws Exception {
        App app = new App();
        // Without the summer pass, which has not started, the monthly pass is the default card
        // beside a time card and today's course.
        app.server.backend().member("0912345678").getAsJsonArray("passcards").remove(3);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);

        // The tag's prefix picks the action, entry here and exit below, for the same gate.
        app.deliver(App.nfcTag("entry_GATEXINYI1"));
        // The server round trip must finish before the hint dialog exists.
        app.settle(Duration.ofSeconds(1));
        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains(app.activity.getString(R.string.entry_success)));
        // An entry appends a log, so the newest log is this visit.
        JsonObject visit = lastVisit(app);
        // The default card pc3 is used without showing the card picker.
        assertEquals("pc3", visit.get("cardId").getAsString());
        assertEquals("st1", visit.get("storeId").getAsString());
        // A null exitTime means the visit is still open.
        assertTrue(visit.get("exitTime").isJsonNull());

        app.deliver(App.nfcTag("exit_GATEXINYI1"));
        app.settle(Duration.ofSeconds(1));
        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains(app.activity.getString(R.string.exit_success)));
        // The exit closes the same newest log; it does not add another.
        assertFalse(lastVisit(app).get("exitTime").isJsonNull());
        app.server.stop();
    }

    @Test
    public void withoutADefaultCardTheMemberEntersWithTheCardShownFirst() throws Exception {
        App app = new App();
        // Without the monthly pass no card is the default: the tag opens the card picker, which
        // shows the time card first when there is no class today.
        app.server.backend().member("0912345678").getAsJsonArray("passcards").remove(2);
        // The helper also removes today's booking order, so no class is shown first.
        tagWithoutClassToday(app, "entry_GATEXINYI1");
        View picker = app.fragment(CheckIoDialogFragment.class).getView();
        assertTrue(App.texts(picker).toString(), App.texts(picker).contains("Time Card"));
        app.click(picker.findViewById(R.id.btn_entry));
        app.settle(Duration.ofSeconds(1));

        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains(app.activity.getString(R.string.entry_success)));
        // pc1 is the time card, the card the picker showed first.
        assertEquals("pc1", lastVisit(app).get("cardId").getAsString());
        app.server.stop();
    }

    @Test
    public void theExitOfAVisitCardShownFirstNamesItsVisit() throws Exception {
        App app = new App();
        // No default card, no class today, and the visit card comes first.
        JsonArray cards = app.server.backend().member("0912345678").getAsJsonArray("passcards");
        cards.remove(2);
        // Moves the first card, the time card, to the end so the visit card pc2 is listed first.
        cards.add(cards.remove(0));
        tagWithoutClassToday(app, "entry_GATEXINYI1");
        app.click(app.fragment(CheckIoDialogFragment.class).getView().findViewById(R.id.btn_entry));
        app.settle(Duration.ofSeconds(1));
        assertEquals("pc2", lastVisit(app).get("cardId").getAsString());
        // The entry hint is dismissed so the exit's dialogs are the ones found next.
        app.clickText(app.fragment(HintDialog.class).getView(), app.activity.getString(R.string.default_text_determine));

        // The stand-in closes a visit card's stay by the visit the exit names.
        app.deliver(App.nfcTag("exit_GATEXINYI1"));
        app.settle(Duration.ofSeconds(1));
        View picker = app.fragment(CheckIoDialogFragment.class).getView();
        assertTrue(App.texts(picker).toString(), App.texts(picker).contains("Count Card"));
        app.click(picker.findViewById(R.id.btn_exit));
        app.settle(Duration.ofSeconds(1));
        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains(app.activity.getString(R.string.exit_success)));
        assertFalse(lastVisit(app).get("exitTime").isJsonNull());
        app.server.stop();
    }

    /** With no class today, the member logs in and holds the phone to the tag on the home tab. */
    private static void tagWithoutClassToday(App app, String tag) {
        // Order 0 is today's booking, so removing it leaves the member no class today.
        app.server.backend().data().getAsJsonArray("bookingOrders").remove(0);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);
        app.deliver(App.nfcTag(tag));
        app.settle(Duration.ofSeconds(1));
    }

    @Test
    public void aCheckInTagRightAfterLogInChecksInTodaysBooking() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        // The tag is delivered right after log in, before any tab is opened.
        app.deliver(App.nfcTag("checkin_st1"));
        app.settle(Duration.ofSeconds(1));

        assertTrue(App.texts(app.fragment(HintDialog.class).getView()).contains(app.activity.getString(R.string.checkin_success)));
        JsonObject order = app.server.backend().data().getAsJsonArray("bookingOrders").get(0).getAsJsonObject();
        // The check-in marks the first booking of today's order on the server.
        assertTrue(order.getAsJsonArray("bookings").get(0).getAsJsonObject().get("checkedIn").getAsBoolean());
        app.server.stop();
    }

    @Test
    public void aCheckInTagOnADayWithNoBookingSaysSo() throws Exception {
        App app = new App();
        // Today's booking is gone; the member's next one is tomorrow.
        app.server.backend().data().getAsJsonArray("bookingOrders").remove(0);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.deliver(App.nfcTag("checkin_st1"));

        // ShadowToast keeps only the latest toast, so any later toast would replace this text.
        assertEquals(app.activity.getString(R.string.today_no_booking), ShadowToast.getTextOfLatestToast());
        app.server.stop();
    }

    private static JsonObject lastVisit(App app) {
        JsonArray logs = app.server.backend().data().getAsJsonArray("accessLogs");
        // Throws when there are no logs, which fails the test.
        return logs.get(logs.size() - 1).getAsJsonObject();
    }
}
