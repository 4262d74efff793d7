/*
 * Shows a titled list of courses with a back button tinted in the configured accent colour and a
 * line giving how many courses there are. The list and title come in through the constructor, and
 * the views are filled in onViewCreated. Tapping a row asks the host MainActivity to open that
 * course's details by its course id.
 */
package app.valrevik;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.course.CourseItem;
import app.course.CourseListAdapter;
import app.imagegrid.ImageGridAdapter;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import java.util.ArrayList;

public class CourseListFragment extends HideKeyboardFragment {
    public static final String TAG = CourseListFragment.class.getSimpleName();
    private String title;
    private ArrayList<CourseItem> courses;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView courseList;
    private TextView countView;

    /**
     * The list is kept by reference and must be non-null, since its size is read when the view is
     * created. These values are only set by this constructor, so a fragment recreated by the
     * system without it shows no title and an empty list.
     */
    public CourseListFragment(String title, ArrayList<CourseItem> courses) {
        this.title = title;
        this.courses = courses;
    }

    /**
     * Starts with an empty list so that reading the list's size in onViewCreated still works.
     */
    public CourseListFragment() {
        this.courses = new ArrayList<>();
    }

    private void goBack(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int bgColor = getResources().getColor(R.color.color_layout_background);
        int accentColor = Color.parseColor(AppConfig.accentColor);

        backButton = view.findViewById(R.id.img_back);
        titleView = view.findViewById(R.id.tv_about_course_title);
        courseList = view.findViewById(R.id.rv_about_course);
        countView = view.findViewById(R.id.txt_counter);

        ViewTints.setImageTint(backButton, accentColor);
        titleView.setTextColor(getResources().getColor(
                R.color.color_toolbar_textView_content));
        titleView.setText(title);

        // The adapter starts empty and gets the course list through setItems once it is attached
        // to the RecyclerView.
        ImageGridAdapter<CourseItem> adapter = new CourseListAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(CourseItem item) {
                // The host is null once the fragment has been detached, so a late tap does
                // nothing.
                if ((MainActivity) CourseListFragment.this.getActivity() != null) {
                    ((MainActivity) CourseListFragment.this.getActivity()).showCourseInfo(item.getCourse().getCourseId());
                }
            }
        };
        courseList.setAdapter(adapter);
        adapter.setItems(courses);
        // The count goes into the string resource as text, so five courses passes "5".
        countView.setText(getString(R.string.fragment_about_count, String.valueOf(courses.size())));
        backButton.setOnClickListener((v) -> goBack(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int bgColor = getResources().getColor(R.color.color_layout_background);
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dialog_fragment_about_course_type, container, false);
        view.setBackgroundColor(bgColor);
        return view;
    }
}
