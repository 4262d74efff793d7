/*
 * An abstract two-column image grid adapter for TeacherItem entries. When attached to a
 * RecyclerView, it sets its empty-state text from that view's context, and subclasses supply the
 * rest.
 */
package teacher;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.List;

import app.imagegrid.ImageGridAdapter;

public abstract class TeacherAdapter extends ImageGridAdapter<TeacherItem> {

    public TeacherAdapter(List<TeacherItem> data) {
        super(data);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setEmptyText(recyclerView.getContext().getString(R.string.fragment_about_teacher_no_data));
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

}
