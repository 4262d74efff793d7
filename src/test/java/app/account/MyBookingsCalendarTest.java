/*
 * Opens the bookings tab of the MY page and checks which calendar cells carry the booking mark,
 * with the days taken relative to today. It then taps another booked day and checks that the
 * course list switches to that day's class. The helpers find a day's cell among the grid's visible
 * children by its number and text colour.
 */
package app.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.App;

/** MY tab, my bookings: the month calendar marks the booked days and a tapped day lists its bookings. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsCalendarTest {

    @Test
    public void calendarMarksBookedDaysAndListsTheTappedDaysClasses() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        TabLayout myTabs = app.fragment(MyFragment.class).getView().findViewById(R.id.layout_tab);
        // Tab index 1 is the bookings tab. The settle lets the page load its month before the grid
        // is read.
        myTabs.getTabAt(1).select();
        app.settle(Duration.ofSeconds(1));
        View page = app.fragment(MyAppointmentRecordFragment.class).getView();
        GridView grid = page.findViewById(R.id.appointment_record_calendar_gridview);
        RecyclerView list = page.findViewById(R.id.recycler_course_list);

        LocalDate today = LocalDate.now();
        // A booked day of this month other than today: tomorrow (BO1002), or two days ago (BO1003) at a month's end.
        LocalDate other = today.plusDays(1).getMonth() == today.getMonth() ? today.plusDays(1) : today.minusDays(2);
        assertTrue(booked(grid, today));
        assertTrue(booked(grid, other));
        // The day checked for no mark is three days away inside this month. On the 30th of a
        // 31-day month, plus three lands in the next month, so minus three gives the 27th instead.
        assertFalse(booked(grid, today.plusDays(today.plusDays(3).getMonth() == today.getMonth() ? 3 : -3)));
        List<String> texts = app.listTexts(list);
        // Before any tap, the list shows today's class.
        assertTrue(texts.contains("Trampoline Fun"));

        int position = position(grid, other);
        // Child indexes count from the first visible cell, so the grid position is shifted back by
        // getFirstVisiblePosition before the child is looked up.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        app.settle(Duration.ofMillis(500));
        texts = app.listTexts(list);
        assertTrue(texts.contains("Little Climbers"));
        assertFalse(texts.contains("Trampoline Fun"));
        app.server.stop();
    }

    private static boolean booked(GridView grid, LocalDate day) {
        // Same shift as above, from grid position to child index.
        View cell = grid.getChildAt(position(grid, day) - grid.getFirstVisiblePosition());
        return cell.findViewById(R.id.item_calendar_booking).getVisibility() == View.VISIBLE;
    }

    /** The grid position of the day of the shown month (cells of other months have transparent text). */
    private static int position(GridView grid, LocalDate day) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.item_txt);
            // Cells from the neighbouring months repeat day numbers, such as a 30 from the month
            // before. Their transparent text sets them apart, so only the shown month's day
            // matches.
            if (number.getText().toString().equals(String.valueOf(day.getDayOfMonth())) && number.getCurrentTextColor() != Color.TRANSPARENT) {
                return grid.getFirstVisiblePosition() + i;
            }
        }
        // A day with no visible cell fails the test instead of handing back a wrong cell.
        throw new AssertionError("no cell for " + day);
    }
}
