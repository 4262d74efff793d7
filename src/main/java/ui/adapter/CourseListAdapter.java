/*
 * Renders a flat list of CourseSection rows in a RecyclerView: a section with no course becomes a
 * header row, and a section with a course becomes a course card. getItemViewType returns a layout
 * resource ID, onCreateViewHolder inflates that same ID and picks the holder class from it, and
 * onBindViewHolder switches on it again to call bindHeader or bindCourse. When the list is empty,
 * the count, view type, holder creation and binding all go to BaseRecyclerAdapter2 instead, after
 * the bind path gives it an empty-state drawable and text. setItems swaps the list and redraws
 * every row, and tapping a course card passes its section to onItemClick.
 */
package ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import app.util.DrawableFactory;
import app.util.ViewTints;
import app.config.AppConfig;
import app.layout.LayoutType;
import app.model.PriceInfo;
import app.shortcut.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemCollection;

/**
 * Abstract, so it is used through a subclass. Every override below checks items.isEmpty() first
 * and then takes either the base-class path or this class's own path.
 */
public abstract class CourseListAdapter extends BaseRecyclerAdapter2 implements ItemCollection<CourseListAdapter.CourseSection> {
    /**
     * The constructor and setItems replace this with the caller's list reference. It must be
     * non-null, because every override calls isEmpty on it.
     */
    private List<CourseSection> items = new ArrayList<>();

    public CourseListAdapter(List<CourseSection> items) {
        this.items = items;
    }

    /**
     * Header rows show only the section's header text. Only position 0 gets its background tint
     * set to 0; other header rows keep the tint their layout or an earlier bind left on the view.
     */
    private void bindHeader(HeaderViewHolder holder, int position) {
        final CourseSection item = items.get(position);
        if (position == 0) {
            ViewTints.setViewBackgroundTint(holder.titleView, 0);
        }

        holder.titleView.setText(item.getHeader());
    }

    /**
     * Fills one card from section.getCourse(), which getItemViewType has already found non-null at
     * this position. Each text view is hidden when TextUtils.isEmpty is true, so both null and
     * empty strings collapse it to GONE.
     */
    private void bindCourse(final CourseViewHolder holder, int position) {
        final CourseSection section = items.get(position);
        final CourseSection.CourseInfo item = section.getCourse();
        // The scale type is set on every bind, so any recycled holder crops its cover image to
        // fill the view.
        holder.coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        holder.coverView.setImageURI(item.getImageUrl());

        holder.nameView.setText(item.getName());
        holder.nameView.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);

