/*
 * Shows matched bookings as selectable rows of time, course name and teacher name, and hands
 * everything to the base card adapter while the list is empty. Items arrive through the
 * constructor, setItems or updateItems. getItemViewType gives every position in a non-empty list
 * the row layout id, which onCreateViewHolder inflates into a CourseHolder and onBindViewHolder
 * passes to bindItem. One selectedPosition, starting at 0, is shared by all rows: a tap stores the
 * row's position and rebinds the list, so only that row shows accent colours and the selection
 * mark.
 */
package app.shortcut;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.ui.recycler.BaseCardAdapter;
import app.util.DialogHelper;
import app.util.DrawableFactory;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends BaseCardAdapter {

    boolean expanded = false;
    /**
     * Never null: setItems turns a null argument into a new empty list.
     */
    private List<MatchedBooking> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row is marked before any tap. It is not adjusted when items are
     * replaced, so it can point past a shorter list, and then no row is marked.
     */
    int selectedPosition = 0;
    private Context context;
    private FragmentManager owner;
    private LayoutInflater inflater;
    private DisplayMetrics displayMetrics;
    private DialogHelper dataStore;

    /**
     * The cast requires an Activity context, otherwise a ClassCastException is thrown. This
     * constructor sets no other field, so it is only complete when called through the public
     * constructor.
     */
    TicketListAdapter(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * The item list starts from the given items and can be replaced through setItems or updateItems.
     */
    public TicketListAdapter(Context context, FragmentManager owner, List<MatchedBooking> items) {
        // The remaining fields are filled in after the chained call, and setItems runs last so the
        // list exists before any binding.
        this(context);
        this.context = context;
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
        dataStore = new DialogHelper(context);
        setItems(items);
    }


    private void bindItem(BaseCourseHolder viewHolder, int position) {


        MatchedBooking record = items.get(position);

        viewHolder.courseNameView.setText(record.getCourseName());
        viewHolder.teacherNameView.setText(record.getTeacherName());

        Log.d("log", " -> [ " + position + " ] Order Time :" + record.getOrderTime());
        // Splits the order time on spaces and shows the second token, so "A 14:30" shows "14:30".
        // A null time throws NullPointerException, and a value without a space throws
        // ArrayIndexOutOfBoundsException.
        String[] split = record.getOrderTime().split(" ");
        viewHolder.timeView.setText(split[1]);

        // The listener captures the position of this bind; notifyDataSetChanged then rebinds every
        // row, repainting the old row as unselected and the new one as selected.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        // Both branches set every text colour and the mark's visibility, because a recycled holder
        // keeps whatever its previous bind left. Only the unselected branch resets the parent
        // background.
        if (selectedPosition == position) {
            selectedPosition = position;
            viewHolder.timeView.setTextColor(Color.parseColor(AppConfig.accentColor));
            viewHolder.courseNameView.setTextColor(Color.parseColor(AppConfig.accentColor));
            // The alpha-80 colour (about 31% of 255) comes from the view's current default text
            // colour, which the holder constructor or an earlier bind has already set.
            viewHolder.teacherNameView.setTextColor(
                    DrawableFactory.createRippleTintList(
                            context.getResources().getColor(R.color.color_textView_disable),
                            androidx.core.graphics.ColorUtils.setAlphaComponent(viewHolder.teacherNameView.getTextColors().getDefaultColor(), 80),
                            Color.parseColor(AppConfig.accentColor), 0, Color.parseColor(AppConfig.accentColor))
            );

            viewHolder.selectedImage.setVisibility(View.VISIBLE);
        } else if (selectedPosition != position) {
            viewHolder.layoutParent.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.color_textView_content));
            viewHolder.courseNameView.setTextColor(context.getResources().getColor(R.color.color_textView_content));
            viewHolder.teacherNameView.setTextColor(
                    DrawableFactory.createRippleTintList(
                            context.getResources().getColor(R.color.color_textView_disable),
                            androidx.core.graphics.ColorUtils.setAlphaComponent(viewHolder.teacherNameView.getTextColors().getDefaultColor(), 80),
                            Color.parseColor(AppConfig.accentColor), 0, context.getResources().getColor(R.color.color_textView_content))
            );
            viewHolder.selectedImage.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    public int getItemCount() {
        // With no items, the count and the view types come from the base card adapter, so the base
        // class decides what an empty list shows.
        if (items.isEmpty()) {
            return super.getItemCount();
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            // The layout resource id doubles as the view type, which lets onCreateViewHolder
            // inflate viewType directly.
            return R.layout.item_booking_course;
        }
    }

    @Override
    protected boolean shouldShowDivider() {
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (isHorizontal()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The existing fling listener is cleared first because a snap helper refuses to attach
            // while one is set. The PagerSnapHelper then makes the horizontal list settle one item
            // at a time.
            if (recyclerView.getOnFlingListener() != null) {
                recyclerView.setOnFlingListener(null);
            }
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        } else {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the row type is bound here; any other type came from the base class and is bound by
        // it.
        switch (getItemViewType(position)) {
            case R.layout.item_booking_course:
                bindItem((BaseCourseHolder) holder, position);
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation happens before the switch, so for a base-class type this view goes unused and
        // super.onCreateViewHolder supplies the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_booking_course:
                return new CourseHolder(view);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The row case falls through to default, so every holder type gets the base class's
        // handling; the same applies on detach.
        switch (holder.getItemViewType()) {
            case R.layout.item_booking_course:
            default:
                super.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType()) {
            case R.layout.item_booking_course:
            default:
                super.onViewDetachedFromWindow(holder);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the caller's list without copying it and does not notify the adapter. When rows are
     * already on screen, use updateItems instead.
     */
    public void setItems(List<MatchedBooking> bookings) {
        items = (bookings == null) ? new ArrayList<MatchedBooking>() : bookings;
    }

    public boolean isHorizontal() {
        throw null;
    }

    public void updateItems(List<MatchedBooking> bookings) {
        setItems(bookings);
        notifyDataSetChanged();
    }

    /**
     * Plain holder for one booking. bindItem reads its course, teacher and order time, and expects
     * the order time to contain a space.
     */
    public static class MatchedBooking {
        private String orderId;
        private String courseName;
        private String orderTime;
        private String teacherName;

        public String getOrderId() {
            return orderId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }
    }

    /**
     * Looks up the row's views once and gives each one a state-based colour list built from the
     * disabled, accent and content colours. bindItem overrides the text colours to match the
     * selection.
     */
    class BaseCourseHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout layoutParent;
        private TextView timeView;
        private TextView courseNameView;
        private TextView teacherNameView;
        private ImageView selectedImage;

        public BaseCourseHolder(View itemView) {
            super(itemView);

            layoutParent = itemView.findViewById(R.id.layout_parent);

            timeView = itemView.findViewById(R.id.item_record_time);
            timeView.setTextColor(
                    DrawableFactory.createRippleTintList(
                            itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                            androidx.core.graphics.ColorUtils.setAlphaComponent(timeView.getTextColors().getDefaultColor(), 80),
                            Color.parseColor(AppConfig.accentColor), 0, itemView.getContext().getResources().getColor(R.color.color_textView_content)
                    )
            );

            courseNameView = itemView.findViewById(R.id.item_record_course_name);
            courseNameView.setTextColor(
                    DrawableFactory.createRippleTintList(
                            itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                            androidx.core.graphics.ColorUtils.setAlphaComponent(courseNameView.getTextColors().getDefaultColor(), 80),
                            Color.parseColor(AppConfig.accentColor), 0, itemView.getContext().getResources().getColor(R.color.color_textView_content)
                    )
            );

            teacherNameView = itemView.findViewById(R.id.item_record_teacher_name);
            teacherNameView.setTextColor(
                    DrawableFactory.createRippleTintList(
                            itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                            androidx.core.graphics.ColorUtils.setAlphaComponent(teacherNameView.getTextColors().getDefaultColor(), 80),
                            Color.parseColor(AppConfig.accentColor), 0, itemView.getContext().getResources().getColor(R.color.color_textView_content)
                    )
            );

            selectedImage = itemView.findViewById(R.id.img_selected);
            // The mark's tint list uses the disabled icon colour as its first entry and the accent
            // colour for the other four.
            ViewTints.setImageTintList(
                    selectedImage,
                    DrawableFactory.createRippleTintList(
                            itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                            Color.parseColor(AppConfig.accentColor),
                            Color.parseColor(AppConfig.accentColor),
                            Color.parseColor(AppConfig.accentColor),
                            Color.parseColor(AppConfig.accentColor)
                    )
            );
            // getCurrent resolves a state or level drawable to the one now shown. The cast
            // requires that drawable to be a GradientDrawable, otherwise a ClassCastException is
            // thrown. Its fill becomes the accent colour at alpha 50 of 255, about 20%.
            GradientDrawable mGrad = (GradientDrawable) selectedImage.getBackground().getCurrent();
            mGrad.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor), 50));


        }
    }

    /**
     * Holder created for the row layout type; bindItem works with it through BaseCourseHolder.
     */
    public class CourseHolder extends BaseCourseHolder {
        public CourseHolder(View itemView) {
            super(itemView);
        }
    }

}
