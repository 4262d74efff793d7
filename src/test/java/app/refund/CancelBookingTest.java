/*
 * Robolectric tests of cancelling bookings against the app's fake server: one from the account
 * page's booking calendar, two from the course tab's class page. Each test drives the UI to a
 * cancel dialog, picks people or confirms, then reads the server's live JSON for statuses, seat
 * counts and ticket values, and the screens for what is still shown. Where a test needs a
 * different booking, the server data is changed before log-in. Helpers find tomorrow's page, run
 * the one-person-left cancel, look up a ticket by point id and find a calendar cell by date.
 */
package app.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.MyAppointmentRecordFragment;
import app.account.MyFragment;
import app.home.CourseAllFragment;
import app.home.CourseCancelFragment;
import app.home.CourseInfoFragment;
import app.home.FragmentCourseAll;
import app.picker.dialog.PickerNoneDialog;
import app.picker.dialog.TextListDialog;
import start.App;

/**
 * Cancel a booking from its detail, one of its two people and then the other; the server gives each seat and point back.
 * From the class page, the people picked of a booking for three, then the one left by her id.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelBookingTest {

    @Test
    public void cancellingFromTheBookingDetailGivesTheSeatAndThePointBack() throws Exception {
        App app = new App().launch();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The schedule id is "sA-" plus tomorrow as yyyyMMdd; the JsonObject is the server's live
        // record, so later reads of appCurrent see what the cancels changed.
        JsonObject schedule = app.server.backend().data().getAsJsonArray("schedules").asList().stream().map(e -> e.getAsJsonObject())
                .filter(s -> s.get("scheduleId").getAsString().equals("sA-" + tomorrow.format(DateTimeFormatter.BASIC_ISO_DATE))).findFirst().get();
        // seats is the count before any cancel, and each person cancelled lowers it by one.
        int seats = schedule.get("appCurrent").getAsInt();
        app.logIn("0912345678", "demo1234");
        TabLayout myTabs = app.fragment(MyFragment.class).getView().findViewById(R.id.layout_tab);
        // Tab 1 of the account page holds the booking calendar.
        myTabs.getTabAt(1).select();
        app.settle(Duration.ofSeconds(1));
        View page = app.fragment(MyAppointmentRecordFragment.class).getView();
        // Tomorrow falls in the next month only on a month's last day, and the calendar must then
        // be moved on before its cell can be found.
        if (tomorrow.getMonth() != LocalDate.now().getMonth()) {
            app.click(page.findViewById(R.id.next_month));
        }
        GridView grid = page.findViewById(R.id.appointment_record_calendar_gridview);
        int position = position(grid, tomorrow);
        // performItemClick needs the child view by its index among visible children, so the
        // adapter position is turned back into that index.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        app.settle(Duration.ofMillis(500));
        app.click(app.scrollTo(page.findViewById(R.id.recycler_course_list), "Little Climbers"));
        app.settle(Duration.ofSeconds(1));

        // Two people on the booking: the member's partner is picked and only her seat and point come back.
        app.click(app.fragment(CourseCancelFragment.class).getView().findViewById(R.id.btn_booking_cancel));
        RecyclerView people = app.fragment(TextListDialog.class).getView().findViewById(R.id.recycler_text_list);
        assertEquals(List.of("Wang Xiaoming", "Wang Xiaomei"), app.listTexts(people));
        // Only the partner is picked, so the member stays booked.
        app.click(app.scrollTo(people, "Wang Xiaomei"));
        app.click(app.fragment(TextListDialog.class).getView().findViewById(R.id.btn_confirm));
        app.settle(Duration.ofSeconds(2));

        assertEquals(seats - 1, schedule.get("appCurrent").getAsInt());
        // The tp1 ticket value rises by one per person cancelled: 7 after the first cancel, 8
        // after the second.
        assertEquals(7, ticket(app, "tp1").get("value").getAsInt());
        // bookingOrders index 1 is tomorrow's order in the seeded data, and its bookings list the
        // member first and then the partner.
        assertEquals(List.of("booked", "cancelled"), app.server.backend().data().getAsJsonArray("bookingOrders").get(1).getAsJsonObject()
                .getAsJsonArray("bookings").asList().stream().map(e -> e.getAsJsonObject().get("status").getAsString()).toList());
        assertFalse(app.has(CourseCancelFragment.class));

        // One person left: the plain confirm dialog cancels the booking.
        app.click(app.scrollTo(page.findViewById(R.id.recycler_course_list), "Little Climbers"));
        app.settle(Duration.ofSeconds(1));
        app.click(app.fragment(CourseCancelFragment.class).getView().findViewById(R.id.btn_booking_cancel));
        app.waitBetweenTaps();
        // With one person left, a plain confirm dialog appears instead of the people list.
        app.click(app.fragment(PickerNoneDialog.class).getView().findViewById(R.id.btn_confirm));
        app.settle(Duration.ofSeconds(2));

        assertEquals(seats - 2, schedule.get("appCurrent").getAsInt());
        assertEquals(8, ticket(app, "tp1").get("value").getAsInt());
        // Once no one on it is booked, the class is gone from the day's list.
        assertFalse(app.listTexts(page.findViewById(R.id.recycler_course_list)).contains("Little Climbers"));
        app.server.stop();
    }

    @Test
    public void cancellingFromTheClassPageCancelsOnlyThePeoplePicked() throws Exception {
        App app = new App().launch();
        // Tomorrow's booking is for the member and two partners; it is cancelled from the class page.
        JsonArray people = app.server.backend().data().getAsJsonArray("bookingOrders").get(1).getAsJsonObject().getAsJsonArray("bookings");
        // The third person is added to the live server data before log-in, so the app loads a
        // booking for three.
        people.add(JsonParser.parseString("{bookingId: 'BK1101', partnerId: 'p2', name: 'Wang Xiaoyu', status: 'booked', checkedIn: false}"));
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_course_title);
        FragmentCourseAll course = app.fragment(FragmentCourseAll.class);
        ViewGroup cells = ((FragmentTabHost) course.getView().findViewById(android.R.id.tabhost)).getTabWidget();
        // Tomorrow's cell is child 1, or child 2 when the first cell's day view is hidden, the
        // same rule CourseScheduleTest's day helper uses.
        app.click(cells.getChildAt(cells.getChildAt(0).findViewById(R.id.day).getVisibility() == View.VISIBLE ? 1 : 2));
        RecyclerView rows = course.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CourseAllFragment && LocalDate.now().plusDays(1).toString().equals(f.getArguments().getString("DAY")))
                .findFirst().get().getView().findViewById(R.id.course_all_data_list);
        app.click(rows.getChildAt(0));
        app.settle(Duration.ofSeconds(2));

        // The class page's booking offers its three people (the member's seat unnamed, as the page has no name for it);
        // the member and one partner are picked and only they are cancelled.
        app.clickText(app.fragment(CourseInfoFragment.class).getView().findViewById(R.id.recyclerView_appointment), "Cancel");
        RecyclerView list = app.fragment(TextListDialog.class).getView().findViewById(R.id.recycler_text_list);
        // Three items but only two texts, because the member's row carries no name.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(List.of("Wang Xiaomei", "Wang Xiaoyu"), app.listTexts(list));
        // Child 0 is the member's unnamed row.
        app.click(list.getChildAt(0));
        app.click(app.scrollTo(list, "Wang Xiaoyu"));
        app.click(app.fragment(TextListDialog.class).getView().findViewById(R.id.btn_confirm));
        app.settle(Duration.ofSeconds(2));

        // Statuses follow the booking order: the member, Wang Xiaomei, then Wang Xiaoyu.
        assertEquals(List.of("cancelled", "booked", "cancelled"), people.asList().stream().map(e -> e.getAsJsonObject().get("status").getAsString()).toList());

        // One person left: the dialog lists no one and sends her id. A server that knows no one by it refuses, and the app
        // says so; with her id known, she alone is cancelled.
        JsonObject last = people.get(1).getAsJsonObject();
        last.addProperty("partnerId", "p9");
        cancelTheOnePersonLeft(app);
        // The toast text starts with the server's error code, and the status check below confirms
        // the refusal changed nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("-60000021"));
        assertEquals("booked", last.get("status").getAsString());
        last.addProperty("partnerId", "p1");
        cancelTheOnePersonLeft(app);
        assertEquals(List.of("cancelled", "cancelled", "cancelled"), people.asList().stream().map(e -> e.getAsJsonObject().get("status").getAsString()).toList());
        app.server.stop();
    }

    @Test
    public void cancellingTheLastBookingFromTheClassPageTakesItsMarkOffTheSchedule() throws Exception {
        App app = new App().launch();
        // Tomorrow's booking for two is the member's only one from today on: his seat is cancelled from the class page, then hers.
        app.server.backend().data().getAsJsonArray("bookingOrders").remove(0);
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_course_title);
        FragmentCourseAll course = app.fragment(FragmentCourseAll.class);
        ViewGroup cells = ((FragmentTabHost) course.getView().findViewById(android.R.id.tabhost)).getTabWidget();
        app.click(cells.getChildAt(cells.getChildAt(0).findViewById(R.id.day).getVisibility() == View.VISIBLE ? 1 : 2));
        app.click(((RecyclerView) tomorrowsPage(course).findViewById(R.id.course_all_data_list)).getChildAt(0));
        app.settle(Duration.ofSeconds(2));
        app.clickText(app.fragment(CourseInfoFragment.class).getView().findViewById(R.id.recyclerView_appointment), "Cancel");
        RecyclerView list = app.fragment(TextListDialog.class).getView().findViewById(R.id.recycler_text_list);
        // Child 0 is the member's own seat, so the partner is the one left.
        app.click(list.getChildAt(0));
        app.click(app.fragment(TextListDialog.class).getView().findViewById(R.id.btn_confirm));
        app.settle(Duration.ofSeconds(2));
        // While a person is still booked, the page keeps its booked mark.
        assertTrue(App.texts(tomorrowsPage(course)).contains("Booked"));
        cancelTheOnePersonLeft(app);

        // The whole order is marked cancelled once its last person is.
        assertEquals("cancelled", app.server.backend().data().getAsJsonArray("bookingOrders").get(0).getAsJsonObject().get("status").getAsString());
        List<String> texts = App.texts(tomorrowsPage(course));
        assertTrue(texts.toString(), texts.contains("Little Climbers"));
        // The class itself stays on the schedule; only its booked mark goes.
        assertFalse(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Booked")));
        app.server.stop();
    }

    private static View tomorrowsPage(FragmentCourseAll course) {
        return course.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CourseAllFragment && LocalDate.now().plusDays(1).toString().equals(f.getArguments().getString("DAY")))
                .findFirst().get().getView();
    }

    /**
     * Called when one person remains: the dialog must list no one, and confirming then cancels
     * that person.
     */
    private static void cancelTheOnePersonLeft(App app) {
        app.waitBetweenTaps();
        app.clickText(app.fragment(CourseInfoFragment.class).getView().findViewById(R.id.recyclerView_appointment), "Cancel");
        RecyclerView list = app.fragment(TextListDialog.class).getView().findViewById(R.id.recycler_text_list);
        assertEquals(0, list.getAdapter().getItemCount());
        app.click(app.fragment(TextListDialog.class).getView().findViewById(R.id.btn_confirm));
        app.settle(Duration.ofSeconds(2));
    }

    private static JsonObject ticket(App app, String pointId) {
        // Finds the member's ticket by pointId; get throws NoSuchElementException if none matches.
        return app.server.backend().member("0912345678").getAsJsonArray("tickets").asList().stream()
                .map(e -> e.getAsJsonObject()).filter(t -> pointId.equals(t.get("pointId").getAsString())).findFirst().get();
    }

    /** The grid position of the day of the shown month (cells of other months have transparent text). */
    private static int position(GridView grid, LocalDate day) {
        // Only the visible children are scanned, and the result is their adapter position,
        // firstVisiblePosition + i.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.item_txt);
            // A day number can appear twice, once in a neighbouring month's cell; the transparent
            // text rules that cell out, so day 1 matches only the shown month's cell.
            if (number.getText().toString().equals(String.valueOf(day.getDayOfMonth())) && number.getCurrentTextColor() != Color.TRANSPARENT) {
                return grid.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no cell for " + day);
    }
}
