/*
 * Binds pass-card items to RecyclerView rows, building every card from one layout whose views
 * BaseViewHolder looks up once. A card of type course hides the ticket area and fills a scrolling
 * list with views made in code for each course slot. Any other type fills the ticket area with its
 * title, balance text, inactive amount and a status mask chosen from adapter flags and item
 * fields. With an empty item list, count, view type and binding fall back to BaseCardAdapter, set
 * up here as an empty state with a warning icon and an optional web-dialog button. setData must
 * run before binding, and the public constructor does this; updateData swaps the data and redraws
 * every row.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.ui.WebDialogFragment2;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.program.passcard.ProgramDetailFragment;
import model.CourseAccess;
import app.ui.recycler.BaseCardAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PassCardAdapter extends BaseCardAdapter {
    /**
     * Kept by reference from setData. When it is empty, getItemCount, getItemViewType and
     * onBindViewHolder all defer to BaseCardAdapter's empty-state row.
     */
    private List<CardItem> items = new ArrayList<>();
    /**
     * A private copy of the slots. Each course card lists every slot here, not just slots tied to
     * its own position.
     */
    private List<CourseAccess> courseSlots = new ArrayList<>();
    /**
     * Read inside each card's click listener, so a change takes effect on the next tap without a
     * rebind.
     */
    private boolean clickable = true;
    /**
     * When true, this adapter-wide flag overrides every item's own status in the ticket mask. It
     * is checked before onLeave.
     */
    private boolean suspended;
    private boolean onLeave;
    /**
     * Filled from the activity's default display in the package-private constructor.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Used by bindTicket for strings, colors and drawables. Only the public constructor assigns
     * it.
     */
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Static, so it is shared by every adapter instance. It is set by the first out-of-range
     * course slot and cleared by setData, which allows one course-entry notice per data set.
     */
    private static boolean sCourseNoticeShown = false;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. This constructor
     * only fills displayMetrics and leaves context and fragmentManager unset.
     */
    PassCardAdapter(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
    }

    /**
     * fragmentManager is later used to show the program-detail and web dialogs. courseSlots must
     * not be null, because setData copies it into a new ArrayList.
     */
    public PassCardAdapter(Context context, FragmentManager fragmentManager, List<CardItem> cardItems, List<CourseAccess> courseSlots) {
        this(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
        setData(cardItems, courseSlots);
    }

    /**
     * Keeps the text before the first space and turns dashes into slashes, so "12-34 56" becomes
     * "12/34". Input with no space keeps the whole string with its dashes replaced.
     */
    private String formatTime(String t) {
        return t.split(" ")[0].replace("-", "/");
    }

    /**
     * Runs bindCommonViews first. That call sets colors, image and the click listener for ticket
     * cards and returns at once for course cards. The rest of the method then takes one of two
     * display paths by card type.
     */
    private void bindTicket(final TicketViewHolder holder, int position) {
        bindCommonViews(holder, position);
        CardItem item = items.get(position);
        if (item.getType().toString().equals("course")) {
            // Course cards hide both the ticket area and the status mask, so a recycled holder
            // that last showed a ticket does not show through.
            holder.ticketLayout.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
            holder.courseScroll.setVisibility(View.VISIBLE);
            // Holders are recycled, and the slot rows are appended each time, so the old rows must
            // be removed first or they pile up on every rebind.
            holder.clearCourseList();
            // Each slot adds a bold time-and-name row, a room row, an entry-time row and a
            // divider. The first slot that is out of range also gets the notice before its rows.
            for (int i = 0; i < courseSlots.size(); i++) {
                // Each slot timestamp must hold a space followed by hour and minute separated by a
                // colon, or the split throws. Only the hour and minute are kept, so "X 09:30:00"
                // becomes "09:30". The same rule applies to all four bounds, except that an empty
                // access bound stays empty.
                String startTime = courseSlots.get(i).getStartTime().split(" ")[1].split(":")[0] + ":" + courseSlots.get(i).getStartTime().split(" ")[1].split(":")[1];
                String endTime = courseSlots.get(i).getEndTime().split(" ")[1].split(":")[0] + ":" + courseSlots.get(i).getEndTime().split(" ")[1].split(":")[1];
                String accessStartTime = TextUtils.isEmpty(courseSlots.get(i).getEntryStartDateTime()) ? "" : courseSlots.get(i).getEntryStartDateTime().split(" ")[1].split(":")[0] + ":" + courseSlots.get(i).getEntryStartDateTime().split(" ")[1].split(":")[1];
                String accessEndTime = TextUtils.isEmpty(courseSlots.get(i).getEntryEndDateTime()) ? "" : courseSlots.get(i).getEntryEndDateTime().split(" ")[1].split(":")[0] + ":" + courseSlots.get(i).getEntryEndDateTime().split(" ")[1].split(":")[1];

                // These hold the full timestamps passed to the range check. Each missing entry
                // bound falls back to the course bound, both for the check and for the displayed
                // time. For example, an entry start with no entry end checks from the entry start
                // to the course end and shows the course end time as the closing entry time.
                String courseStartTime;
                String courseEndTime;
                if (TextUtils.isEmpty(accessStartTime) && TextUtils.isEmpty(accessEndTime)) {
                    courseStartTime = courseSlots.get(i).getStartTime();
                    courseEndTime = courseSlots.get(i).getEndTime();
                    accessStartTime = startTime;
                    accessEndTime = endTime;
                } else if (!TextUtils.isEmpty(accessStartTime) && TextUtils.isEmpty(accessEndTime)) {
                    courseStartTime = courseSlots.get(i).getEntryStartDateTime();
                    courseEndTime = courseSlots.get(i).getEndTime();
                    accessEndTime = endTime;
                } else if (TextUtils.isEmpty(accessStartTime) && !TextUtils.isEmpty(accessEndTime)) {
                    courseStartTime = courseSlots.get(i).getStartTime();
                    courseEndTime = courseSlots.get(i).getEntryEndDateTime();
                    accessStartTime = startTime;
                } else {
                    courseStartTime = courseSlots.get(i).getEntryStartDateTime();
                    courseEndTime = courseSlots.get(i).getEntryEndDateTime();
                }

                // The two HH:mm values fill the two placeholders of the entry-time string in
                // order: opening time first, then closing time.
                String courseTime = String.format(holder.itemView.getContext().getString(R.string.txt_course_entry_time), accessStartTime, accessEndTime);
                // The result picks the text colors of this slot's three rows and decides whether
                // the notice may be added.
                boolean isInRange = DateHelper.isNowInDateRange(holder.itemView.getContext(), courseStartTime, courseEndTime);

                // Because the flag is static and is only cleared by setData, a rebind of the same
                // card after clearCourseList does not bring the notice back.
                if (!isInRange && !sCourseNoticeShown) {
                    sCourseNoticeShown = true;
                    TextView notice = new TextView(holder.itemView.getContext());
                    notice.setText(context.getString(R.string.txt_course_entry_not_available));
                    notice.setBackground(context.getDrawable(R.drawable.inactive_pass_card_bg));
                    notice.setGravity(Gravity.CENTER);
                    notice.setTextColor(context.getResources().getColor(R.color.color_course_card_title2));
                    notice.setTextSize(14);
                    notice.setPadding(12, 12, 12, 12);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 15, 0, 15);
                    notice.setLayoutParams(layoutParams);
                    // This centers the whole course list, not just the notice, once any notice has
                    // been added.
                    holder.courseList.setGravity(Gravity.CENTER);
                    holder.courseList.addView(notice);
                }

                // course time
                TextView tvTime = new TextView(holder.itemView.getContext());
                // The time shown is the course start, not the entry start, for example "09:30"
                // followed by a space and the course name.
                tvTime.setText(startTime + " " + courseSlots.get(i).getCourseName());
                tvTime.setTextSize(20);
                tvTime.setTypeface(null, Typeface.BOLD);
                tvTime.setEllipsize(TextUtils.TruncateAt.END);
                tvTime.setSingleLine(true);
                LinearLayout.LayoutParams tvTimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvTimeParams.setMargins(0, 20, 0, 20);
                tvTime.setLayoutParams(tvTimeParams);
                // In-range slots use the title color, and out-of-range slots fall back to the room
                // color. The same in-range test drives the other two rows.
                tvTime.setTextColor(isInRange ? context.getResources().getColor(R.color.color_course_card_title) : context.getResources().getColor(R.color.color_course_card_content_room));
                holder.courseList.addView(tvTime);
                TextView tvCourseTitle = new TextView(holder.itemView.getContext());
                tvCourseTitle.setText(courseSlots.get(i).getRoomName());
                tvCourseTitle.setTextColor(context.getResources().getColor(R.color.color_course_card_content));
                tvCourseTitle.setTextSize(16);
                tvCourseTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvCourseTitle.setSingleLine(true);
                LinearLayout.LayoutParams tvContentLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvContentLinearLayoutParams.setMargins(0, 20, 0, 20);
                tvCourseTitle.setLayoutParams(tvContentLinearLayoutParams);
                tvCourseTitle.setTextColor(isInRange ? context.getResources().getColor(R.color.color_course_card_title2) : context.getResources().getColor(R.color.color_course_card_content_room));
                holder.courseList.addView(tvCourseTitle);

                // course entry time
                TextView tvCourseTime = new TextView(holder.itemView.getContext());
                tvCourseTime.setText(courseTime);
                tvCourseTime.setTextColor(context.getResources().getColor(R.color.color_course_card_content));
                tvCourseTime.setTextSize(16);
                tvCourseTime.setEllipsize(TextUtils.TruncateAt.END);
                tvCourseTime.setSingleLine(true);
                LinearLayout.LayoutParams tvCourseTimeLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvCourseTimeLinearLayout.setMargins(0, 20, 0, 20);
                tvCourseTime.setLayoutParams(tvCourseTimeLinearLayout);
                tvCourseTime.setTextColor(isInRange ? context.getResources().getColor(R.color.color_course_card_title2) : context.getResources().getColor(R.color.color_course_card_content_room));
                holder.courseList.addView(tvCourseTime);
                // divider
                View view = new View(holder.itemView.getContext());
                // The height is 1 pixel, and these margins are raw pixels rather than dp, so the
                // gaps look smaller on dense screens.
                LinearLayout.LayoutParams viewWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                viewWeight.setMargins(0, 20, 0, 50);
                view.setLayoutParams(viewWeight);
                view.setBackgroundColor(context.getResources().getColor(R.color.color_view_line));
                holder.courseList.addView(view);

            }
        } else {
            holder.ticketLayout.setVisibility(View.VISIBLE);
            holder.courseScroll.setVisibility(View.GONE);

            // The subtitle fills the deduction view, which is hidden when the subtitle is empty
            // and colored with the item's limit value.
            holder.deductionView.setText(item.getSubtitle());

            holder.deductionView.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
            holder.deductionView.setTextColor(item.getLimit());
            // Span sizes depend on screen density. Above 2 gives a label of 24 and a time of 10,
            // below 2 gives 16 and 8, and exactly 2 gives 18 and 10. The spans use dip units.
            float dp = context.getResources().getDisplayMetrics().density;
            int mLabelLength = 0;
            int mTimeLength_2 = 0;
            if (dp > 2 && mLabelLength == 0) {
                mLabelLength = 24;
                mTimeLength_2 = 10;
            }

            if (dp < 2 && mLabelLength == 0) {
                mLabelLength = 16;
                mTimeLength_2 = 8;
            }
            if (dp == 2) {
                mLabelLength = 18;
                mTimeLength_2 = 10;
            }
            // The course type never reaches this switch because of the branch above, and each of
            // the other three types has its own case.
            switch (item.getType()) {
                case time:
                    holder.tagView.setText(R.string.timecount_card_tag_time);
                    // The pattern keeps at most one decimal and drops a trailing zero, so 3.0
                    // shows as "3" and 2.46 as "2.5".
                    DecimalFormat formatter = new DecimalFormat("#.#");
                    SpannableStringBuilder timeContent = new SpannableStringBuilder();
                    final String bal = formatter.format(item.getBalance());
                    timeContent.append(bal);
                    holder.contentView.setText(timeContent);
                    break;
                case count:
                    holder.tagView.setText(R.string.timecount_card_tag_count);
                    SpannableStringBuilder content = new SpannableStringBuilder();
                    // String.valueOf on a Double always prints a decimal part, so a balance of 3
                    // plus 2 inactive shows "5.0". This differs from the "#.#" format used for the
                    // time type.
                    Double totoalBal = item.getBalance() + item.getRemainingAmount();
                    String balTotal = String.valueOf(totoalBal);

                    content.append(balTotal);
                    holder.contentView.setText(content);
                    break;
                case unlimited:
                    holder.tagView.setText(R.string.timecount_card_tag_unlimited);
                    SpannableStringBuilder unlimitedContent = new SpannableStringBuilder();

                    // The hint supplies the leading label and the amount text supplies the
                    // trailing part. With both present and density above 2, "A" and "B" give "A /
                    // B" with size 24 on the "A" and size 10 on " / B".
                    String isActive = item.getHint();
                    String expiryDate = item.getAmountText();
                    int alignStart = 0;
                    int alignEnd = 0;

                    if (!TextUtils.isEmpty(isActive)) {
                        unlimitedContent.append(isActive);
                        unlimitedContent.setSpan(new AbsoluteSizeSpan(mLabelLength, true), alignStart, unlimitedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        alignStart = unlimitedContent.length();
                    }

                    if (!TextUtils.isEmpty(isActive) && !TextUtils.isEmpty(expiryDate)) {
                        unlimitedContent.append(" / ");
                        alignEnd = unlimitedContent.length();
                        // The separator just appended is three characters long, so this span
                        // covers only " / ".
                        alignStart = unlimitedContent.length() - 3;
                        unlimitedContent.setSpan(new AbsoluteSizeSpan(mTimeLength_2, true), alignStart, alignEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // If only the amount text is present, no separator is added and the whole text
                    // takes the smaller size.
                    if (!TextUtils.isEmpty(expiryDate)) {
                        unlimitedContent.append(expiryDate);
                        alignEnd = unlimitedContent.length();
                        alignStart = unlimitedContent.length() - expiryDate.length();
                        unlimitedContent.setSpan(new AbsoluteSizeSpan(mTimeLength_2, true), alignStart, alignEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.contentView.setText(unlimitedContent);

                    break;
            }

            // The inactive amount uses "#.#" formatting after the message and two spaces. When
            // nothing is inactive the view becomes INVISIBLE rather than GONE, so the card keeps
            // its layout.
            if (item.getRemainingAmount() > 0) {
                String inactiveMsg = holder.itemView.getContext().getString(R.string.timecount_card_inactive);

                holder.inactiveAmtView.setVisibility(View.VISIBLE);

                String line = inactiveMsg + " " + " " + new DecimalFormat("#.#").format(item.getRemainingAmount());
                holder.inactiveAmtView.setText(line);
                holder.inactiveAmtView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_pass_card_textView_sub_content));
            } else {
                holder.inactiveAmtView.setVisibility(View.INVISIBLE);
            }

            // The first matching rule sets the mask text. The order is suspended, on leave,
            // failure while entering, other failures, an unfrozen unlimited card, a negative
            // balance, then an active card. If none match, both messages stay empty and the mask
            // is hidden.
            String mainMsg = "";
            String subMsg = "";
            if (suspended) {
                mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_suspend);
                subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_suspend);
            } else if (onLeave) {
                mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_onleave);
                subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_onleave);
            } else {
                // While entering, both failure statuses share one rule. A positive accessBuffer
                // selects the hint for an online-payment buffer, and zero or less selects the
                // payment-fail hint. The main message still tells paymentFail and fail apart.
                if (item.entering && (item.getStatus().equals("paymentFail") || item.getStatus().equals("fail"))) {
                    if (item.getStatus().equals("paymentFail")) {
                        if ((item.accessBuffer <= 0)) {
                            mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfails);
                            subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail);
                        } else if ((item.accessBuffer > 0)) {
                            mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfails);
                            subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_hasOnlinePaymentAccessBuffer);
                        }
                    } else if (item.getStatus().equals("fail")) {
                        if ((item.accessBuffer <= 0)) {
                            mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                            subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail);
                        } else if ((item.accessBuffer > 0)) {
                            mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                            subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_hasOnlinePaymentAccessBuffer);
                        }
                    }
                } else if (item.getStatus().equals("paymentFail") || item.getStatus().equals("fail")) {
                    // Failures outside entering always show the general fail notice with the
                    // no-buffer hint, whatever accessBuffer holds.
                    mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                    subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_NoOnlinePaymentAccessBuffer);
                } else if (!item.isFrozen() && (item.getType().toString().equals("unlimited") || item.getType().toString().equals("unlimited"))) {
                    mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_isActive);
                    // setAction ignores null, so action stays at least "". An empty or unknown
                    // action takes the last branch, which, like BOOKING, prefixes the booking time
                    // when there is one.
                    if (item.getAction() != null) {
                        if (item.getAction().equals("IMMEDIATELY"))
                            subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_immediately);
                        else if (item.getAction().equals("ATTEND"))
                            subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive);
                        else if (item.getAction().equals("BOOKING") || item.getAction().equals("CUSTOM") || item.getAction().equals("ADMIN_CUSTOM")) {
                            // An empty booking time leaves subMsg empty, so the mask shows only
                            // the main line.
                            if (!TextUtils.isEmpty(item.getBookingTime()))
                                subMsg = formatTime(item.getBookingTime()) + holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_booking);
                        } else {
                            if (!TextUtils.isEmpty(item.getBookingTime()))
                                subMsg = formatTime(item.getBookingTime()) + holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_booking);
                        }
                    }
                } else if (item.getBalance() < 0) {
                    // A negative balance is shown as its absolute value, so -2.5 fills the notice
                    // with "2.5" and no hint.
                    double balance = Math.abs(item.getBalance());
                    mainMsg = String.format(holder.itemView.getContext().getString(R.string.passcard_status_notice_remainAmt), new DecimalFormat("#.#").format(balance));
                } else if (item.isActive()) {
                    mainMsg = holder.itemView.getContext().getString(R.string.passcard_status_notice_entrying);
                    subMsg = holder.itemView.getContext().getString(R.string.passcard_status_hint_entrying);
                }
            }

            LogHelper.logDebug("ListAdapter_Ticket_Banner", "> [MASK][" + item.getTitle() + "] " + mainMsg + " - " + subMsg);

            // Only a main message shows the mask at size 18, and the date line then shows the
            // inactive amount if there is one. A main and a hint show both lines. A hint with no
            // main message hides the mask.
            if (!TextUtils.isEmpty(mainMsg) || !TextUtils.isEmpty(subMsg)) {
                if (!TextUtils.isEmpty(mainMsg) && TextUtils.isEmpty(subMsg)) {
                    holder.maskView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(mainMsg);
                    holder.statusView.setTextSize(18);
                    double availableAmount = item.getRemainingAmount();
                    if (availableAmount > 0) {
                        String avaMsg = String.format(holder.itemView.getContext().getString(R.string.passcard_status_notice_inactiveAmt), new DecimalFormat("#.#").format(availableAmount));
                        holder.dateView.setVisibility(View.VISIBLE);
                        holder.dateView.setText(avaMsg);
                        holder.dateView.setTextSize(12);
                        return;
                    } else {
                        holder.dateView.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(mainMsg) && !TextUtils.isEmpty(subMsg)) {
                    holder.maskView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(mainMsg);
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(subMsg);
                    return;
                } else {
                    holder.maskView.setVisibility(View.GONE);
                }
            } else {
                holder.maskView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The holder's views come from the shared layout, and each item field maps to a color.
     * itemColor tints the ticket background, tagColor colors the title, priority colors the tag
     * text, used colors the tag background and totalCount colors the content text.
     */
    private void bindCommonViews(final BaseViewHolder holder, int position) {
        final CardItem item = items.get(position);
        if (item.getType().toString().equals("course")) return;

        ViewTints.setViewBackgroundTint(holder.ticketLayout, item.getItemColor());
        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextColor(item.getTagColor());
        holder.imageView.setImageURI(item.getImageUrl());
        holder.tagView.setTextColor(item.getPriority());
        holder.tagView.setBackgroundColor(item.getUsed());
        holder.contentView.setTextColor(item.getTotalCount());
        // A new listener is set on every bind, capturing this position's item, so a recycled
        // holder never keeps the previous card's action.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while clickable is false. Otherwise only an unlimited card with
                // status "waiting" opens the program detail of the card its name numbers.
                if (!clickable) return;

                if (item.getType().toString().equals("unlimited") && item.getStatus().equals("waiting")) {
                    final ProgramDetailFragment infoDialog = new ProgramDetailFragment();
                    infoDialog.setTitle(holder.itemView.getContext().getResources().getString(R.string.fragment_program_passcard_title));
                    infoDialog.setMessage(item.getName());
                    infoDialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no items, the base adapter decides the count, which is used for its empty-state
        // row.
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Deferring here gives the empty-state row a view type other than the card layout, and
        // onCreateViewHolder and onBindViewHolder rely on that to pick the base path.
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }

        // The layout resource id doubles as the view type so onCreateViewHolder can inflate it
        // directly. A null item is treated as category C, and every category maps to the same card
        // layout.
        CardItem.CardCategory cat = items.get(position) == null ? CardItem.CardCategory.C : items.get(position).getCategory();
        switch (cat) {
            case C:
            default:
                return R.layout.item_card_for_tapngo;
        }
    }

    public boolean isHorizontal() {
        throw null;
    }

    @Override
    protected boolean shouldShowDivider() {
        // Cards are drawn without the base adapter's dividers.
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The horizontal branch replaces the layout manager and pages one card per fling. Any
        // existing fling listener is cleared first, because PagerSnapHelper throws
        // IllegalStateException when one is already set.
        if (isHorizontal()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            if (null != recyclerView.getOnFlingListener()) {
                recyclerView.setOnFlingListener(null);
            }
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        } else {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // Any type other than the card layout is the base adapter's empty state. It is set up
        // through the base setters before super binds it.
        if (viewType != R.layout.item_card_for_tapngo) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.warning_mark));
            setText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_no_available_ticket));
            setButtonText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_goto));
            // Color.parseColor throws IllegalArgumentException unless AppConfig.accentColor is a
            // valid color string.
            setButtonTextColor(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
            setButtonBackground(DrawableFactory.createOutlineRoundSelector(16, 2, Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));
            // The action button is shown only when AppConfig.hasEcModule is true. Its click
            // opens a web dialog on ecUrl followed by exploreUrlPath.
            setButtonVisibility(AppConfig.hasEcModule ? View.VISIBLE : View.GONE);
            setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebDialogFragment2 webDialogFragment = new WebDialogFragment2();
                    webDialogFragment.setTitle(holder.itemView.getContext().getString(R.string.ec_title));
                    webDialogFragment.setUrl(AppConfig.ecUrl + AppConfig.exploreUrlPath);
                    webDialogFragment.setShowShare(Boolean.TRUE);
                    webDialogFragment.show(fragmentManager, "ListAdapter_Ticket_Banner");
                }
            });

            super.onBindViewHolder(holder, position);
            return;
        }
        // The cast holds because onCreateViewHolder returns a TicketViewHolder for every
        // card-layout type.
        bindTicket((TicketViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is used only for the card layout. Other types are built by the base
        // adapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (viewType != R.layout.item_card_for_tapngo) {
            return super.onCreateViewHolder(parent, viewType);
        }

        return new TicketViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    void setData(final List<CardItem> list, final List<CourseAccess> courseList) {
        // A null list becomes an empty list, which switches the adapter to its empty state. A
        // non-null list is stored as given, so later changes by the caller show up on the next
        // rebind.
        items = list == null ? new ArrayList<>() : list;
        // The slots are copied, so the caller's list can change without affecting rows already
        // built.
        courseSlots = new ArrayList<>(courseList);
        // Clearing the static flag lets the next out-of-range course slot add a fresh notice.
        sCourseNoticeShown = false;
    }

    public void updateData(List<CardItem> list, List<CourseAccess> courseList) {
        setData(list, courseList);
        // The whole set is refreshed, because items, slots and the notice flag can all change at
        // once.
        notifyDataSetChanged();
    }

    /**
     * Adds nothing to BaseViewHolder. onBindViewHolder casts to it, so the card layout's holder
     * must be of this type.
     */
    public class TicketViewHolder extends BaseViewHolder {

        public TicketViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up every view once per holder. The card layout must contain every id here, or
     * findViewById returns null and binding later fails. The deduction view is disabled when the
     * holder is created.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        protected ScrollView courseScroll;
        public LinearLayout courseList;
        protected ConstraintLayout ticketLayout;
        protected TextView titleView;
        protected TextView tagView;
        protected SimpleDraweeView imageView;
        protected TextView deductionView;
        protected TextView contentView;
        protected TextView infoView;
        protected TextView inactiveAmtView;

        // mask view
        protected ViewGroup maskView;
        protected TextView statusView;
        protected TextView dateView;

        public BaseViewHolder(View view) {
            super(view);
            courseScroll = (ScrollView) view.findViewById(R.id.layout_course);
            courseList = (LinearLayout) view.findViewById(R.id.layout_course_list);
            ticketLayout = (ConstraintLayout) view.findViewById(R.id.layout_ticket);
            titleView = (TextView) view.findViewById(R.id.item_title);
            tagView = (TextView) view.findViewById(R.id.item_tag);
            imageView = (SimpleDraweeView) view.findViewById(R.id.img_ticket);
            deductionView = (TextView) view.findViewById(R.id.item_deduction);

            deductionView.setEnabled(false);
            contentView = (TextView) view.findViewById(R.id.item_content);
            infoView = (TextView) view.findViewById(R.id.item_info);
            inactiveAmtView = (TextView) view.findViewById(R.id.item_inactiveamt);

            maskView = (ViewGroup) view.findViewById(R.id.item_mask);
            statusView = (TextView) view.findViewById(R.id.txt_pass_card_status);
            dateView = (TextView) view.findViewById(R.id.txt_pass_card_date);
        }

        /**
         * Removes all slot rows and any notice before a course card is rebuilt.
         */
        public void clearCourseList() {
            courseList.removeAllViews();
        }
    }


    /**
     * A mutable data holder read by bindTicket and bindCommonViews. type has no default and must
     * be set before binding, since the adapter calls getType().toString(). Most string fields
     * start as "", but only setStatus and setAction refuse null, so status and action alone stay
     * non-null.
     */
    public static class CardItem {
        private CardCategory category = CardCategory.C;
        private CardType type;
        private boolean entering;
        private String name = "";
        private String imageUrl = "";
        private String footerText = "";
        private String title = "";
        private String subtitle = "";
        private String amountText = "";
        private String hint = "";
        private int zeroFlag = 0;
        private String unusedText = "";
        private int tagColor;
        private int itemColor;
        private int priority;
        private int used;
        private String footNote = "";
        private boolean active = false;
        private String unusedStr = "";
        private String unusedStr2 = "";
        private String unusedStr3 = "";
        private String status = "";
        private String action = "";
        private String bookingTime = "";
        private String colorHex = "";
        /**
         * A positive value picks the online-payment-buffer hint when an entering card has failed.
         */
        private int accessBuffer = 0;
        private boolean frozen = false;

        public boolean isFrozen() {
            return frozen;
        }

        public void setFrozen(boolean frozen) {
            this.frozen = frozen;
        }

        public void setAccessBuffer(int accessBuffer) {
            this.accessBuffer = accessBuffer;
        }

        public void setColorHex(String colorHex) {
            this.colorHex = colorHex;
        }

        public String getFootNote() {
            return footNote;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        /**
         * A negative balance triggers the remaining-amount notice. A positive remainingAmount adds
         * the inactive line and, for count cards, is added to the shown balance.
         */
        private double balance = 0;
        private double remainingAmount = 0;

        private int deductionCount = 0;
        private String badge = "";
        private String secondaryNote = "";
        private String primaryNote = "";
        private String extraInfo = "";
        private String detail = "";
        private int totalCount;
        private int limit;

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setFooter(String footer) {
            this.footerText = footer;
        }

        public void setCategory(CardCategory category) {
            this.category = category;
        }

        public void setTitle(String t) {
            this.title = t;
        }

        public void setType(CardType type) {
            this.type = type;
        }

        public void setAmountText(String s) {
            this.amountText = s;
        }

        public void setDeductionCount(int n) {
            this.deductionCount = n;
        }

        public void setPrimaryNote(String s) {
            this.primaryNote = s;
        }

        public void setSecondaryNote(String s) {
            this.secondaryNote = s;
        }

        public void setBadge(String b) {
            this.badge = b;
        }

        public void setDetail(String s) {
            this.detail = s;
        }

        public String getHint() {
            return hint;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getName() {
            return name;
        }

        public CardCategory getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public CardType getType() {
            return type;
        }

        public String getAmountText() {
            return amountText;
        }

        public String getSecondaryNote() {
            return secondaryNote;
        }

        public String getBadge() {
            return badge;
        }

        public String getDetail() {
            return detail;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        private int borderColor;

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public void setLimit(int limit){
            this.limit = limit;
        }

        public int getLimit() {
            return limit;
        }

        public double getRemainingAmount() {
            return remainingAmount;
        }

        public void setRemainingAmount(double remainingAmount) {
            this.remainingAmount = remainingAmount;
        }

        public int getUsed() {
            return used;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            // A null status is ignored, so the earlier value, at first "", stays and the equals
            // checks in bindTicket cannot throw.
            if (status == null) return;
            this.status = status;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public String getBookingTime() {
            return bookingTime;
        }

        public void setBookingTime(String bookingTime) {
            this.bookingTime = bookingTime;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            // A null action is ignored, so the earlier value, at first "", stays. An empty action
            // takes the fallback branch of the unlimited rule.
            if (action == null) return;
            this.action = action;
        }

        public int getTagColor() {
            return tagColor;
        }

        public void setTagColor(int color) {
            this.tagColor = color;
        }

        public int getItemColor() {
            return itemColor;
        }

        public void setItemColor(int color) {
            this.itemColor = color;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public boolean isActive() {
            return active;
        }

        public void setEntering(boolean entering) {
            this.entering = entering;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setFootNote(String footNote) {
            this.footNote = footNote;
        }

        /**
         * getItemViewType maps every category, and a null item, to the same card layout.
         */
        public enum CardCategory {
            C,
            COURSE,
        }

        /**
         * course switches a card to the slot list. Each of the other three has its own case in the
         * balance switch, and unlimited also has its own rule for the mask text.
         */
        public enum CardType {
            time,
            count,
            unlimited,
            course,
        }
    }
}
