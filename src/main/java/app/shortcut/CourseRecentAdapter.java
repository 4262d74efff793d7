/*
 * Feeds a RecyclerView with recent course orders and draws them in one of four layouts chosen by
 * displayMode. configure and setIconResId store the styling. onAttachedToRecyclerView then picks a
 * horizontal or vertical LinearLayoutManager and reads the screen width and the list's left
 * margin, and onCreateViewHolder turns that width into one item size shared by every row. bindItem
 * paints the card drawables, fills the texts and treats the first and last rows specially,
 * including the placeholder item with a null order id that setItems appends. A tap dims the row
 * briefly through flashPressed before onItemClick gets the item, and in mode 0 the first row's pin
 * blinks while it is attached.
 */
package app.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.home.HomeFragment;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemCollection;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.ViewTints;

import java.util.ArrayList;
import java.util.List;

/**
 * All styling lives in package-visible fields that must be set through configure before the
 * adapter is attached. The layout manager, the inflated layout and the holder's view lookups all
 * read displayMode at that point, and holders that already exist keep the views they looked up for
 * the mode they were built in.
 */
public abstract class CourseRecentAdapter extends BaseRecyclerAdapter2 implements ItemCollection<CourseRecentAdapter.CourseRecentItem> {

    /**
     * Never null after the constructor. It holds the same list object the caller passed, or a new
     * empty list for null, so the placeholder that setItems appends also lands in the caller's
     * list.
     */
    private List<CourseRecentItem> items;
    /**
     * There is one blink state for the whole adapter, not one per row, and it is only driven for
     * position 0 in mode 0.
     */
    private BlinkHelper blinkHelper = new BlinkHelper ();
    /**
     * Corner radius of the row background and the shadow frame in modes 1 and 2; set by configure.
     */
    float itemCornerRadius;
    /**
     * Fill of the row background in modes 1 and 2. Mode 2 also uses it as the time line's color.
     */
    int fillColor;
    /**
     * Stroke color and width (this and the next field) of the row background in modes 1 and 2.
     */
    int strokeColor;
    int strokeWidth;
    /**
     * Corner radius shared by the stacked icon squares (whiteBackground, colorStroke,
     * colorBackground) in modes 1 to 3.
     */
    float cardCornerRadius;
    /**
     * Fill of colorBackground in modes 1 and 2, and the base color that flashPressed dims. Mode 3
     * uses primaryColor there instead.
     */
    int backgroundColor;
    /**
     * Border stroke on the icon squares. colorStroke gets it in modes 1 to 3, and whiteBackground
     * gets it in modes 2 and 3.
     */
    int borderColor;
    int borderWidth;
    /**
     * Only modes 1 and 2 read this. Style 1 gives elevation 8 and, from API 28, shadow colors on
     * several layers. Style 2 gives elevation 15 on the shadow frame alone. Any other value adds
     * no elevation.
     */
    int shadowStyle;
    /**
     * Display width in pixels, taken in onAttachedToRecyclerView. It is zero until then, which
     * would make every size derived from it zero.
     */
    int screenWidth = 0;
    /**
     * Two fifths of screenWidth: 1080 px gives (int)(1080 / 2.5) = 432, the square row size in
     * mode 0.
     */
    int peekWidth = 0;
    /**
     * Overwritten by each onCreateViewHolder call from screenWidth and displayMode, and shared by
     * every holder. bindItem reads it for row widths and drawable sizes.
     */
    int itemWidth = 0;
    /**
     * In mode 3 onCreateViewHolder neither computes this nor applies it to the view, so it keeps
     * whatever value it had before.
     */
    int itemHeight = 0;
    // layout style: 0 default list, 1-3 alternative card layouts
    int displayMode = 0;
    /**
     * In mode 2, true tints the icon with primaryColor instead of the layout background color,
     * both on bind and when the press flash ends.
     */
    boolean selected = false;
    /**
     * Drawable resource for the row icon. Modes 1 to 3 load it with ContextCompat.getDrawable on
     * every bind and press, so it must be set before binding.
     */
    int iconResId = 0;
    /**
     * Default icon size. Modes 1 and 2 recompute both dimensions in onCreateViewHolder; modes 0
     * and 3 keep whatever is stored.
     */
    int iconWidth = 60;
    int iconHeight = 60;
    /**
     * Left margin of the RecyclerView, read on attach. It is used to widen placeholder rows to the
     * screen width minus this margin.
     */
    int horizontalMargin = 0;

    /**
     * Goes through setItems, so the placeholder rule applies from the first bind.
     */
    public CourseRecentAdapter(List<CourseRecentItem> items) {
        setItems(items);
    }


    /**
     * Plain holder for one order row. An item built with a null order id is the placeholder that
     * bindItem turns into the empty card or the more card. bindItem splits orderTime and
     * earlyEntryTime on spaces and colons, so their format matters.
     */
    public static class CourseRecentItem {
        private String orderId;
        private String entryDate;
        private String orderTime;
        private String courseName;
        private String teacherName;
        private String earlyEntryTime;
        /**
         * bindItem reads this directly as a field rather than through a getter. It defaults to
         * false, which keeps the early entry label hidden.
         */
        private boolean earlyEntryEnabled;

        public CourseRecentItem(String orderId) {
            this.orderId = orderId;
        }

        public String getEarlyEntryTime() {return earlyEntryTime;}

        public String getOrderId() {
            return orderId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getEntryDate() {
            return entryDate;
        }
        public String getTeacherName() {
            return teacherName;
        }

        public void setEarlyEntryTime(String earlyEntryTime) {
            this.earlyEntryTime = earlyEntryTime;
        }
        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setEarlyEntryEnabled(boolean earlyEntryEnabled) { this.earlyEntryEnabled = earlyEntryEnabled; }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setEntryDate(String date) {
            this.entryDate = date;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }


    }

    /**
     * Pulsing animation for the mode 0 first-row pin. The animating flag makes repeated start and
     * stop calls harmless, but there is only one flag, so no second view can start blinking until
     * stop has been called.
     */
    public class BlinkHelper {
        /**
         * Fades from 0.7 to 0.1 opacity. With the settings below it takes one second each way,
         * decelerating, and reverses forever.
         */
        private Animation blinkAnimation = new AlphaAnimation(0.7f, 0.1f);
        private boolean animating = false;

        public BlinkHelper() {

            blinkAnimation.setInterpolator(new DecelerateInterpolator());
            blinkAnimation.setDuration(1000);
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
        }