        holder.tagView.setText(item.getTag());
        holder.tagView.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);

        holder.startTimeView.setText(item.getStartTime());
        holder.startTimeView.setVisibility(TextUtils.isEmpty(item.getStartTime()) ? View.GONE : View.VISIBLE);

        holder.durationView.setText(item.getDuration());
        holder.durationView.setVisibility(TextUtils.isEmpty(item.getDuration()) ? View.GONE : View.VISIBLE);

        holder.descriptionView.setText(item.getDescription());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);

        holder.storeView.setText(item.getStore());
        holder.storeView.setVisibility(TextUtils.isEmpty(item.getStore()) ? View.GONE : View.VISIBLE);

        // The store icon follows the store text, not a field of its own. An empty store therefore
        // hides both storeView and storeIconView together.
        holder.storeIconView.setVisibility(TextUtils.isEmpty(item.getStore()) ? View.GONE : View.VISIBLE);

        holder.teacherNameView.setText(item.getTeacherName());
        holder.teacherNameView.setVisibility(TextUtils.isEmpty(item.getTeacherName()) ? View.GONE : View.VISIBLE);

        // The pay icon depends only on whether the tags list has entries. getTags() must be
        // non-null here, or isEmpty throws.
        holder.payIconView.setVisibility(item.getTags().isEmpty() ? View.GONE : View.VISIBLE);

        // A new StringListAdapter is built on each bind, so the nested list shows this item's tags
        // and not those left by a recycled holder.
        holder.tagListView.setAdapter(new StringListAdapter(item.getTags(), LayoutType.HORIZONTAL_SCROLL));

        // getBadge() must be non-null. Its isVisible result controls the label's visibility, while
        // the label text is set either way.
        holder.typeTagView.setVisibility(item.getBadge().isVisible() ? View.VISIBLE : View.GONE);
        holder.typeTagView.setText(item.getBadge().getLabel());
        // The rounded background is rebuilt on each bind, with the accent color passed for both
        // color arguments. Color.parseColor throws IllegalArgumentException if
        // AppConfig.accentColor is not a parseable color string.
        ViewTints.setViewBackground(
                holder.typeTagView,
                DrawableFactory.createSolidRoundSelector(
                        50,
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor(AppConfig.accentColor)
                )
        );

        // The listener captures this row's section. Rebinding a recycled holder replaces the
        // listener, so a tap reports the section that was last bound to that view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(section);
            }
        });
    }


    /**
     * With no items, the row count is whatever BaseRecyclerAdapter2 reports; otherwise there is
     * one row per section.
     */
    @Override
    public int getItemCount() {
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    /**
     * Returns a layout resource ID rather than a small index, and onCreateViewHolder inflates that
     * ID directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) return super.getItemViewType(position);

        // A section without a course is shown as a header row
        if (items.get(position).getCourse() == null) {
            return R.layout.item_search_header;
        } else return R.layout.item_search_chlid;
    }

    /**
     * Before the empty case is delegated, the base adapter receives the empty image and the
     * no-available-class message from resources. The early return keeps the casts below from
     * running on a holder the base class created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            setEmptyDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.image_empty));
            setEmptyText(holder.itemView.getContext().getString(R.string.fragment_filter_no_available_class));
            super.onBindViewHolder(holder, position);
            return;
        }

        // The casts are valid because onCreateViewHolder chose the holder class from this same
        // view-type value.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case R.layout.item_search_header: {
                bindHeader((HeaderViewHolder) holder, position);
                break;
            }

            case R.layout.item_search_chlid: {
                bindCourse((CourseViewHolder) holder, position);
                break;
            }

        }
    }

    /**
     * With no items, holder creation is left to the base class, matching the base view type
     * returned above.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any view type other than the course layout gets a HeaderViewHolder.
        if (viewType != R.layout.item_search_chlid) {
            return new HeaderViewHolder(view);
        }

        return new CourseViewHolder(view);
    }

    /**
     * Stores the given reference, not a copy, and redraws every row. A null argument would make
     * the next isEmpty call throw.
     */
    public void setItems(List<CourseSection> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * One row of the list: a header row when course is null, otherwise a course card. bindCourse
     * does not read the header text, so it only matters for header rows.
     */
    public static class CourseSection {
        private String key;
        private String header;
        private CourseInfo course;

        public String getHeader() {
            return header;
        }

        public CourseInfo getCourse() {
            return course;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setCourse(CourseInfo course) {
            this.course = course;
        }

        /**
         * Data for a course card. bindCourse reads name, tag, start time, duration, description,
         * store, teacher name, image URL, tags and badge, so tags and badge must be set before the
         * row is bound.
         */
        public static class CourseInfo {
            private String tag;
            private String name;
            private String rating;
            private String category;
            private String imageUrl;
            private String description;
            private PriceInfo badge;
            private String duration;
            private String startTime;
            private String lessonCount;
            private String teacherName;
            private String subtitle;
            private String ageRange;
            private List<String> tags;
            private String store;

            public PriceInfo getBadge() {
                return badge;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getDuration() {
                return duration;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public List<String> getTags() {
                return tags;
            }

            public String getCategory() {
                return category;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStore() {
                return store;
            }


            public String getTag() {
                return tag;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setRating(String rating) {
                this.rating = rating;
            }

            public void setBadge(PriceInfo badge) {
                this.badge = badge;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setAgeRange(String ageRange) {
                this.ageRange = ageRange;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setStore(String store) {
                this.store = store;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setLessonCount(String lessonCount) {
                this.lessonCount = lessonCount;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            private String imageName;
            private String scheduleId;
            private String courseId;
            private String teacherId;
            private String endTime;

            public void setImageName(String imageName) {
                this.imageName = imageName;
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

        }
    }

    /**
     * Looks up the title view once for each inflated header row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Caches every card view by ID when the holder is created, so bindCourse only sets values and
     * does no view lookups.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverView;
        private TextView nameView;
        private TextView tagView;
        private TextView startTimeView;
        private TextView durationView;
        public TextView teacherNameView;
        private ImageView payIconView;
        private ImageView storeIconView;
        private RecyclerView tagListView;
        private TextView descriptionView;
        private TextView storeView;
        private TextView typeTagView;

        public CourseViewHolder(View itemView) {
            super(itemView);

            coverView = (SimpleDraweeView) itemView.findViewById(R.id.course_image);
            nameView = (TextView) itemView.findViewById(R.id.course_name);
            tagView = (TextView) itemView.findViewById(R.id.course_tag);
            startTimeView = (TextView) itemView.findViewById(R.id.course_startTime);
            durationView = (TextView) itemView.findViewById(R.id.course_duration);
            teacherNameView = (TextView) itemView.findViewById(R.id.course_teacherName);
            storeIconView = (ImageView) itemView.findViewById(R.id.imageView_store);
            storeView = (TextView) itemView.findViewById(R.id.course_store);
            descriptionView = (TextView) itemView.findViewById(R.id.course_description);
            payIconView = (ImageView) itemView.findViewById(R.id.imageView_pay);
            tagListView = (RecyclerView) itemView.findViewById(R.id.recycler_tag_list);
            typeTagView = (TextView) itemView.findViewById(R.id.textview_course_type_tag);
        }
    }
}
