/*
 * Robolectric tests that drive the launched app through its About tab. One walks from the teacher
 * list to a teacher's page, then to her course search results, then to a class's booking page,
 * checking the visible texts at each step. The other pulls to refresh the teacher list and checks
 * that the teachers request is among those returned by refreshAnsweredAfterDestroy.
 */
package velnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.filter.SearchDialogFragment;
import app.home.CourseInfoFragment;
import start.App;

/** The About tab's teachers -> a teacher's page -> her classes -> a class to book. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

    @Test
    public void teacherPageLeadsToHerClassesAndABooking() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_about_title);
        RecyclerView teachers = app.fragment(VelnoLinFragment.class).getView().findViewById(R.id.about_teacher_list);
        // assertEquals on lists compares order and size, so an extra, missing or reordered teacher
        // fails the test, not just an absent name.
        assertEquals(List.of("Amy Chen", "Ben Lin", "Cindy Wu"), App.texts(teachers));
        app.click(App.row(teachers, "Amy Chen"));

        View info = app.fragment(FragmentVelnoLinInfo.class).getView();
        // containsAll only requires these texts to appear somewhere on the page, in any order and
        // alongside any other texts.
        assertTrue(App.texts(info).containsAll(List.of("Amy Chen", "Kids Island Xinyi", "Kids Island Banqiao")));
        app.click(info.findViewById(R.id.btn_check_teacher_all_courses));

        // Her classes only: Little Climbers at both stores, none of Ben's Trampoline Fun.
        RecyclerView classes = app.fragment(SearchDialogFragment.class).getView().findViewById(R.id.search_recyclerView);
        assertTrue(App.texts(classes).contains("Little Climbers"));
        assertFalse(App.texts(classes).contains("Trampoline Fun"));
        app.click(App.row(classes, "Little Climbers"));

        // The class's booking page, loaded by its schedule id.
        List<String> booking = App.texts(app.fragment(CourseInfoFragment.class).getView());
        // The page's texts are the failure message, so a failing run shows what the booking page
        // did display.
        assertTrue(booking.toString(), booking.containsAll(List.of("Little Climbers", "Amy Chen")));
        app.server.stop();
    }

    @Test
    public void teachersAnsweredAfterTheirActivityIsDestroyedAreLeftAlone() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_about_title);
        SwipeRefreshLayout teachers = app.fragment(VelnoLinFragment.class).getView().findViewById(R.id.layout_refresh);
        // Passes only if this brand's teachers GET is among the requests
        // refreshAnsweredAfterDestroy returns, which ties the check to the teacher list's own
        // endpoint.
        assertTrue(app.refreshAnsweredAfterDestroy(teachers).contains("GET /api/v2/app/brands/PVNA5j2Dz7/teachers"));
        app.server.stop();
    }
}
