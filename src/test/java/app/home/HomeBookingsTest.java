/*
 * Rewrites the access logs and bookings before launch, then checks the logged-in member's home
 * tab: the exercise-day count and the first entries of the coming-bookings list.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.App;

/** A logged-in member's home tab lists the coming bookings and this month's exercise days. */
@RunWith(RobolectricTestRunner.class)
public class HomeBookingsTest {

    @Test
    public void memberSeesTodaysBookingAndExerciseDays() throws Exception {
        App app = new App();
        // This month the member came in once: today, with the pass card.
        JsonArray logs = app.server.backend().data().getAsJsonArray("accessLogs");
        // Timestamps are text built from today's ISO date plus a time of day.
        logs.get(0).getAsJsonObject().addProperty("entryTime", LocalDate.now() + " 09:00:00");
        logs.get(0).getAsJsonObject().addProperty("exitTime", LocalDate.now() + " 10:00:00");
        // Drops every log after the first, leaving one visit, which is why the day count below is
        // "1".
        while (logs.size() > 1) {
            logs.remove(1);
        }
        // Runs over every order but changes only each one's first booking.
        for (com.google.gson.JsonElement order : app.server.backend().data().getAsJsonArray("bookingOrders")) {
            ((JsonObject) order).getAsJsonArray("bookings").get(0).getAsJsonObject().addProperty("checkedIn", false);
        }
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);

        View home = app.fragment(HomeFragment.class).getView();
        assertEquals("1", ((TextView) home.findViewById(R.id.txt_activedays_num)).getText().toString());
        RecyclerView bookings = home.findViewById(R.id.recycler_recent);
        List<String> texts = app.listTexts(bookings);
        // Month and day without leading zeros, joined by a slash; the first list text must begin
        // with this and then a space.
        String today = LocalDate.now().getMonthValue() + "/" + LocalDate.now().getDayOfMonth();
        assertTrue(texts.toString(), texts.get(0).startsWith(today + " "));
        // The texts are read in list order, so positions 1 and 2 belong to the first booking row:
        // its class title and then the name after it.
        assertEquals("Trampoline Fun", texts.get(1));
        assertEquals("Ben Lin", texts.get(2));
        assertTrue(texts.toString(), texts.contains("Little Climbers"));
        app.server.stop();
    }
}
