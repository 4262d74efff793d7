/*
 * Shows scheduled courses as cards and falls back to the base adapter's empty view when the course
 * list is empty. The methods getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder each branch on that emptiness or on the item_course_all layout id. That id
 * doubles as the view type. bindCourse fills a CourseViewHolder: it derives a status tag from the
 * schedule status, the constructor's reservations and the seat counts, and builds booking-way and
 * online-price labels for a nested horizontal list. Taps are forwarded to onItemClick with the
 * item and its position.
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

import app.booking.BookingList;
import app.booking.ScheduleDay;
import app.config.AppConfig;
import app.shortcut.StringListAdapter;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.layout.LayoutType;
import com.facebook.drawee.drawable.ScalingUtils;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemSource;

public abstract class CourseAllAdapter extends BaseRecyclerAdapter2 implements ItemSource<ScheduleDay.ScheduleItem> {
    private List<ScheduleDay.ScheduleItem> courseList = new ArrayList();
    /**
     * May be null; bindCourse checks for null before scanning it.
     */
    private ArrayList<BookingList.BookingItem> reservations = new ArrayList();
    private String sourceTag = "";
    /**
     * Scratch total shared across binds: it is reset and recomputed on each bindCourse call, so it
     * only describes the card bound most recently.
     */
    private int reservedCount = 0;

    /**
     * One entry is appended per bindCourse call, so entries follow bind order rather than adapter
     * positions, and rebinding a position appends again.
     */
    private List<Integer> reservedCounts = new ArrayList();

    /**
     * The list references are stored as given, not copied; courses must be non-null because
     * getItemCount calls isEmpty on it.
     */
    public CourseAllAdapter(List<ScheduleDay.ScheduleItem> courses, ArrayList<BookingList.BookingItem> reservations, String source) {
        this.courseList = courses;
        this.reservations = reservations;
        this.sourceTag = source;
    }

    @Override
    public int getItemCount() {
        // With no courses the base class decides the count, so it can supply its own rows, such as
        // the empty view set up in onBindViewHolder.
        if (this.courseList.isEmpty()) {
            return super.getItemCount();
        }
        return this.courseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.courseList.isEmpty()) {
            return super.getItemViewType(position);
        }
        // Returning the layout id as the view type lets onCreateViewHolder pass viewType straight
        // to the inflater.
        return R.layout.item_course_all;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any other type belongs to the base adapter; the empty-state image and text are set first
        // so the base binds with them.
        if (getItemViewType(position) != R.layout.item_course_all) {
            if (this.courseList.isEmpty()) {
                setEmptyImage(holder.itemView.getContext().getResources().getDrawable(R.drawable.image_empty));
                setEmptyText(holder.itemView.getContext().getString(R.string.no_available_course));
            }
            super.onBindViewHolder(holder, position);
            return;
        }
        CourseViewHolder courseHolder = (CourseViewHolder) holder;
        bindCourse(courseHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation happens before the type check, so viewType must be a valid layout id even for
        // base types, whose inflated view is then dropped.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType != R.layout.item_course_all) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new CourseViewHolder(view);
    }

    public void bindCourse(CourseViewHolder holder, int position) {
        // 8 is View.GONE; the literal 0 used in the visibility calls below is View.VISIBLE.
        int goneVisibility = 8;
        String reserveText = "";
        final ScheduleDay.ScheduleItem item = this.courseList.get(position);
        ((GenericDraweeHierarchy) holder.image.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        holder.image.setImageURI(item.getCoverImageUrl());
        holder.name.setText(item.getCourseName());
        holder.name.setVisibility(TextUtils.isEmpty(item.getCourseName()) ? 8 : 0);
        // Without this reset, totals from the previously bound card would add into this one.
        this.reservedCount = 0;
        String tagText = "";
        // Precedence: "suspend" gives the stop label; "normal" tries the reservation label and
        // then the seat check; any other status leaves the tag empty. The status must be non-null.
        if (!item.getScheduleStatus().equals("suspend")) {
            if (item.getScheduleStatus().equals("normal")) {
                if (this.reservations != null && this.reservations.size() > 0) {
                    for (int index = 0; index < this.reservations.size(); index++) {
                        // Sums booking counts over every reservation for this schedule id;
                        // reservations of 1 and 2 give 3, which is formatted into the multi-person
                        // label, exactly 1 gives the single label, and 0 leaves the tag empty so
                        // the seat check runs.
                        if (this.reservations.get(index).getScheduleId().equals(item.getScheduleId())) {
                            int count = this.reservations.get(index).getBookingCount();
                            this.reservedCount += count;
                        }
                    }
                    if (this.reservedCount == 1) {
                        reserveText = holder.itemView.getContext().getString(R.string.txt_course_status_reserved);
                    } else if (this.reservedCount > 1) {
                        reserveText = String.format(holder.itemView.getContext().getString(R.string.txt_course_status_reserved_multipeople), Integer.valueOf(this.reservedCount));
                    }
                    if (!TextUtils.isEmpty(reserveText)) {
                        tagText = reserveText;
                    }
                }
                if (TextUtils.isEmpty(tagText)) {
                    // Example: app max 10 with 10 booked gives remain_app 0; total max 20 with 12
                    // booked gives remain_total 8; the minimum is 0, so the course counts as full.
                    int remain_app = item.getAppMaxStudentsAmt() - item.getAppCurrentStudentsAmt();
                    int remain_total = item.getStudentMaxAmt() - item.getStudentCurrentAmt();
                    // No seats left in the app quota or in the total quota
                    if (Math.min(remain_app, remain_total) <= 0) {
                        if (item.isAppOpenBooking()) {
                            // Booking through the app is still open, so a full course shows the
                            // wait-list label when AppConfig.freeSeatNotification is set, and the
                            // full label otherwise.
                            tagText = AppConfig.freeSeatNotification ? holder.itemView.getContext().getString(R.string.txt_course_status_wait) : holder.itemView.getContext().getString(R.string.txt_course_status_full);
                        } else {
                            // With app booking closed, the full label appears only when the total
                            // quota is also used up; in the example above remain_total is 8, so no
                            // tag is shown.
                            tagText = remain_total > 0 ? "" : holder.itemView.getContext().getString(R.string.txt_course_status_full);
                        }
                    }
                }
            }
        } else {
            tagText = holder.itemView.getContext().getString(R.string.txt_course_status_stop);
        }
        // Suspended and non-normal items record 0 here, since the count was reset and never
        // summed.
        this.reservedCounts.add(Integer.valueOf(this.reservedCount));
        holder.tag.setText(tagText);
        holder.tag.setVisibility(TextUtils.isEmpty(tagText) ? 8 : 0);
        holder.startTime.setText(item.getStartTime());
        holder.startTime.setVisibility(TextUtils.isEmpty(item.getStartTime()) ? 8 : 0);
        String timeText = "";
        // The range appears only when both ends are present, e.g. "10:00" and "11:00" give "10:00
        // - 11:00".
        if (!TextUtils.isEmpty(item.getStartTime()) && !TextUtils.isEmpty(item.getEndTime())) {
            timeText = item.getStartTime() + " - " + item.getEndTime();
        }
        holder.duration.setText(timeText);
        holder.duration.setVisibility(TextUtils.isEmpty(timeText) ? 8 : 0);
        holder.description.setText(item.getCourseDescription());
        holder.description.setVisibility(TextUtils.isEmpty(item.getCourseDescription()) ? 8 : 0);
        holder.storeName.setText(item.getStoreName());
        holder.storeName.setVisibility(TextUtils.isEmpty(item.getStoreName()) ? 8 : 0);
        holder.storeIcon.setVisibility(TextUtils.isEmpty(item.getStoreName()) ? 8 : 0);
        String teacherName;
        // A substitute teacher takes precedence over the regular one and is suffixed with the
        // substitute label.
        if (!TextUtils.isEmpty(item.getSubTeacherName())) {
            teacherName = item.getSubTeacherName() + " " + holder.itemView.getContext().getString(R.string.txt_course_substitute);
        } else {
            teacherName = item.getTeacherName();
        }
        holder.teacherName.setText(teacherName);
        holder.teacherName.setVisibility(TextUtils.isEmpty(teacherName) ? 8 : 0);
        List<String> list = new ArrayList<>();
        // Each booking way becomes its name plus the label DateHelper.getPayWayLabel builds from
        // its value and type.
        if (item.getScheduleBookingWays() != null && item.getScheduleBookingWays().size() > 0) {
            for (int index = 0; index < item.getScheduleBookingWays().size(); index++) {
                String name = item.getScheduleBookingWays().get(index).getName();
                int value = item.getScheduleBookingWays().get(index).getValue();
                String type = item.getScheduleBookingWays().get(index).getType();
                list.add(name + " " + DateHelper.getPayWayLabel(holder.itemView.getContext(), value, type));
            }
        }
        // Online payment adds one label with the promotional price when it is non-null and the
        // total price otherwise; a total of 500 with a promotion of 400 shows 400.
        if (item.useOnlinePayment()) {
            int price = item.getPaymentMethod().getTotalPrice();
            Integer specialPrice = item.getPaymentMethod().getPromotionalPrice();

            if (specialPrice != null) {
                int specialValue = specialPrice;
                LogHelper.logDebug("ListAdapter_CourseAll", "線上購買 >> " + item.getCourseName() + " : 原價 " + price + "元 | 特價 " + specialPrice + "元");
                price = specialValue;
            } else {
                LogHelper.logDebug("ListAdapter_CourseAll", "線上購買 >> " + item.getCourseName() + " : 原價 " + price + "元 | 特價 X 元");
            }
            list.add(String.format(holder.itemView.getContext().getString(R.string.txt_course_payway_online), Integer.valueOf(price)));
        }
        // The pay icon is shown whenever at least one booking-way or online-price label exists.
        holder.payIcon.setVisibility(list.isEmpty() ? 8 : 0);
        // A fresh StringListAdapter is attached on every bind, so the nested list always reflects
        // this item.
        holder.tagList.setAdapter(new StringListAdapter(list, LayoutType.HORIZONTAL_SCROLL));
        holder.typeTag.setVisibility(item.isTermSchedule() ? 0 : goneVisibility);
        holder.typeTag.setText(holder.itemView.getContext().getString(R.string.txt_term));
        // AppConfig.accentColor must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException; both selector states use the same color.
        ViewTints.setViewBackground(holder.typeTag, DrawableFactory.createSolidRoundSelector(50, Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position passed to bindCourse, captured when the card was bound.
                CourseAllAdapter.this.onItemClick(item, position);
            }
        });
    }

    /**
     * Looks up each card view once by id so bindCourse can set them without further searches; as
     * an inner class it keeps a reference to the adapter.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private TextView name;
        private TextView tag;
        private TextView startTime;
        private TextView duration;
        /**
         * Unlike the other fields this one is public; the outer adapter reads the private ones
         * directly because the holder is nested inside it.
         */
        public TextView teacherName;
        private ImageView storeIcon;
        private TextView storeName;
        private TextView description;
        private ImageView payIcon;
        private RecyclerView tagList;
        private TextView typeTag;

        public CourseViewHolder(View itemView) {
            super(itemView);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.course_image);
            this.name = (TextView) itemView.findViewById(R.id.course_name);
            this.tag = (TextView) itemView.findViewById(R.id.course_tag);
            this.startTime = (TextView) itemView.findViewById(R.id.course_startTime);
            this.duration = (TextView) itemView.findViewById(R.id.course_duration);
            this.teacherName = (TextView) itemView.findViewById(R.id.course_teacherName);
            this.storeIcon = (ImageView) itemView.findViewById(R.id.imageView_store);
            this.storeName = (TextView) itemView.findViewById(R.id.course_store);
            this.description = (TextView) itemView.findViewById(R.id.course_description);
            this.payIcon = (ImageView) itemView.findViewById(R.id.imageView_pay);
            this.tagList = (RecyclerView) itemView.findViewById(R.id.recycler_tag_list);
            this.typeTag = (TextView) itemView.findViewById(R.id.textview_course_type_tag);
        }
    }
}