        /**
         * bindItem sets the pin to alpha 0 in modes 0 and 2, so the view's own alpha is raised
         * back to 1 before the animation starts. The animation's alpha works on top of the view's
         * own alpha.
         */
        private void startBlink(View view) {
            if (animating) {
                return;
            }

            animating = true;
            view.setAlpha(1f);
            view.startAnimation(blinkAnimation);
        }

        /**
         * clearAnimation ends the infinite repeat, and resetting the flag lets the next attach of
         * position 0 start it again.
         */
        private void stopBlink(View view) {
            if (!animating) {
                return;
            }

            animating = false;
            view.clearAnimation();
        }
    }

    /**
     * Looks up only the views that the current displayMode's layout contains; the others stay
     * null. bindItem and flashPressed must therefore touch each field only in the modes that
     * assign it.
     */
    public class CourseRecentViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView timeText;
        private TextView courseNameText;
        private TextView teacherNameText;
        private TextView earlyEntryText;
        private View timeLine;
        private LinearLayout recordRow;
        private ConstraintLayout recordLayout;
        private TextView noOrderText;
        private View pinBackView;
        private View pinFrontView;
        private ConstraintLayout whiteBackground;
        private FrameLayout background;
        private FrameLayout shadowFrame;
        private ImageView photo;
        private ImageView colorStroke;
        private ImageView colorBackground;
        private TextView moreCheck;
        private TextView moreTitle;
        private ImageView nextArrow;

        /**
         * timeText, courseNameText, teacherNameText and earlyEntryText are found in every mode, so
         * the code that all modes share uses only these four.
         */
        public CourseRecentViewHolder(View view) {
            super(view);
            courseNameText = view.findViewById(R.id.item_record_course_name);
            teacherNameText = view.findViewById(R.id.item_record_teacher_name);
            timeText = view.findViewById(R.id.item_record_time);
            earlyEntryText = view.findViewById(R.id.item_available_early_entry_time);

            // Mode 1 is the only mode with noOrderText and nextArrow, which the empty card and the
            // more card use.
            if (displayMode == 1) {
                shadowFrame = view.findViewById(R.id.frame_shadow);
                recordLayout = view.findViewById(R.id.item_record_layout);
                dateText = view.findViewById(R.id.item_record_date);
                whiteBackground = view.findViewById(R.id.whitebackground);
                colorStroke = view.findViewById(R.id.colorstroke);
                colorBackground = view.findViewById(R.id.colorbackground);
                photo = view.findViewById(R.id.imgphoto);
                nextArrow = view.findViewById(R.id.imgnext);
                noOrderText = view.findViewById(R.id.item_no_order);
            }
            else if (displayMode == 2) {
                shadowFrame = view.findViewById(R.id.frame_shadow);
                recordLayout = view.findViewById(R.id.item_record_layout);
                dateText = view.findViewById(R.id.item_record_date);
                timeLine = view.findViewById(R.id.item_time_line);
                whiteBackground = view.findViewById(R.id.whitebackground);
                colorStroke = view.findViewById(R.id.colorstroke);
                colorBackground = view.findViewById(R.id.colorbackground);
                photo = view.findViewById(R.id.imgphoto);
                pinBackView = view.findViewById(R.id.item_pint_back_view);
                pinFrontView = view.findViewById(R.id.item_pint_front_view);
                background = view.findViewById(R.id.background);
            }
            else if (displayMode == 3) {
                recordLayout = view.findViewById(R.id.item_record_layout);
                dateText = view.findViewById(R.id.item_record_date);
                whiteBackground = view.findViewById(R.id.whitebackground);
                colorStroke = view.findViewById(R.id.colorstroke);
                colorBackground = view.findViewById(R.id.colorbackground);
                photo = view.findViewById(R.id.imgphoto);
                moreTitle = view.findViewById(R.id.item_record_more_title);
                moreCheck = view.findViewById(R.id.item_record_more_check);
            }
            else {
                // Mode 0 tints both pin views once per holder with accentColor, passed through
                // ViewTints.validateColorOrWhite before parsing; bindItem never recolors them.
                String color = ViewTints.validateColorOrWhite(AppConfig.accentColor);
                recordRow = view.findViewById(R.id.item_record_layout);
                timeLine = view.findViewById(R.id.item_time_line);
                pinBackView = view.findViewById(R.id.item_pint_back_view);
                ViewTints.setViewBackgroundTint(pinBackView, Color.parseColor(color));
                pinFrontView = view.findViewById(R.id.item_pint_front_view);
                ViewTints.setViewBackgroundTint(pinFrontView, Color.parseColor(color));
            }
        }
    }

    /**
     * Appends one placeholder when the list is empty or holds 5 or more orders. For example, 0
     * orders give 1 row (the empty card at position 0), 4 orders give 4 rows, and 5 orders give 6
     * rows with the more card last. It does not notify the RecyclerView; updateItems does.
     */
    public void setItems(List<CourseRecentItem> items) {
        this.items = items;
        // A null list becomes an empty one, which then receives the placeholder, so getItemCount
        // is never 0.
        if (items == null) {
            this.items = new ArrayList<>();
        }

        // add placeholder item for the empty / "more" card

        if(this.items.isEmpty() || this.items.size() >= 5) {
            // The null order id is what marks this item, and every other field is null too.
            CourseRecentAdapter.CourseRecentItem courseRecentItem = new CourseRecentAdapter.CourseRecentItem(null);
            this.items.add(courseRecentItem);
        }

    }

