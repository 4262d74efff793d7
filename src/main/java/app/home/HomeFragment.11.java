package app.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.service.ibeacon.ScannerService;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.booking.PromoTarget;
import app.shortcut.TicketListAdapter;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog2.CheckInDialogFragment;
import app.dialog2.CheckIoDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.ui.WebDialogFragment2;
import banner.CardBannerAdapter;
import custombutton.RecyclerCustomButtonAdapter;
import promotion.BookingAdapter;
import beacon.Beacon;
import beacon.BeaconEntry;
import scanner.RegionExitEvent;
import ui.adapter.PassCardAdapter2;
import ui.adapter.PassCardAdapter3;
import ui.adapter.PassCardQrAdapter;
import model.CourseAccess;
import model.PassCardInfoResponse;

import app.util.DateHelper;
import app.util.DateUtils;
import app.util.DimenUtils;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.util.ViewTints;

public class HomeFragment extends HideKeyboardFragment {
    public static ArrayList<PassCardAdapter2.CardItem> cards = new ArrayList<>();
    public static ArrayList<CourseAccess> bannerList = new ArrayList<>();
    public static boolean fromNfc = false;
    public static String actionType = "";
    public static String accountId = "";
    public static String gateId = "dObRplRKm1";
    private static int courseCount = 0;
    public static ArrayList<PassCardAdapter2.CardItem> cachedCourses;
     public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO = "newpos.starwars.actChangePageToCourseInfo";
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";
    ImageView imageView;
    private ImageView backgroundImage;
    TextView brandNameText;
    private TextView accountStatusText;
    private TextView headerText;
    LinearLayout bottomBar;
    LinearLayout headerLayout;
    private RecyclerCustomButtonAdapter cardAdapter;
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons;
    private List<TicketListAdapter.MatchedBooking> itemList;
    private ViewPager bannerPager;
    private ConstraintLayout bannerLayout;
    private ViewGroup bannerContainer;
    private BookingAdapter bookingAdapter;
    private CardBannerAdapter bannerAdapter2;
    private RecyclerView recyclerView;
    private ImageView iconCenter;
    private ImageView iconView;
    private TextView dateText;
    FrameLayout bannerFrame1,bannerFrame;
    private LinearLayout contentLayout;
    private  int scrollOffsetA;
    private int loadAttempts = 0;
    private Context context;
    private HintDialog dialog = new HintDialog();
    private ScannerService scannerService;
    private List<BeaconEntry> beaconList = new ArrayList<>();
    private String courseCode = "";
    private String classTime = "";
    private BeaconConnection scannerConnection = new BeaconConnection();
    private List<Beacon> beaconList2 = new ArrayList<>();


