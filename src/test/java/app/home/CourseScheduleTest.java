/*
 * Robolectric tests for the course tab. One logs in, taps tomorrow in the week strip and reads
 * that day's schedule page before and after picking a store. The other drags the strip without
 * logging in and checks which day cell stays current. Helpers find a cell by its offset from
 * today, fetch a day's page by its DAY argument, and replay finger drags in 20 px steps.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.bookfastpos.kidsislandtw.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.picker.dialog.TextPickerDialog;
import start.App;

/** The COURSE tab shows the schedule of the day tapped in the week strip, for the store picked. */
@RunWith(RobolectricTestRunner.class)
public class CourseScheduleTest {

    @Test
    public void tappedDayShowsItsClassesWithMyBookingsAndThePickedStoreFiltersThem() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_course_title);
        FragmentCourseAll course = app.fragment(FragmentCourseAll.class);
        String tomorrow = LocalDate.now().plusDays(1).toString();

        // Offset 1 is tomorrow, and the seeded member has a booking then, which the activated
        // background marks.
        View tomorrowCell = day(course, 1);
        app.click(tomorrowCell);
        assertTrue("booked day marked", tomorrowCell.findViewById(R.id.background).isActivated());
        List<String> texts = App.texts(page(course, tomorrow).getView());
        // The class name is read as the third text after its start time, so this depends on the
        // order of texts in the row.
        assertEquals("Little Climbers", texts.get(texts.indexOf("10:00") + 3));
        assertTrue(texts.contains("Booked for 2"));

        app.click(course.getView().findViewById(R.id.txt_choose_store));
        TextPickerDialog picker = app.fragment(TextPickerDialog.class);
        ((android.widget.NumberPicker) picker.getView().findViewById(R.id.item_picker)).setValue(2);
        app.click(picker.getView().findViewById(R.id.picker_confirm));
        texts = App.texts(page(course, tomorrow).getView());
        assertTrue(texts.contains("Kids Island Banqiao"));
        assertFalse(texts.contains("Kids Island Xinyi"));
        app.server.stop();
    }

    @Test
    public void weekStripDraggedOnPastItsLastWeekStaysThere() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_course_title);
        FragmentCourseAll course = app.fragment(FragmentCourseAll.class);
        View strip = course.getView().findViewById(R.id.scroller);
        FragmentTabHost tabs = course.getView().findViewById(android.R.id.tabhost);

        // A 200 px drag to the left takes the strip to its last week, whose last cell, today + 7,
        // becomes the current tab.
        drag(app, strip, -200);
        assertSame(day(course, 7), tabs.getCurrentTabView());
        // On the last of the two weeks, dragged right and back left, twice.
        drag(app, strip, 80, 0);
        drag(app, strip, 80, 0);
        assertSame(day(course, 7), tabs.getCurrentTabView());
        app.server.stop();
    }

    /** Drags the week strip as a finger would, 20 px at a time through the offsets from where it went down, and lets go. */
    private static void drag(App app, View strip, int... offsets) {
        long down = SystemClock.uptimeMillis();
        long time = down;
        float x = strip.getWidth() / 2f;
        float y = strip.getHeight() / 2f;
        int at = 0;
        strip.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int offset : offsets) {
            // at moves by exactly 20 per step, so each offset must lie a multiple of 20 from the
            // previous one or at never equals it. For offsets 80 then 0, the moves are at 20, 40,
            // 60, 80, 60, 40, 20 and 0, each 10 ms apart.
            while (at != offset) {
                at += Integer.signum(offset - at) * 20;
                time += 10;
                strip.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x + at, y, 0));
            }
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, time + 10, MotionEvent.ACTION_UP, x + at, y, 0));
        app.settle(Duration.ofMillis(1000));
    }

    /** The week strip's cell of today + offset. */
    private static View day(FragmentCourseAll course, int offset) {
        FragmentTabHost tabs = course.getView().findViewById(android.R.id.tabhost);
        ViewGroup cells = tabs.getTabWidget();
        // Index 0 is today unless the first cell's day view is hidden, in which case today is at
        // index 1; offset 7 then gives child 7 or 8.
        int first = cells.getChildAt(0).findViewById(R.id.day).getVisibility() == View.VISIBLE ? 0 : 1;
        return cells.getChildAt(first + offset);
    }

    /** The schedule page of the day (yyyy-MM-dd). */
    private static Fragment page(FragmentCourseAll course, String date) {
        for (Fragment f : course.getChildFragmentManager().getFragments()) {
            // LocalDate.toString yields yyyy-MM-dd, which is the form compared with each
            // CourseAllFragment's DAY argument.
            if (f instanceof CourseAllFragment && date.equals(f.getArguments().getString("DAY"))) {
                return f;
            }
        }
        throw new AssertionError("no page for " + date);
    }
}
