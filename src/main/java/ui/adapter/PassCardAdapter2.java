/*
 * Shows a member's pass cards in a RecyclerView, where each CardItem is bound either as a course
 * card or as a ticket card. A course card lists every CourseAccess entry as generated rows; a
 * ticket card gets its amount text, tag, colours and status mask from the item's type and status.
 * setItems or refreshItems supply the lists, getItemViewType maps each item to a layout id,
 * onCreateViewHolder inflates that id, and onBindViewHolder sends card rows to bindCardContent,
 * which calls bindCard first. Any other view type is set up as the base adapter's empty state.
 * Static flags for suspension, leave and the one-time course warning are shared by every instance,
 * and tapping a ticket card opens an action dialog whose buttons send broadcasts or open web
 * pages.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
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
import com.galdetia.doraemon.MainActivity;

import app.account.MyAccountInfoFragment;
import model.CourseAccess;
import app.config.AppConfig;
import app.program.passcard.ProgramDetailFragment;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import app.home.HomeFragment;
import app.ui.WebDialogFragment2;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import app.ui.recycler.BaseRecyclerAdapter2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The base adapter's item count, view type and holder are used only while the card list is empty;
 * otherwise every position is a CardItem bound by this class.
 */
public class PassCardAdapter2 extends BaseRecyclerAdapter2 {
    /**
     * Checked when a tap happens rather than when a row is bound, so setClickable takes effect at
     * once without rebinding.
     */
    private boolean clickable = true;
    private FragmentManager fragmentManager;
    /**
     * Never null after setItems, which replaces a null list with an empty one. The field holds the
     * caller's list itself, not a copy.
     */
    private List<CardItem> items = new ArrayList<>();
    /**
     * Every course card binds the whole of this list, one block of rows per entry, whichever card
     * the row belongs to.
     */
    private List<CourseAccess> courseInfos = new ArrayList<>(); //課程卡介面
    /**
     * Set only by the public constructor. Resource and colour lookups during binding read it, so
     * it must be non-null before any row is bound.
     */
    private Context context;
    /**
     * Filled from the default display's metrics when the adapter is constructed.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Static, so one setSuspended call affects every adapter instance. It is checked before every
     * other status when the mask text is chosen.
     */
    private static boolean  suspended  = false;  //停卡(停權、停課…)狀態
    /**
     * Static like suspended, and only consulted when suspended is false.
     */
    private static boolean onLeave =false;   //請假狀態
    /**
     * Static and shared by all instances. It is set by the first course entry bound outside its
     * window and cleared only by setItems, so at most one warning is added between resets.
     */
    private static boolean  courseWarningShown = false; // 課程卡警告顯示旗標

    /**
     * Holder returned for both card layouts. It adds nothing to CardViewHolder; bindCardContent
     * casts to this type.
     */
    public class ItemViewHolder extends CardViewHolder {
        public ItemViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up the views of both the course layout and the ticket layout. findViewById gives null
     * for any id absent from the inflated layout, so the binding code touches only the fields of
     * the branch it takes.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        protected ScrollView courseScroll;          // 課程卡 ScrollView
        public LinearLayout courseList;             //課程卡ScrollView內容器 所有課程均塞入
        protected ConstraintLayout ticketLayout;    // 票卡根 layout

        protected TextView titleView;               // 票卡名
        protected TextView tagView;                 // 票卡名 標籤文字(左上方)
        protected ImageView tagImage;               // 標籤背景(左上方)
        protected SimpleDraweeView ticketImage;     // 票卡照片
        protected TextView deductionView;           // 票卡扣抵狀況
        protected TextView contentView;             // 票卡使用狀況
        protected TextView contentUnderView;        // 票卡使用狀況2
        protected TextView infoView;                // 票卡相關資訊
        protected TextView inactiveAmountView;      // 票卡休眠金額
        protected TextView dateView;                // 票卡有效時間
        protected TextView statusView;              // 票卡狀態
        protected ViewGroup maskLayout;             // 票卡狀態背景

        public CardViewHolder(View v) {
            super(v);
            //課程卡
            courseScroll = v.findViewById(R.id.layout_course);
            courseList = v.findViewById(R.id.layout_course_list);
            //其他卡
            ticketLayout = v.findViewById(R.id.layout_ticket);
            titleView = v.findViewById(R.id.item_title);        //票卡名
            tagView = v.findViewById(R.id.item_tag);            //票卡類別
            tagImage = v.findViewById(R.id.imgTag);
            ticketImage = v.findViewById(R.id.img_ticket);
            deductionView = v.findViewById(R.id.item_deduction);
            deductionView.setEnabled(false);

            contentView = v.findViewById(R.id.item_content);
            contentUnderView = v.findViewById(R.id.item_content_under);
            infoView = v.findViewById(R.id.item_info);
            inactiveAmountView = v.findViewById(R.id.item_inactiveamt);
            maskLayout = v.findViewById(R.id.item_mask);
            statusView = v.findViewById(R.id.txt_pass_card_status);
            dateView = v.findViewById(R.id.txt_pass_card_date);
        }

        // 清空每張課程卡資訊
        public void clearCourses(){
            // Must run before each course rebind. Course rows are appended with addView, and a
            // recycled holder still holds the rows of its previous bind.
            courseList.removeAllViews();
        }
    }

