/*
 * Shows a member's pass cards as horizontally paged, snapping pages, each with a QR code area.
 * Each bind first runs bindCommon, which sets the tap listeners, the shared texts and, for the
 * selected card only, a 400-pixel QR bitmap. bindCard then fills either a list of course rows or a
 * ticket face with a status mask. A card or course-list tap locks further taps, selects the card
 * and asks the server for a token; the answer is broadcast to the QR fragment. Static fields set
 * from outside (prefix, countdown, hidden flag, leave and suspend status) are shared by every
 * instance. A handler message can also replace the prefix and redraw all cards.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import com.google.zxing.BarcodeFormat;
import app.booking.AuthToken;
import app.config.AppConfig;
import app.config.ValueStore;
import model.CourseAccess;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import network.ApiClient;
import app.passcard3.QRBitmapFragment;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import app.ui.recycler.BaseRecyclerAdapter3;
import app.ui.recycler.ItemSource;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import app.ui.WebDialogFragment2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Item layouts are chosen per card through the view type. The static fields below belong to the
 * class, not the instance, so a setter call affects every adapter at its next bind.
 */
public abstract class PassCardQrAdapter extends BaseRecyclerAdapter3 implements ItemSource<PassCardAdapter2.CardItem> {

    /**
     * Cards by adapter position. setData replaces this list with a copy, so each bind indexes it
     * with the position the RecyclerView passes.
     */
    private List<PassCardAdapter2.CardItem> cards = new ArrayList<>();
    /**
     * Course rows drawn on a course card, in display order. The chosen row's index is kept in
     * ValueStore, and bindCommon uses it to pick the keys that go into a course QR string.
     */
    private List<CourseAccess> courseSlots = new ArrayList<>();
    /**
     * Position whose holder draws a QR bitmap. -1 means none, so no holder builds a QR code until
     * a card or a course list is tapped.
     */
    private int selectedPosition = -1;
    /**
     * Filled once by the constructor; BaseViewHolder reads its pixel width to size each page.
     */
    private DisplayMetrics displayMetrics;
    private FragmentManager fragmentManager;
    private Context context;
    private int requestTimeout = 15000;
    /**
     * Time in milliseconds of the last accepted refresh tap, for the one-second debounce in
     * bindCommon. It starts at 0, so the first tap is always accepted.
     */
    private long lastClickTime = 0;
    /**
     * First field of every QR string. It is static, so all instances share it. setQrPrefix sets
     * it, and so does a handler message with what 0.
     */
    private static String qrPrefix;
    /**
     * Recomputed by each course-card bind: it is true once any course's entry range contains the
     * current time. It decides whether a course-list tap fetches a token and whether the QR and
     * refresh views show. It is per instance, so the last course card bound wins.
     */
    private boolean hasAvailableCourse = false;
    /**
     * Keeps the not-available notice to at most one per course list. clearCourses, setData,
     * setQrPrefix and the handler reset it.
     */
    private static boolean notAvailableShown = false;

    /**
     * Seconds written into every card's countdown text at bind time.
     */
    private static int countdownSeconds;
    /**
     * Card total set from outside. A value above 1 gives the detail button a 150-pixel bottom
     * margin instead of 20.
     */
    private static int cardCount;
    /**
     * When true, bindCommon hides the QR image and returns early, and showCourseAvailability does
     * nothing.
     */
    private static boolean qrHidden;
    /**
     * Goes into course QR strings between the pass type and the course key.
     */
    private static String sessionSuffix = "";
    /**
     * Card id kept by onPayButtonClick for the change-card URL in showPayDialog mode 2.
     */
    private String failedCardKey = "";
    /**
     * Set by the first accepted card or course-list tap. Later taps are ignored until
     * resetClickLock clears it.
     */
    private static boolean clickLocked;
    /**
     * Checked first in bindCard's status chain: suspended wins over on-leave, and either one
     * replaces every card-specific status.
     */
    private static boolean onLeave;
    private static boolean suspended;
    /**
     * Type of the card whose pay button was last tapped. The purchase button of showPayDialog mode
     * 1 reads it at click time to pick a URL.
     */
    private String cardType = "";

    /**
     * Keeps the text before the first space and turns dashes into slashes, so "a-b-c x" becomes
     * "a/b/c". A null string throws.
     */
    private String formatDate(String s){
        String[] sp = s.split(" ");
        return sp[0].replace("-","/");
    }

    /**
     * Copies both lists, so later changes to the caller's lists don't reach the adapter, and
     * clears the notice flag. It does not notify the RecyclerView itself.
     */
    void setData(List<PassCardAdapter2.CardItem> items, List<CourseAccess> courseList){
        cards = new ArrayList<>(items);
        courseSlots = new ArrayList<>(courseList);
        notAvailableShown = false;
    }

