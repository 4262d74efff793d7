/*
 * Renders a vertical list in which each row is a course category: a title, a tappable moreView,
 * and a nested horizontal list of that category's courses. getItemViewType returns a layout
 * resource id, which onCreateViewHolder inflates directly, so the view type doubles as the layout.
 * When the category list is empty, count, type and binding are handed to BaseRecyclerAdapter2,
 * after the no-course image and text are set. bindCategory builds a new CourseItemAdapter for each
 * row. Clicks from that child adapter and from moreView all reach the single CategoryListener, and
 * setCourseCategories swaps the list and redraws every row.
 */
package app.course;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;

import app.ui.recycler.BaseRecyclerAdapter2;
import common.BaseActivity;
import app.util.DrawableFactory;
import app.util.ViewTints;

public class CourseCategoryAdapter extends BaseRecyclerAdapter2 {
    /**
     * Read by getItemCount, getItemViewType and bindCategory. Whether it is empty decides between
     * the base adapter's empty state and category rows.
     */
    private ArrayList<CourseCategory> courseCategories = new ArrayList<>();
    private androidx.fragment.app.FragmentActivity hostActivity;
    private CategoryListener listener;

    public CourseCategoryAdapter(ArrayList<CourseCategory> courseCategories,
                                 androidx.fragment.app.FragmentActivity hostActivity,
                                 CategoryListener listener) {
        this.courseCategories = courseCategories;
        this.hostActivity = hostActivity;
        this.listener = listener;
    }

    /**
     * Passes -1 as the position, which CategoryListener documents as selecting the whole category
     * rather than one course.
     */
    private void forwardCategoryClick(CourseCategory category, View view) {
        listener.onCategorySelected(category, -1);
    }

    @Override
    public int getItemCount() {
        // With no categories, the count comes from the base adapter, which binds the empty state.
        // Otherwise there is one row per category, e.g. 3 categories give 3 rows.
        return courseCategories.isEmpty() ? super.getItemCount() : courseCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-empty position gets the same horizontal-row layout id. onCreateViewHolder
        // inflates that id as-is.
        return courseCategories.isEmpty() ? super.getItemViewType(position) : R.layout
                .item_image_horizontal;
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    /**
     * Holds the category title, the moreView tap target, and the nested RecyclerView that receives
     * a per-row CourseItemAdapter.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView moreView;
        private RecyclerView courseList;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_course_type);
            moreView = itemView.findViewById(R.id.tv_course_type_all);
            courseList = itemView.findViewById(R.id.rv_course_about_with_type);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any type other than the category row belongs to the base adapter. The empty image and
        // text are set just before delegating, so the base bind can show them.
        if (getItemViewType(position) != R.layout.item_image_horizontal) {
            if (courseCategories.isEmpty()) {
                setEmptyImage(holder.itemView.getContext().getResources()
                        .getDrawable(R.drawable.not_available_course));
                setEmptyText(holder.itemView.getContext().getString(R.string.no_available_course));
            }
            super.onBindViewHolder(holder, position);
        } else {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            bindCategory(categoryViewHolder, position);
        }
    }

    /**
     * Uses position directly as an index into courseCategories, so it runs only for non-empty
     * lists, as onBindViewHolder ensures. The theme refresh casts the holder's context, which must
     * therefore be a BaseActivity.
     */
    public void bindCategory(CategoryViewHolder holder, int position) {
        ((BaseActivity) holder.itemView.getContext()).refreshTheme();
        Resources resource = holder.itemView.getContext().getResources();
        CourseCategory courseCategory = courseCategories.get(position);

        holder.titleView.setText(courseCategory.getName());
        holder.titleView.setTextColor(resource.getColor(R.color.color_textView_content));

        // The click listener is replaced on every bind, so a recycled holder reports the category
        // it currently shows, not the one it first showed.
        holder.moreView.setOnClickListener(view -> {
            forwardCategoryClick(courseCategory, view);
        });
        ViewTints.setViewBackground(holder.moreView, DrawableFactory.createOutlineRoundSelector(50, 1, resource.getColor(R.color.color_icon_tint), resource.getColor(R.color.color_icon_tint)));

        // A fresh child adapter is created on each bind and wraps the category's full course list,
        // not getPreviewCourses. Its item clicks send the tapped course index to the same
        // listener, e.g. tapping the third course sends position 2.
        CourseItemAdapter adapter = new CourseItemAdapter(courseCategory.getCourses()) {
            @Override
            public void onItemClick(CourseItem item, int position) {
                listener.onCategorySelected(courseCategory, position);
            }
        };
        holder.courseList.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is itself a layout id, so it is inflated before the switch picks which holder
        // wraps it.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_image_horizontal:
                return new CategoryViewHolder(view);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Stores the given list reference as-is, then refreshes every row. Passing an empty list
     * switches the adapter to its empty state.
     */
    public void setCourseCategories(ArrayList<CourseCategory> courseCategories) {
        this.courseCategories = courseCategories;
        notifyDataSetChanged();
    }

    /**
     * Plain holder for a category's name and two course lists. This adapter reads only the name
     * and courses.
     */
    public static class CourseCategory {
        private String name;
        private ArrayList<CourseItem> courses;
        private ArrayList<CourseItem> previewCourses;

        public CourseCategory(String name, ArrayList<CourseItem> courses, ArrayList<CourseItem> previewCourses) {
            this.name = name;
            this.courses = courses;
            this.previewCourses = previewCourses;
        }

        public ArrayList<CourseItem> getCourses() {
            return courses;
        }

        public ArrayList<CourseItem> getPreviewCourses() {
            return previewCourses;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Single callback for both a moreView tap and a tap on a course inside a category row.
     */
    public interface CategoryListener {
        /**
         * @param position index of the tapped course, or -1 for the whole category
         */
        void onCategorySelected(CourseCategory category, int position);
    }
}
