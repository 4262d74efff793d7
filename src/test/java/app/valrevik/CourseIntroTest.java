/*
 * Walks the second inner tab of the About tab from the course-type intros to a course list, then a
 * course page, then its class search, checking the shown texts at each step. The second case pulls
 * the intro list to refresh and has the server answer only after the activity is destroyed. It
 * expects the intros request among the calls made meanwhile. It then resets
 * AppConfig.courseIntrosLoaded, a static that would otherwise carry over into the next case.
 */
package app.valrevik;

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

import app.about.AboutFragment;
import app.config.AppConfig;
import app.filter.SearchDialogFragment;
import start.App;

/** The About tab's course intros -> a course type's list -> a course's page -> its classes. */
@RunWith(RobolectricTestRunner.class)
public class CourseIntroTest {

    @Test
    public void courseIntroLeadsToTheCoursesClasses() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_about_title);
        // Inner tab 1 holds the course intros; StoreInfoTest uses tab 2 for the store list.
        app.fragment(AboutFragment.class).getTabLayout().getTabAt(1).select();
        RecyclerView intros = app.fragment(ValreVikFragment.class).getView().findViewById(R.id.about_course_list);
        assertEquals(2, intros.getAdapter().getItemCount());  // group and private courses
        // The link inside the group-class row opens the course list; the row itself is not tapped.
        app.click(App.row(intros, "Group class").findViewById(R.id.tv_course_type_all));

        View list = app.fragment(CourseListFragment.class).getView();
        // An exact list, so order matters: type title, count, then the course names as laid out.
        assertEquals(List.of("Group class", "2 in total", "Little Climbers", "Trampoline Fun"), App.texts(list));
        app.click(App.row(list.findViewById(R.id.rv_about_course), "Trampoline Fun"));

        View info = app.fragment(ValreVikInfoFragment.class).getView();
        assertTrue(App.texts(info).containsAll(List.of("Trampoline Fun", "Group class", "Kids Island Xinyi")));
        app.click(info.findViewById(R.id.btn_check_course_all_teachers));

        // The class search may list only classes of the course opened, so the other group course
        // must be absent.
        List<String> classes = App.texts(app.fragment(SearchDialogFragment.class).getView().findViewById(R.id.search_recyclerView));
        assertTrue(classes.toString(), classes.contains("Trampoline Fun"));
        assertFalse(classes.contains("Little Climbers"));
        app.server.stop();
    }

    @Test
    public void courseIntrosAnsweredAfterTheirActivityIsDestroyedAreLeftAlone() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_about_title);
        app.fragment(AboutFragment.class).getTabLayout().getTabAt(1).select();
        SwipeRefreshLayout intros = app.fragment(ValreVikFragment.class).getView().findViewById(R.id.layout_refresh);
        // The result holds the calls made while the refresh was pending; any exception from the
        // late answer on the main looper would fail the case.
        assertTrue(app.refreshAnsweredAfterDestroy(intros).contains("GET /api/v2/app/brands/PVNA5j2Dz7/term/course/get"));
        // The next case's app starts as in a new process, where the intros are still to load.
        AppConfig.courseIntrosLoaded = false;
        app.server.stop();
    }
}
