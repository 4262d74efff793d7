/*
 * Follows the home tab's promotion list into the search dialog and then into one class's info
 * screen. The checks narrow step by step. The promotion list names the course and its teacher, and
 * the dialog lists only that course's classes. The chosen class carries a schedule id from one of
 * the course's templates.
 */
package app.promote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.filter.SearchDialogFragment;
import app.home.CourseInfoFragment;
import app.home.HomeFragment;
import start.App;

/** A course promoted on the home tab leads to its schedule and on to one class. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    @Test
    public void promotedCourseOpensItsScheduleAndAClass() throws Exception {
        App app = new App().launch();
        RecyclerView promotions = app.fragment(HomeFragment.class).getView().findViewById(R.id.recycler_promote_info);
        List<String> promoted = app.listTexts(promotions);
        // Both the course title and the teacher's name must appear among the promotion list's
        // texts.
        assertTrue(promoted.toString(), promoted.contains("Little Climbers") && promoted.contains("Ben Lin"));

        app.clickText(promotions, "Little Climbers");
        View schedule = app.fragment(SearchDialogFragment.class).getView();
        RecyclerView classes = schedule.findViewById(R.id.search_recyclerView);
        List<String> texts = app.listTexts(classes);
        assertTrue(texts.toString(), texts.contains("Little Climbers"));
        // Trampoline Fun must be absent, so the dialog is filtered to the tapped course rather
        // than listing every class.
        assertFalse(texts.toString(), texts.contains("Trampoline Fun"));

        app.clickText(classes, "Little Climbers");
        // Choosing a class closes the search dialog, and CourseInfoFragment then holds the chosen
        // schedule.
        assertFalse(app.has(SearchDialogFragment.class));
        // The first coming class of the course: Little Climbers runs as templates sA (Xinyi) and sC (Banqiao).
        String scheduleId = app.fragment(CourseInfoFragment.class).getArguments().getString("SCHEDULE_ID");
        // The id is checked only by its template prefix, so a class from either branch satisfies
        // the test.
        assertTrue(scheduleId, scheduleId.startsWith("sA-") || scheduleId.startsWith("sC-"));
        app.server.stop();
    }
}