    /**
     * Reads the screen metrics used for the page width. The context must be an Activity, or the
     * cast throws ClassCastException. This constructor leaves context and fragmentManager null;
     * the binds, dialogs and token request rely on the four-argument constructor having set them.
     */
    public PassCardQrAdapter(Context context){
        WindowManager wm = ((Activity) context).getWindowManager();
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Sets the metrics first, then the fragment manager used for dialogs, the data copies and the
     * context.
     */
    public PassCardQrAdapter(Context context, FragmentManager fragmentManager, List<PassCardAdapter2.CardItem> items, List<CourseAccess> courseList) {
        this(context);
        this.fragmentManager = fragmentManager;
        setData(items, courseList);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Returns a layout resource id, not a small constant, so onCreateViewHolder can inflate the
     * value directly and onBindViewHolder can switch on it. Type A maps to v1, type B to v2, and
     * every other type to v3.
     */
    @Override
    public int getItemViewType(int position) {
        if(cards.isEmpty())
            return super.getItemViewType(position);
        // A null item falls back to the A layout instead of failing.
        PassCardAdapter2.CardItem.ViewType viewType = cards.get(position) == null ? PassCardAdapter2.CardItem.ViewType.A : cards.get(position).getViewType();
        switch (viewType)
        {
            case A:
                return R.layout.item_qr_bitmap_v1;
            case B:
                return R.layout.item_qr_bitmap_v2;
            default:
                return R.layout.item_qr_bitmap_v3;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Pages the cards sideways; the snap helper below stops each fling on a single card.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),LinearLayoutManager.HORIZONTAL,false));
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when a fling listener
        // is already set, as after an earlier attach, so any existing listener is cleared first.
        if(recyclerView.getOnFlingListener() != null)recyclerView.setOnFlingListener(null);
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops pending handler messages, so a queued prefix update cannot call
        // notifyDataSetChanged after the list is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id that getItemViewType returned, so it can be inflated as is.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // The v2 layout gets an InfoViewHolder; v1, v3 and any other id get a CardViewHolder,
        // whose views bindCard expects.
        switch (viewType)
        {
            case R.layout.item_qr_bitmap_v2:
                return new PassCardQrAdapter.InfoViewHolder(view);
            case R.layout.item_qr_bitmap_v3:
                return new PassCardQrAdapter.CardViewHolder(view);
            default:
                return new PassCardQrAdapter.CardViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int p) {
        // v1 and v3 are bound the same way. v2 goes to bindInfo, which sets nothing, so such a
        // page shows only its inflated layout.
        switch (getItemViewType(p))
        {
            case R.layout.item_qr_bitmap_v1:
                bindCard((CardViewHolder)holder, p);
                break;
            case R.layout.item_qr_bitmap_v2:
                bindInfo((InfoViewHolder)holder, p);
                break;
            case R.layout.item_qr_bitmap_v3:
                bindCard((CardViewHolder)holder, p);
                break;
        }
    }

    private void bindBasic(PassCardQrAdapter.BasicViewHolder holder, int p) {

    }

    private void bindInfo(PassCardQrAdapter.InfoViewHolder holder, int p) {

    }

    /**
     * bindCommon runs first and sets the QR code, listeners and shared texts. This method then
     * fills the course list or the ticket face and may change the mask visibility that bindCommon
     * chose. The countdown text at the end is set for both kinds.
     */
    private void bindCard(PassCardQrAdapter.CardViewHolder holder, final int p) {
        bindCommon(holder, p);
        PassCardAdapter2.CardItem cardItem = cards.get(p);
        if (cardItem.getCardType().toString().equals("course")){
            holder.ticketItem.setVisibility(View.GONE);
            holder.detailText.setVisibility(View.GONE);
            holder.courseScroll.setVisibility(View.VISIBLE);
            // Removes the rows of an earlier bind, since the holder may be recycled, and resets
            // the notice flag. hasAvailableCourse is then rebuilt from nothing by the loop.
            holder.clearCourses();
            hasAvailableCourse = false;
            for (int i = 0; i < courseSlots.size(); i++) {
                // Takes the time part after the first space and keeps hours and minutes, so "X
                // 09:05:00" gives "09:05". A value without a space or a colon throws here. The
                // same parsing applies to the next three lines, except that an empty booking or
                // dismiss time gives an empty string.
                String stHour = courseSlots.get(i).getStartTime().split(" ")[1].split(":")[0] + ":" + courseSlots.get(i).getStartTime().split(" ")[1].split(":")[1];
                String endHour = courseSlots.get(i).getEndTime().split(" ")[1].split(":")[0] + ":" + courseSlots.get(i).getEndTime().split(" ")[1].split(":")[1];
                String bookingHour = TextUtils.isEmpty(courseSlots.get(i).getBookingTime()) ? "" : courseSlots.get(i).getBookingTime().split(" ")[1].split(":")[0] + ":" + courseSlots.get(i).getBookingTime().split(" ")[1].split(":")[1];
                String dismissHour = TextUtils.isEmpty(courseSlots.get(i).getDismissTime()) ? "" : courseSlots.get(i).getDismissTime().split(" ")[1].split(":")[0] + ":" + courseSlots.get(i).getDismissTime().split(" ")[1].split(":")[1];
                String rangeStart;
                String rangeEnd;

                // bookingHour becomes the shown entry start, endHour the shown entry end
                if (TextUtils.isEmpty(bookingHour) && TextUtils.isEmpty(dismissHour)) {
                    rangeStart = courseSlots.get(i).getStartTime();
                    rangeEnd = courseSlots.get(i).getEndTime();
                    bookingHour = stHour;
                } else if (!TextUtils.isEmpty(bookingHour) && TextUtils.isEmpty(dismissHour)) {
                    rangeStart = courseSlots.get(i).getBookingTime();
                    rangeEnd = courseSlots.get(i).getEndTime();
                } else {
                    if (TextUtils.isEmpty(bookingHour) && !TextUtils.isEmpty(dismissHour)) {
                        rangeStart = courseSlots.get(i).getStartTime();
                        rangeEnd = courseSlots.get(i).getDismissTime();
                        bookingHour = stHour;
                    } else {
                        rangeStart = courseSlots.get(i).getBookingTime();
                        rangeEnd = courseSlots.get(i).getDismissTime();
                    }
                    // Both remaining branches have a dismiss time, so the shown end switches from
                    // the end hour to the dismiss hour.
                    endHour = dismissHour;
                }

                // Fills the resource's two placeholders, start first and end second.
                String courseTime = String.format(holder.itemView.getContext().getString(R.string.txt_course_entry_time), bookingHour, endHour);

                // The full date-time strings chosen above are passed, not the trimmed hours.
                boolean isNowInRange = DateHelper.isNowInDateRange(holder.itemView.getContext(), rangeStart, rangeEnd);
                if (isNowInRange) {
                    hasAvailableCourse = true;
                } else if (!notAvailableShown) {
                    notAvailableShown = true;
                    TextView notAvailableText = new TextView(holder.itemView.getContext());
                    notAvailableText.setText(context.getString(R.string.txt_course_entry_not_available));
                    notAvailableText.setBackground(context.getDrawable(R.drawable.shape_course_item_not_available));
                    notAvailableText.setGravity(Gravity.CENTER);
                    notAvailableText.setTextColor(context.getResources().getColor(R.color.color_course_card_title2));
                    notAvailableText.setTextSize(14);
                    notAvailableText.setPadding(12, 12, 12, 12);
                    LinearLayout.LayoutParams notAvailableParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins and padding here are raw pixels, while setTextSize values are scaled
                    // pixels.
                    notAvailableParams.setMargins(0, 50, 0, 100);
                    notAvailableText.setLayoutParams(notAvailableParams);
                    holder.courseList.setGravity(Gravity.CENTER);
                    holder.courseList.addView(notAvailableText);
                }

                // A final copy of the loop index, so each click lambda keeps its own course index.
                final int position = i;

                // Each course adds four views in this order: start hour with title, room name,
                // entry time, then a one-pixel divider.
                TextView txt_course_time = new TextView(holder.itemView.getContext());
                txt_course_time.setText(stHour+" "+courseSlots.get(i).getCourseTitle());
                txt_course_time.setTextSize(20);
                txt_course_time.setTypeface(null, Typeface.BOLD);
                txt_course_time.setEllipsize(TextUtils.TruncateAt.END);
                txt_course_time.setSingleLine(true);
                LinearLayout.LayoutParams txt_course_params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txt_course_params.setMargins(0, 20, 0, 20);
                txt_course_time.setLayoutParams(txt_course_params);
                // Only rows whose range contains now get click listeners, so tapping a past or
                // future course never changes the selected course.
                if (isNowInRange) {
                    txt_course_time.setTextColor(context.getResources().getColor(R.color.color_course_card_title));
                    txt_course_time.setOnClickListener(v -> onCourseTitleClick(position, v));
                }else
                    txt_course_time.setTextColor(context.getResources().getColor(R.color.color_course_card_content_room));

                holder.courseList.addView(txt_course_time);

                TextView txt_course_title = new TextView(holder.itemView.getContext());
                txt_course_title.setText(courseSlots.get(i).getRoomName());
                txt_course_title.setTextColor(context.getResources().getColor(R.color.color_course_card_content_room));
                txt_course_title.setTextSize(16);
                txt_course_title.setEllipsize(TextUtils.TruncateAt.END);
                txt_course_title.setSingleLine(true);
                LinearLayout.LayoutParams txt_course_params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txt_course_params1.setMargins(0, 20, 0, 20);
                txt_course_title.setLayoutParams(txt_course_params1);
                if (isNowInRange) {
                    txt_course_title.setTextColor(context.getResources().getColor(R.color.color_course_card_title2));
                    txt_course_title.setOnClickListener(v -> onCourseRoomClick(position, v));
                }else
                    txt_course_title.setTextColor(context.getResources().getColor(R.color.color_course_card_content_room));
                holder.courseList.addView(txt_course_title);

                TextView txt_course_sub_time = new TextView(holder.itemView.getContext());
                txt_course_sub_time.setText(courseTime);
                txt_course_sub_time.setTextColor(context.getResources().getColor(R.color.color_course_card_content_time));
                txt_course_sub_time.setTextSize(16);
                txt_course_sub_time.setEllipsize(TextUtils.TruncateAt.END);
                txt_course_sub_time.setSingleLine(true);
                LinearLayout.LayoutParams txt_course_params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txt_course_params2.setMargins(0, 20, 0, 20);
                txt_course_sub_time.setLayoutParams(txt_course_params2);
                if (isNowInRange) {
                    txt_course_sub_time.setTextColor(context.getResources().getColor(R.color.color_course_card_title2));
                    txt_course_sub_time.setOnClickListener(v -> onCourseTimeClick(position, v));
                }else
                    txt_course_sub_time.setTextColor(context.getResources().getColor(R.color.color_course_card_content_room));
                holder.courseList.addView(txt_course_sub_time);

                View line = new View(holder.itemView.getContext());
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineParams.setMargins(0, 20, 0, 50);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(context.getResources().getColor(R.color.color_view_line));
                holder.courseList.addView(line);
            }
            // Applies the hint, QR and notice visibility from the flag that the loop just computed
            // for this card.
            showCourseAvailability(holder);
        }else{
            // Every other card type shows the ticket face and hides the course list.
            Log.e("ListAdapter_QRBitmap", "-> CardType : " + cardItem.getCardType().toString());
            holder.ticketItem.setVisibility(View.VISIBLE);
            holder.detailText.setVisibility(View.VISIBLE);
            holder.courseScroll.setVisibility(View.GONE);
            holder.titleText.setTextColor(cardItem.getTagColor());

            holder.deductionText.setText(cardItem.getDeductionText());
            // The deduction line takes up space only when there is text for it.
            holder.deductionText.setVisibility(TextUtils.isEmpty(cardItem.getDeductionText()) == false ? View.VISIBLE : View.GONE);
            holder.deductionText.setTextColor(cardItem.getContentColor());

            // Text sizes, in dp, for the unlimited-pass spans. Density above 2 gives 24 and 10,
            // up to 1.5 gives 16 and 8, above 1.5 up to 2 gives 18 and 10.
            int longSide, shortSide, lessSide;
            longSide = shortSide = lessSide = 0;
            lessSide = 10;
            double density = context.getResources().getDisplayMetrics().density;
            if(density > 2){
                longSide = 24;
                shortSide = 10;
            }

            if(density <= 1.5){
                longSide = 16;
                shortSide = 8;
            }

            if(density > 1.5 && density <= 2){
                longSide = 18;
                shortSide = lessSide;
            }

            // Shows at most one decimal and drops a zero fraction, so 1.5 gives "1.5" and 3.0
            // gives "3".
            NumberFormat formatter = new DecimalFormat("#.#");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String expiredString = cardItem.getExpireText();
            switch (cardItem.getCardType())
            {
                case unlimited:
                    holder.tagText.setText(R.string.timecount_card_tag_unlimited);
                    String title = cardItem.getAmountLabel();
                    if(!TextUtils.isEmpty(title)) {
                        builder.append(title);
                        // Spans are set one part at a time. For label "A" and expiry "B", the
                        // builder "A / B" gets the long size on [0,1) and the short size on [1,4)
                        // and [4,5). Either part alone is shown without the separator.
                        builder.setSpan(new AbsoluteSizeSpan(longSide, true), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(expiredString)) {
                        builder.append(" / ");
                        builder.setSpan(new AbsoluteSizeSpan(shortSide, true), builder.length()-3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if(!TextUtils.isEmpty(expiredString)) {
                        builder.append(expiredString);
                        builder.setSpan(new AbsoluteSizeSpan(shortSide, true), builder.length() - expiredString.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case count:
                    holder.tagText.setText(R.string.timecount_card_tag_count);
                    // Count cards read like "5 " plus the unit string.
                    String str2 = String.valueOf(cardItem.getCount());

                    builder.append(str2 + " " + holder.itemView.getContext().getString(R.string.timecount_card_tag_count_unit));
                    break;
                case time:
                    holder.tagText.setText(R.string.timecount_card_tag_time);
                    String str1 = formatter.format(cardItem.getAmount());

                    builder.append(str1 + " " + holder.itemView.getContext().getString(R.string.timecount_card_tag_time_unit));
                    break;
                default:
                    break;
            }
            // Count cards put the value in the main content line and the other types put it in the
            // line below. The unused line is blanked because holders are reused.
            if(cardItem.getCardType().toString().equals("count")) {
                holder.contentText.setText(builder);
                holder.contentUnderText.setText("");
            }else{
                holder.contentText.setText("");
                holder.contentUnderText.setText(builder);
            }

            // INVISIBLE rather than GONE keeps the line's space, so the layout doesn't shift
            // between cards.
            if(cardItem.getInactiveAmount() > 0) {
                holder.inactiveAmountText.setVisibility(View.VISIBLE);
                String s = holder.itemView.getContext().getString(R.string.timecount_card_inactive) + "  " + formatter.format(cardItem.getInactiveAmount());
                holder.inactiveAmountText.setText(s);
                holder.inactiveAmountText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_pass_card_textView_sub_content));
            }else
                holder.inactiveAmountText.setVisibility(View.INVISIBLE);

            String status = "";
            String statusNote = "";

            // The first matching rule wins: suspended, on leave, subscription failure, other
            // failure, not yet activated, negative amount, then flagged. When no rule matches,
            // both texts stay empty.
            if(suspended) {
                status = holder.itemView.getContext().getString(R.string.passcard_status_notice_suspend);
                statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_suspend);
            }else if(onLeave) {
                status = holder.itemView.getContext().getString(R.string.passcard_status_notice_onleave);
                statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_onleave);
            }else{
                // For a subscribable card that failed, status code 5 gets the subscription
                // wording. Otherwise, "paymentFail" and "fail" each pick their notice, and the
                // hint depends on the remaining count: 0 or less gets the payment-fail hint, more
                // gets the buffer hint.
                if(cardItem.isSubscribable() && (cardItem.getStatusText().equals("paymentFail") || cardItem.getStatusText().equals("fail"))) {
                    if(cardItem.getStatusCode() != null && cardItem.getStatusCode() == 5){
                        status = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfail_subscribe);
                        statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail_subscribe);
                    } else if(cardItem.getStatusText().equals("paymentFail")){
                        if(cardItem.getRemainingCount() <= 0) {
                            status = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfails);
                            statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail);
                        }else{
                            status = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfails);
                            statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_hasOnlinePaymentAccessBuffer);
                        }
                    } else if(cardItem.getStatusText().equals("fail")){
                        if(cardItem.getRemainingCount() <= 0) {
                            status = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                            statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail);
                        }else{
                            status = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                            statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_hasOnlinePaymentAccessBuffer);
                        }
                    }
                } else if(cardItem.getStatusText().equals("paymentFail") || cardItem.getStatusText().equals("fail")) {
                    status = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                    statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_NoOnlinePaymentAccessBuffer);
                }else if(!cardItem.isActivated() && (cardItem.getCardType().toString().equals("unlimited") || cardItem.getCardType().toString().equals("count"))) {
                    status = holder.itemView.getContext().getString(R.string.passcard_status_notice_isActive);
                    if(cardItem.getInactiveNote() != null) {
                        if(cardItem.getInactiveNote().equals("IMMEDIATELY"))
                            statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_immediately);
                        else if(cardItem.getInactiveNote().equals("ATTEND"))
                            statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive);
                        else if(cardItem.getInactiveNote().equals("BOOKING") || cardItem.getInactiveNote().equals("CUSTOM") || cardItem.getInactiveNote().equals("ADMIN_CUSTOM")) {
                            if(!TextUtils.isEmpty(cardItem.getBookingType()))
                                statusNote = formatDate(cardItem.getBookingType()) + holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_booking);
                        } else if(!TextUtils.isEmpty(cardItem.getBookingType()))
                            statusNote = formatDate(cardItem.getBookingType()) + holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_booking);
                    }
                }else if(cardItem.getAmount() < 0) {
                    // A negative amount is shown as its absolute value through String.valueOf, so
                    // -3.5 gives "3.5" and -3 gives "3.0".
                    double a = Math.abs(cardItem.getAmount());
                    status = String.format(holder.itemView.getContext().getString(R.string.passcard_status_notice_remainAmt), String.valueOf(a));
                }else if(cardItem.isFlagged()) {
                    status = holder.itemView.getContext().getString(R.string.passcard_status_notice_entrying);
                    statusNote = holder.itemView.getContext().getString(R.string.passcard_status_hint_entrying);
                }
            }
            LogHelper.logDebug("ListAdapter_QRBitmap", "> [MASK][" + cardItem.getTitle() + "] " + status + " - " + statusNote);

            // With only a status, it is shown at 18 sp, and the inactive amount, if positive, goes
            // below it. With both, the note goes below the status. With nothing, or with a note
            // but no status, the mask is hidden.
            if (TextUtils.isEmpty(status) && TextUtils.isEmpty(statusNote)) {
                holder.maskLayout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(status) && TextUtils.isEmpty(statusNote)) {
                holder.maskLayout.setVisibility(View.VISIBLE);
                holder.statusText.setText(status);
                holder.statusText.setTextSize(18);

                double d = cardItem.getInactiveAmount();
                if(d > 0) {
                    String str = String.format(holder.itemView.getContext().getString(R.string.passcard_status_notice_inactiveAmt), formatter.format(d));
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.dateText.setText(str);
                    holder.dateText.setTextSize(10);
                }else
                    holder.dateText.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(status) && !TextUtils.isEmpty(statusNote)){
                holder.maskLayout.setVisibility(View.VISIBLE);
                holder.statusText.setText(status);
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(statusNote);
            } else {
                holder.maskLayout.setVisibility(View.GONE);
            }
        }
        // The minutes part is always "00", and only the seconds come from setCountdownSeconds.
        String sec = DateHelper.twoDigits(countdownSeconds);
        holder.countdownText.setText("00:"+sec);
    }

    /**
     * Binds what ticket and course cards share: the tap and refresh listeners, titles and hints,
     * and, for the selected position only, the QR bitmap.
     */
    private void bindCommon(PassCardQrAdapter.BaseViewHolder holder, final int p) {
        PassCardAdapter2.CardItem cardItem = cards.get(p);
        // Returns before any listener or text is set, so a holder bound while the QR is hidden
        // keeps the values and listeners of its previous bind.
        if(qrHidden) {
            holder.qrcodeImage.setVisibility(View.GONE);
            return;
        }
        if (cardItem.getCardType().toString().equals("course")){
            // A course-list tap selects this card. It fetches a token only when some course is in
            // range, but it sets the click lock in either case.
            holder.courseList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickLocked) return;
                    clickLocked = true;
                    selectedPosition = p;
                    onItemClick(cards.get(p), p);

                    // Drops pending handler messages first, so a queued prefix change can't redraw
                    // the list while the token request runs.
                    handler.removeCallbacksAndMessages(null);
                    if(hasAvailableCourse)
                        requestQrToken();
                }
            });

            // The flag comes from bindCard's course loop. That loop runs after this call, so
            // bindCard sets these views again through showCourseAvailability after the loop.
            if(hasAvailableCourse) {
                holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint));
                holder.qrcodeImage.setVisibility(View.VISIBLE);
                holder.updateQrLayout.setVisibility(View.VISIBLE);
                holder.noCourseNotice.setVisibility(View.INVISIBLE);
            } else {
                holder.hintText.setText("");
                holder.qrcodeImage.setVisibility(View.INVISIBLE);
                holder.updateQrLayout.setVisibility(View.INVISIBLE);
                holder.noCourseNotice.setVisibility(View.VISIBLE);
            }
        } else {
            // Stores the card name in the holder.
            holder.setCardId(cardItem.getName());

            holder.titleText.setText(cardItem.getTitle());
            holder.titleText.setTextColor(cardItem.getTagColor());

            if(cardItem.getCardType().toString().equals("count") && cardItem.getExtra() != null)
                holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint_ten_minute));
            else
                holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint));

            holder.ticketImage.setImageURI(cardItem.getImageUrl());

            holder.statusText.setText(cardItem.getInfoText());

            // The detail button's bottom margin is 150 pixels with more than one card and 20 with
            // one.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.detailText.getLayoutParams();
            mlp.bottomMargin = cardCount > 1 ? 150 : 20;
            holder.detailText.setLayoutParams(mlp);

            // The outline background and the text color both come from the accent color string,
            // which Color.parseColor must be able to read.
            Drawable background = DrawableFactory.createOutlineRoundSelector(10, 2, Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor));

            ViewTints.setViewBackground(holder.detailText, background);
            holder.detailText.setTextColor(Color.parseColor(AppConfig.accentColor));
            holder.detailText.setOnClickListener(v -> onPayButtonClick(cardItem, holder, v));

            // HTML detail text is rendered in compact mode. When the text is empty, dateText keeps
            // what it showed before.
            if(!TextUtils.isEmpty(cardItem.getDetailText()))
                holder.dateText.setText(Html.fromHtml(cardItem.getDetailText(), Html.FROM_HTML_MODE_COMPACT));

            // This visibility is provisional: bindCard runs its status rules next and sets the
            // mask again for ticket cards.
            if(!TextUtils.isEmpty(cardItem.getInfoText()) && !TextUtils.isEmpty(cardItem.getDetailText()))
                holder.maskLayout.setVisibility(View.VISIBLE);
            else
                holder.maskLayout.setVisibility(View.GONE);

            // A ticket tap works like a course-list tap, but it always requests a token.
            holder.ticketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickLocked) return;
                    clickLocked = true;
                    selectedPosition = p;
                    onItemClick(cards.get(p), p);

                    handler.removeCallbacksAndMessages(null);
                    requestQrToken();
                }
            });

            ViewTints.setViewBackgroundTint(holder.ticketLayout, cardItem.getSecondaryColor());

            holder.tagText.setTextColor(cardItem.getPrimaryColor());

            holder.tagImage.setBackgroundTintList(ColorStateList.valueOf(cardItem.getSortOrder()));

            holder.contentText.setTextColor(cardItem.getLineColor());

            if(cardItem.getCardType().toString().equals("count") && cardItem.getExtra() != null)
                holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint_ten_minute));
            else
                holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint));
            holder.qrcodeImage.setVisibility(View.VISIBLE);
            holder.updateQrLayout.setVisibility(View.VISIBLE);
            holder.noCourseNotice.setVisibility(View.INVISIBLE);
        }
        // Debounced to one broadcast per second. Taps at t and t+800 ms send one broadcast; a
        // further tap at t+1200 ms sends another.
        holder.updateQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(QRBitmapFragment.ACTION_UPDATE_COUNT_DOWN);
                    context.sendBroadcast(intent);
                }
            }
        });
        // The QR code shows whenever the no-course notice is hidden, which covers ticket cards and
        // course cards with an available course.
        if(holder.noCourseNotice.getVisibility() == View.INVISIBLE)
            holder.qrcodeImage.setVisibility(View.VISIBLE);

        // Only the selected card builds a bitmap; other holders keep whatever image they had.
        if(selectedPosition == p){

            holder.qrcodeImage.setAlpha(1f);

            try {
                String qrString;
                String cardPassType = PrefsUtils.getValue(context, "passcard_type", "string");
                // Takes the 9 characters after the first one of the stored account and puts 886 in
                // front. "0912345678" gives "886912345678". An account shorter than 10 characters
                // throws, and the catch below logs it.
                String phoneNumber = "886" + PrefsUtils.getValue(context, "member_account", "string").substring(1, 10);

                String csu="";
                String tba="";
                String ub="";
                // Course keys are used only when the stored pass type is "course". Each is read
                // from the course chosen in ValueStore.
                if(cardPassType.equals("course")&&courseSlots!=null) {
                    int page = ValueStore.getQrCourseIndex();
                    // An out-of-range index falls back to the first course. An empty course list
                    // still throws here, and the catch below logs it.
                    if (page<0||page>=courseSlots.size())
                        page = 0;
                    csu=courseSlots.get(page).getCourseKey();
                    tba=courseSlots.get(page).getSessionKey();
                    // Only the first booking key goes into the QR string.
                    ub=courseSlots.get(page).getBookingKeys().get(0);
                }
                String bb = sessionSuffix;
                // Fields are joined with underscores. With prefix P, name N, user U, phone Q and
                // type T, an unlimited card gives "P_N_U_Q_T". The fallback branch leaves its
                // second field empty: "P__U_Q_T_" plus the suffix and the three course keys.
                if(cardItem.getCardType().toString().equals("unlimited"))
                    qrString =  qrPrefix + "_" + cardItem.getName() + "_" + AppConfig.userId + "_" + phoneNumber + "_" + cardPassType;
                else if(cardItem.getCardType().toString().equals("time"))
                    qrString =  qrPrefix + "_" + cardItem.getActivationMode() + "_" + AppConfig.userId + "_" + phoneNumber + "_" + cardPassType;
                else if(cardItem.getCardType().toString().equals("count"))
                    qrString =  qrPrefix + "_" + cardItem.getCountUnit() + "_" + AppConfig.userId + "_" + phoneNumber + "_" + cardPassType + "_" + cardItem.getCourseTime();
                else
                    qrString =  qrPrefix + "_" + "_" + AppConfig.userId + "_" + phoneNumber + "_" + cardPassType + "_" + bb + "_" + csu + "_" + tba + "_" + ub;
                BarcodeEncoder qrCodeWriter = new BarcodeEncoder();
                // Encodes the string as a 400 by 400 pixel QR bitmap.
                Bitmap bitmap = qrCodeWriter.encodeBitmap(qrString, BarcodeFormat.QR_CODE, 400, 400);

                holder.qrcodeImage.setImageBitmap(bitmap);
                holder.qrcodeImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e("ListAdapter_QRBitmap", e.getMessage());
            }
        }
    }

    /**
     * Applies the hint, QR, refresh and notice visibility from hasAvailableCourse once the course
     * loop has set it. Nothing changes while the QR is hidden.
     */
    private void showCourseAvailability(PassCardQrAdapter.BaseViewHolder holder) {
        if(qrHidden) return;
        holder.hintText.setText(hasAvailableCourse ? holder.itemView.getContext().getString(R.string.fragment_qr_passcard_hint) : "");
        holder.qrcodeImage.setVisibility(hasAvailableCourse ? View.VISIBLE : View.INVISIBLE);
        holder.updateQrLayout.setVisibility(hasAvailableCourse ? View.VISIBLE : View.INVISIBLE);
        holder.noCourseNotice.setVisibility(hasAvailableCourse ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * None of these setters notify the adapter; the new values show only at the next bind.
     */
    public static void setCountdownSeconds(int seconds) {
        countdownSeconds = seconds;
    }

    public static void setCardCount(int count) {
        cardCount = count;
    }

    public static void setQrHidden(boolean t) {
        qrHidden = t;
    }

    public static void setQrPrefix(String s) {
        qrPrefix = s;
        // Resets the notice flag along with the prefix, so the next bind can add the not-available
        // notice again.
        notAvailableShown = false;
    }

    public static void setSessionSuffix(String s) {
        sessionSuffix = s;
    }

    /**
     * Clears the lock set by a card or course-list tap. Until this is called, every such tap is
     * ignored.
     */
    public static void resetClickLock() { clickLocked = false; }

    public static void setOnLeave(boolean t) {
        onLeave = t;
    }

    public static void setSuspended(boolean t) {
        suspended = t;
    }

    /**
     * Shows loading and asks the server for a QR token. On success the token is broadcast as
     * "mToken" for the QR fragment. On a network failure the error is logged and loading is hidden.
     */
    public void requestQrToken() {
        // Shows the loading indicator while the token request runs.
        if ((MainActivity) context != null) {
            ((MainActivity) context).showLoading();
        }

        // Sets up ApiClient.retrofit before the API interface is created from it.
        ApiClient.initRetrofit();
        API_command API_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("ListAdapter_QRBitmap", "QRCodeTokenAPI");
        // The token is requested for the configured brand and user ids.
        Call<AuthToken> call = API_command.QRCodeToken(AppConfig.brandId, AppConfig.userId);
        // Retrofit on Android delivers these callbacks on the main thread, so they can use the
        // activity and send broadcasts directly.
        call.enqueue(new Callback<AuthToken>() {
            @Override
            public void onResponse(Call<AuthToken> call, Response<AuthToken> response) {
                if (response.isSuccessful()) {
                    String text = "";
                    if (response.body() != null) {
                        try {
                            Gson gson = new Gson();
                            // The body is turned into JSON only for the log entry. A failure here
                            // only affects the logged text.
                            text = gson.toJson(response.body());
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    ApiClient.logEvent("ListAdapter_QRBitmap", "Response", "QRCodeTokenAPI", response.raw().request().url().toString(), String.valueOf(response.code()), text);

                    // The QR fragment receives the token through this action's broadcast.
                    Intent intent = new Intent(QRBitmapFragment.ACTION_UPDATE_PASSIVE_QR_UI);
                    intent.putExtra("mToken", response.body().getToken());
                    context.sendBroadcast(intent);
                }
                else {
                    // The error body is read once, into a string, only for logging; no broadcast
                    // is sent on an error response.
                    String error = "";
                    if (response.errorBody()!=null)
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) { e.printStackTrace(); }
                    ApiClient.logEvent("ListAdapter_QRBitmap", "Response", "QRCodeTokenAPI", response.raw().request().url().toString(), String.valueOf(response.code()), error);
                }
                // Runs after both successful and error responses, so the loading indicator is
                // always hidden once any response arrives.
                if ((MainActivity) context != null) {
                    ((MainActivity) context).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<AuthToken> call, Throwable t) {
                // A network failure has no URL or status code, so those fields are logged empty.
                ApiClient.logEvent("ListAdapter_QRBitmap", "Response", "QRCodeTokenAPI", "", "", t.getMessage());
                if ((MainActivity) context != null) {
                    ((MainActivity) context).hideLoading();
                }
            }
        });
    }

    /**
     * Tapping the course that is already chosen does nothing. A different course stores its index,
     * which bindCommon reads for the QR keys, and fetches a new token.
     */
    private void onCourseTitleClick(int position, View v){
        if(ValueStore.getQrCourseIndex() != position) {
            ValueStore.setQrCourseIndex(position);
            requestQrToken();
        }
    }
    /**
     * Room-line taps behave the same as title taps.
     */
    private void onCourseRoomClick(int position, View v){
        if(ValueStore.getQrCourseIndex() != position) {
            ValueStore.setQrCourseIndex(position);
            requestQrToken();
        }
    }
    /**
     * Entry-time taps behave the same as title taps.
     */
    private void onCourseTimeClick(int position, View v){
        if(ValueStore.getQrCourseIndex() != position) {
            ValueStore.setQrCourseIndex(position);
            requestQrToken();
        }
    }

    /**
     * Remembers the card type for the pay dialog's URL choice. An unlimited card whose payment
     * failed with status code 5 keeps its id for the change-card page. If AppConfig.hasEcModule
     * is false, the history screen opens directly.
     */
    private void onPayButtonClick(PassCardAdapter2.CardItem cardItem, PassCardQrAdapter.BaseViewHolder holder, View v) {
        // The field is set before the module check so that showPayDialog can read it later. Inside
        // the branch, a local variable with the same name shadows it.
        cardType = cardItem.getCardType().toString();
        if(AppConfig.hasEcModule) {
            String cardType = cardItem.getCardType().toString();
            switch (cardType)
            {
                case "unlimited":
                    // The null check comes before the comparison with 5, so a missing status code
                    // is never unboxed.
                    if(cardItem.getStatusText().equals("paymentFail") && cardItem.getStatusCode() != null && cardItem.getStatusCode() == 5){
                        failedCardKey = cardItem.getCardId();
                        showPayDialog(2);
                    }else
                        ((MainActivity)context).showPasscardUsageHistory();
                    break;
                case "count":
                case "time":
                    showPayDialog(1);
                    break;
                default:
                    showPayDialog(1);
                    break;
            }
        }else
            ((MainActivity)holder.itemView.getContext()).showPasscardUsageHistory();
    }

    /**
     * Mode 2 offers a change-card web page for failedCardKey. Mode 1 offers the purchase page
     * chosen by card type, and only while AppConfig.hasEcModule is true. The cancel and history
     * buttons are always added.
     */
    private void showPayDialog(int case2) {
        // Builds a dialog with a cancel button, an optional confirm button chosen by the mode, and
        // a history button.
        WarnDialogFragment dialog = new WarnDialogFragment();

        HintButton negativeBtn = new HintButton(context.getString(R.string.default_text_cancel), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        negativeBtn.setTextColor(Color.parseColor(AppConfig.accentColor));
        // The keys CANCEL, CONFIRM and OTHER tell the dialog which slot each button fills.
        dialog.setButton("CANCEL", negativeBtn);

        HintButton positiveBtn = null;

        // Mode 2 opens the change-card page for failedCardKey, which onPayButtonClick set just
        // before.
        if(case2 == 2)
            positiveBtn = new HintButton(context.getString(R.string.passcard_status_change_card_for_pay_subscribe), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String title = context.getString(R.string.fragment_program_card_change);
                    // For key K, the URL is the shop base URL plus "/changeFailCard/K?from=app".
                    String url = AppConfig.ecUrl + "/changeFailCard/" + failedCardKey + "?from=app";

                    WebDialogFragment2 web = new WebDialogFragment2();
                    web.setTitle(title);
                    web.setUrl(url);
                    web.setShowShare(true);
                    web.show(fragmentManager, "ListAdapter_QRBitmap");
                }
            });

        // Mode 1 adds a purchase button only while the shop module is on.
        if(case2 == 1)
            if(AppConfig.hasEcModule) {
                positiveBtn = new HintButton(context.getString(R.string.timecount_slect_item1), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url;
                        // In offline mode, the URL is always the server base, brand id and
                        // timing-card path, whatever the card type.
                        if(AppConfig.isOffline) {
                            url = AppConfig.serverBaseUrl + AppConfig.brandId + AppConfig.timingCardUrlPath;
                        }else {
                            url = AppConfig.ecUrl + AppConfig.exploreUrlPath;
                            // Online, count cards get the quantity-card page, time cards the
                            // timing-card page, and any other type the explore page.
                            if(cardType.equals("count"))
                                url = AppConfig.ecUrl + AppConfig.quantityCardUrlPath;
                            else if(cardType.equals("time"))
                                url = AppConfig.ecUrl + AppConfig.timingCardUrlPath;
                        }

                        WebDialogFragment2 web = new WebDialogFragment2();
                        web.setTitle(context.getString(R.string.timecount_slect_item1));
                        web.setUrl(url);
                        web.setShowShare(true);
                        web.show(fragmentManager, "ListAdapter_QRBitmap");
                        dialog.dismiss();
                    }
                });
            }

        // When no confirm button was built, the dialog shows only the cancel and history buttons.
        if(positiveBtn != null) {
            positiveBtn.setTextColor(Color.parseColor(AppConfig.accentColor));
            dialog.setButton("CONFIRM", positiveBtn);
        }
        // The history button opens the history screen without dismissing the dialog.
        HintButton neutralBtn = new HintButton(context.getString(R.string.timecount_slect_item2), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).showPasscardUsageHistory();
            }
        });
        neutralBtn.setTextColor(Color.parseColor(AppConfig.accentColor));
        dialog.setButton("OTHER", neutralBtn);

        dialog.show(fragmentManager, "ListAdapter_QRBitmap");
    }

    /**
     * Looks up every view a card layout may contain, for all holder kinds, and sizes the page.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        protected ConstraintLayout ticketLayout;
        protected TextView titleText, tagText, deductionText, contentText, contentUnderText, statusText, dateText, hintText, countdownText, detailText, inactiveAmountText, infoText, noCourseText;
        protected LinearLayout updateQrLayout, noCourseNotice;
        protected SimpleDraweeView ticketImage;
        protected View ticketItem;

        protected ImageView tagImage;

        protected ScrollView courseScroll;
        public LinearLayout courseList;
        protected ViewGroup maskLayout;

        protected ImageView qrcodeImage;

        private String cardId;

        public BaseViewHolder(View itemView) {
            super(itemView);

            courseScroll = itemView.findViewById(R.id.layout_course);
            courseList = itemView.findViewById(R.id.layout_course_list);
            noCourseNotice = itemView.findViewById(R.id.item_no_course_notice);
            noCourseText = itemView.findViewById(R.id.txt_no_course);
            ticketItem = itemView.findViewById(R.id.item_ticket);
            ticketLayout = itemView.findViewById(R.id.layout_ticket);
            titleText = itemView.findViewById(R.id.item_title);
            tagText = itemView.findViewById(R.id.item_tag);
            tagImage = itemView.findViewById(R.id.imgTag);
            ticketImage = itemView.findViewById(R.id.img_ticket);
            deductionText = itemView.findViewById(R.id.item_deduction);
            // Disabled when the holder is created; bindCard only changes its text, color and
            // visibility.
            deductionText.setEnabled(false);
            contentText = itemView.findViewById(R.id.item_content);
            contentUnderText = itemView.findViewById(R.id.item_content_under);
            infoText = itemView.findViewById(R.id.item_info);
            inactiveAmountText = itemView.findViewById(R.id.item_inactiveamt);
            maskLayout = itemView.findViewById(R.id.item_mask);
            statusText = itemView.findViewById(R.id.txt_pass_card_status);
            dateText = itemView.findViewById(R.id.txt_pass_card_date);
            hintText = itemView.findViewById(R.id.item_hint);
            qrcodeImage = itemView.findViewById(R.id.img_qrcode);
            updateQrLayout = itemView.findViewById(R.id.item_update_qrcode);
            countdownText = itemView.findViewById(R.id.txt_countdown);
            detailText = itemView.findViewById(R.id.item_passcard_detail);

            // Each page is 90 percent of the screen width, so a 1080-pixel screen gives 972
            // pixels. This relies on the item view already having layout params from being
            // inflated with its parent.
            ViewGroup.LayoutParams ll = itemView.getLayoutParams();
            cards.size();
            ll.width = (int) (displayMetrics.widthPixels * 0.9);
            itemView.requestLayout();
        }

        /**
         * Removes the course rows added by bindCard and resets the static notice flag, so the next
         * course loop can add the notice again.
         */
        public void clearCourses() {
            courseList.removeAllViews();
            notAvailableShown = false;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }
    }

    public class BasicViewHolder extends PassCardQrAdapter.BaseViewHolder {
        protected BasicViewHolder() {
            super(null);
        }
    }

    /**
     * Adds the info layout and divider for v2 pages; the info layout is disabled when the holder
     * is created.
     */
    public class InfoViewHolder extends PassCardQrAdapter.BaseViewHolder {
        private LinearLayout infoLayout;
        private View dividerLine;

        public InfoViewHolder(View itemView) {
            super(itemView);

            infoLayout =  itemView.findViewById(R.id.item_info_layout);
            infoLayout.setEnabled(false);
            dividerLine =  itemView.findViewById(R.id.item_info_divider_line);
        }
    }

    public class CardViewHolder extends PassCardQrAdapter.BaseViewHolder {
        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Runs on the main looper, so notifyDataSetChanged is called on the UI thread. A message with
     * what 0 puts its object's text in as the new QR prefix, resets the notice flag and redraws
     * every card. Other message codes are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    qrPrefix = msg.obj.toString();
                    notAvailableShown = false;
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
