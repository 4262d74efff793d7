/*
 * Sets up the generic image grid for CourseItem lists as a two-column grid. Once it is attached to
 * a RecyclerView, it sets the empty-state text from the course no-data string.
 */
package app.course;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.List;

import app.imagegrid.ImageGridAdapter;

public abstract class CourseListAdapter extends ImageGridAdapter<CourseItem> {
    public CourseListAdapter(List<CourseItem> items) {
        super(items);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Set on attach because the RecyclerView supplies the Context needed to load the string.
        setEmptyText(recyclerView.getContext().getString(R.string.fragment_about_course_no_data));
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
