/*
 * Feeds a horizontal, page-snapping RecyclerView of pass cards with an empty placeholder at each
 * end, and binds each card's ticket details, status mask, course schedule and QR selection state.
 * Data enters through updateData, which copies the lists, puts a null at index 0 of cards, resets
 * the one-time hint flag and redraws; after that, each card position equals its index in cards and
 * the last position is the tail placeholder. getItemViewType returns a layout id,
 * onCreateViewHolder inflates that id, and onBindViewHolder sends card layouts to bindV3, bindV2
 * or bindV1. bindV3 fills the course or ticket part and calls bindCommon for the title, tints,
 * clicks and which card shows its QR frame. Selection is held in selectedPosition and
 * courseAvailable on the adapter, while hintShown, onLeave and suspended are static and shared by
 * every instance.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.MyAccountInfoFragment;
import app.config.AppConfig;
import app.config.ValueStore;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import app.ui.WebDialogFragment2;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import model.CourseAccess;

import app.ui.recycler.BaseRecyclerAdapter3;
import app.ui.recycler.ItemSource;

/**
 * The class is abstract; a card tap hands the card and its position to onItemClick, whose body is
 * not part of this class.
 */
public abstract class PassCardAdapter3 extends BaseRecyclerAdapter3 implements ItemSource<PassCardAdapter2.CardItem> {

    /**
     * Static, so it is shared by every adapter instance and every card: once a course card adds
     * the not-available hint, no other hint is added until replaceData or clearCourses sets it
     * back to false.
     */
    private static boolean hintShown = false;
    /**
     * Set only by the two-argument constructor; binding and the dialog code read it for strings,
     * colors and drawables and cast it to MainActivity.
     */
    private Context context;
    /**
     * Filled once in the constructor from the activity's default display; each card view holder
     * computes its width from widthPixels.
     */
    private DisplayMetrics displayMetrics;
    /**
     * After replaceData, index 0 holds a null head placeholder, so a real card's index equals its
     * adapter position.
     */
    private List<PassCardAdapter2.CardItem> cards = new ArrayList<>();

    /**
     * Host for the action dialog and the web dialogs; set by the two-argument constructor or
     * setFragmentManager, and it must be set before a detail button is tapped.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * One list for the whole adapter: every course card lists all of these entries, and the course
     * click handlers store an index into this list.
     */
    private List<CourseAccess> courseSchedules = new ArrayList<>();
    /**
     * Static flag shared by all instances; in the status mask it overrides every card-level state
     * except suspended.
     */
    private static boolean onLeave = false;
    /**
     * Static flag checked first in the status mask, so it wins over onLeave and over every card
     * state.
     */
    private static boolean suspended = false;
    /**
     * Adapter position of the card whose QR frame is shown; -1 means none, so with two or more
     * real cards nothing is selected until a tap sets it.
     */
    private int selectedPosition = -1;
    /**
     * A single value for the whole adapter, recomputed on each course-card bind: it is true when
     * at least one schedule window contains the current time. bindCommon and isCourseAvailable
     * read the latest result.
     */
    private boolean courseAvailable = false;
    /**
     * Card id captured just before the type-2 dialog opens, then inserted into the change-card URL
     * when that dialog's button is tapped.
     */
    private String failedCardId = "";

    /**
     * Type name of the card whose detail button was tapped last; the type-1 dialog reads it to
     * choose which store page to open.
     */
    private String selectedCardType = "";