    /**
     * notifyDataSetChanged rebinds every row, so the first-row and last-row cases are worked out
     * again against the new size.
     */
    public void updateItems(List<CourseRecentItem> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Includes the placeholder row when setItems added one.
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {


        // Every position gets the same type. The value is the layout resource itself, which
        // onCreateViewHolder inflates directly and onBindViewHolder switches on.
        if (displayMode == 1)
            return R.layout.item_course_recent_record1;
        else if (displayMode == 2)
            return R.layout.item_course_recent_record2;
        else if (displayMode == 3)
            return R.layout.item_course_recent_record3;

        return R.layout.item_course_recent_record;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getLayoutPosition reflects the last layout pass. Only the mode 0 first row blinks, and
        // the cast holds because this adapter creates only CourseRecentViewHolder instances.
        int position = holder.getLayoutPosition();
        if (position == 0 && displayMode == 0) {
            CourseRecentViewHolder courseRecentViewHolder = (CourseRecentViewHolder) holder;
            blinkHelper.startBlink(courseRecentViewHolder.pinBackView);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stopping when the first row leaves the window clears the shared BlinkHelper flag, so the
        // blink can restart on the next attach.
        int position = holder.getLayoutPosition();
        if (position == 0 && displayMode == 0) {
            CourseRecentViewHolder courseRecentViewHolder = (CourseRecentViewHolder) holder;
            blinkHelper.stopBlink(courseRecentViewHolder.pinBackView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // Modes 0 to 2 scroll sideways and mode 3 stacks rows vertically. The RecyclerView calls
        // this when the adapter is set, so configure must run before that.
        if (displayMode == 0 || displayMode == 1 || displayMode == 2) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        else {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        }
        // The cast needs the RecyclerView's layout params to carry margins. Only the left margin
        // is kept.
        MarginLayoutParams params = (MarginLayoutParams) recyclerView.getLayoutParams();
        horizontalMargin = params.leftMargin;

        Context context = recyclerView.getContext();
        // The context must be an Activity, because any other context fails this cast.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // For example, a 1080 px wide display gives peekWidth 432.
        peekWidth = (int) (screenWidth / 2.5);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);


        if(displayMode == 1)
        {
            // With screenWidth 1080: itemWidth = (int)(1080 / 1.7) = 635, itemHeight = (int)(635 *
            // 0.5) = 317, and the icon is (int)(317 * 0.4) = 126 square.
            itemWidth = (int) (screenWidth / 1.7);
            itemHeight = (int) (itemWidth * 0.5);
            iconWidth = iconHeight = (int) (itemHeight * 0.4);

        }
        else if(displayMode == 2)
        {
            // With screenWidth 1080: itemWidth = (int)(1080 / 3.3) = 327, itemHeight = (int)(327 *
            // 1.6) = 523, and the icon is (int)(327 * 0.3) = 98 square.
            itemWidth = (int) (screenWidth / 3.3);
            itemHeight = (int) (itemWidth * 1.6);
            iconWidth = iconHeight = (int) (itemWidth * 0.3);
        }
        else if(displayMode == 3)
        {
            // Mode 3 sets only the width, 648 for 1080 px, and leaves the inflated height as it
            // is.
            itemWidth = (int) (screenWidth * 0.6);
        }else {

            // Mode 0 rows are square at peekWidth, 432 for 1080 px.
            itemHeight = itemWidth = peekWidth;
        }
        Log.d("log", "view w : " +  itemWidth + " x h : " + itemHeight);
        // Mode 3 keeps the layout's own size here; bindItem sets the row width later for rows that
        // are not first.
        if(displayMode != 3) {
            view.getLayoutParams().width = itemWidth;
            view.getLayoutParams().height = itemHeight;
        }

        // The holder's constructor reads displayMode to decide which views to look up.
        return new CourseRecentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every layout goes to the same bindItem, and a type not listed here binds nothing.
        switch (getItemViewType(position)) {
            case R.layout.item_course_recent_record:
                bindItem((CourseRecentViewHolder) holder, position);
                break;
            case R.layout.item_course_recent_record1:
                bindItem((CourseRecentViewHolder) holder, position);
                break;
            case R.layout.item_course_recent_record2:
                bindItem((CourseRecentViewHolder) holder, position);
                break;
            case R.layout.item_course_recent_record3:
                bindItem((CourseRecentViewHolder) holder, position);
                break;
        }
    }

    private void bindItem(final CourseRecentViewHolder holder, final int position) {
        // Captured as final so the click listeners created below can hand this item on.
        final CourseRecentItem item = items.get(position);

        // themeId picks one of three typefaces for the card layouts; any other value leaves
        // the layout's own fonts. Value 1 also changes the course name, which 2 and 3 leave alone.
        if (displayMode == 1 || displayMode == 2 || displayMode == 3) {
            {
                Typeface type;
                if(AppConfig.themeId == 1)
                {
                    type = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.staatliches_regular);
                    holder.dateText.setTypeface(type);
                    holder.timeText.setTypeface(type);
                    holder.teacherNameText.setTypeface(type);
                    holder.courseNameText.setTypeface(type);
                    holder.earlyEntryText.setTypeface(type);
                }
                else if(AppConfig.themeId == 2)
                {
                    type = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.dmserifdisplay_italic);
                    holder.dateText.setTypeface(type);
                    holder.timeText.setTypeface(type);
                    holder.teacherNameText.setTypeface(type);
                    holder.earlyEntryText.setTypeface(type);
                }
                else if(AppConfig.themeId == 3)
                {
                    type = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.montserrat);
                    holder.dateText.setTypeface(type);
                    holder.timeText.setTypeface(type);
                    holder.teacherNameText.setTypeface(type);
                    holder.earlyEntryText.setTypeface(type);
                }
            }
        }

        if (displayMode == 1) {
            {
                // Mode 1 builds new drawables on every bind: the row background with fill and
                // stroke, a rounded shape for the shadow frame, and three stacked icon squares.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setSize(itemWidth, itemHeight);
                drawable.setCornerRadius(itemCornerRadius);
                drawable.setColor(fillColor);
                drawable.setStroke(strokeWidth, strokeColor);
                holder.recordLayout.setBackground(drawable);
                Log.d("log", "shape w : " + itemWidth + " x h : " + itemHeight);

                // ViewOutlineProvider.BACKGROUND takes the outline from the background, so the
                // shadow frame needs this rounded shape for its elevation to cast a rounded
                // shadow.
                GradientDrawable drawableShadow = new GradientDrawable();
                drawableShadow.setSize(itemWidth, itemHeight);
                drawableShadow.setCornerRadius(itemCornerRadius);
                holder.shadowFrame.setBackground(drawableShadow);
                if(shadowStyle == 1) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    holder.shadowFrame.setElevation(8.0f);
                    holder.shadowFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    // Outline shadow colors exist only from API 28; below that, only the elevation
                    // applies. whiteBackground is raised to 9 with transparent shadow colors, so
                    // it draws above recordLayout at 8 without casting a shadow of its own.
                    if (sdkVersion >= 28) {
                        holder.shadowFrame.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                        holder.shadowFrame.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                        holder.recordLayout.setElevation(8.0f);
                        holder.recordLayout.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                        holder.recordLayout.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                        holder.whiteBackground.setElevation(9.0f);
                        holder.whiteBackground.setOutlineAmbientShadowColor(0);
                        holder.whiteBackground.setOutlineSpotShadowColor(0);
                    }
                }
                else if(shadowStyle == 2){

                    // Style 2 puts a deeper shadow on the frame alone and leaves the inner layers
                    // flat.
                    int sdkVersion = Build.VERSION.SDK_INT;
                    holder.shadowFrame.setElevation(15.0f);
                    holder.shadowFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    if (sdkVersion >= 28) {
                        holder.shadowFrame.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                        holder.shadowFrame.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                    }
                }

                // The icon sits on three layers sized iconWidth by iconHeight: a white base, a
                // transparent square carrying the border stroke, and a square filled with
                // backgroundColor.
                GradientDrawable drawable2 = new GradientDrawable();
                drawable2.setSize(iconWidth, iconHeight);
                drawable2.setCornerRadius(cardCornerRadius);
                drawable2.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_FFFFFFFF));
                holder.whiteBackground.setBackground(drawable2);

