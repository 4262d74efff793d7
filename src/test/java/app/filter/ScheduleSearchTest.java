/*
 * Walks a visitor through the course tab's search: time mode is picked and searched, the result
 * dialog must show at least one of two classes, and then the filter dialog, opened from that
 * result, narrows it to the teacher chosen on a wheel picker. The same result view is read before
 * and after confirming, so the filter has to update the dialog already shown rather than open a
 * new one.
 */
package app.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;

import com.bookfastpos.kidsislandtw.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.FragmentCourseAll;
import app.picker.dialog.TextPickerDialog;
import filter.dialog.FilterDialogFragment;
import start.App;

/** Search the schedule from the COURSE tab, then narrow the result to one teacher with the filter. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSearchTest {

    @Test
    public void searchByTimeThenFilterByTeacherListsOnlyHerClasses() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_course_title);
        app.click(app.fragment(FragmentCourseAll.class).getView().findViewById(R.id.img_search));
        View search = app.fragment(SearchFilterFragment.class).getView();
        app.click(search.findViewById(R.id.rbtn_Time));
        app.click(search.findViewById(R.id.btn_search));

        View result = app.fragment(SearchDialogFragment.class).getView();
        List<String> texts = App.texts(result);
        // Either class is enough, so the check does not depend on which classes fall in the
        // searched time.
        assertTrue(texts.contains("Little Climbers") || texts.contains("Trampoline Fun"));
        app.click(result.findViewById(R.id.img_filter));
        View filter = app.fragment(FilterDialogFragment.class).getView();
        app.click(filter.findViewById(R.id.txt_filter_teacher));
        pick(app, "Cindy Wu");
        app.click(filter.findViewById(R.id.btn_filter_confirm));

        texts = App.texts(result);
        assertTrue(texts.contains("Private Swim Lesson"));
        assertTrue(texts.contains("Cindy Wu"));
        assertFalse(texts.contains("Little Climbers"));
        assertFalse(texts.contains("Trampoline Fun"));
        app.server.stop();
    }

    /** Turns the open wheel picker to the value and confirms it. */
    private static void pick(App app, String value) {
        TextPickerDialog picker = app.fragment(TextPickerDialog.class);
        NumberPicker wheel = picker.getView().findViewById(R.id.item_picker);
        // The wheel's value is used as a position in its displayed values, which holds only while
        // the wheel's minimum is 0; a name not among them makes indexOf return -1.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(value));
        app.click(picker.getView().findViewById(R.id.picker_confirm));
    }
}
