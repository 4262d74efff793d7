/*
 * Runs the course tab through a seat alert on a full class tomorrow: the member opens that class's
 * info, turns the alert on through a confirm dialog, then taps the same button again to turn it
 * off. After each step the test settles the app for a fixed time and then checks both the button
 * label and the fake backend's member record. dayCell and page locate tomorrow's strip cell and
 * schedule page, and waiting reads the member's freeSeatSchedules as text.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.App;

/** On a full class the member asks for a seat alert, and later stops it; the server keeps the request. */
@RunWith(RobolectricTestRunner.class)
public class VacancyNotificationTest {

    @Test
    public void seatAlertOnAFullClassIsSetAndCancelled() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_course_title);
        FragmentCourseAll course = app.fragment(FragmentCourseAll.class);
        LocalDate day = LocalDate.now().plusDays(1);
        // BASIC_ISO_DATE gives yyyyMMdd, so the id is sC- followed by tomorrow's eight digits; it
        // must match the id the backend stores for that class.
        String scheduleId = "sC-" + day.format(DateTimeFormatter.BASIC_ISO_DATE);

        // Offset 1 is tomorrow, the same day used for page() and scheduleId.
        app.click(dayCell(course, 1));
        RecyclerView rows = page(course, day.toString()).getView().findViewById(R.id.course_all_data_list);
        // The row is scrolled into view first, since the list may not have bound rows that are off
        // screen.
        app.click(app.scrollTo(rows, "Waiting list"));
        app.settle(Duration.ofSeconds(2));
        Button button = app.fragment(CourseInfoFragment.class).getView().findViewById(R.id.btn_booking);
        assertEquals("Get seat alert", button.getText().toString());

        app.click(button);
        // Spaces this tap from the previous one before the dialog is answered.
        app.waitBetweenTaps();
        app.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Notify me");
        app.settle(Duration.ofSeconds(1));
        // waiting returns JSON text, so this is a substring check for the schedule id.
        assertTrue(waiting(app).contains(scheduleId));
        assertEquals("Cancel seat alert", button.getText().toString());

        app.waitBetweenTaps();
        // The second tap cancels directly; no dialog is answered this time.
        app.click(button);
        app.settle(Duration.ofSeconds(1));
        assertFalse(waiting(app).contains(scheduleId));
        app.server.stop();
    }

    private static String waiting(App app) {
        // Gson's get returns null for a missing field, so a member without freeSeatSchedules makes
        // toString throw.
        return app.server.backend().member("0912345678").get("freeSeatSchedules").toString();
    }

    /** The week strip's cell of today + offset. */
    private static View dayCell(FragmentCourseAll course, int offset) {
        FragmentTabHost tabs = course.getView().findViewById(android.R.id.tabhost);
        ViewGroup cells = tabs.getTabWidget();
        // If the first cell's day label is hidden it is a leading non-day cell and is skipped:
        // with first = 1 and offset 1, child 2 is returned.
        int first = cells.getChildAt(0).findViewById(R.id.day).getVisibility() == View.VISIBLE ? 0 : 1;
        return cells.getChildAt(first + offset);
    }

    /** The schedule page of the day (yyyy-MM-dd). */
    private static Fragment page(FragmentCourseAll course, String date) {
        for (Fragment f : course.getChildFragmentManager().getFragments()) {
            // The DAY argument is compared in yyyy-MM-dd form, which LocalDate.toString produces.
            if (f instanceof CourseAllFragment && date.equals(f.getArguments().getString("DAY"))) {
                return f;
            }
        }
        // Failing with the date makes a missing page clearer than a null view.
        throw new AssertionError("no page for " + date);
    }
}
