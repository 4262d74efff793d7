package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.entry.EntryNoticeFragment;
import app.home.HomeFragment;
import start.App;

/** A member inside a store sees the stay timer from the home button and goes on to exit. */
@RunWith(RobolectricTestRunner.class)
public class TimeCardTest {

    @Test
    public void memberInTheStoreSeesTheStayAndGoesOnToExit() throws Exception {
        App app = new App();
        // The member came into Xinyi with the 10-hour play card two and a half hours ago, and with
        // the visit card (60-minute units, 10-minute grace at 30) two hours and five minutes ago.
        JsonArray logs = app.server.backend().data().getAsJsonArray("accessLogs");
        logs.add(visit("AL2001", "pc1", "time", 150));
        logs.add(visit("AL2002", "pc2", "count", 125));
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.restart();

        View fab = app.fragment(HomeFragment.class).getView().findViewById(R.id.fab);
        assertTrue(fab.isShown());
        tap(app, fab);
        View timer = app.fragment(TimeCardDialogFragment.class).getView();
        List<String> texts = App.texts(timer);
        // The time card, the time since entry (hours : minutes), its hours left and used, its store.
        assertTrue(texts.toString(), texts.containsAll(List.of("Deducted from: Kids Island Xinyi", "Time Card", "9 hours left", "Used: 2.5")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("02 : 3\\d")));
        // The visit card's overtime by its settings: one unit beyond the first, and the grace fee.
        List<String> cards = app.listTexts(timer.findViewById(R.id.recycler_card_timer));
        assertTrue(cards.toString(), cards.contains("Extra visits to pay: 1, extra payment due: $30"));

        // Exit goes the way of the gate: the store's notice first, for a member who has not confirmed it today.
        app.click(timer.findViewById(R.id.btn_exit));
        assertFalse(app.has(TimeCardDialogFragment.class));
        app.fragment(EntryNoticeFragment.class);
        app.server.stop();
    }

    @Test
    public void memberSeesATimeCardWhoseEntryIsNotRecordedYet() throws Exception {
        App app = new App();
        // The time card is in use, but the server has no entry time for the visit yet.
        JsonObject visit = visit("AL2003", "pc1", "time", 0);
        visit.remove("entryTime");
        app.server.backend().data().getAsJsonArray("accessLogs").add(visit);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.restart();

        tap(app, app.fragment(HomeFragment.class).getView().findViewById(R.id.fab));
        List<String> texts = App.texts(app.fragment(TimeCardDialogFragment.class).getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Time Card", "9 hours left")));
        app.server.stop();
    }

    private static JsonObject visit(String logId, String cardId, String type, int minutesAgo) {
        JsonObject visit = new JsonObject();
        visit.addProperty("logId", logId);
        visit.addProperty("userId", "1001");
        visit.addProperty("cardId", cardId);
        visit.addProperty("type", type);
        visit.addProperty("storeId", "st1");
        visit.addProperty("entryTime", LocalDateTime.now().minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return visit;
    }

    /** A finger's tap on the movable button: down and up on the same spot. */
    private static void tap(App app, View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        app.settle(java.time.Duration.ofMillis(500));
    }
}