    /**
     * Rebuilds cachedCourses from the course-access list, then always calls fetchPassCardInfos,
     * even when the list is empty. A null response does nothing at all, not even the fetch.
     */
    private void buildPasscardList(ArrayList<CourseAccess> response) {
        if (response != null) {
            // cachedCourses is replaced before the size check, so an empty response still clears
            // the previous course card. bannerList is only replaced further down, when at least
            // one course matched, so an empty response leaves it unchanged.
            cachedCourses = new ArrayList<>();
            if (response.size() != 0) {
                courseCount = 0;
                ArrayList<CourseAccess> bookedCards = new ArrayList<>();
                ArrayList<CourseAccess> unbookedCards = new ArrayList<>();

                for (int i = 0; i < response.size(); i++) {
                    // Courses from stores that fail the isCourseAccessStore check are skipped
                    // entirely and never reach bookedCards or unbookedCards.
                    if (DateHelper.isCourseAccessStore(t(), response.get(i).getStoreId())) {
                        // Each date-time value must hold a space followed by "HH:mm...". For
                        // example, "2024-01-05 09:30:00" gives "09" and "30". A value without a
                        // space or colon throws ArrayIndexOutOfBoundsException and aborts the
                        // whole rebuild.
                        String startHours = response.get(i).getStartDateTime().split(" ")[1].split(":")[0];
                        String startMins = response.get(i).getStartDateTime().split(" ")[1].split(":")[1];
                        String endHours = response.get(i).getEndDateTime().split(" ")[1].split(":")[0];
                        String endMins = response.get(i).getEndDateTime().split(" ")[1].split(":")[1];
                        String startTimes = response.get(i).getStartTime().split(" ")[1].split(":")[0] + ":" + response.get(i).getStartTime().split(" ")[1].split(":")[1];
                        String endTimes = response.get(i).getEndTime().split(" ")[1].split(":")[0] + ":" + response.get(i).getEndTime().split(" ")[1].split(":")[1];

                        String start ="";
                        String end = "";
                        // The per-day start/end times take priority over the overall date-time
                        // range; the overall value is used only for a side whose time is empty.
                        if (TextUtils.isEmpty(startTimes) && TextUtils.isEmpty(endTimes)) {
                            // 两者都为空
                            start = response.get(i).getStartDateTime();
                            end = response.get(i).getEndDateTime();
                        } else if (!TextUtils.isEmpty(startTimes) && TextUtils.isEmpty(endTimes)) {
                            // startTime 不为空，endTime 为空
                            start = response.get(i).getStartTime();
                            end = response.get(i).getEndDateTime();
                        } else if (TextUtils.isEmpty(startTimes) && !TextUtils.isEmpty(endTimes)) {
                            // startTime 为空，endTime 不为空
                            start = response.get(i).getStartDateTime();
                            end = response.get(i).getEndTime();
                        } else {
                            // 两者都不为空
                            start = response.get(i).getStartTime();
                            end = response.get(i).getEndTime();
                        }

                        boolean rangeYear = DateHelper.isNowInDateRange(t(), start, end);

                        CourseAccess service = new CourseAccess();
                        service.setStoreId(response.get(i).getStoreId());
                        service.setCourseName(response.get(i).getCourseName());
                        service.setCourseCode(response.get(i).getCourseCode());
                        service.setStartTime(response.get(i).getStartTime());
                        service.setEndTime(response.get(i).getEndTime());
                        service.setStartDateTime(response.get(i).getStartDateTime());
                        service.setEndDateTime(response.get(i).getEndDateTime());
                        service.setTeacher(response.get(i).getTeacher());
                        service.setRoom(response.get(i).getRoom());
                        service.setStatus(response.get(i).getStatus());
                        // courseCount counts only the courses whose chosen range contains now.
                        if (rangeYear) {
                            bookedCards.add(service);
                            courseCount++;
                        } else {
                            unbookedCards.add(service);
                        }
                    }
                }

                // Courses currently in range come first and the rest follow, each group keeping
                // its response order. bannerList relies on this order.
                for (int i = 0; i < unbookedCards.size(); i++) {
                    bookedCards.add(unbookedCards.get(i));
                }

                // Only one course card is added for the whole list, titled with the first course
                // after sorting. This is an in-range course if any exists.
                if (bookedCards.size() > 0) {
                    PassCardAdapter2.CardItem cardItem = new PassCardAdapter2.CardItem();
                    cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.course);
                    cardItem.setViewType(PassCardAdapter2.CardItem.ViewType.COURSE);
                    cardItem.setTitle(bookedCards.get(0).getCourseName());
                    cachedCourses.add(cardItem);

                    bannerList = bookedCards;
                }
            }
            fetchPassCardInfos();
        }
    }

    /**
     * Reads the theme saved as JSON under "THEME_DATA" and applies the logo, brand name and header
     * styling. If nothing is stored or parsing yields null, the views keep their current state.
     */
    private void loadThemeInfo(){
        Gson gson = new Gson();
        String themeFormat = PrefsUtil.getString(t(), "THEME_DATA");
        ThemeInfoResponse object1 = gson.fromJson(themeFormat, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (object1 != null){
            String url = object1.getTheme().getLogoUrl();
            String title = object1.getTheme().getLogoName();
            String color = object1.getTheme().getLogoColor();
            // The logo height is fixed at 40dp, whatever the image size.
            int imageHeight = DimenUtils.dpToPx(t(), 40.0F); // 設置固定的高度
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = imageHeight;
            imageView.setLayoutParams(params);

            if (TextUtils.isEmpty(url)){
                imageView.setVisibility(View.GONE);
            } else {
                Uri uri = Uri.parse(url);
                URL webServer = null;
                try {
                    webServer = new URL(uri.toString());
                    loadBitmapFromUrl(webServer);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(title)) {
                bottomBar.setVisibility(View.GONE);
            } else {
                Typeface typeface = null;
                // Mode 3 keeps the system font in bold and tints the header from the theme
                // background colour. Any value other than 1, 2 or 3 uses the serif bold font.
                if (scrollOffsetA == 1) {
                    typeface = ResourcesCompat.getFont(t(), R.font.staatliches_regular);
                }else if (scrollOffsetA == 2){
                    typeface = ResourcesCompat.getFont(t(), R.font.pingfang_medium);
                }else if (scrollOffsetA == 3){
                    headerLayout.setBackgroundColor(Color.parseColor(object1.getBackgroundColor()));
                }
                else {
                    typeface = ResourcesCompat.getFont(t(), R.font.notoseriftc_bold);
                }

                if (scrollOffsetA == 3) {
                    brandNameText.setTypeface(null, Typeface.BOLD);
                } else {
                    brandNameText.setTypeface(typeface);
                }

                brandNameText.setText(title);
                // The colour is checked first so that Color.parseColor receives a valid string and
                // does not throw on a bad theme value.
                String colorFor = ViewTints.validateColorOrWhite(color);
                brandNameText.setTextColor(Color.parseColor(colorFor));
            }
        }
    }

    /**
     * Turns the pass-card response into card items, appends them to cachedCourses, and then either
     * runs a one-shot NFC check-in or opens the card screens.
     */
    private void applyPasscardResponse(PassCardInfoResponse response) {
            if (response != null) {
                // The suspended and on-leave flags are static on all three adapters. They apply to
                // every card they render, not just to this response's cards.
                PassCardAdapter2.setSuspended(response.getAccess().isSuspended());
                PassCardAdapter2.setOnLeave(response.getAccess().isOnLeave());

                PassCardAdapter3.setSuspended(response.getAccess().isSuspended());
                PassCardAdapter3.setOnLeave(response.getAccess().isOnLeave());

                PassCardQrAdapter.setSuspended(response.getAccess().isSuspended());
                PassCardQrAdapter.setOnLeave(response.getAccess().isOnLeave());


                for (PassCardInfoResponse.PassCard service : response.getCards()) {
                    PassCardAdapter2.CardItem cardItem = new PassCardAdapter2.CardItem();
                    String stateBalance = "";
                    // A type other than time, unlimited or count leaves the card kind unset.
                    switch (service.getType()) {
                        case "time":
                            cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.time);
                            break;
                        case "unlimited":
                            cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.unlimited);
                            break;
                        case "count":
                            cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.count);
                            break;
                    }

                    cardItem.setTitle(service.getTitle());
                    cardItem.setName(service.getName());
                    cardItem.setCardId(service.getCardId());
                    String storeItems = "";
                    if ((service.getStores() != null)){
                        // A store list is joined with "、" only when its size is between 1 and
                        // AppConfig.initialPage - 1. For example, ["A", "B"] becomes "A、B" before
                        // being put into the format string. An empty or longer list shows the
                        // all-stores text instead. A null list leaves storeItems empty.
                        if (service.getStores().size() > 0 && service.getStores().size() < AppConfig.initialPage){
                            for (int i =0 ; i < service.getStores().size(); i++){
                                storeItems += (service.getStores().get(i).toString());
                                if (i != service.getStores().size()-1){
                                    storeItems += "、";
                                }

                            }

                            storeItems = String.format(t().getString(R.string.timecount_card_timecard), storeItems);
                        }else {
                            storeItems = context.getString(R.string.passcard_allstore);
                        }

                    }
                    // An unlimited card that has a valid-until date and is not cancelled shows its
                    // expiry date. A cancelled one shows the store text. Without a date, the store
                    // text is set only when the status code is 2; otherwise no deduction text is
                    // set.
                    if (service.getType().equals("unlimited")) {
                        if(!TextUtils.isEmpty(service.getValidUntil())) {
                            // 有返回有效日期
                            if (!service.getSubscribeState().equals("subscribeCancel")) {
                                String pattern = context.getString(R.string.timecount_card_unlimited);
                                String validUntilDot = toDotDate(service.getValidUntil());
                                stateBalance = String.format(pattern, validUntilDot);
                                cardItem.setDeductionText(stateBalance);
                            } else{
                                // 已取消
                                cardItem.setDeductionText(storeItems);
                            }
                        } else{
                            // 沒有返回有效日期
                            if(service.getStatusCode() != null && service.getStatusCode() == 2) {
                                cardItem.setDeductionText(storeItems);
                            }
                        }
                    } else  if (service.getType().equals("count")){
                            cardItem.setDeductionText(storeItems);
                    }else {
                        cardItem.setDeductionText(storeItems);
                    }

                    cardItem.setFlagged(service.isFlagged());
                    cardItem.setStatusText(service.getStatusText());
                    cardItem.setStatusCode(service.getStatusCode());

                    cardItem.setInactiveNote(service.getInactiveNote());

                    cardItem.setBookingType(service.getBookingType());
                    cardItem.setHintText(service.getHintText());
                    cardItem.setSubscribable(service.isSubscribable());
                    cardItem.setRemainingCount(service.getRemainingCount());

                    cardItem.setLabel(service.getLabel());
                    cardItem.setActivated(service.isActivated());

                    cardItem.setActivationMode(service.getActivationMode());
                    cardItem.setAmount(service.getAmount());
                    cardItem.setInactiveAmount(service.getInactiveAmount());
                    cardItem.setCount(service.getCount());
                    cardItem.setCountUnit(service.getCountUnit());
                    cardItem.setCourseTime(service.getCourseTime());
                    cardItem.setCourseNote(service.getCourseNote());
                    cardItem.setExtra(service.getExtra());

                    String expirePatt = "";
                    String amountPatt = "";
                    // hintText must match DateUtils.dateTimeMinuteFormat. It is split into the
                    // year for the expire text and "month.day" for the label, for example a date
                    // in May 7 gives "05.07" when the formats are zero-padded.
                    if (!TextUtils.isEmpty(service.getHintText())) {
                        Date expirePattContent = DateUtils.toDate(service.getHintText(),
                                DateUtils.dateTimeMinuteFormat);
                        expirePatt = DateUtils.formatDate(expirePattContent, DateUtils.yearFormat);
                        amountPatt = DateUtils.formatDate(expirePattContent, DateUtils.monthFormat)
                                + "." + DateUtils.formatDate(expirePattContent, DateUtils.dayFormat);
                        cardItem.setExpireText(expirePatt);
                        cardItem.setAmountLabel(amountPatt);
                    }else {
                        cardItem.setExpireText("");
                        cardItem.setAmountLabel("");
                    }


                    // The view type falls back to "C" when the card info gives none.
                    // ViewType.valueOf throws if the value is not exactly an enum constant name.
                    String getCardType = !TextUtils.isEmpty(response.getCardInfo().getCardType()) ? response.getCardInfo().getCardType() : "C";
                    cardItem.setViewType(PassCardAdapter2.CardItem.ViewType.valueOf(getCardType));
                    cardItem.setImageUrl(response.getCardInfo().getImage() != null ? response.getCardInfo().getImage().getUrl() : null);
                    // All six colours go through Color.parseColor, which throws
                    // IllegalArgumentException on an empty or malformed string, so the card info
                    // must supply every one.
                    cardItem.setPrimaryColor(Color.parseColor(response.getCardInfo().getPrimaryColor()));
                    cardItem.setSecondaryColor(Color.parseColor(response.getCardInfo().getSecondaryColor()));
                    cardItem.setSortOrder(Color.parseColor(response.getCardInfo().getSortOrder()));
                    cardItem.setTagColor(Color.parseColor(response.getCardInfo().getTagColor()));
                    cardItem.setContentColor(Color.parseColor(response.getCardInfo().getContentColor()));
                    cardItem.setLineColor(Color.parseColor(response.getCardInfo().getLineColor()));
                    cachedCourses.add(cardItem);
                }
                // cards and cachedCourses are now the same list object, with the course card (if
                // any) first and the pass cards after it.
                cards = cachedCourses;
                if (fromNfc) {
                    // The flag is cleared before any early return so that one NFC tap triggers at
                    // most one check-in attempt.
                    fromNfc = false;

                    // With no cards at all, only a toast is shown and no check-in or dialog
                    // follows.
                    if(cards.size() == 0) {
                        Toast.makeText(t(), N(R.string.txt_no_passcard), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int cardPos = -1;
                    String tapngoCardid = PrefsUtils.getValue(t(), "tapngo_entry_cardid", "string");
                    // 1) 依 entry_nfc / exit_nfc 分流
                    if (!TextUtils.isEmpty(actionType)) {
                        switch (actionType) {
                            case "entry_nfc": {
                                // 直接挑一張預設卡
                                cardPos = pickDefaultCard(cards);
                                break;
                            }
                            // Leaving by NFC reuses the card recorded at entry. The marker
                            // "course" selects the first course card; any other value is matched
                            // against the card name.
                            case "exit_nfc": {
                                if (!TextUtils.isEmpty(tapngoCardid)) {
                                    if (tapngoCardid.equals("course")) {
                                        for (int i = 0; i < cards.size(); i++) {
                                            if (cards.get(i).getCardType().name().equals("course")) {
                                                cardPos = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        // 依卡號 (name) 找出卡
                                        for (int i = 0; i < cards.size(); i++) {
                                            if (cards.get(i).getName().equals(tapngoCardid)) {
                                                cardPos = i;
                                                break;
                                            }
                                        }
                                    }
                                    // 清除 entry marker
                                    PrefsUtils.putValue(t(), "tapngo_entry_cardid", "", "string");
                                } else {
                                    cardPos = pickDefaultCard(cards);
                                }
                                break;
                            }
                        }
                    }

                    // 2) 找不到卡就顯示對話框
                    if (cardPos == -1) {
                        showNfcSessionDialog();
                        return;
                    }

                    // cardType stays "time" for time cards, because that branch does not reassign
                    // it.
                    String cardType = "time";
                    String cardValue = "";

                    // 3) 依卡別取出打卡用的值，並記錄剩餘額度
                    if (!TextUtils.isEmpty((actionType))) {
                        String ct = cards.get(cardPos).getCardType().toString();
                        if (ct.equals("unlimited")) {
                            cardValue = cards.get(cardPos).getName();
                            cardType = "unlimited";
                        } else if (ct.equals("time")) {
                            cardValue = cards.get(cardPos).getActivationMode();

                            // "#.#" keeps at most one decimal and drops a trailing zero. For
                            // example, 12.34 is stored as "12.3" and 3.0 as "3".
                            DecimalFormat df = new DecimalFormat("#.#");
                            String totalApply = df.format(cards.get(cardPos).getAmount());

                            PrefsUtils.putValue(t(),
                                    "passcard_remainAmt",
                                    String.valueOf(totalApply),
                                    "string");
                        } else if (ct.equals("count")) {
                            cardValue = cards.get(cardPos).getCountUnit();

                            DecimalFormat df = new DecimalFormat("#.#");
                            String totalApply = df.format(cards.get(cardPos).getAmount());

                            PrefsUtils.putValue(t(),
                                    "passcard_remainAmt",
                                    String.valueOf(totalApply),
                                    "string");

                            // Only count cards record a class time and a course code. courseCode
                            // is left unchanged when the course note is empty.
                            classTime = cards.get(cardPos).getCourseTime();
                            String statusCode = cards.get(cardPos).getCourseNote();
                            if (!TextUtils.isEmpty(statusCode)) {
                                courseCode = DateHelper.minutesSince(1, statusCode);
                            }
                            cardType = "count";
                        } else {
                            cardType = "course";
                        }
                    }

                    // 4) 寫入 UI 顯示名稱
                    PrefsUtils.putValue(t(),
                            "passcard_name",
                            cards.get(cardPos).getTitle(),
                            "string");

                    // 5) 統一分流打卡
                    if (actionType.equals("entry_nfc")) {
                        checkIn(1, gateId, cardValue, cardType);
                    } else if (actionType.equals("exit_nfc")) {
                        checkIn(2, gateId, cardValue, cardType);
                    } else if (actionType.equals("entry_checkin_nfc")) {
                        checkIn(11, gateId, cardValue, cardType);
                    }

                } else {
                    // Without NFC, the info screen opens only when there are neither pass cards
                    // nor banner courses; otherwise the QR control receives both lists.
                    if(cards.isEmpty() && bannerList.isEmpty())
                        ((MainActivity) m()).showPasscardInfos();
                    else
                        ((MainActivity) m()).showQrControlFromHome("", 1, cards, bannerList, true);
                }
            }
    }

    /**
     * The banner is visible only when the tutorial flag is on and a current store id is set; every
     * other case hides it.
     */
    private void updateBannerVisibility() {
        if (!AppConfig.showTutorial) {
            bannerLayout.setVisibility(View.GONE);
        } else if (!(TextUtils.isEmpty(AppConfig.currentStoreId)) && AppConfig.showTutorial) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lists promotions that can still be booked. Course and teacher entries need a positive count
     * from a(), which must be a parseable integer. Pass-type entries need b() to read as "true".
     * Any other group type is dropped without a log.
     */
    private void showPromotions(ArrayList<PromoTarget> response) {
        ArrayList<PromoTarget> displayItems = new ArrayList<>();
        if (response != null) {
            if (response.size() > 0) {

                for (int i = 0; i < response.size(); i++) {
                    String groupType = response.get(i).c();
                    if (groupType.equals("course") || groupType.equals("teacher")) {
                        // 如果这是一个课程或老师，并且还有名额
                        if (Integer.valueOf(response.get(i).a()) > 0) {
                            displayItems.add(response.get(i));
                        } else {
                            LogHelper.logDebug("FragmentHome", "[Promote] PASS : " + response.get(0).g());
                        }
                    } else if (groupType.equals("passcard") || groupType.equals("countingPasscard") || groupType.equals("ticket") || groupType.equals("quantityPasscard")) {
                        // 如果这是一个通行证，并且正在销售
                        if (Boolean.valueOf(response.get(i).b())) {
                            displayItems.add(response.get(i));
                        } else {
                            LogHelper.logDebug("FragmentHome", "[Promote] PASS : " + response.get(0).g());
                        }
                    }
                }
                accountStatusText.setVisibility(View.VISIBLE);

                // The grid is horizontal with 3 rows, so items fill column by column and scroll
                // sideways.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(t(), 3, GridLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                bookingAdapter = new BookingAdapter(context, s(), displayItems) {
                };
                bookingAdapter.setItems(displayItems);
                recyclerView.setAdapter(bookingAdapter);
                bookingAdapter.notifyDataSetChanged();
            } else {
                accountStatusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            accountStatusText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills and shows the shared hint dialog for the given status. An unrecognised status returns
     * without showing anything.
     */
    private void showResultDialog(String status, String title, String message) {
        dialog.setTitle(title);
        dialog.setContent(message);

        dialog.setButtonOrientation(LinearLayout.HORIZONTAL);
        HintButton resultCancelButton = new HintButton(N(R.string.default_text_confirm));
        resultCancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        HintButton resultConfirmButton = new HintButton(N(R.string.default_text_determine));
        resultConfirmButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        HintButton cancelButton = new HintButton(N(R.string.default_text_cancel));
        cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        switch (status) {
            case "DEFAULT":
                resultConfirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton("CONFIRM", resultConfirmButton);
                break;

            // Both buttons get a null listener here, so any dismissal comes from the dialog
            // itself.
            case "FAILED":
                cancelButton.setListener(null);
                dialog.setButton("CANCEL", cancelButton);
                resultConfirmButton.setListener(null);
                dialog.setButton("CONFIRM", resultConfirmButton);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                break;
            // Confirming a success also leaves the current screen through the activity's back
            // handling.
            case "SUCCESS":
                resultConfirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        m().onBackPressed();
                    }
                });
                dialog.setButton("CONFIRM", resultConfirmButton);

                if (!TextUtils.isEmpty(title)){
                    dialog.resetMessageTypeface(context);
                }
                break;
            // In HINT, "cancel" leaves the screen and restores the window, while the retry button
            // only closes the dialog.
            case "HINT":
                cancelButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        m().onBackPressed();
                        ((MainActivity) m()).restoreWindow(true);
                    }
                });
                dialog.setButton("CANCEL", cancelButton);
                resultCancelButton.setText(N(R.string.custom_dialog_retry));
                resultCancelButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton("OTHER", resultCancelButton);
                break;

            case "OVERDRAFT":

                resultConfirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton("CONFIRM", resultConfirmButton);
            // The balance-owing button is added only when AppConfig.isFirstLaunch is set. Its page
            // URL includes the app language only in offline mode.
            if (AppConfig.isFirstLaunch) {
                // 開啟使用餘額頁面
                resultCancelButton.setText(N(R.string.timecount_usage_balance_owing));
                resultCancelButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "";
                        if (AppConfig.isOffline) {
                            url = AppConfig.serverBaseUrl + AppConfig.appLanguage + AppConfig.timingCardUrlPath;
                        } else {
                            url = AppConfig.pendingUrl + AppConfig.timingCardUrlPath;
                        }
                        WebDialogFragment2 mWebDialogFragment = new WebDialogFragment2();
                        mWebDialogFragment.setTitle(t().getString(R.string.timecount_slect_item1));
                        mWebDialogFragment.setUrl(url);
                        mWebDialogFragment.setShowShare(true);
                        mWebDialogFragment.show(s(), "FragmentHome");

                        dialog.dismiss();

                    }
                });
                dialog.setButton("OTHER", resultCancelButton);
            }
                break;

            default:
                return;
        }
        dialog.show(s(), "FragmentHome");
    }

    /**
     * hasBookingToday runs before the dialog is created. The items and account id are passed
     * through static setters before show, and the dialog opens only when a session id is stored.
     */
    private void showCheckInDialog() {
        hasBookingToday();
        if (PrefsUtils.getValue(t(), "sessionId", "string") != null) {
            BaseBottomDialogFragment dialog = new CheckInDialogFragment();
            CheckInDialogFragment.setCheckinItems(itemList, accountId);
            dialog.show(s(), "FragmentHome");
        }
    }



    /**
     * A beacon whose uuid is already known updates that entry's last-seen time and RSSI, then
     * returns. The match ignores case.
     */
    private void onBeaconScanned(RegionExitEvent event) {
            Beacon beacon = Beacon.fromEvent(event);
            beacon.lastSeen = System.currentTimeMillis();
                for (int i = 0; i < beaconList.size(); i++) {
                    if(beacon.uuid.equalsIgnoreCase(beaconList.get(i).getUuid())){
                        beaconList.get(i).setLastSeen(beacon.lastSeen);
                        beaconList.get(i).setRssi(String.valueOf(beacon.rssi));
                        LogHelper.logError("FragmentHome", "[iBC][UPDATE][" + beacon.lastSeen + "] " + beacon.uuid);
                        LogHelper.logError("FragmentHome", "[iBC] MJ MI : " + String.valueOf(beacon.major) + " , " + String.valueOf(beacon.minor));
                        LogHelper.logError("FragmentHome", "[iBC] RSSI  : " + String.valueOf(beacon.rssi));
                        return;
                    }
                    beaconList2.add(beacon);

                }
                 beaconList2.add(beacon);
    }

    /**
     * The scan mode is set statically from the current action type before show, and the dialog
     * opens only when a session id is stored.
     */
    private void showNfcSessionDialog() {
        if (PrefsUtils.getValue(t(), "sessionId", "string") != null) {
            BaseBottomDialogFragment dialog = new CheckIoDialogFragment();
            CheckIoDialogFragment.setScanMode(actionType);
            dialog.show(s(), "FragmentHome");
        }
    }

}
