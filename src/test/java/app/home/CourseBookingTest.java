/*
 * Books the first class two days ahead for the member and one partner, then checks the server's
 * records directly. The schedule and ticket JSON objects are read from the backend before and
 * after the booking, and the seat count is compared on the same object. The week strip cell and
 * the day page are found by position and by their DAY argument.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog3.HintDialog;
import start.App;

/** Open a class from the schedule, choose the ticket and book it; the server takes a seat and the points. */
@RunWith(RobolectricTestRunner.class)
public class CourseBookingTest {

    @Test
    public void bookingAClassForMeAndMyPartnerTakesTwoSeatsAndTwoPoints() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_course_title);
        FragmentCourseAll course = app.fragment(FragmentCourseAll.class);
        LocalDate day = LocalDate.now().plusDays(2);
        // Schedule ids join "sA-" with the date as yyyyMMdd; a class two days out must exist under
        // that id or get() throws.
        JsonObject schedule = schedule(app, "sA-" + day.format(DateTimeFormatter.BASIC_ISO_DATE));
        // Taken before booking; the later assertion re-reads this same object, which passes only
        // if the backend updates it in place.
        int seats = schedule.get("appCurrent").getAsInt();

        app.click(dayCell(course, 2));
        // Pages are keyed by the ISO yyyy-MM-dd form, while schedule ids use the compact form.
        RecyclerView rows = page(course, day.toString()).getView().findViewById(R.id.course_all_data_list);
        app.click(rows.getChildAt(0));
        app.settle(Duration.ofSeconds(2));
        CourseInfoFragment info = app.fragment(CourseInfoFragment.class);
        assertTrue(App.texts(info.getView()).contains("Little Climbers"));
        app.click(info.getView().findViewById(R.id.btn_booking));

        View pay = app.fragment(CoursePayFragment.class).getView();
        app.click(((RecyclerView) pay.findViewById(R.id.pay_type_list)).getChildAt(0));
        app.click(pay.findViewById(R.id.imageview_plus));
        app.clickText(pay.findViewById(R.id.recycler_partner_tag_list), "Wang Xiaomei");
        app.waitBetweenTaps();
        app.click(pay.findViewById(R.id.btn_pay));
        View hint = app.fragment(HintDialog.class).getView();
        assertTrue(App.texts(hint).toString().contains("Wang Xiaomei"));
        app.clickText(hint, "OK");
        app.settle(Duration.ofSeconds(2));

        // Two seats: one for the member, one for the ticked partner.
        assertEquals(seats + 2, schedule.get("appCurrent").getAsInt());
        // Points left on ticket tp1 once both people are paid for.
        assertEquals(4, ticket(app, "tp1").get("value").getAsInt());
        JsonArray orders = app.server.backend().data().getAsJsonArray("bookingOrders");
        // The newest order is the last array element; its JSON text must name partner p1.
        assertTrue(orders.get(orders.size() - 1).toString().contains("\"partnerId\":\"p1\""));
        assertFalse(app.has(CoursePayFragment.class));
        assertTrue(App.texts(app.fragment(CourseInfoFragment.class).getView()).contains("2 people"));
        app.server.stop();
    }

    private static JsonObject schedule(App app, String scheduleId) {
        return app.server.backend().data().getAsJsonArray("schedules").asList().stream()
                .map(e -> e.getAsJsonObject()).filter(s -> scheduleId.equals(s.get("scheduleId").getAsString())).findFirst().get();
    }

    private static JsonObject ticket(App app, String pointId) {
        return app.server.backend().member("0912345678").getAsJsonArray("tickets").asList().stream()
                .map(e -> e.getAsJsonObject()).filter(t -> pointId.equals(t.get("pointId").getAsString())).findFirst().get();
    }

    /** The week strip's cell of today + offset. */
    private static View dayCell(FragmentCourseAll course, int offset) {
        FragmentTabHost tabs = course.getView().findViewById(android.R.id.tabhost);
        ViewGroup cells = tabs.getTabWidget();
        // The first cell counts as today only when its day view is visible; otherwise today sits
        // at index 1, so an offset of 2 picks child 2 or child 3.
        int first = cells.getChildAt(0).findViewById(R.id.day).getVisibility() == View.VISIBLE ? 0 : 1;
        return cells.getChildAt(first + offset);
    }

    /** The schedule page of the day (yyyy-MM-dd). */
    private static Fragment page(FragmentCourseAll course, String date) {
        for (Fragment f : course.getChildFragmentManager().getFragments()) {
            // A day page is a CourseAllFragment whose DAY argument equals the date string exactly.
            if (f instanceof CourseAllFragment && date.equals(f.getArguments().getString("DAY"))) {
                return f;
            }
        }
        // Fails the test with the date when the child manager holds no such page.
        throw new AssertionError("no page for " + date);
    }
}