    /**
     * Casts context to Activity, so a non-Activity context throws ClassCastException here. This
     * constructor does not store context; the public constructor does that next.
     */
    PassCardAdapter2(Context context) {
        Activity activity = (Activity) context;
        WindowManager windowManager = activity.getWindowManager();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Delegates to the constructor above, then stores context and the manager used for every
     * dialog this adapter shows. The setItems call also resets the course-warning flag.
     */
    public PassCardAdapter2(Context context, FragmentManager manager, List<CardItem> list, List<CourseAccess> courseList) {
        this(context);
        this.context = context;
        fragmentManager = manager;
        setItems(list,courseList);
    }

    // 重新刷新 item
    public void refreshItems(List<CardItem> list, List<CourseAccess> courseList){
        setItems(list,courseList);
        // Rebinds every row. This matters for course cards, which each render all course entries
        // and can show the warning again now that setItems has reset its flag.
        notifyDataSetChanged();
    }

    // 綁定非課程卡的共用欄位與點擊事件
    private void bindCard(CardViewHolder viewHolder, int position) {
        CardItem card = items.get(position);
        // Course cards skip this whole block, because their rows are built in bindCardContent.
        // getCardType must be non-null since toString is called on it, and the comparison matches
        // only the lower-case constant course, not COURSE.
        if(!card.getCardType().toString().equals("course")){
            viewHolder.titleView.setText(card.getTitle());               //卡名
            viewHolder.titleView.setTextColor(card.getTagColor());       //標題文字顏色
            viewHolder.ticketImage.setImageURI(card.getImageUrl());

            // A new listener is set on every bind, replacing the one a recycled row carried, so
            // the captured card always matches the bound position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                // 顯示票卡 功能Dialog
                private void showPassDialog(View v,final CardItem item) {
                    // Each tap builds a fresh dialog anchored to the tapped view. Buttons are
                    // registered under the keys OTHER2, OTHER, CONFIRM and CANCEL, and OTHER2 is
                    // added only for a failed payment with status code 5.
                    final WarnDialogFragment warnDialog = new WarnDialogFragment();
                    warnDialog.setAnchorView(v);

                    // item and card are the same object here, since onClick passes card. The null
                    // test on getStatusCode comes before the comparison because comparing a null
                    // Integer with 5 unboxes it and throws NullPointerException.
                    if ((item.getStatusText().equals("paymentFail") || card.getStatusText().equals("fail"))
                            && card.getStatusCode() !=null
                            && card.getStatusCode() == 5){
                        // 更換信用卡 (訂閱制)
                        String title = context.getString(R.string.passcard_status_change_card_for_pay_subscribe);
                        HintButton hintButton = new HintButton(title,
                                0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                warnDialog.dismiss();
                                String title = context.getString(R.string.fragment_program_card_change);
                                // The card id goes into the path. For example, id "abc" gives
                                // ecUrl + "/changeFailCard/abc?from=app".
                                String url = AppConfig.ecUrl + "/changeFailCard/" + item.getCardId() + "?from=app";
                                app.ui.WebDialogFragment2 dialog = new WebDialogFragment2();
                                dialog.setTitle(title);
                                dialog.setUrl(url);
                                dialog.setShowShare(Boolean.TRUE);
                                // When the web dialog closes, ACTION_UPDATE_INFO is broadcast
                                // whatever happened on the page.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        Intent updateAccountIntent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO);
                                        viewHolder.itemView.getContext().sendBroadcast(updateAccountIntent);
                                    }
                                });
                                dialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
                            }
                        });
                        hintButton.setTextColor(Color.parseColor(AppConfig.accentColor));//主要按鈕顏色
                        warnDialog.setButton("OTHER2", hintButton);
                    }
                    // The scan button is added for every ticket card, whatever its status.
                    String title = viewHolder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_scanner_qrcode);
                    // 掃描 qrcode
                    HintButton hintButton = new HintButton(title,
                        0, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                warnDialog.dismiss();
                                // 次數卡紀錄當下conuntingPasscardDetailId給後續用
                                if(item.getCardType().toString().equals("count"))
                                    PrefsUtils.putValue(viewHolder.itemView.getContext(), "passcard_countingPasscardDetailId",
                                            item.getCourseTime(),
                                        "string");
                                // The stored value is parsed with Boolean.valueOf, which treats
                                // null and any text other than "true" (ignoring case) as false, so
                                // a missing setting means the notice is off. The cast requires the
                                // row's context to be MainActivity.
                                if(Boolean.valueOf(PrefsUtils.getValue((MainActivity) viewHolder.itemView.getContext(),
                                        "storeNotice_isAdmissionNoticeEnabled",
                                        "boolean")) ){
                                    // 確認是否當日有勾選不再提示
                                    String string = PrefsUtils.getValue((MainActivity) viewHolder.itemView.getContext(),
                                            "EntryNoticeConfirmDate",
                                            "string");
                                    // With the notice enabled and no confirmation from today (see
                                    // isSameDay), the entry notice is shown and this tap sends no
                                    // QR broadcast.
                                    if(!isSameDay(string)){
                                        ((MainActivity)viewHolder.itemView.getContext()).showEntryNotice();
                                        return;
                                    }else{
                                        // 展示QRCODE
                                        Intent intent = new Intent(MyAccountInfoFragment.ACTION_GET_COURSE_PASSCARD_INFO);
                                        // The intent carries no extras. For count cards, the
                                        // card's course time was written to preferences just
                                        // before this broadcast.
                                        viewHolder.itemView.getContext().sendBroadcast(intent);
                                    }
                                }else{
                                    // 展示QRCODE
                                    Intent intent = new Intent(MyAccountInfoFragment.ACTION_GET_COURSE_PASSCARD_INFO);
                                    // Same broadcast as the confirmed path above, sent whenever
                                    // the admission notice setting is off.
                                    viewHolder.itemView.getContext().sendBroadcast(intent);
                                }
                                return;
                            }
                        });
                    hintButton.setTextColor(Color.parseColor(AppConfig.accentColor));//主要按鈕顏色
                    warnDialog.setButton("OTHER", hintButton);

                    // 查看使用紀錄
                    String title2 = viewHolder.itemView.getContext().getResources().getString(R.string.timecount_slect_item2);
                    HintButton hintButton2 = new HintButton(title2,
                            0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each button dismisses the dialog before doing its own work.
                            warnDialog.dismiss();
                            ((MainActivity)viewHolder.itemView.getContext()).showPasscardUsageHistory();
                        }
                    });
                    hintButton2.setTextColor(Color.parseColor(AppConfig.accentColor));//主要按鈕顏色

                    warnDialog.setButton("CONFIRM", hintButton2);

                   // 取消
                    HintButton hintButton3 = new HintButton(viewHolder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_cancel));
                    hintButton3.setTextColor(Color.parseColor(AppConfig.accentColor));//主要按鈕顏色
                    warnDialog.setButton("CANCEL", hintButton3);

                    // Every dialog in this adapter uses the same fragment tag.
                    warnDialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
                }

                @Override
                public void onClick(View v) {
                    // Taps made while clickable is false do nothing at all: neither the detail
                    // dialog nor the action dialog opens.
                    if (!clickable) return;
                    // 記次卡且狀態為 waiting 時，彈窗顯示票卡說明
                    if(card.getCardType().toString().equals("unlimited") && card.getStatusText().equals("waiting")) {
                        String title =  viewHolder.itemView.getContext().getResources().getString(R.string.fragment_program_passcard_title);
                        ProgramDetailFragment dialog = new ProgramDetailFragment();
                        dialog.setTitle(title);
                        dialog.setMessage(card.getName());
                        dialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
                    } else {
                        showPassDialog(v, card);
                    }
                }
            });

            // Colours are reapplied on every bind, so a recycled row keeps none of the previous
            // card's tints.
            ViewTints.setViewBackgroundTint(viewHolder.ticketLayout, card.getSecondaryColor());
            viewHolder.tagView.setTextColor(card.getPrimaryColor());                    // //票卡名 標籤文字(左上方)
            // The tag background tint takes the card's sortOrder value as a colour int.
            viewHolder.tagImage.setBackgroundTintList(ColorStateList.valueOf(card.getSortOrder() ));//票卡名 標籤文字 背景顏色(左上方)
            viewHolder.contentView.setTextColor(card.getLineColor());
            viewHolder.contentUnderView.setTextColor(card.getLineColor());
        }
    }

    // 請假狀態
    public static void setOnLeave(boolean onLeave) {
        // Affects only rows bound after the call. Rows already on screen keep their mask until
        // they are rebound, for example by refreshItems.
        PassCardAdapter2.onLeave = onLeave;
    }

    // 停卡狀態
    public static void setSuspended(boolean suspended) {
        // Like setOnLeave, this changes every instance and shows only on rows bound after the
        // call.
        PassCardAdapter2.suspended = suspended;
    }

    private boolean isSameDay(String date) {
        // A missing confirmation date counts as not today, which makes the caller show the entry
        // notice.
        if(date == null) return false;
        // Compares year, month and day always, but the minute part only while
        // HomeFragment.isPopulationLoaded is true; otherwise any stored key from the same day
        // counts as today. The stored value is expected in the same year/month_day_minute form
        // that currentDateKey produces.
        String[] timeKeys = currentDateKey().split("_");
        // Parts [0] and [1] are always read and [2] only when minutes are compared, so a stored
        // value with too few underscores throws ArrayIndexOutOfBoundsException. Example: stored
        // "Y/M_D_7" against now "Y/M_D_9" gives true while isPopulationLoaded is false, and false
        // while it is true.
        String[] timeKey = date.split("_");
        return timeKeys[0].equals(timeKey[0])
                && timeKeys[1].equals(timeKey[1])
                && (!HomeFragment.isPopulationLoaded || timeKeys[2].equals(timeKey[2]));
    }

    private String formatDate(String date){
        // Keeps the text before the first space and turns dashes into slashes, so "YYYY-MM-DD
        // hh:mm" gives "YYYY/MM/DD". Text with no space is converted whole.
        return date.split(" ")[0].replace("-", "/");
    }

    /**
     * Builds a key in the form year/month_day_minute, as HomeFragment.buildTimeKey. For example,
     * the fifth day of the third month of 2026 at 09:07 gives "2026/3_5_7". Calendar.MONTH is
     * zero-based, hence the +1. Hours are not part of the key.
     */
    public static String currentDateKey() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int minute = calendar.get(Calendar.MINUTE);
        // Month, day and minute are not zero-padded, so keys vary in length and isSameDay compares
        // them part by part rather than as whole strings.
        return calendar.get(Calendar.YEAR) + "/" + month + "_" + day + "_" + minute;
    }

    private void bindCardContent(ItemViewHolder holder, int position) {
        // bindCard runs first for every row but does nothing for course cards. The branch below
        // then fills either the course list or the ticket fields.
        bindCard(holder, position);
        CardItem card = items.get(position);
        // 如果是課程卡放入課程列表進去
        if(card.getCardType().toString().equals("course")){
            // 清空畫面上課程卡資訊
            holder.clearCourses();
            // 進入課程卡顯示課程
            String start;
            String end;
            String entryStart;
            String entryEnd;

            // Loops over every course entry. Each entry adds a name row, a teacher row, a time row
            // and a divider, preceded by the warning when this is the first out-of-window entry
            // since the flag was last reset.
            for (int i = 0;i < courseInfos.size();i++){
                // Takes the hour and minute from the time part that follows the first space. For
                // example, a value whose time part is "09:30:00" gives "09:30". A non-empty value
                // must contain a space and a colon; an empty value gives "".
                start = TextUtils.isEmpty(courseInfos.get(i).getStartDateTime()) ? "" :
                        courseInfos.get(i).getStartDateTime().split(" ")[1].split(":")[0] +
                        ":" +
                        courseInfos.get(i).getStartDateTime().split(" ")[1].split(":")[1];
                end = TextUtils.isEmpty(courseInfos.get(i).getEndDateTime()) ? "" :
                        courseInfos.get(i).getEndDateTime().split(" ")[1].split(":")[0] +
                        ":" +
                        courseInfos.get(i).getEndDateTime().split(" ")[1].split(":")[1];
                entryStart = TextUtils.isEmpty(courseInfos.get(i).getEntryStartDateTime()) ? "" :
                        courseInfos.get(i).getEntryStartDateTime().split(" ")[1].split(":")[0] +
                        ":" +
                        courseInfos.get(i).getEntryStartDateTime().split(" ")[1].split(":")[1];
                entryEnd = TextUtils.isEmpty(courseInfos.get(i).getEntryEndDateTime()) ? "" :
                        courseInfos.get(i).getEntryEndDateTime().split(" ")[1].split(":")[0] +
                        ":" +
                        courseInfos.get(i).getEntryEndDateTime().split(" ")[1].split(":")[1];

                String courseTime = "";
                String datetime1 = "";
                String datetime2 = "";
                // Picks one window for both display and the availability check: entry times win
                // where present, and a missing entry bound falls back to the course time. Example:
                // no entry start and an entry end of 10:15 show start to 10:15, and the check runs
                // from the start date-time to the entry end date-time.
                if(TextUtils.isEmpty(entryStart) && TextUtils.isEmpty(entryEnd)){
                    entryStart = start;
                    entryEnd = end;
                    datetime1 = courseInfos.get(i).getStartDateTime();
                    datetime2 = courseInfos.get(i).getEndDateTime();
                }else if(!TextUtils.isEmpty(entryStart) && TextUtils.isEmpty(entryEnd)){
                    entryEnd = end;
                    datetime1 = courseInfos.get(i).getEntryStartDateTime();
                    datetime2 = courseInfos.get(i).getEndDateTime();
                }else if(TextUtils.isEmpty(entryStart) && !TextUtils.isEmpty(entryEnd)) {
                    entryStart = start;
                    datetime1 = courseInfos.get(i).getStartDateTime();
                    datetime2 = courseInfos.get(i).getEntryEndDateTime();
                }else{
                    datetime1 = courseInfos.get(i).getEntryStartDateTime();
                    datetime2 = courseInfos.get(i).getEntryEndDateTime();
                }
                // After the fallbacks above, entryStart and entryEnd are filled whenever the
                // course's own times are, so the format's two placeholders get real values.
                courseTime = String.format(holder.itemView.getContext().getString(R.string.txt_course_entry_time), entryStart, entryEnd);
                // flag is true when DateHelper finds the current time inside the chosen window. It
                // decides the warning and the colours of the rows below.
                boolean flag = DateHelper.isNowInDateRange(holder.itemView.getContext(), datetime1, datetime2);

                // 顯示課程是否在有效期間
                if (!flag) {
                    // A rebind after clearCourses removes a warning already shown but does not add
                    // it again until setItems resets the flag, and only the first out-of-window
                    // entry bound gets one.
                    if (!courseWarningShown) {   // 若是未展示課程不可用..
                        courseWarningShown = true;
                        TextView warningMsg = new TextView(holder.itemView.getContext());
                        warningMsg.setText(context.getString(R.string.txt_course_entry_not_available));
                        warningMsg.setBackground(context.getDrawable(R.drawable.shape_course_item_not_available));
                        warningMsg.setGravity(Gravity.CENTER);
                        warningMsg.setTextColor(context.getResources().getColor(R.color.color_course_card_title2));
                        warningMsg.setTextSize(14);
                        warningMsg.setPadding(12, 12, 12, 12);
                        // 設置寬高
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins and setPadding take raw pixels, unlike setTextSize, which
                        // uses sp, so this spacing changes in size across screen densities.
                        lp.setMargins(0, 50, 0, 100);
                        warningMsg.setLayoutParams(lp);
                        // The course list is centred once a warning is added. Nothing in this
                        // adapter resets that gravity on later binds.
                        holder.courseList.setGravity(Gravity.CENTER);
                        holder.courseList.addView(warningMsg);
                    }
                }

                // 課程名稱
                TextView courseName = new TextView(holder.itemView.getContext());
                // The start time prefixes the name, as in "09:30 Name". With an empty start, the
                // text begins with a space.
                courseName.setText(start + " " + courseInfos.get(i).getCourseName());
                courseName.setTextSize(20);
                courseName.setTypeface(null, Typeface.BOLD); // 設定為粗體
                courseName.setEllipsize(TextUtils.TruncateAt.END);
                courseName.setSingleLine(true); // 確保只有一行
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 20);
                courseName.setLayoutParams(lp);
                // In-window courses use the title colour. Out-of-window courses use the room
                // colour for the name, teacher and time rows alike.
                courseName.setTextColor(flag ? context.getResources().getColor(R.color.color_course_card_title) : context.getResources().getColor(R.color.color_course_card_content_room));
                holder.courseList.addView(courseName);

                // 教師名稱
                TextView teacherName = new TextView(holder.itemView.getContext());
                teacherName.setText(courseInfos.get(i).getTeacherName());
                teacherName.setTextColor(context.getResources().getColor(R.color.color_course_card_content));
                teacherName.setTextSize(16);
                teacherName.setEllipsize(TextUtils.TruncateAt.END);
                teacherName.setSingleLine(true); // 確保只有一行
                // 設置寬高
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 20);
                teacherName.setLayoutParams(lp);
                teacherName.setTextColor(flag ? context.getResources().getColor(R.color.color_course_card_title2) : context.getResources().getColor(R.color.color_course_card_content_room));
                holder.courseList.addView(teacherName);

                // 課程時間
                TextView courseTimeName = new TextView(holder.itemView.getContext());
                courseTimeName.setText(courseTime);
                courseTimeName.setTextColor(context.getResources().getColor(R.color.color_course_card_content));
                courseTimeName.setTextSize(16);
                courseTimeName.setEllipsize(TextUtils.TruncateAt.END);
                courseTimeName.setSingleLine(true); // 確保只有一行
                // 設置寬高
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 20);
                courseTimeName.setLayoutParams(lp);
                courseTimeName.setTextColor(flag?
                        context.getResources().getColor(R.color.color_course_card_title2) : context.getResources().getColor(R.color.color_course_card_content_room));
                holder.courseList.addView(courseTimeName);

                // 課程間隔線條
                View viewLine = new View(holder.itemView.getContext());
                // A view 1 pixel high in the line colour follows every entry, including the last.
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(0, 20, 0, 50);
                viewLine.setLayoutParams(lp);
                int colorCode = context.getResources().getColor(R.color.color_view_line);
                viewLine.setBackgroundColor(colorCode);
                holder.courseList.addView(viewLine);
            }
        }else {
            // 其他卡
            holder.deductionView.setText(card.getDeductionText());              //扣抵金額
            // setText runs first either way; the view is hidden when the text is null or empty.
            holder.deductionView.setVisibility(TextUtils.isEmpty(card.getDeductionText()) ? View.GONE : View.VISIBLE);
            holder.deductionView.setTextColor(card.getContentColor());

            final int largeSize;
            final int smallSize;
            int smallSizes = 0;
            int largeSizes = 0;
            final double scale = context.getResources().getDisplayMetrics().density;
            // Sizes are picked by screen density: below 2.0, 2.0 or above 2.0.
            if (scale > 2.0) {
                largeSizes = 24;
                smallSizes = 10;
            }
            if (scale < 2.0) {
                largeSizes = 16;
                smallSizes = 8;
            }
            if (scale == 2.0) {
                largeSizes = 18;
                smallSizes = 10;
            }
            // For density 3.0 this gives 24 and 10, both used as dip sizes by AbsoluteSizeSpan
            // below. Any density matches exactly one of the three tests.
            largeSize = largeSizes;
            smallSize = smallSizes;

            // Keeps at most one decimal and drops a trailing zero, so 3.0 gives "3" and 2.5 gives
            // "2.5".
            NumberFormat formatter = new DecimalFormat("#.#");
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            // Expiry text is used only by the unlimited case, as the second part of its content.
            String contentUnder = card.getExpireText();
            // Only the lower-case constants time, count and unlimited have a case here. POINTS,
            // COUNT and MONTH leave the builder empty, so their content text is blank.
            switch (card.getCardType()) {
                case time: //時數卡
                    holder.tagView.setText(R.string.timecount_card_tag_time);
                    spanBuilder.append((formatter.format(card.getAmount()) + " "
                            + holder.itemView.getContext().getString(R.string.timecount_card_tag_time_unit)));
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(smallSize, true);
                    // Shrinks the last two characters. For amount 3.0 and a one-character unit the
                    // text is "3 " plus the unit, and the span covers the space and the unit.
                    spanBuilder.setSpan(span, spanBuilder.length() - 2, spanBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case count:  //次數卡
                    holder.tagView.setText(R.string.timecount_card_tag_count);
                    // Count cards show the integer count field, not amount, so the decimal
                    // formatter is not used.
                    spanBuilder.append((String.valueOf(card.getCount())
                            + " " + holder.itemView.getContext().getString(R.string.timecount_card_tag_count_unit)));
                    span = new AbsoluteSizeSpan(smallSize, true);
                    spanBuilder.setSpan(span, spanBuilder.length() - 2, spanBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case unlimited: //記次卡
                    holder.tagView.setText(R.string.timecount_card_tag_unlimited);
                    String amountLabel = card.getAmountLabel();
                    if (!TextUtils.isEmpty(amountLabel)) {
                        spanBuilder.append(amountLabel);
                        // The label is set at the large size and the separator and expiry text at
                        // the small size. With label L and expiry E this yields "L / E" with only
                        // L large. The separator appears only when both parts exist.
                        span = new AbsoluteSizeSpan(largeSize, true);
                        spanBuilder.setSpan(span, 0, spanBuilder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!(TextUtils.isEmpty(amountLabel)) && (!TextUtils.isEmpty(contentUnder))) {
                        spanBuilder.append(" / ");
                        span = new AbsoluteSizeSpan(smallSize, true);
                        spanBuilder.setSpan(span, spanBuilder.length() - 3, spanBuilder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!(TextUtils.isEmpty(contentUnder))) {
                        spanBuilder.append(contentUnder);
                        span = new AbsoluteSizeSpan(smallSize, true);
                        spanBuilder.setSpan(span, spanBuilder.length() - contentUnder.length(),
                                spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
            }
            // Count cards show the text in contentView, and every other type uses
            // contentUnderView. The unused view is cleared so a recycled row keeps no old text.
            if (card.getCardType().toString().equals("count")) {
                holder.contentView.setText(spanBuilder);      //票卡使用狀況
                holder.contentUnderView.setText("");	            //票卡使用狀況2
            } else {
                holder.contentView.setText("");                 //票卡使用狀況
                holder.contentUnderView.setText(spanBuilder);	//票卡使用狀況2
            }
            // Hidden as INVISIBLE rather than GONE, so the view keeps its space in the layout.
            if (card.getInactiveAmount() > 0) {
                holder.inactiveAmountView.setVisibility(View.VISIBLE);
                String inactiveAmtTxt = holder.itemView.getContext().getString(R.string.timecount_card_inactive) + "  " + formatter.format(card.getInactiveAmount());
                holder.inactiveAmountView.setText(inactiveAmtTxt);
                holder.inactiveAmountView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_pass_card_textView_sub_content));
            } else {
                holder.inactiveAmountView.setVisibility(View.INVISIBLE);
            }

            // 其他說明訊息(請假、停課、扣款失敗、未開通、已開通、金額)
            String txtNotice = "";
            String txtHint = "";
            // 查停權狀態
            if(suspended){
                txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_suspend);
                txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_suspend);
            }else if(onLeave){ // 查請假狀態
                txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_onleave);
                txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_onleave);
            }else if (card.isSubscribable() //訂閱制
                    && (card.getStatusText().equals("paymentFail") || card.getStatusText().equals("fail"))){
                // 訂閱制狀態為扣款失敗或失敗的情況
                if (card.getStatusCode() !=null && card.getStatusCode() == 5) {
                    // 訂閱制上次扣款方式是信用卡則顯示 更換信用卡
                    txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfail_subscribe);//已扣款失敗，需要更換信用卡
                    txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail_subscribe);//剩餘次數可使用，請進入線上繳費作業管理重新設定繳費方式
                } else if (card.getStatusText().equals("paymentFail")) {
                    // The notice is the same in both cases; the hint depends on whether the
                    // remaining count is zero or less, or positive.
                    if(card.getRemainingCount() <= 0){
                        txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfails);//已扣款失敗，請重新（繳費）
                        txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail);
                    }else{
                        txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_paymentfails);//已扣款失敗，請重新（繳費）
                        txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_hasOnlinePaymentAccessBuffer);//剩餘次數可使用，請進入線上繳費作業進行重新繳費
                    }
                } else if (card.getStatusText().equals("fail")) {
                    // Same split as the paymentFail case above, with the fail notice instead.
                    if(card.getRemainingCount() <= 0){
                        txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                        txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_paymentfail);
                    }else{
                        txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);//已扣款失敗，請重新（繳費）
                        txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_hasOnlinePaymentAccessBuffer);//剩餘次數可使用，請進入線上繳費作業進行重新繳費
                    }
                }
            }
            else if (card.getStatusText().equals("paymentFail") || card.getStatusText().equals("fail")) {
                // 扣款失敗(金流)
                txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_fail);
                // Non-subscribable failures always get this one notice and hint, whatever their
                // status code or remaining count.
                txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_NoOnlinePaymentAccessBuffer); //剩餘次數可使用，請進入線上繳費作業進行重新繳費
            }
            // 未開通(套票)
            else if(!card.isActivated() &&  (card.getCardType().toString().equals("unlimited")
                    || card.getCardType().toString().equals("count"))){
                // The notice is set for every unactivated unlimited or count card, so the mask
                // shows even when no hint matches below.
                txtNotice = holder.itemView.getContext().getString(R.string.passcard_status_notice_isActive);
                // inactiveNote is never null, since it defaults to "" and its setter ignores null.
                // Any note other than IMMEDIATELY and ATTEND, including "", gets the booking-date
                // hint when bookingType is non-empty, because the last two branches do the same
                // thing.
                if(card.getInactiveNote() != null){// 套票
                    if (card.getInactiveNote().equals("IMMEDIATELY")){
                        txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_immediately);
                    }else if (card.getInactiveNote().equals("ATTEND")){
                        txtHint = holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive);
                    }else if (!card.getInactiveNote().equals("BOOKING")
                            && !card.getInactiveNote().equals("CUSTOM")
                            && !card.getInactiveNote().equals("ADMIN_CUSTOM")){
                        if(!TextUtils.isEmpty(card.getBookingType())){
                            txtHint = formatDate(card.getBookingType()) + holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_booking);
                        }
                    }else if(!TextUtils.isEmpty(card.getBookingType())){//預約限制會有GET日期
                        txtHint = formatDate(card.getBookingType()) + holder.itemView.getContext().getString(R.string.passcard_status_hint_isActive_booking);
                    }
                }
            }
            // 儲值卡餘額不足
            else if(card.getAmount() < 0){
                // For an amount of -150 the notice receives "150".
                double amt = Math.abs(card.getAmount());
                txtNotice = String.format(holder.itemView.getContext().getString(R.string.passcard_status_notice_remainAmt), formatter.format(amt));
            } else {
                card.isFlagged();
            }
            // Logs the chosen notice and hint on every bind of a ticket card, including when both
            // are empty.
            LogHelper.logDebug("ListAdapter_Ticket_Banner","> [MASK][" + card.getTitle() + "] " + txtNotice + " - " + txtHint);
            //遮罩視窗
            if(!TextUtils.isEmpty(txtNotice) || !TextUtils.isEmpty(txtHint)) {
                // With only a notice, the mask shows it at 18sp. dateView shows the
                // inactive-amount line when that amount is positive and is hidden otherwise.
                if(!TextUtils.isEmpty(txtNotice) && TextUtils.isEmpty(txtHint)){
                    holder.maskLayout.setVisibility(View.VISIBLE);
                    holder.statusView.setText(txtNotice);// 文案
                    holder.statusView.setTextSize(18);
                    if(card.getInactiveAmount() > 0){
                        double inactiveAmount = card.getInactiveAmount();
                        String inactiveNotice = String.format(holder.itemView.getContext().getString(R.string.passcard_status_notice_inactiveAmt), formatter.format(inactiveAmount));
                        holder.dateView.setVisibility(View.VISIBLE);
                        holder.dateView.setText(inactiveNotice);
                        holder.dateView.setTextSize(12);
                        // This block ends the method, so the return only skips hiding dateView,
                        // which stays visible with the inactive-amount line.
                        return;
                    }
                    holder.dateView.setVisibility(View.GONE);
                }else if(!TextUtils.isEmpty(txtNotice) && !TextUtils.isEmpty(txtHint)) {
                    // With both texts, the notice goes in statusView and the hint in dateView.
                    holder.maskLayout.setVisibility(View.VISIBLE);
                    holder.statusView.setText(txtNotice);//文案
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(txtHint);//提示
                }else{
                    // Reached only with a hint and no notice, which hides the mask.
                    holder.maskLayout.setVisibility(View.GONE);
                }
            }else{
                holder.maskLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 設定新的票卡列表
     *
     * @param list 票卡列表
     */
    public void setItems(List<CardItem> list, List<CourseAccess> courseList) {
        // The lists are stored by reference, and nulls become empty lists so the binding code
        // never sees null.
        items = (list == null) ? new ArrayList<>() : list;
        courseInfos = (courseList == null) ? new ArrayList<>() : courseList;
        // Reset so the next bind pass can show the course warning again.
        courseWarningShown = false;
    }

    /**
     * 設定票卡列表是否可點擊
     *
     * @param value 可點 or 不可點
     */
    public void setClickable(boolean value) {
        clickable = value;
    }

    private boolean stopped = false;

    public void setStopped(boolean value) {
        stopped = value;
    }

    @Override
    public int getItemCount() {
        // An empty list falls back to the base adapter's count, whose rows onBindViewHolder sets
        // up as the empty state.
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            // A null item maps to ViewType.A and therefore gets the ticket layout.
            CardItem.ViewType pageType = (items.get(position) == null) ? CardItem.ViewType.A
                    : items.get(position).getViewType();
            // The returned view type is a layout resource id, which onCreateViewHolder inflates
            // directly. Only COURSE gets the course layout; every other ViewType gets the ticket
            // layout.
            switch (pageType) {
                case COURSE:
                    return R.layout.item_course_card;
                default:
                    return R.layout.item_pass_card_v3;
            }
        }
    }

    /**
     * 是否要顯示footer(自訂)
     *
     * @return 顯示 or 不顯示
     */
    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    /**
     * 是否為水平型態列表(自訂 override)
     */
    public boolean isHorizontal() {
        return false;
    }

    /**
     * @param recyclerView 此card的列表
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // isHorizontal returns false here, so the super branch runs unless a subclass overrides
        // it.
        if (isHorizontal()) { //若是水平，將改成左右滑動的方式
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            RecyclerView.OnFlingListener onFlingListener = recyclerView.getOnFlingListener();
            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when an
            // OnFlingListener is already set, so any existing one is cleared first.
            if (onFlingListener != null) {
                recyclerView.setOnFlingListener(null);
            }
            androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        } else {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Any type other than the two card layouts is the base adapter's empty state. Its icon,
        // text and button are configured before super binds it.
        if (viewType != R.layout.item_course_card && viewType != R.layout.item_pass_card_v3) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.image_empty));
            setEmptyText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_no_available_ticket));
            setButtonText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_goto));
            setButtonTextColor(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
            StateListDrawable btnBackground = DrawableFactory.createOutlineRoundSelector(
                    16,
                    2,
                    Color.parseColor(AppConfig.accentColor),
                    Color.parseColor(AppConfig.accentColor));
            setButtonBackground(btnBackground);
            // The explore button is shown only while AppConfig.hasEcModule is true.
            setButtonVisibility(AppConfig.hasEcModule? View.VISIBLE : View.GONE);

            setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = holder.itemView.getContext().getString(R.string.ec_title);
                    // The explore page is ecUrl plus exploreUrlPath, opened in a web dialog with
                    // sharing on.
                    String url = AppConfig.ecUrl + AppConfig.exploreUrlPath;
                    WebDialogFragment2 dialog = new WebDialogFragment2();
                    dialog.setTitle(title);
                    dialog.setUrl(url);
                    dialog.setShowShare(Boolean.TRUE);
                    dialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
                }
            });
            super.onBindViewHolder(holder, position);
        } else {
            // The cast holds because onCreateViewHolder returns an ItemViewHolder for both card
            // layouts.
            bindCardContent((ItemViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout id passed as the view type. Card layouts get an ItemViewHolder
        // around the view, and other types go to the base class, which builds its own holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType != R.layout.item_course_card && viewType != R.layout.item_pass_card_v3) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Data holder for one card, filled by callers and read during binding. Most strings default to
     * "", so the text checks in the adapter need no null test.
     */
    static public class CardItem {

        /**
         * Only COURSE changes the layout; A, B and C all get the ticket layout.
         */
        public enum ViewType {
            A, B, C, COURSE
        }


        /**
         * Binding compares getCardType().toString() with lower-case names, so only time, count,
         * unlimited and course match those checks.
         */
        public enum CardKind {
            POINTS, COUNT, MONTH,

            time,
            count,
            unlimited,
            course
        }

        private String cardId = "";
        /**
         * Has no default and stays null until setCardType; binding calls toString on it, so it
         * must be set first.
         */
        private CardKind cardType;
        /**
         * Defaults to A, which maps to the ticket layout.
         */
        private ViewType viewType = ViewType.A;
        private int lineColor;
        private int priority = 0;

        private String name = "";
        private String imageUrl = "";
        private String title = "";
        private String statusText = "";
        private String remark = "";
        private String expireText = "";
        private String infoText = "";
        private String detailText = "";
        private String inactiveNote = "";
        private String bookingType = "";
        private String hintText = "";
        private String activationMode = "";
        private String courseTime = "";
        private String courseDate = "";

        private int tagColor;
        private int secondaryColor;
        private int primaryColor;
        private int sortOrder;
        private int contentColor;

        private String label = "";
        /**
         * Nullable and null until setStatusCode; both places that read it check for null before
         * comparing with 5.
         */
        private Integer statusCode ;

        private String deductionText = "";
        private String amountLabel = "";
        private String countUnit = "";
        private String extra = "";
        private String courseNote = "";
        private double amount;
        private double inactiveAmount;
        private int count = 0;
        /**
         * Defaults to 0, which the failure hints treat like no remaining count.
         */
        private int remainingCount ;

        private boolean activated = false;
        private boolean flagged = false;
        private boolean subscribable = false; //是否訂閱制


        public Integer getStatusCode(){return statusCode;}

        public double getAmount(){return amount;};

        // 取得 bookingType
        public String getBookingType(){ return bookingType;};

        // 取得休眠方式
        public String getInactiveNote(){
            return inactiveNote;
        };

        // 卡名文字顏色
        public int getTagColor(){
            return tagColor;
        }

        // 獲取背景色(強調色)
        public int getSecondaryColor(){
            return secondaryColor;
        }

        // 標籤文字主色
        public int getPrimaryColor(){
            return primaryColor;
        }

        public boolean isFlagged(){return flagged;}

        public boolean isSubscribable(){return subscribable;};

        public boolean isActivated(){return activated;};

        public void setRemainingCount(int remainingCount) {
           this.remainingCount = remainingCount;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
        public void setAmountLabel(String amountLabel) {
            this.amountLabel = amountLabel;
        }
        public void setDeductionText(String string) {
            deductionText = string;
        }

        public void setName(String name) {
            this.name = name;
        }
        public void setImageUrl(String url) {
            imageUrl = url;
        }
        public void setCardId(String cardId) {
            this.cardId = cardId;
        }
        public void setViewType(ViewType type) {
            viewType = type;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public void setCardType(CardKind type) {
            cardType = type;
        }
        public void setExpireText(String date) {
            this.expireText = date;
        }
        public void setCount(int value) {
            this.count = value;
        }
        public void setCourseDate(String courseDate) {
            this.courseDate = courseDate;
        }
        public void setCourseTime(String courseTime) {
            this.courseTime = courseTime;
        }
            // 設置扣款單位
        public void setCountUnit(String countUnit) {
            this.countUnit = countUnit;
        }
            // 設置啟用方式
        public void setActivationMode(String activationMode) {
            this.activationMode = activationMode;
        }
        public void setLineColor(int color) {
            this.lineColor = color;
        }
        public void setContentColor(int color){
            this.contentColor = color;
        }

        public int getRemainingCount(){ return remainingCount;};

        public String getExtra(){
            return extra;
        }

        public void setCourseNote(String courseNote){
            this.courseNote = courseNote;
        }

        public void setInactiveAmount(double amount) {
            inactiveAmount = amount;
        }

        public String getAmountLabel(){
            return amountLabel;
        }

        public String getDeductionText() {
            return deductionText;
        }

        public void setFlagged(boolean value) {
            flagged = value;
        }

        public String getName() {
            return name;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }

        /**
         * The pass date kept by setHintText (start or expiry, whichever the caller passed).
         */
        public String getStartDate() {
            return hintText;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSortOrder(int value) {
            sortOrder = value;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        //票卡狀態
        public void setStatusText(String text) {
            // Null is ignored, keeping the last value or "", so the getStatusText().equals calls
            // in the adapter never see null.
            if (text != null) statusText = text;
        }

        public String getDetailText() {
            return detailText;
        }

        public void setStatusCode(Integer text) { statusCode = text ;} //查狀態Code

        public String getInfoText() {
            return infoText;
        }
        public void setAmount(double amount) {
            this.amount = amount;
        }
        public String getCardId() {
            return cardId;
        }

        public void setBookingType(String bookingType) {
            this.bookingType = bookingType;
        }
        public ViewType getViewType() {
            return viewType;
        }
        public void setInactiveNote(String note) {
            // Null is ignored here as in setStatusText, so getInactiveNote never returns null.
            if (note != null) inactiveNote = note;
        }
        public String getTitle() { return title; }
        public void setTagColor(int tagColor) {
            this.tagColor = tagColor;
        }
        /**
         * Returns null until setCardType is called.
         */
        public CardKind getCardType() {
            return cardType;
        }
        public void setSecondaryColor(int color) {
            this.secondaryColor = color;
        }
        public String getExpireText() {
            return expireText;
        }
        public void setPrimaryColor(int color) {
            this.primaryColor = color;
        }
        public int getCount() { return count; }
        public void setSubscribable(boolean value) {
            subscribable = value;
        }
        public String getCourseDate(){
            return courseDate;
        }
        public void setActivated(boolean value) {
            activated = value;
        }
        public String getCourseTime(){
            return courseTime;
        }
        public String getCountUnit(){
         return countUnit;
        }
        public String getActivationMode(){
          return activationMode;
        }
        // 獲取線顏色
        public int getLineColor(){ return lineColor; }
        public int getContentColor(){ return contentColor; }
        // 獲取課程備註
        public String getCourseNote(){ return courseNote; }
        // 獲取休眠金額
        public double getInactiveAmount(){
            return inactiveAmount;
        }
        public int getSortOrder() {
            return sortOrder;
        }
        public String getStatusText() {
            return statusText;
        }
    }
}