                GradientDrawable drawable3 = new GradientDrawable();
                drawable3.setSize(iconWidth, iconHeight);
                drawable3.setCornerRadius(cardCornerRadius);
                drawable3.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_transparent));
                drawable3.setStroke(borderWidth, borderColor);
                holder.colorStroke.setBackground(drawable3);

                GradientDrawable drawable4 = new GradientDrawable();
                drawable4.setSize(iconWidth, iconHeight);
                drawable4.setCornerRadius(cardCornerRadius);
                drawable4.setColor(backgroundColor);
                holder.colorBackground.setBackground(drawable4);

                // The icon is loaded fresh and tinted through a ripple tint list built from the
                // disable tint followed by four copies of the layout background color.
                Drawable drawable5 = ContextCompat.getDrawable(holder.itemView.getContext(), iconResId);
                if(selected)
                    drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                else
                    drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                holder.photo.setBackground(drawable5);

            }
        }
        else if (displayMode == 2) {
            {

                // A mode 2 placeholder sizes its drawables to screenWidth minus the list's left
                // margin instead of the card width. For example, 1080 - 40 = 1040.
                int tmpItemWidth = itemWidth;
                if(TextUtils.isEmpty(item.getOrderId())) {
                    tmpItemWidth = screenWidth - horizontalMargin;

                }

                GradientDrawable drawable = new GradientDrawable();
                drawable.setSize(tmpItemWidth, itemHeight);
                drawable.setCornerRadius(itemCornerRadius);
                drawable.setColor(fillColor);
                drawable.setStroke(strokeWidth, strokeColor);
                holder.recordLayout.setBackground(drawable);

                GradientDrawable backgroundDrawable = new GradientDrawable();
                backgroundDrawable.setSize(tmpItemWidth, itemHeight);
                backgroundDrawable.setCornerRadius(itemCornerRadius);
                // secondaryColor goes through Color.parseColor, which throws
                // IllegalArgumentException on a string it cannot parse.
                backgroundDrawable.setColor(Color.parseColor(AppConfig.secondaryColor));
                holder.background.setBackground(backgroundDrawable);

                GradientDrawable drawableShadow = new GradientDrawable();
                drawableShadow.setSize(tmpItemWidth, itemHeight);
                drawableShadow.setCornerRadius(itemCornerRadius);
                holder.shadowFrame.setBackground(drawableShadow);

                // The time line takes the row fill color, so the line and the cards share one
                // color.
                GradientDrawable timeLine = new GradientDrawable();
                timeLine.setColor(fillColor);
                holder.timeLine.setBackground(timeLine);

                if(shadowStyle == 1) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    holder.shadowFrame.setElevation(8.0f);
                    holder.shadowFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    if (sdkVersion >= 28) {
                        holder.shadowFrame.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                        holder.shadowFrame.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                    }
                }
                else if(shadowStyle == 2){

                    int sdkVersion = Build.VERSION.SDK_INT;
                    holder.shadowFrame.setElevation(15.0f);
                    holder.shadowFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    if (sdkVersion >= 28) {
                        holder.shadowFrame.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                        holder.shadowFrame.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                    }
                }

                // Unlike mode 1, the white base here also gets the border stroke.
                GradientDrawable drawable2 = new GradientDrawable();
                drawable2.setSize(iconWidth, iconHeight);
                drawable2.setCornerRadius(cardCornerRadius);
                drawable2.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_FFFFFFFF));
                drawable2.setStroke(borderWidth, borderColor);
                holder.whiteBackground.setBackground(drawable2);

                GradientDrawable drawable3 = new GradientDrawable();
                drawable3.setSize(iconWidth, iconHeight);
                drawable3.setCornerRadius(cardCornerRadius);
                drawable3.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_transparent));
                drawable3.setStroke(borderWidth, borderColor);
                holder.colorStroke.setBackground(drawable3);

                GradientDrawable drawable4 = new GradientDrawable();
                drawable4.setSize(iconWidth, iconHeight);
                drawable4.setCornerRadius(cardCornerRadius);
                drawable4.setColor(backgroundColor);
                holder.colorBackground.setBackground(drawable4);


                Drawable drawable5 = ContextCompat.getDrawable(holder.itemView.getContext(), iconResId);
                // In this mode selection replaces the layout background with primaryColor in the
                // last four tint entries.
                if(selected)
                    drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), Color.parseColor(AppConfig.primaryColor), Color.parseColor(AppConfig.primaryColor), Color.parseColor(AppConfig.primaryColor), Color.parseColor(AppConfig.primaryColor)));
                else
                    drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                holder.photo.setBackground(drawable5);

            }
        }
        else if (displayMode == 3) {
            {
                // Mode 3 draws no row background or shadow, only the icon layers, and its colored
                // square takes primaryColor instead of backgroundColor.
                GradientDrawable drawable2 = new GradientDrawable();
                drawable2.setSize(iconWidth, iconHeight);
                drawable2.setCornerRadius(cardCornerRadius);
                drawable2.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_FFFFFFFF));
                drawable2.setStroke(borderWidth, borderColor);
                holder.whiteBackground.setBackground(drawable2);

                GradientDrawable drawable3 = new GradientDrawable();
                drawable3.setSize(iconWidth, iconHeight);
                drawable3.setCornerRadius(cardCornerRadius);
                drawable3.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_transparent));
                drawable3.setStroke(borderWidth, borderColor);
                holder.colorStroke.setBackground(drawable3);

                GradientDrawable drawable4 = new GradientDrawable();
                drawable4.setSize(iconWidth, iconHeight);
                drawable4.setCornerRadius(cardCornerRadius);
                drawable4.setColor(Color.parseColor(AppConfig.primaryColor));
                holder.colorBackground.setBackground(drawable4);

                Drawable drawable5 = ContextCompat.getDrawable(holder.itemView.getContext(), iconResId);
                if(selected)
                    drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                else
                    drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                holder.photo.setBackground(drawable5);

                // Every label is forced to black, and flashPressed later reads this back as the
                // color to restore.
                holder.timeText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));
                holder.dateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));
                holder.courseNameText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));
                holder.teacherNameText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));
                holder.moreTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));

                holder.earlyEntryText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));


            }
        }
        else {
            {
                // Mode 0 keeps the styling from its layout and the pin tint set in the holder.
                Log.d("log","yo");
            }
        }
        // The label shows only when the course access module flag, the DateHelper check on the
        // entry date and the item's own flag all hold and a time is present. If any of the first
        // three fails, the label is hidden.
        boolean isRightAccessStore = DateHelper.isCourseAccessStore(holder.itemView.getContext(), item.getEntryDate());
        if(AppConfig.hasCourseAccessModule && isRightAccessStore && item.earlyEntryEnabled){
            if (!TextUtils.isEmpty(item.getEarlyEntryTime())) {
                // Takes the second space-separated token and keeps its hours and minutes, so a
                // token of 09:30:00 becomes 09:30. The value needs a space and a colon, or the
                // indexing throws ArrayIndexOutOfBoundsException.
                String startTime = item.getEarlyEntryTime().split(" ")[1].split(":")[0]
                        + ":" + item.getEarlyEntryTime().split(" ")[1].split(":")[1];
                // Fills the localized template with the start time.
                String earlyEntryTime = String.format(holder.itemView.getContext().getString(R.string.txt_available_early_entry_time), startTime);
                holder.earlyEntryText.setVisibility(View.VISIBLE);
                holder.earlyEntryText.setText(earlyEntryTime);
            }
        } else {
            holder.earlyEntryText.setVisibility(View.GONE);
        }
        holder.courseNameText.setText(item.getCourseName());
        holder.teacherNameText.setText(item.getTeacherName());
        Log.d("log","Order Time :" + item.getOrderTime());
        // Modes 1 to 3 split orderTime into a date token and a time token, so it must contain a
        // space; mode 0 shows the whole string in timeText. A null time clears the labels so a
        // recycled holder does not keep old text.
        if (item.getOrderTime() != null) {
            String[] tokens = item.getOrderTime().split(" ");

            if(displayMode == 1) {
                holder.dateText.setText(tokens[0]);
                holder.timeText.setText(tokens[1]);
            }
            else if (displayMode == 2) {
                holder.dateText.setText(tokens[0]);
                holder.timeText.setText(tokens[1]);
            }
            else if (displayMode == 3) {
                holder.dateText.setText(tokens[0]);
                holder.timeText.setText(tokens[1]);
            }
            else {
                holder.timeText.setText(item.getOrderTime());
            }
        } else {
            if(displayMode == 1 )
                 holder.dateText.setText("");
            else if (displayMode == 2 )
                holder.dateText.setText("");
            else if (displayMode == 3 )
                holder.dateText.setText("");
            holder.timeText.setText("");

        }

        // Hides the pin's back view on every bind in modes 0 and 2. In mode 0, startBlink sets
        // alpha back to 1 when the first row attaches.
        if (displayMode == 0 || displayMode == 2)
        {
            holder.pinBackView.setAlpha(0.0f);
        }

        // Default tap for every row: dim briefly, then report the item. First-row placeholders
        // replace this listener below, but a last-row placeholder keeps it, so onItemClick can
        // receive an item whose order id is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashPressed(holder);
                onItemClick(item);
            }
        });


        // Modes 0 to 2 take the first, last and middle row branches here; mode 3 goes to the else
        // branch at the end.
        if (!(displayMode == 3)) {
            if (position == 0) {
                // The cast requires the inflated root to be a ConstraintLayout. For the first row,
                // the time line's left edge is moved to the pin's left so the line starts at the
                // pin.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) holder.itemView);
                if (displayMode == 0 || displayMode == 2) {

                    constraintSet.connect(holder.timeLine.getId(), ConstraintSet.LEFT,
                            holder.pinFrontView.getId(), ConstraintSet.LEFT, 0);
                }
                constraintSet.applyTo((ConstraintLayout) holder.itemView);

                // A single row is either one real order or the empty placeholder, since setItems
                // adds a placeholder only to an empty list or to 5 or more orders.
                if (items.size() == 1) {
                    if (displayMode == 1) {
                        // The inner card shrinks by its right margin so the gap stays inside the
                        // fixed row width. For example, 635 - 16 = 619.
                        holder.recordLayout.getLayoutParams().width = itemWidth - ((MarginLayoutParams) holder.recordLayout.getLayoutParams()).rightMargin;
                        holder.itemView.getLayoutParams().width = itemWidth;
                    }

                    else if (displayMode == 2) {

                        // A lone mode 2 placeholder spans the list. It drops the background frame
                        // and time line and is shorter than a normal card.
                        if(TextUtils.isEmpty(item.getOrderId())) {
                            int leftMargin = ((MarginLayoutParams) holder.recordLayout.getLayoutParams()).leftMargin;
                            holder.background.setVisibility(View.GONE);
                            // For example, with a 1080 px screen, a list margin of 40 and a card
                            // margin of 12: the card is 1080 - 80 - 24 = 976 and the row is 1000.
                            holder.recordLayout.getLayoutParams().width = screenWidth - (horizontalMargin * 2) - (leftMargin * 2);
                            holder.itemView.getLayoutParams().width = screenWidth - (horizontalMargin * 2);
                            // The integer division runs first: itemHeight 523 gives 523 / 10 = 52,
                            // then 52 * 8.5 = 442.
                            holder.itemView.getLayoutParams().height = (int)((itemHeight / 10) * 8.5);
                            holder.timeLine.setVisibility(View.INVISIBLE);
                        }
                        else {

                            // A lone real order restores the normal mode 2 card, including the
                            // background that an earlier placeholder bind may have hidden on this
                            // recycled holder.
                            holder.background.setVisibility(View.VISIBLE);
                            holder.recordLayout.getLayoutParams().width = itemWidth - ((MarginLayoutParams) holder.recordLayout.getLayoutParams()).leftMargin;
                            holder.itemView.getLayoutParams().width = itemWidth;
                            holder.itemView.getLayoutParams().height = itemHeight;
                        }
                    }
                    else if (displayMode == 3) {

                    }
                    else {
                        // Mode 0 widens the row to the screen less the list margin but keeps the
                        // record card at the square peek width.
                        holder.recordRow.getLayoutParams().width = itemWidth;
                        holder.itemView.getLayoutParams().width = screenWidth - horizontalMargin;
                    }
                } else {
                    // With more than one row, the first card is sized like the middle rows.
                    if (displayMode == 1) {
                        holder.recordLayout.getLayoutParams().width = itemWidth - ((MarginLayoutParams) holder.recordLayout.getLayoutParams()).rightMargin;
                        holder.itemView.getLayoutParams().width = itemWidth;
                    }
                    else if (displayMode == 2){
                        int leftMargin = ((MarginLayoutParams) holder.recordLayout.getLayoutParams()).leftMargin;
                        holder.recordLayout.getLayoutParams().width =
                                itemWidth - leftMargin;
                        holder.itemView.getLayoutParams().width = itemWidth;
                        // Shows the time line again in case a lone placeholder hid it on this
                        // holder.
                        holder.timeLine.setVisibility(View.VISIBLE);


                    }
                    else if (displayMode == 3) {
                        holder.itemView.getLayoutParams().width = itemWidth;
                    }
                    else {
                        holder.recordRow.getLayoutParams().width = itemWidth - ((MarginLayoutParams) holder.recordRow.getLayoutParams()).rightMargin;
                        holder.itemView.getLayoutParams().width = itemWidth;
                    }

                }
                // Makes the changed layout params take effect.
                holder.itemView.requestLayout();

                // A first row with an order id is a real order. Each mode here undoes what the
                // placeholder branch below may have left on a recycled holder.
                if (!TextUtils.isEmpty(item.getOrderId())) {
                    if(displayMode == 1)
                    {
                        // Theme ids 0 to 3 clear the empty-state text; any other id leaves the
                        // layout's text.
                        if(AppConfig.themeId == 0 || AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                            holder.noOrderText.setText("");
                    }
                    else if (displayMode == 2 )
                    {
                        // setTextSize(float) works in sp. These calls restore the sizes that the
                        // mode 2 placeholder branches change, along with visibility.
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setTextSize(23);
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setTextSize(23);
                        holder.courseNameText.setVisibility(View.VISIBLE);
                        holder.courseNameText.setTextSize(12);
                        holder.teacherNameText.setVisibility(View.VISIBLE);
                        holder.teacherNameText.setTextSize(12);
                    }
                    else if (displayMode == 3 )
                    {
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.timeText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A first row without an order id is the empty-state card, which appears only
                    // when the list had no orders.
                    holder.earlyEntryText.setText("");

                    if(displayMode == 1)
                    {
                        // Theme 0 keeps the layout's own text in noOrderText.
                        if(AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                            holder.noOrderText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_1_title));

                        // Elevation 10 draws the text above the layers raised to 8 and 9 in shadow
                        // style 1.
                        holder.noOrderText.setElevation(10.0f);

                        holder.dateText.setText("");
                        holder.timeText.setText("");
                        holder.courseNameText.setText("");
                        holder.teacherNameText.setText("");
                        // The empty card opens the course info page through a broadcast with
                        // HomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO instead of calling
                        // onItemClick.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO);
                                holder.itemView.getContext().sendBroadcast(intent);
                            }
                        });
                    }
                    else if (displayMode == 2 )
                    {
                        // Mode 2 reuses timeText and courseNameText as a title and subtitle with
                        // their own fonts and sizes, and hides the date and teacher labels. The
                        // real-row branch above makes them visible again.
                        Typeface emptyTitlTo = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.dmserifdisplay_regular);
                        Typeface emptyDescriptionTo = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.notoseriftc_bold);
                        holder.timeText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_2_title));
                        holder.timeText.setTextSize(16);
                        holder.timeText.setTypeface(emptyTitlTo);
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_2_subtitle));
                        holder.courseNameText.setTextSize(24);
                        holder.courseNameText.setTypeface(emptyDescriptionTo);

                        holder.dateText.setVisibility(View.INVISIBLE);
                        holder.teacherNameText.setVisibility(View.INVISIBLE);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO);
                                holder.itemView.getContext().sendBroadcast(intent);
                            }
                        });
                    }
                    else if (displayMode == 3 )
                    {
                        holder.courseNameText.setText("");
                        holder.teacherNameText.setText("");

                        holder.moreTitle.setVisibility(View.VISIBLE);
                        holder.moreTitle.setText(R.string.fragment_course_recent_empty_1_title);
                        holder.moreCheck.setVisibility(View.VISIBLE);
                        holder.moreCheck.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        holder.moreCheck.setText(R.string.fragment_course_recent_empty_1_subtitle);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO);
                                holder.itemView.getContext().sendBroadcast(intent);
                            }
                        });
                    }
                    else {
                        // Mode 0 shows the empty-state title and subtitle in the course and
                        // teacher labels, and the empty listener makes taps do nothing.
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_title));
                        holder.teacherNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_subtitle));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                    }
                    return;

                }
            } else if ((position == items.size() - 1)) {
                // A last row that is not also the first: the time line's right edge now ends at
                // the pin.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) holder.itemView);
                if (displayMode == 0 || displayMode == 2) {
                    constraintSet.connect(holder.timeLine.getId(), ConstraintSet.RIGHT, holder.pinFrontView.getId(), ConstraintSet.RIGHT, 0);
                }
                constraintSet.applyTo((ConstraintLayout) holder.itemView);

                // A last row without an order id is the more card that setItems adds when there
                // are 5 or more orders.
                if (TextUtils.isEmpty(item.getOrderId())) {

                        holder.earlyEntryText.setText("");
                    if(displayMode == 1)
                    {
                        holder.noOrderText.setText("");
                        // Mode 1 reuses earlyEntryText as the more-orders caption, shows the
                        // course label in secondaryColor, and shows the arrow tinted with that
                        // color.
                        holder.earlyEntryText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more_order));
                        holder.earlyEntryText.setTextSize(13);
                        holder.earlyEntryText.setVisibility(View.VISIBLE);
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more));
                        holder.courseNameText.setTextColor(Color.parseColor(AppConfig.secondaryColor));
                        holder.nextArrow.setVisibility(View.VISIBLE);

                        String color = ViewTints.validateColorOrWhite(AppConfig.secondaryColor);
                        ViewTints.setViewBackgroundTint(holder.nextArrow, Color.parseColor(color));
                    }
                    else if (displayMode == 2 )
                    {
                        // Mode 2 fills all four labels with the more card's texts, using the serif
                        // font at 20 sp for the date and time labels.
                        Typeface emptyTitlTo = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.dmserifdisplay_regular);
                        holder.dateText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more_order2_1));
                        holder.dateText.setTextSize(20);
                        holder.dateText.setTypeface(emptyTitlTo);
                        holder.timeText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more_order2_2));
                        holder.timeText.setTextSize(20);
                        holder.timeText.setTypeface(emptyTitlTo);
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_see_all2_1));
                        holder.teacherNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_see_all2_2));
                    }
                    else if (displayMode == 3 )
                    {
                        holder.courseNameText.setText("");
                        holder.teacherNameText.setText("");
                        holder.dateText.setText("");
                        holder.timeText.setText("");
                        holder.moreTitle.setVisibility(View.VISIBLE);
                        holder.moreCheck.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more));
                    }

                }
                else{
                    // A real last row only needs the mode 1 empty-state text cleared.
                    if(displayMode == 1)
                    {
                        holder.noOrderText.setText("");
                    }
                }

            } else {
                // Middle rows: the time line runs from the row's left edge to its right edge, so
                // neighbouring rows join into one continuous line.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) holder.itemView);
                if (displayMode == 0 || displayMode == 2) {
                    constraintSet.connect(holder.timeLine.getId(), ConstraintSet.LEFT,
                            holder.itemView.getId(), ConstraintSet.LEFT, 0);
                    constraintSet.connect(holder.timeLine.getId(), ConstraintSet.RIGHT,
                            holder.itemView.getId(), ConstraintSet.RIGHT, 0);
                }
                constraintSet.applyTo((ConstraintLayout) holder.itemView);

                if (displayMode == 1) {
                    holder.noOrderText.setText("");
                }

                // The inner card width subtracts the margin on the side it is inset from: the
                // right side in modes 0 and 1, the left side in mode 2.
                if (displayMode == 0) {
                    holder.recordRow.getLayoutParams().width = itemWidth - ((MarginLayoutParams) holder.recordRow.getLayoutParams()).rightMargin;
                }
                else if (displayMode == 2) {
                    holder.recordLayout.getLayoutParams().width = itemWidth - ((MarginLayoutParams) holder.recordLayout.getLayoutParams()).leftMargin;
                }
                else if (displayMode == 3) {
                    holder.recordLayout.getLayoutParams().width = itemWidth;
                }
                else {
                    holder.recordLayout.getLayoutParams().width = itemWidth - ((MarginLayoutParams) holder.recordLayout.getLayoutParams()).rightMargin;
                }
                // Middle rows always use the shared item width, whatever size a first-row bind
                // gave this holder earlier.
                holder.itemView.getLayoutParams().width = itemWidth;
                holder.itemView.requestLayout();
            }
        }
        else {
            // Mode 3 hides the placeholder labels, then shows them again only on a placeholder
            // first or last row; a real first row returns at once.
            holder.moreTitle.setVisibility(View.GONE);
            holder.moreCheck.setVisibility(View.GONE);
            if (position == 0) {
                if (!TextUtils.isEmpty(item.getOrderId()))
                    return;

                holder.moreTitle.setVisibility(View.VISIBLE);
                holder.moreTitle.setText(R.string.fragment_course_recent_empty_1_title);
                holder.moreCheck.setVisibility(View.VISIBLE);
                holder.moreCheck.setTextColor(Color.parseColor(AppConfig.primaryColor));
                holder.moreCheck.setText(R.string.fragment_course_recent_empty_1_subtitle);

                // Only the first-row placeholder opens the course info page; the last-row more
                // card keeps the default tap set earlier.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO);
                        holder.itemView.getContext().sendBroadcast(intent);
                    }
                });
            }
            else if (position == items.size() - 1) {

                // A real last row leaves both labels hidden, as set at the top of this branch.
                if (TextUtils.isEmpty(item.getOrderId())) {
                    holder.moreTitle.setVisibility(View.VISIBLE);
                    holder.moreTitle.setText(R.string.fragment_course_recent_more_order);
                    holder.moreCheck.setVisibility(View.VISIBLE);
                    holder.moreCheck.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    holder.moreCheck.setText(R.string.fragment_course_recent_more_arrow);
                }

            }
        }
    }

    // Dims the pressed item's texts and icon, then restores them after 150 ms.
    public void flashPressed(CourseRecentViewHolder holder)
    {
        // The no-argument Handler posts to the calling thread's Looper, which here is the main
        // thread that delivered the tap.
        Handler handler = new Handler();
        // Colors are read before dimming so the runnable can put them back. Alpha 76 is about 30
        // percent of 255.
        int courseNameColor = holder.courseNameText.getCurrentTextColor();
        int teacherNameColor = holder.teacherNameText.getCurrentTextColor();
        int timeColor = holder.timeText.getCurrentTextColor();
        int earlyEntryColor = holder.earlyEntryText.getCurrentTextColor();
        holder.courseNameText.setTextColor(ColorUtils.setAlphaComponent(courseNameColor, 76));
        holder.teacherNameText.setTextColor(ColorUtils.setAlphaComponent(teacherNameColor, 76));
        holder.timeText.setTextColor(ColorUtils.setAlphaComponent(timeColor, 76));
        holder.earlyEntryText.setTextColor(ColorUtils.setAlphaComponent(earlyEntryColor, 76));

        // These stay 0 unless the current mode reads them, and the runnable restores each one only
        // in that same mode.
        int dateColor = 0;
        int noOrderColor = 0;
        int moreTitleColor = 0;
        int moreCheckColor = 0;
        // Mode 1 also dims the date and empty-state labels, redraws colorBackground at alpha 76,
        // and tints every state of the icon with the layout background at alpha 153, about 60
        // percent.
        if(displayMode == 1) {
            dateColor = holder.dateText.getCurrentTextColor();
            holder.dateText.setTextColor(ColorUtils.setAlphaComponent(dateColor, 76));
            noOrderColor = holder.noOrderText.getCurrentTextColor();
            holder.noOrderText.setTextColor(ColorUtils.setAlphaComponent(noOrderColor, 76));
            GradientDrawable drawable4 = new GradientDrawable();
            drawable4.setSize(iconWidth, iconHeight);
            drawable4.setCornerRadius(cardCornerRadius);
            drawable4.setColor(ColorUtils.setAlphaComponent(backgroundColor, 76));
            holder.colorBackground.setBackground(drawable4);

            int iconTint = ColorUtils.setAlphaComponent(holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), 153);
            holder.photo.setBackground(ViewTints.tintDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleTintList(iconTint, iconTint, iconTint, iconTint, iconTint)));
        }
        else if (displayMode == 2) {
            dateColor = holder.dateText.getCurrentTextColor();
            holder.dateText.setTextColor(ColorUtils.setAlphaComponent(dateColor, 76));
            GradientDrawable drawable4 = new GradientDrawable();
            drawable4.setSize(iconWidth, iconHeight);
            drawable4.setCornerRadius(cardCornerRadius);
            drawable4.setColor(ColorUtils.setAlphaComponent(backgroundColor, 76));
            holder.colorBackground.setBackground(drawable4);

            // The dimmed icon follows selection: primaryColor when selected, otherwise the layout
            // background, both at alpha 153.
            int iconTint = ColorUtils.setAlphaComponent(selected ? Color.parseColor(AppConfig.primaryColor)
                    : holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), 153);
            holder.photo.setBackground(ViewTints.tintDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleTintList(iconTint, iconTint, iconTint, iconTint, iconTint)));
        }
        else if (displayMode == 3) {
            dateColor = holder.dateText.getCurrentTextColor();
            holder.dateText.setTextColor(ColorUtils.setAlphaComponent(dateColor, 76));
            moreTitleColor = holder.moreTitle.getCurrentTextColor();
            holder.moreTitle.setTextColor(ColorUtils.setAlphaComponent(moreTitleColor, 76));
            moreCheckColor = holder.moreCheck.getCurrentTextColor();
            holder.moreCheck.setTextColor(ColorUtils.setAlphaComponent(moreCheckColor, 76));
            GradientDrawable drawable4 = new GradientDrawable();
            drawable4.setSize(iconWidth, iconHeight);
            drawable4.setCornerRadius(cardCornerRadius);
            drawable4.setColor(ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.primaryColor), 76));
            holder.colorBackground.setBackground(drawable4);

            // Mode 3 dims the icon from the disable tint color rather than the layout background.
            int iconTint = ColorUtils.setAlphaComponent(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), 153);
            holder.photo.setBackground(ViewTints.tintDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleTintList(iconTint, iconTint, iconTint, iconTint, iconTint)));
        }

        final int restoredDateColor = dateColor;
        final int restoredNoOrderColor = noOrderColor;
        final int restoredMoreTitleColor = moreTitleColor;
        final int restoredMoreCheckColor = moreCheckColor;
        // Puts back the captured text colors and rebuilds colorBackground and the icon as bindItem
        // draws them for the current mode.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                holder.courseNameText.setTextColor(courseNameColor);
                holder.teacherNameText.setTextColor(teacherNameColor);
                holder.timeText.setTextColor(timeColor);
                holder.earlyEntryText.setTextColor(earlyEntryColor);

                if(displayMode == 1) {
                    holder.dateText.setTextColor(restoredDateColor);
                    holder.noOrderText.setTextColor(restoredNoOrderColor);
                    GradientDrawable drawable4 = new GradientDrawable();
                    drawable4.setSize(iconWidth, iconHeight);
                    drawable4.setCornerRadius(cardCornerRadius);
                    drawable4.setColor(backgroundColor);
                    holder.colorBackground.setBackground(drawable4);

                    Drawable drawable5 = ContextCompat.getDrawable(holder.itemView.getContext(), iconResId);
                    if(selected)
                        drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                    else
                        drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                    holder.photo.setBackground(drawable5);
                }
                else if (displayMode == 2) {
                    holder.dateText.setTextColor(restoredDateColor);
                    GradientDrawable drawable4 = new GradientDrawable();
                    drawable4.setSize(iconWidth, iconHeight);
                    drawable4.setCornerRadius(cardCornerRadius);
                    drawable4.setColor(backgroundColor);
                    holder.colorBackground.setBackground(drawable4);

                    if(selected) {
                        Drawable drawable5 = ContextCompat.getDrawable(holder.itemView.getContext(), iconResId);
                        drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), Color.parseColor(AppConfig.primaryColor), Color.parseColor(AppConfig.primaryColor), Color.parseColor(AppConfig.primaryColor), Color.parseColor(AppConfig.primaryColor)));
                        holder.photo.setBackground(drawable5);
                    }
                    else {
                        Drawable drawable5 = ContextCompat.getDrawable(holder.itemView.getContext(), iconResId);
                        drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                        holder.photo.setBackground(drawable5);
                    }
                }
                else if (displayMode == 3) {
                    holder.dateText.setTextColor(restoredDateColor);
                    holder.moreTitle.setTextColor(restoredMoreTitleColor);
                    holder.moreCheck.setTextColor(restoredMoreCheckColor);
                    GradientDrawable drawable4 = new GradientDrawable();
                    drawable4.setSize(iconWidth, iconHeight);
                    drawable4.setCornerRadius(cardCornerRadius);
                    drawable4.setColor(Color.parseColor(AppConfig.primaryColor));
                    holder.colorBackground.setBackground(drawable4);

                    Drawable drawable5 = ContextCompat.getDrawable(holder.itemView.getContext(), iconResId);
                    if(selected)
                        drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                    else
                        drawable5 = ViewTints.tintDrawable(drawable5, DrawableFactory.createRippleTintList(holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background), holder.itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                    holder.photo.setBackground(drawable5);
                }
            }
        };
        // The 150 ms delay is all the press feedback there is; onItemClick runs as soon as this
        // method returns, without waiting for the restore.
        handler.postDelayed(r, 150);
    }

    /**
     * Stores all styling in one call. It must run before the adapter is attached and its views are
     * created, because displayMode chooses the layout manager, the layout and the holder's
     * lookups. It does not rebind rows that already exist.
     */
    public void configure(int displaymode, float itemcornerradius, int fillcolor, int strokecolor, int strokewidth, float cardcornerradius, int backgroundcolor, int bordercolor, int borderwidth, int shadowstyle, boolean selected) {
        this.displayMode = displaymode;
        this.itemCornerRadius = itemcornerradius;
        this.fillColor = fillcolor;
        this.strokeColor = strokecolor;
        this.strokeWidth = strokewidth;
        this.cardCornerRadius = cardcornerradius;
        this.backgroundColor = backgroundcolor;
        this.borderColor = bordercolor;
        this.borderWidth = borderwidth;
        this.shadowStyle = shadowstyle;
        this.selected = selected;
    }

    /**
     * Must be set before modes 1 to 3 bind or flash a row; with the default 0,
     * ContextCompat.getDrawable throws Resources.NotFoundException.
     */
    public void setIconResId(int resId) {
        this.iconResId = resId;
    }


}