    /**
     * The cast requires an Activity context and throws ClassCastException for any other kind. This
     * constructor reads the screen metrics but stores neither context nor fragmentManager; the
     * two-argument constructor stores both.
     */
    public PassCardAdapter3(Context context){
        WindowManager wm = ((Activity)context).getWindowManager();

        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Runs the metrics setup first, then keeps the context and fragment manager that binding and
     * the dialogs depend on.
     */
    public PassCardAdapter3(Context context, androidx.fragment.app.FragmentManager fragmentManager){
        this(context);
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    /**
     * Public entry for new data: replaceData rebuilds both lists and resets the hint flag, and the
     * full notify rebinds every visible card.
     */
    public void updateData(List<PassCardAdapter2.CardItem> cards, List<CourseAccess> courseSchedules) {
        replaceData(cards, courseSchedules);
        notifyDataSetChanged();
    }

    public void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    /**
     * cards already carries the null head placeholder, so the added item is the tail placeholder.
     * Example: three real cards make cards.size() 4 and the count 5, with positions 0 and 4 as
     * placeholders and positions 1 to 3 as cards.
     */
    @Override
    public int getItemCount() {
        return cards.size() + 1; // 增加一個虛擬項目
    }

    /**
     * Returns a layout resource id, which onCreateViewHolder inflates directly. Before any data
     * arrives, cards is empty and the count is 1, so only position 0 exists and it maps to the
     * placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        // 頭部虛擬項目
        if (position == 0) {
            return R.layout.item_qr_pass_card_mask;
        }
        // 尾部虛擬項目
        if (position == cards.size()) {
            return R.layout.item_qr_pass_card_mask;
        }
        // Keeps cards.get below from running on an empty list.
        if (cards.isEmpty()) return super.getItemViewType(position);

        // A null entry means the placeholder. It is already handled above, but it falls back to
        // A so the switch never sees null.
        PassCardAdapter2.CardItem.ViewType viewType = (cards.get(position) == null) ?
                PassCardAdapter2.CardItem.ViewType.A : cards.get(position).getViewType();
        // Type A uses the v1 layout, B uses v2 and every other type falls to v3;
        // onCreateViewHolder and onBindViewHolder map these ids back to holder classes, so all
        // three switches must stay in step.
        switch (viewType) {
            case A:
                return R.layout.item_pass_card_with_mask_v1;
            case B:
                return R.layout.item_pass_card_with_mask_v2;
            default:
                return R.layout.item_pass_card_with_mask_v3;
        }

    }

    /**
     * Installs the horizontal layout and page snapping each time the adapter is attached,
     * replacing any layout manager already set.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // 設定水平排列的 LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));

        // 移除既有的 Fling 監聽器
        if (recyclerView.getOnFlingListener() != null) {
            // A SnapHelper's attachToRecyclerView throws IllegalStateException when the
            // RecyclerView already has an OnFlingListener, which is the case when this adapter is
            // attached again with a fresh PagerSnapHelper.
            recyclerView.setOnFlingListener(null);
        }

        // 添加 SnapHelper，滑動停止時對齊項目
        androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        // With paging, each fling moves one item and the scroll stops with an item centered.
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Placeholder positions reach the default branch and are not bound. bindV2 and bindV1 have
     * empty bodies, so only v3 cards get content here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case R.layout.item_pass_card_with_mask_v3:
                bindV3((PassCardV3ViewHolder) holder, position);
                break;
            case R.layout.item_pass_card_with_mask_v2:
                bindV2((PassCardV2ViewHolder) holder, position);
                break;
            case R.layout.item_pass_card_with_mask_v1:
                bindV1((PassCardV1ViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * viewType is the layout id itself, so it is inflated as is; v1 and any id not listed get a
     * PassCardV1ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the view layout params, which
        // PassCardViewHolder needs when it rewrites the width.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_pass_card_with_mask_v3:
                return new PassCardV3ViewHolder(view);
            case R.layout.item_pass_card_with_mask_v2:
                return new PassCardV2ViewHolder(view);
            case R.layout.item_qr_pass_card_mask:
                return new EmptyViewHolder(view);
            default:
                return new PassCardV1ViewHolder(view);
        }
    }

    /**
     * Returns the value left by the last course-card bind, so it stays false until such a bind has
     * run.
     */
    public boolean isCourseAvailable() {
        return this.courseAvailable;
    }

    /**
     * The course card lists every schedule in courseSchedules. Other card types show ticket,
     * amount and status-mask details. For course cards bindCommon runs again after the schedule
     * loop, so it sees the freshly computed courseAvailable.
     */
    private void bindV3(PassCardV3ViewHolder holder, int position) {
        // First pass. For course cards it sees courseAvailable from an earlier bind and sets the
        // list listener. For other cards it fills the title, tints and clicks, and the mask code
        // further down then resets maskLayout and may overwrite statusText and dateText.
        bindCommon(holder, position);

        PassCardAdapter2.CardItem cardItem = cards.get(position);

        // The card type is compared by its toString name, so this depends on it giving "course".
        if(cardItem.getCardType().toString().equals("course")) {
            holder.ticketItem.setVisibility(View.GONE);
            holder.passcardDetailText.setVisibility(View.GONE);
            holder.courseScroll.setVisibility(View.VISIBLE);
            // Views are added again on every bind, so the list is emptied first. This also resets
            // hintShown, which lets this card add its own not-available hint.
            holder.clearCourses();
            // Starts false and turns true on the first schedule whose window includes now; an
            // empty schedule list leaves it false.
            courseAvailable = false;
            for(int i=0;i<courseSchedules.size();i++) {
                // This expects "date HH:mm..." with a space before the time. For "2024-05-01
                // 09:30:00" it yields "09:30". A value without a space or a colon throws
                // ArrayIndexOutOfBoundsException. An empty actual time is kept empty, so the
                // isEmpty checks below fall back to the scheduled time.
                String courseStartTime = courseSchedules.get(i).getStartTime().split(" ")[1].split(":")[0] + ":" + courseSchedules.get(i).getStartTime().split(" ")[1].split(":")[1];
                String courseEndTime = courseSchedules.get(i).getEndTime().split(" ")[1].split(":")[0] + ":" + courseSchedules.get(i).getEndTime().split(" ")[1].split(":")[1];
                String courseActualStartTime = TextUtils.isEmpty(courseSchedules.get(i).getActualStartTime()) ? "" : courseSchedules.get(i).getActualStartTime().split(" ")[1].split(":")[0] + ":" + courseSchedules.get(i).getActualStartTime().split(" ")[1].split(":")[1];
                String courseActualEndTime = TextUtils.isEmpty(courseSchedules.get(i).getActualEndTime()) ? "" : courseSchedules.get(i).getActualEndTime().split(" ")[1].split(":")[0] + ":" + courseSchedules.get(i).getActualEndTime().split(" ")[1].split(":")[1];

                String startTimeInRange = "";
                String endTimeInRange = "";
                String startTimeText = "";
                String endTimeText = "";

                // 依實際時間決定顯示的開始與結束時間
                if(TextUtils.isEmpty(courseActualStartTime) && TextUtils.isEmpty(courseActualEndTime)) {
                    startTimeText = courseStartTime;
                    endTimeText = courseEndTime;
                    startTimeInRange = courseSchedules.get(i).getStartTime();
                    endTimeInRange = courseSchedules.get(i).getEndTime();
                }
                else if(!TextUtils.isEmpty(courseActualStartTime) && TextUtils.isEmpty(courseActualEndTime)) {
                    startTimeText = courseActualStartTime;
                    endTimeText = courseEndTime;
                    startTimeInRange = courseSchedules.get(i).getActualStartTime();
                    endTimeInRange = courseSchedules.get(i).getEndTime();
                }
                else if(TextUtils.isEmpty(courseActualStartTime) && !TextUtils.isEmpty(courseActualEndTime)) {
                    startTimeText = courseStartTime;
                    endTimeText = courseActualEndTime;
                    startTimeInRange = courseSchedules.get(i).getStartTime();
                    endTimeInRange = courseSchedules.get(i).getActualEndTime();
                }
                else {
                    startTimeText = courseActualStartTime;
                    endTimeText = courseActualEndTime;
                    startTimeInRange = courseSchedules.get(i).getActualStartTime();
                    endTimeInRange = courseSchedules.get(i).getActualEndTime();
                }

                // txt_course_entry_time receives the start text and then the end text as its two
                // format arguments.
                String entryTime = String.format(holder.itemView.getContext().getString(R.string.txt_course_entry_time),
                        startTimeText, endTimeText);
                //檢查報到時間
                boolean isCheckInRange = DateHelper.isNowInDateRange(holder.itemView.getContext(), startTimeInRange, endTimeInRange);

                // The full strings, date included, go to DateHelper. One schedule in range is
                // enough to make the course card available and its QR frame showable.
                if(isCheckInRange)
                    courseAvailable = true;
                else
                {
                    // Only the first out-of-range schedule adds the hint, placed above that
                    // schedule's entries, because the static flag stays true until clearCourses or
                    // replaceData. Adding it also centers the whole list.
                    if(!hintShown)
                    {
                        hintShown = true;
                        TextView hintTextView = new TextView(holder.itemView.getContext());
                        hintTextView.setText(context.getString(R.string.txt_course_entry_not_available));
                        hintTextView.setBackground(context.getDrawable(R.drawable.shape_course_item_not_available));
                        hintTextView.setGravity(Gravity.CENTER);
                        hintTextView.setTextColor(context.getResources().getColor(R.color.color_course_card_title2));
                        hintTextView.setTextSize(14);
                        // setTextSize takes sp, but setPadding and setMargins take raw pixels, so
                        // these gaps look smaller on denser screens.
                        hintTextView.setPadding(12, 12, 12, 12);
                        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        hintParams.setMargins(0, 50, 0, 100);
                        hintTextView.setLayoutParams(hintParams);
                        holder.courseList.setGravity(Gravity.CENTER);
                        holder.courseList.addView(hintTextView);
                    }
                }

                // Each schedule adds four views in this order: the name line, the room line, the
                // time line and a divider.
                TextView courseNameView = new TextView(holder.itemView.getContext());
                // The name line always starts with the scheduled start time, even when the time
                // line shows an actual start time.
                courseNameView.setText(courseStartTime + " " + courseSchedules.get(i).getCourseName());
                courseNameView.setTextSize(20);
                courseNameView.setTypeface(null, android.graphics.Typeface.BOLD);
                courseNameView.setEllipsize(TextUtils.TruncateAt.END);
                courseNameView.setSingleLine(true);
                LinearLayout.LayoutParams courseNameParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                courseNameParams.setMargins(0, 20, 0, 20);
                courseNameView.setLayoutParams(courseNameParams);

                int colorId = 0;
                // Only in-range entries get the title color and a click listener; out-of-range
                // entries use the room color and cannot be tapped.
                if(isCheckInRange) {
                    colorId = context.getResources().getColor(R.color.color_course_card_title);
                    // A copy of i is needed because the lambda requires an effectively final
                    // value; the value stored is the schedule index, not the adapter position.
                    int tempPosition = i;
                    courseNameView.setOnClickListener(v -> {
                        onCourseTitleClick(tempPosition, v);
                    });
                }
                else {
                    colorId = context.getResources().getColor(R.color.color_course_card_content_room);
                }
                courseNameView.setTextColor(colorId);
                holder.courseList.addView(courseNameView);

                TextView roomNameView = new TextView(holder.itemView.getContext());
                roomNameView.setText(courseSchedules.get(i).getRoomName());
                roomNameView.setTextColor(context.getResources().getColor(R.color.color_course_card_content_room));
                roomNameView.setTextSize(16);
                roomNameView.setEllipsize(TextUtils.TruncateAt.END);
                roomNameView.setSingleLine(true);
                LinearLayout.LayoutParams roomNameParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                roomNameParams.setMargins(0, 20, 0, 20);
                roomNameView.setLayoutParams(roomNameParams);
                colorId = 0;
                // The room line follows the same in-range rule, using the secondary title color.
                if(isCheckInRange) {
                    colorId = context.getResources().getColor(R.color.color_course_card_title2);
                    int tempPosition = i;
                    roomNameView.setOnClickListener(v -> {
                        onCourseRoomClick(tempPosition, v);
                    });
                }
                else {
                    colorId = context.getResources().getColor(R.color.color_course_card_content_room);
                }
                roomNameView.setTextColor(colorId);
                holder.courseList.addView(roomNameView);

                TextView courseTimeView = new TextView(holder.itemView.getContext());
                courseTimeView.setText(entryTime);
                courseTimeView.setTextColor(context.getResources().getColor(R.color.color_course_card_content_time));
                courseTimeView.setTextSize(16);
                courseTimeView.setEllipsize(TextUtils.TruncateAt.END);
                courseTimeView.setSingleLine(true);
                LinearLayout.LayoutParams courseTimeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                courseTimeParams.setMargins(0, 20, 0, 20);
                courseTimeView.setLayoutParams(courseTimeParams);
                // The time line keeps its own time color only when out of range is false;
                // otherwise it changes to the room color.
                if(isCheckInRange) {
                    courseTimeView.setTextColor(context.getResources().getColor(R.color.color_course_card_title2));
                    int tempPosition = i;
                    courseTimeView.setOnClickListener(v -> {
                        onCourseTimeClick(tempPosition, v);
                    });
                }
                else {
                    courseTimeView.setTextColor(context.getResources().getColor(R.color.color_course_card_content_room));
                }
                holder.courseList.addView(courseTimeView);

                // A height of 1 in layout params is one pixel, not one dp.
                View counter = new View(holder.itemView.getContext());
                LinearLayout.LayoutParams counterParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1
                );
                counterParams.setMargins(0, 20, 0, 50);
                counter.setLayoutParams(counterParams);
                counter.setBackgroundColor(context.getResources().getColor(R.color.color_view_line));
                holder.courseList.addView(counter);
            }
            // Second pass over bindCommon, now with this card's courseAvailable. It sets the hint
            // text and shows either the QR frame or the no-course notice.
            bindCommon(holder, position);
        }
        else {
            // Ticket cards use the same holder type as course cards, so every visibility the
            // course branch changes is set back here.
            holder.ticketItem.setVisibility(View.VISIBLE);
            holder.passcardDetailText.setVisibility(View.VISIBLE);
            holder.courseScroll.setVisibility(View.GONE);

            holder.deductionText.setText(cardItem.getDeductionText());
            holder.deductionText.setVisibility(TextUtils.isEmpty(cardItem.getDeductionText()) ? View.GONE : View.VISIBLE);
            holder.deductionText.setTextColor(cardItem.getContentColor());

            // Text sizes are in dp (the AbsoluteSizeSpan dip=true flag) and are chosen by screen
            // density. Densities below 2.0 use the same sizes as 1.5.
            float scale = context.getResources().getDisplayMetrics().density;
            int largeTextSize = 0;
            int smallTextSize = 0;
            // Example: density 3.0 gives 24 and 10, exactly 2.0 gives 20 and 10, and 1.5 gives 18
            // and 10. The small size is the same at every density.
            if (scale > 2.0) {
                largeTextSize = 24;
                smallTextSize = 10;
            }

            if (scale < 2.0) {
                largeTextSize = 18;
                smallTextSize = 10;
            }

            if (scale == 2.0) {
                largeTextSize = 20;
                smallTextSize = 10;
            }


            // "#.#" keeps at most one decimal and drops a trailing zero: 3.0 shows as 3, 2.5 as
            // 2.5 and 1.26 as 1.3.
            NumberFormat nf = new DecimalFormat("#.#");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            String cardExpireTextString = cardItem.getExpireText();

            // Only unlimited, count and time have cases; any other type leaves the builder empty
            // and tagText unchanged.
            switch (cardItem.getCardType()) {

                // The amount label is large, a small " / " follows only when both parts exist, and
                // then the expiry is small. Example: amount A and expiry E give "A / E" with A at
                // the large size; with no amount, only E appears, at the small size.
                case unlimited:
                    holder.tagText.setText(R.string.timecount_card_tag_unlimited);
                    String cardAmountTextString = cardItem.getAmountLabel();

                    if (!TextUtils.isEmpty(cardAmountTextString)) {
                        spannableStringBuilder.append(cardAmountTextString);
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(largeTextSize, true), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Add " / "
                    if (!TextUtils.isEmpty(cardAmountTextString) && !TextUtils.isEmpty(cardExpireTextString)) {
                        spannableStringBuilder.append(" / ");
                        // The span covers the last three characters, which are the separator just
                        // appended.
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(smallTextSize, true), spannableStringBuilder.length() - 3, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Append cardExpireTextString
                    if (!TextUtils.isEmpty(cardExpireTextString)) {
                        spannableStringBuilder.append(cardExpireTextString);
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(smallTextSize, true), spannableStringBuilder.length() - cardExpireTextString.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    break;
                // Count cards get the count, a space and the unit, with no size spans.
                case count:
                    holder.tagText.setText(R.string.timecount_card_tag_count);
                    String numString = String.valueOf(cardItem.getCount());
                    spannableStringBuilder.append(numString + " ");
                    spannableStringBuilder.append(holder.itemView.getContext().getString(R.string.timecount_card_tag_count_unit));
                    break;

                case time:
                    holder.tagText.setText(R.string.timecount_card_tag_time);
                    // The amount goes through nf, so an amount of 2.0 shows as 2.
                    String timeString = nf.format(cardItem.getAmount());
                    spannableStringBuilder.append(timeString + " ");
                    spannableStringBuilder.append(holder.itemView.getContext().getString(R.string.timecount_card_tag_time_unit));
                    break;
            }

            // Count text goes on the upper content line, while unlimited and time text go on the
            // lower one. The other line is cleared so a reused view keeps no old text.
            if (cardItem.getCardType().toString().equals("count")) {
                holder.contentText.setText(spannableStringBuilder);
                holder.contentUnderText.setText("");

            } else {
                holder.contentText.setText("");
                holder.contentUnderText.setText(spannableStringBuilder);
            }

            // Shows the label, two spaces and the amount; otherwise the view is INVISIBLE, which
            // keeps its space in the layout.
            if (cardItem.getInactiveAmount() > 0) {
                holder.inactiveAmountText.setVisibility(View.VISIBLE);
                String inactiveAmountString = holder.itemView.getContext().getString(R.string.timecount_card_inactive);
                String inactiveAmount = nf.format(cardItem.getInactiveAmount());

                inactiveAmountString += "  " + inactiveAmount;

                holder.inactiveAmountText.setText(inactiveAmountString);
                holder.inactiveAmountText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_pass_card_textView_sub_content));
            } else {
                holder.inactiveAmountText.setVisibility(View.INVISIBLE);
            }

            // string1 becomes the mask's main notice and string2 its secondary hint. Precedence is
            // suspended, then on leave, then payment failure, then not activated, then a negative
            // amount, then flagged; the first match wins.
            String string1 = "", string2 = "";
            if(suspended) {
                string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_suspend);
                string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_suspend);
            }else if (!onLeave) {
                // Subscribable cards with a failed status: status code 5 gets the subscription
                // messages. Otherwise the notice follows the status text and the hint follows the
                // remaining count.
                if (cardItem.isSubscribable() && (cardItem.getStatusText().equals("paymentFail") || cardItem.getStatusText().equals("fail"))) {
                    // The status code is checked for null first, because comparing a null Integer
                    // with 5 would unbox it and throw NullPointerException.
                    if (cardItem.getStatusCode() != null && cardItem.getStatusCode() == 5) {
                        string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfail_subscribe);
                        string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail_subscribe);
                    }
                    else {
                        if (cardItem.getStatusText().equals("paymentFail")) {
                            // A remaining count of zero or less gives the plain failure hint, and
                            // a positive count gives the buffer hint. Both branches share the same
                            // notice.
                            if(cardItem.getRemainingCount() <= 0) {
                                string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfails);
                                string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail);

                            }
                            else{
                                string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfails);
                                string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_hasOnlinePaymentAccessBuffer);
                            }
                        }else if (cardItem.getStatusText().equals("fail")) {
                            if(cardItem.getRemainingCount() <= 0) {
                                string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                                string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail);
                            }
                            else {
                                string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                                string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_hasOnlinePaymentAccessBuffer);
                            }
                        }
                    }
                } else if (cardItem.getStatusText().equals("paymentFail") || cardItem.getStatusText().equals("fail")) {
                    // Failed cards that are not subscribable get one fixed pair of messages.
                    string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                    string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_NoOnlinePaymentAccessBuffer);
                } else if (!cardItem.isActivated() && (cardItem.getCardType().toString().equals("unlimited") || cardItem.getCardType().toString().equals("count"))) {
                    // Unlimited or count cards that are not yet activated: the notice is fixed and
                    // the hint depends on the inactive note.
                    string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_isActive);

                    // With no note, string2 stays empty, so only the notice shows on the mask.
                    if (cardItem.getInactiveNote() != null) {
                        if (cardItem.getInactiveNote().equals("IMMEDIATELY")) {
                            string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_immediately);
                        } else if (cardItem.getInactiveNote().equals("ATTEND"))
                            string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive);
                        else {
                            // BOOKING, CUSTOM, ADMIN_CUSTOM and any other unlisted note all show
                            // the booking date followed by the booking hint, and only when a
                            // booking type is present; without one, string2 stays empty.
                            if (cardItem.getInactiveNote().equals("BOOKING")
                                    || cardItem.getInactiveNote().equals("CUSTOM")
                                    || cardItem.getInactiveNote().equals("ADMIN_CUSTOM")) {

                                if (!TextUtils.isEmpty(cardItem.getBookingType())) {
                                    // formatCardTime keeps only the date part of the booking value
                                    // and turns its dashes into slashes.
                                    string2 = formatCardTime(cardItem.getBookingType()) +
                                            holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_booking);
                                }
                            }  else if (!TextUtils.isEmpty(cardItem.getBookingType())) {
                                string2 = formatCardTime(cardItem.getBookingType()) +
                                        holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_booking);
                            }
                        }
                    }
                } else if (cardItem.getAmount() < 0) {
                    // A negative amount is shown as its absolute value: an amount of -3.5 gives
                    // 3.5 in the notice.
                    double repaidAmount = (cardItem.getAmount() < 0) ? Math.abs(cardItem.getAmount()) : 0;
                    string1 = String.format(holder.itemView.getContext().getString(R.string.passcard_status_notice_remainAmt), nf.format(repaidAmount));
                } else if (cardItem.isFlagged()) {
                    // Flagged cards are checked last and get the entry-in-progress pair of
                    // messages.
                    string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_entrying);
                    string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_entrying);
                }
            } else {
                // Being on leave replaces every card-level message, but not suspended, which is
                // checked earlier.
                string1 = holder.itemView.getContext().getString(R.string.passcard_status_notice_onleave);
                string2 = holder.itemView.getContext().getString(R.string.passcard_status_hint_onleave);
            }

            // Logs the card title and both strings; nothing else reads this output.
            app.util.LogHelper.logDebug("ListAdapter_PasscardMask", "> [MASK][" + cardItem.getTitle() + "] " + string1 + " - " + string2);

            // Mask rules: a notice alone shows at 18sp, with the inactive amount below it when
            // that amount is positive. A notice and a hint together show both. A hint without a
            // notice, or no text at all, hides the mask.
            if(!TextUtils.isEmpty(string1) || !TextUtils.isEmpty(string2)) {
                if(!TextUtils.isEmpty(string1) && TextUtils.isEmpty(string2)) {
                    holder.maskLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setText(string1);
                    holder.statusText.setTextSize(18);
                    double repaidAmount = (cardItem.getInactiveAmount() > 0) ? cardItem.getInactiveAmount() : 0;
                    if(repaidAmount > 0) {
                        String repaidAmt = String.format(holder.itemView.getContext().getString(R.string.passcard_status_notice_inactiveAmt), nf.format(repaidAmount));
                        holder.dateText.setText(repaidAmt);
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setTextSize(10);
                    }
                    else
                        holder.dateText.setVisibility(View.GONE);
                }
                else if(!TextUtils.isEmpty(string1) && !TextUtils.isEmpty(string2)) {
                    holder.maskLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setText(string1);
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.dateText.setText(string2);
                }
                else {
                    holder.maskLayout.setVisibility(View.GONE);
                }
            }
            else {
                holder.maskLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindV2(PassCardV2ViewHolder holder, int position) {
    }

    private void bindV1(PassCardViewHolder holder, int position) {
    }

    /**
     * Sets everything the card layouts share and decides which of hintText, handHintText, qrFrame
     * and noCourseNotice is shown. With at least two real cards, only the tapped card shows its QR
     * frame; with one real card, that card is selected as it binds. bindV3 may call this twice for
     * one bind, and the course branch can return early.
     */
    private void bindCommon(final PassCardViewHolder holder, final int position) {
        final PassCardAdapter2.CardItem cardItem = cards.get(position);

        if(cardItem.getCardType().toString().equals("course")) {
            // Course cards take taps on the schedule list, not on the ticket layout. A tap selects
            // this card, passes it to onItemClick, bounces the hand hint if it is shown, and at
            // once shows the QR frame or the notice according to courseAvailable.
            holder.courseList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    onItemClick(cards.get(position), position);

                    // The bounce only runs when the hand hint is visible. Its end listener redraws
                    // the list, so the new selection is applied to every card.
                    if(holder.handHintText.getVisibility() == View.VISIBLE) {
                        holder.handHintAnimator.startAnimation();
                    }

                    if(courseAvailable) {
                        holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint));
                        holder.qrFrame.setVisibility(View.VISIBLE);
                        holder.noCourseNotice.setVisibility(View.INVISIBLE);
                    }
                    else {
                        holder.hintText.setText("");
                        holder.qrFrame.setVisibility(View.INVISIBLE);
                        holder.noCourseNotice.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        else
        {
            holder.titleText.setText(cardItem.getTitle());
            holder.titleText.setTextColor(cardItem.getTagColor());

            // Count cards that carry an extra value get the ten-minute hint text; every other
            // non-course card gets the standard hint.
            if(cardItem.getCardType().toString().equals("count") && cardItem.getExtra() != null)
                holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint_ten_minute));
            else
                holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint));
            // Loads the ticket image from the card's URL through the SimpleDraweeView.
            holder.ticketImage.setImageURI(cardItem.getImageUrl());
            holder.statusText.setText(cardItem.getInfoText());
            if (!TextUtils.isEmpty(cardItem.getDetailText())) {
                // Detail text is parsed as HTML; the two-argument fromHtml requires API 24 or
                // later.
                holder.dateText.setText(Html.fromHtml(cardItem.getDetailText(), Html.FROM_HTML_MODE_COMPACT));
            }

            // The mask shows only when both the info and detail texts are present; for v3 cards,
            // bindV3 recomputes the mask after this call.
            holder.maskLayout.setVisibility(TextUtils.isEmpty(cardItem.getInfoText()) || TextUtils.isEmpty(cardItem.getDetailText()) ? View.GONE : View.VISIBLE);

            // Color.parseColor throws IllegalArgumentException when accentColor is not a valid
            // color string, so every ticket bind depends on that value.
            ViewTints.setImageTint(holder.topLeftCorner, Color.parseColor(AppConfig.accentColor));
            ViewTints.setImageTint(holder.topRightCorner, Color.parseColor(AppConfig.accentColor));
            ViewTints.setImageTint(holder.bottomLeftCorner, Color.parseColor(AppConfig.accentColor));
            ViewTints.setImageTint(holder.bottomRightCorner, Color.parseColor(AppConfig.accentColor));

            // Ticket cards take taps on the ticket layout. A tap selects the card, and the list is
            // redrawn only when the hand hint was visible and bounced.
            holder.ticketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    onItemClick(cards.get(position), position);

                    if(holder.handHintText.getVisibility() == View.VISIBLE) {
                        holder.handHintAnimator.startAnimation();
                    }
                }
            });

            ViewTints.setViewBackgroundTint(holder.ticketLayout, cardItem.getSecondaryColor());
            holder.tagText.setTextColor(cardItem.getPrimaryColor());
            holder.tagImage.setBackgroundTintList(ColorStateList.valueOf(cardItem.getSortOrder()));

            holder.contentText.setTextColor(cardItem.getLineColor());
            holder.contentUnderText.setTextColor(cardItem.getLineColor());

            ViewTints.setViewBackground(holder.passcardDetailText, DrawableFactory.createOutlineRoundSelector(10, 2,
                    Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));

            holder.passcardDetailText.setTextColor(Color.parseColor(AppConfig.accentColor));
            // Routes the detail button. With the EC module, non-unlimited cards get the store
            // dialog (type 1), unlimited cards with a paymentFail status and code 5 get the
            // change-card dialog (type 2), and other unlimited cards open the usage history.
            // Without the module, it always opens the history.
            holder.passcardDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved before any dialog opens, because the store button reads it later to
                    // choose the page.
                    selectedCardType = cardItem.getCardType().toString();

                    if(AppConfig.hasEcModule)
                    {
                        if(!cardItem.getCardType().toString().equals("unlimited")) {
                            showActionDialog(1);
                        }
                        else
                        {
                            if(cardItem.getStatusText().equals("paymentFail") && cardItem.getStatusCode() != null && cardItem.getStatusCode() == 5)
                            {
                                // Stored on the adapter because the dialog button runs later and
                                // builds its URL from this field.
                                failedCardId = cardItem.getCardId();
                                showActionDialog(2);
                            }
                            else
                                ((MainActivity)context).showPasscardUsageHistory();
                        }
                    }
                    else
                        ((MainActivity)holder.itemView.getContext()).showPasscardUsageHistory();
                }
            });

            // Ticket cards never show the no-course notice; it is reset here because a holder of
            // this type may last have shown a course card.
            holder.noCourseNotice.setVisibility(View.INVISIBLE);
        }

        // Each bind replaces the animation's single listener. When the bounce ends, the whole list
        // is redrawn so selection changes appear on every card.
        holder.handHintAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // cards includes the null head entry, so more than two entries means at least two real
        // cards, and the user picks one by tapping.
        if(cards.size() > 2) {
            LogHelper.logInfo("ListAdapter_PasscardMask", "->  " + selectedPosition + " / " + position);
            if(cardItem.getCardType().toString().equals("course"))
            {
                // Course card with a session open now: the selected card shows the hint and the QR
                // frame, and an unselected card shows only the hand hint.
                if(courseAvailable) {
                    holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint));
                    if(selectedPosition == position) {
                        holder.hintText.setVisibility(View.VISIBLE);
                        holder.handHintText.setVisibility(View.INVISIBLE);
                        holder.qrFrame.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.hintText.setVisibility(View.INVISIBLE);
                        holder.handHintText.setVisibility(View.VISIBLE);
                        holder.qrFrame.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    holder.hintText.setText("");
                    // No session open now: the selected card shows the no-course notice and
                    // returns before the line below hides it again, and unselected cards show the
                    // hand hint.
                    if(selectedPosition == position) {
                        holder.hintText.setVisibility(View.VISIBLE);
                        holder.handHintText.setVisibility(View.INVISIBLE);
                        holder.qrFrame.setVisibility(View.INVISIBLE);
                        holder.noCourseNotice.setVisibility(View.VISIBLE);
                        return;
                    }
                    else
                    {
                        holder.hintText.setVisibility(View.INVISIBLE);
                        holder.handHintText.setVisibility(View.VISIBLE);
                        holder.qrFrame.setVisibility(View.INVISIBLE);
                    }
                }
            }
            else {
                // Ticket cards: the selected card shows the hint and the QR frame, and the others
                // show the hand hint.
                holder.hintText.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
                holder.handHintText.setVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
                holder.qrFrame.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            }
            // Every case in this branch reaches this line except the selected unavailable course
            // card, which returned above.
            holder.noCourseNotice.setVisibility(View.INVISIBLE);
        }
        else {
            // One real card: the card is selected as it binds, so its QR frame shows without a
            // tap. An unavailable course card shows the notice instead and returns early.
            if(cardItem.getCardType().toString().equals("course")) {
                if(!courseAvailable) {
                    holder.hintText.setText("");
                    holder.hintText.setVisibility(View.INVISIBLE);
                    holder.handHintText.setVisibility(View.INVISIBLE);
                    holder.qrFrame.setVisibility(View.INVISIBLE);
                    holder.noCourseNotice.setVisibility(View.VISIBLE);
                    selectedPosition = position;
                    return;
                }
                else {
                    holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint));
                }
            }
            holder.hintText.setVisibility(View.VISIBLE);
            holder.handHintText.setVisibility(View.INVISIBLE);
            holder.qrFrame.setVisibility(View.VISIBLE);
            holder.noCourseNotice.setVisibility(View.INVISIBLE);
            selectedPosition = position;
        }
    }

    /**
     * Static, so the value affects every instance. Nothing is redrawn here, so the new value shows
     * at the next bind.
     */
    public static void setOnLeave(boolean value){
        onLeave = value;
    }

    /**
     * Static like setOnLeave and likewise applied at the next bind; suspended wins over onLeave in
     * the mask.
     */
    public static void setSuspended(boolean value){
        suspended = value;
    }

    /**
     * Copies both lists so later changes to the caller's lists do not reach the adapter, and puts
     * the null head placeholder at index 0. An empty card list still gets the placeholder, which
     * gives two positions, both placeholders. Resetting hintShown lets the not-available hint
     * appear again for the new data.
     */
    void replaceData(List<PassCardAdapter2.CardItem> cards, List<CourseAccess> courseSchedules) {
        this.cards = new ArrayList<>(cards);
        this.cards.add(0, null); // 在列表前面新增一个item
        this.courseSchedules = new ArrayList<>(courseSchedules);
        hintShown = false;
    }

    /**
     * Builds a WarnDialogFragment with up to three buttons: CANCEL dismisses, CONFIRM depends on
     * the type, and OTHER opens the usage history. Type 1 offers the store page and type 2 the
     * change-card page; any other type gets no CONFIRM button. The dialog is shown through
     * fragmentManager, which must be set by then.
     */
    private void showActionDialog(int type) {

        final WarnDialogFragment dialog = new WarnDialogFragment();

        HintButton cButton = new HintButton(context.getString(R.string.default_text_cancel),
                0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        dialog.setButton("CANCEL", cButton);

        if (type == 1) {
            // The EC module is checked again here, so type 1 without the module gets only CANCEL
            // and OTHER.
            if(AppConfig.hasEcModule){
                HintButton button1 = new HintButton(context.getString(R.string.timecount_slect_item1),
                        0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url;

                        // Offline mode opens the timing-card page on the server base URL whatever
                        // the card type. Online mode picks by selectedCardType: count and time get
                        // their own pages, and any other type gets the explore page.
                        if (AppConfig.isOffline) {
                            url = AppConfig.serverBaseUrl + AppConfig.brandId + AppConfig.timingCardUrlPath;
                        }
                        else {
                            url = AppConfig.ecUrl + AppConfig.exploreUrlPath;
                            if (selectedCardType.equals("count")) {
                                url = AppConfig.ecUrl + AppConfig.quantityCardUrlPath;
                            }
                            else if (selectedCardType.equals("time")) {
                                url = AppConfig.ecUrl + AppConfig.timingCardUrlPath;
                            }
                        }

                        WebDialogFragment2 webFragment = new WebDialogFragment2();
                        webFragment.setTitle(context.getString(R.string.timecount_slect_item1));
                        webFragment.setUrl(url);
                        webFragment.setShowShare(true);
                        webFragment.show(fragmentManager, "ListAdapter_PasscardMask");

                        dialog.dismiss();
                    }
                });
                button1.setTextColor(Color.parseColor(AppConfig.accentColor));
                dialog.setButton("CONFIRM", button1);
            }
        }
        else if(type == 2){
            HintButton button0 = new HintButton(context.getString(R.string.passcard_status_change_card_for_pay_subscribe),
                    0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The action dialog is dismissed first, then the change-card page opens for
                    // the card id stored when the detail button was tapped.
                    dialog.dismiss();

                    String title = context.getString(R.string.fragment_program_card_change);
                    // Example: a card id of abc gives ecUrl followed by
                    // "/changeFailCard/abc?from=app".
                    String url = AppConfig.ecUrl + "/changeFailCard/" + failedCardId + "?from=app";

                    WebDialogFragment2 webFragment = new WebDialogFragment2();
                    webFragment.setTitle(title);
                    webFragment.setUrl(url);
                    webFragment.setShowShare(true);
                    // When the web page closes, an ACTION_UPDATE_INFO broadcast goes out, which
                    // notifies receivers registered for that action.
                    webFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent intent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO);
                            context.sendBroadcast(intent);
                        }
                    });
                    webFragment.show(fragmentManager, "ListAdapter_PasscardMask");
                }
            });

            button0.setTextColor(Color.parseColor(AppConfig.accentColor));
            dialog.setButton("CONFIRM", button0);
        }

        // The OTHER button opens the usage history, which requires context to be a MainActivity.
        HintButton button2 = new HintButton(context.getString(R.string.timecount_slect_item2),
                0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).showPasscardUsageHistory();
            }
        });
        button2.setTextColor(Color.parseColor(AppConfig.accentColor));
        dialog.setButton("OTHER", button2);

        dialog.show(fragmentManager, "ListAdapter_PasscardMask");
    }

    /**
     * Keeps everything before the first space and turns dashes into slashes: "yyyy-MM-dd HH:mm"
     * becomes "yyyy/MM/dd". Without a space the whole string is kept, and an empty string returns
     * empty.
     */
    private String formatCardTime(String cardBookingTimeString){
        String reuslt = "";

        String[] chiStrings = cardBookingTimeString.split(" ");

        reuslt = chiStrings[0].replace("-", "/");

        return reuslt;
    }

    /**
     * Title, room and time taps all do the same thing: they store the tapped schedule's index in
     * ValueStore.
     */
    private static void onCourseTitleClick(int position, View v) {
        ValueStore.setSelectedCourseIndex(position);
    }

    private static void onCourseRoomClick(int position, View v) {
        ValueStore.setSelectedCourseIndex(position);
    }

    private static void onCourseTimeClick(int position, View v) {
        ValueStore.setSelectedCourseIndex(position);
    }

    /**
     * Holder for v1 layouts and for any unlisted view type; it adds nothing to the shared lookups.
     */
    public class PassCardV1ViewHolder extends PassCardViewHolder{

        public PassCardV1ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for v2 layouts, which also contain an info block and a divider.
     */
    public class PassCardV2ViewHolder extends PassCardViewHolder {

        private LinearLayout infoLayout;
        private View infoDivider;

        public PassCardV2ViewHolder(View itemView) {
            super(itemView);

            infoLayout = (LinearLayout) itemView.findViewById(R.id.item_info_layout);
            infoLayout.setEnabled(false);
            infoDivider = itemView.findViewById(R.id.item_info_divider_line);
        }
    }

    /**
     * Holder for v3 layouts; all of their binding goes through bindV3 and bindCommon on the shared
     * fields.
     */
    public class PassCardV3ViewHolder extends PassCardViewHolder {

        public PassCardV3ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the placeholder layout at both ends; nothing is bound to it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the views the card layouts share. noCourseNotice, deductionText and the hand hint
     * view are used in this constructor, so each card layout must contain at least those ids.
     */
    class PassCardViewHolder extends RecyclerView.ViewHolder {

        protected ScrollView courseScroll;
        public LinearLayout courseList;
        protected LinearLayout noCourseNotice;
        protected TextView noCourseText;
        protected View ticketItem;
        protected ConstraintLayout ticketLayout;
        protected TextView titleText;
        protected TextView tagText;
        protected ImageView tagImage;
        protected SimpleDraweeView ticketImage;
        protected TextView deductionText;
        protected TextView contentText;
        protected TextView contentUnderText;
        protected TextView infoText;
        protected TextView inactiveAmountText;
        protected ViewGroup maskLayout;
        protected TextView statusText;
        protected TextView dateText;
        protected View qrMask;
        protected View qrFrame;
        protected ImageView topLeftCorner;
        protected ImageView topRightCorner;
        protected ImageView bottomLeftCorner;
        protected ImageView bottomRightCorner;
        protected TextView hintText;
        protected TextView handHintText;
        protected TextView passcardDetailText;
        protected PassCardAdapter3.HandHintAnimator handHintAnimator;

        public PassCardViewHolder(View itemView) {
            super(itemView);

            courseScroll = (ScrollView) itemView.findViewById(R.id.layout_course);
            courseList = (LinearLayout) itemView.findViewById(R.id.layout_course_list);
            noCourseNotice = (LinearLayout) itemView.findViewById(R.id.item_no_course_notice);
            // Starts hidden; bindCommon shows it only for a course card with no open session.
            noCourseNotice.setVisibility(View.INVISIBLE);
            noCourseText = (TextView) itemView.findViewById(R.id.txt_no_course);
            ticketItem = itemView.findViewById(R.id.item_ticket);
            ticketLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_ticket);
            titleText = (TextView) itemView.findViewById(R.id.item_title);
            tagText = (TextView) itemView.findViewById(R.id.item_tag);
            tagImage = (ImageView) itemView.findViewById(R.id.imgTag);
            ticketImage = (SimpleDraweeView) itemView.findViewById(R.id.img_ticket);
            deductionText = (TextView) itemView.findViewById(R.id.item_deduction);
            deductionText.setEnabled(false);
            contentText = (TextView) itemView.findViewById(R.id.item_content);
            contentUnderText = (TextView) itemView.findViewById(R.id.item_content_under);
            infoText = (TextView) itemView.findViewById(R.id.item_info);
            inactiveAmountText = (TextView) itemView.findViewById(R.id.item_inactiveamt);
            maskLayout = (ViewGroup) itemView.findViewById(R.id.item_mask);
            statusText = (TextView) itemView.findViewById(R.id.txt_pass_card_status);
            dateText = (TextView) itemView.findViewById(R.id.txt_pass_card_date);
            qrMask = itemView.findViewById(R.id.item_qr_mask);
            qrFrame = itemView.findViewById(R.id.item_qr_frame);
            topLeftCorner = (ImageView) itemView.findViewById(R.id.item_top_left_corner);
            topRightCorner = (ImageView) itemView.findViewById(R.id.item_top_right_corner);
            bottomLeftCorner = (ImageView) itemView.findViewById(R.id.item_bottom_left_corner);
            bottomRightCorner = (ImageView) itemView.findViewById(R.id.item_bottom_right_corner);
            hintText = (TextView) itemView.findViewById(R.id.item_hint);
            handHintText = (TextView) itemView.findViewById(R.id.item_hand_hint);
            passcardDetailText = (TextView) itemView.findViewById(R.id.item_passcard_detail);
            // Each holder owns one animator tied to its own hand hint view.
            handHintAnimator = new PassCardAdapter3.HandHintAnimator(handHintText);

            // Width comes from the screen: with at least one real card it is 85 percent, for
            // example 918 px on a screen 1080 px wide. cards.size() is read when the holder is
            // created, so later data does not resize holders that already exist.
            itemView.getLayoutParams().width = (int) (displayMetrics.widthPixels * (cards.size() > 1 ? 0.85 : 1));
            itemView.requestLayout();
        }

        /**
         * Called before the course list is rebuilt. It also resets the shared static hint flag, so
         * the next out-of-range schedule on any card may add the hint.
         */
        public void clearCourses(){
            courseList.removeAllViews();
            hintShown = false;
        }
    }

    /**
     * Bounces a view down and back once: a 50-pixel downward move over 100 ms, played once more in
     * reverse, for about 200 ms in all.
     */
    public static class HandHintAnimator {

        private final View view;
        private final Animation animation;

        public HandHintAnimator(View view) {
            this.view = view;
            view.measure(0, 0);

            // Translation values are in pixels, so the drop looks smaller on denser screens.
            animation = new TranslateAnimation(0, 0, 0, 50f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(100);
            // One repeat in REVERSE mode plays the move back up, returning the view to where it
            // started.
            animation.setRepeatCount(1);
            animation.setRepeatMode(Animation.REVERSE);
        }

        /**
         * An Animation keeps a single listener, so each call replaces the last one; bindCommon
         * sets a new one on every bind.
         */
        public void setAnimationListener(Animation.AnimationListener animationListener) {
            animation.setAnimationListener(animationListener);
        }

        /**
         * Starts the bounce on the hand hint view; the listener's onAnimationEnd fires after the
         * reverse pass has finished.
         */
        public void startAnimation() {
            view.startAnimation(animation);
        }
    }
}
