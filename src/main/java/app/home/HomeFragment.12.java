package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.receiver.widget.MyWidgetProvider_medium;
import com.galdetia.doraemon.receiver.widget.MyWidgetProvider_small;
import com.galdetia.doraemon.utils.MovableFloatingActionButton;

import banner.CardBannerAdapter;
import banner.StepBannerAdapter;
import custombutton.RecyclerCustomButtonAdapter;

import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.dialog.TimeCardDialogFragment;
import app.dialog3.DeductFailDialog;
import app.velvetia.ForceSetUserInfoFragment;
import app.shortcut.CourseRecentAdapter;
import app.shortcut.TicketListAdapter;
import app.util.AdditionalPaymentCalculator;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import network.ApiClient;
import beacon.Beacon;
import beacon.CourseItem;
import passcard.PasscardResponse;
import app.model3.ProgramInfo;
import app.model3.UserStatus;
import state.BookingViewModel;
import state.DataNotifier;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

// 首頁：Beacon 比對、今日課程、票卡與提醒 API、浮動按鈕的入場計時
public class HomeFragment extends HideKeyboardFragment {
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";     // 註冊 Broadcast Action
    public static String prepareWidgetDataAction = "newpos.starwars.actPrepareWidgetData";

    private BroadcastReceiver receiver;

    private List<CourseItem> beaconList = new ArrayList<>();
    private List<Beacon> beaconList2 = new ArrayList<>();

    private String currentRoom = "";


    public static String bookingId = "";

    public static String deviceId = "0549E9F7-6548-4185-A3FA-C3CAC0399265";
    public static String pinPrefix = "8069";
    public static String pinSuffix = "6831";

    public static boolean isPopulationLoaded = false;
    public static boolean beaconReady = false;
    public static boolean isScanning = false;

    /* [A] 檢查是否符合 UUID, MJ, MI */
    private void checkTargetMatch(String uuidCode, String major, String minor) {
        // The match needs all three values; callers pass the UUID upper-cased and major/minor as
        // decimal strings, so the constants must be kept in that same form to compare equal.
        if (    uuidCode.equals(deviceId) &&
                major.equals(pinPrefix) &&
                minor.equals(pinSuffix)) {


            // beaconReady is static and is only ever set to true here, so once one matching beacon
            // is seen the scan stop and dialog happen at most once for the life of the process.
            if (!beaconReady) {
                beaconReady = true;

                // A match while not scanning still sets beaconReady, which blocks the dialog on
                // every later match.
                if (isScanning) {
                    // 停止掃描
                    stopBeaconScan();
                    showNfcSessionDialog();
                }
            }
        }
    }

    private void registerBeacons () {
        // An empty list returns before the debug banner lines are logged.
        if ( beaconList2.size() <= 0) return;

        LogHelper.logDebug("FragmentHome", "[iBC] * * * * * * * * * * * * * * ");
        for (int i = 0; i < beaconList2.size(); i++) {
            // remove(i) shrinks the list while i still grows, so each pass handles only every
            // other beacon; for 4 entries it takes indexes 0 and 2 of the shifting list (the
            // original 1st and 3rd), and the 2nd and 4th stay in beaconList2.
            Beacon b = beaconList2.remove(i);
            CourseItem cItem = new CourseItem (
                    b.uuid.toUpperCase(),
                    String.valueOf(b.major),
                    String.valueOf(b.minor),
                    String.valueOf(b.rssi),
                    String.valueOf(b.txPower),
                    b.name,
                    b.updateTime);

            beaconList.add(cItem);
            LogHelper.logError("FragmentHome", "[iBC][ " + i + " ] " + b.name);
            LogHelper.logError("FragmentHome", "[iBC] " + "update : " + b.updateTime);
            LogHelper.logError("FragmentHome", "[iBC] " + "UUID   : " + b.uuid.toUpperCase());
            LogHelper.logError("FragmentHome", "[iBC] " + "MJ MI  : " + String.valueOf(b.major) + " , " + String.valueOf(b.minor));
            LogHelper.logError("FragmentHome", "[iBC] " + "RSSI   : " + String.valueOf(b.rssi));
            LogHelper.logError("FragmentHome", "[iBC] " + "POWER  : " + String.valueOf(b.txPower));

            checkTargetMatch(b.uuid.toUpperCase(), String.valueOf(b.major), String.valueOf(b.minor));
        }
        LogHelper.logDebug("FragmentHome", "[iBC] * * * * * * * * * * * * * * ");
    }



    private void showLoadingDialog() {
        dataLoader = new TimeCardDialogFragment();
        dataLoader.P1(s(),"FragmentHome");
    }

    private void updateCardStatus(PasscardResponse response) {
        boolean hasEntry = isEntryTimeValid();

        if (response != null) {
            // No passcards and no stored entry time hides the button and clears the recorded entry
            // time, which is the only state in which the countdown is not restarted.
            if (response.getPasscards().size() <= 0 && !hasEntry) {
                floatingButton.setVisibility(View.GONE);
                PrefsUtils.putValue(context, "recTimeCardEntryAt", "", "string");
            } else {
                // The button, countdown and payment check run only with a store set and a non-RTL
                // layout; otherwise nothing in the view changes.
                if (AppConfig.currentStoreId != null) {
                    if (!AppConfig.isRtl) {
                        floatingButton.setVisibility(View.VISIBLE);

                        String entryTime = null;
                            // 只要存在entryTime, 就顯示countdown
                        if (hasEntry) {
                            entryTime = PrefsUtils.getValue(t(), "CourseCard_entryTime", "string");
                        } else {
                            entryTime = response.getPasscards().get(0).getEntryTime();
                        }

                        // startCountdown reads this key back, so it must be written before that
                        // call.
                        PrefsUtils.putValue(context, "recTimeCardEntryAt", entryTime, "string");

                        startCountdown();

                        BookingViewModel viewModel = new ViewModelProvider(k1()).get(BookingViewModel.class);
                        viewModel.setPasscardResponse(response);
                        viewModel.setCurrentRoom(currentRoom);

                        boolean shouldPayMore = false; // 是否需補差額
                        // Only "count" cards are checked; one card needing extra payment is enough
                        // to turn the button orange.
                        for (int i = 0; i < response.getPasscards().size(); i++) {
                            if (response.getPasscards().get(i).getType().equals("count")) { // 堂卡
                                boolean isSpecialPaid = response.getPasscards().get(i).isSpecialPaid();

                                int courseId = response.getPasscards().get(i).getCourseId();
                                int teacherId = response.getPasscards().get(i).getTeacherId();
                                int courseMinutes = response.getPasscards().get(i).getCourseMinutes();
                                int categoryId = response.getPasscards().get(i).getCategoryId();
                                boolean shouldPayReleasing = AdditionalPaymentCalculator.calculateAdditionalPayment(response.getPasscards().get(i).getEntryTime(),
                                        currentRoom, isSpecialPaid, courseId, teacherId, courseMinutes, categoryId);

                                if (shouldPayReleasing) shouldPayMore = true;
                            }
                        }

                        updateCardColor(shouldPayMore);

                    }
                }
            }
        } else {
            // With no response, the countdown is kept going only from the locally stored entry
            // time.
            if (hasEntry && AppConfig.currentStoreId != null) {
                if (!AppConfig.isRtl) {
                    floatingButton.setVisibility(View.VISIBLE);

                    String entryTime = null;

                    if (hasEntry) {
                        entryTime = PrefsUtils.getValue(t(), "CourseCard_entryTime", "string");
                    }

                    PrefsUtils.putValue(context, "recTimeCardEntryAt", entryTime, "string");

                    startCountdown();
                }

            }
        }
    }

    // 比對時間鍵的前兩段，isPopulationLoaded 時再比對第三段
    public static boolean matchesTarget(String roomCode) {
        if (roomCode == null) return false;

            // The time key and roomCode are both split on "_"; each needs at least two parts, and
            // three when isPopulationLoaded is true, or the index read throws.
            String[] current = buildTimeKey().split("_");
            String[] target = roomCode.split("_");

            // With isPopulationLoaded false, only the first two parts are compared, so keys that
            // differ only in the third part still match.
            return current[0].equals(target[0])
                    && current[1].equals(target[1])
                    && (!isPopulationLoaded || current[2].equals(target[2]));

    }

    private void unregisterBroadcastReceiver() {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws; it is caught and only
                // logged, and receiver stays set in that case.
                context.unregisterReceiver(receiver);
                receiver = null;
                LogHelper.logInfo("FragmentHome", "unregisterBroadcastReceiver()");
            } catch (Exception e) {
                LogHelper.logDebug("FragmentHome", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    // 依入場時間更新浮動按鈕上的經過時間
    private void startCountdown() {
        // Reads the visibility set by updateCardStatus, so that method must make the button
        // visible first.
        if (floatingButton.getVisibility() == View.VISIBLE) {
            long now = System.currentTimeMillis();
            String entryAt = PrefsUtils.getValue(context, "recTimeCardEntryAt", "string");
            if (!TextUtils.isEmpty(entryAt)) {
                // A parse failure makes parseTimeMillis return 0, so the elapsed time becomes the
                // whole time since the epoch rather than an error.
                String elapsed = formatDuration(now - parseTimeMillis(entryAt));
                floatingButton.setText(elapsed);
                // Each tick posts one delayed fetchServerTime instead of looping here, so the
                // refresh rate is AppConfig.updateFloatingTimer and the next tick depends on that
                // call leading back to startCountdown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchServerTime();
                    }
                }, AppConfig.updateFloatingTimer);
            }
        }
    }

    private void showBackground() {
        imageView.setImageDrawable(new BitmapDrawable(t().getResources(), cachedBitmap));
    }

    private static MovableFloatingActionButton floatingButton;
    ImageView imageView;
    private ViewGroup bannerContainer;
    FrameLayout bannerFrame;
    private TextView headerText, dateText2, bannerTextView;
    private RecyclerCustomButtonAdapter cardAdapter;
    private CardBannerAdapter bannerAdapter2;
    private StepBannerAdapter stepBannerAdapter;
    private RecyclerView recyclerView, listRecycler, courseList;
    private ViewGroup contentLayout2;
    SwipeRefreshLayout swipeRefresh;
    private static Bitmap cachedBitmap = null;
    private Context context;

    private TextView classShortcutText, labelExtraView;
    private List<CourseRecentAdapter.CourseRecentItem> cardItems;
    private List<View> buttonViews;
    private LinearLayout bottomLayout;
    private List<TicketListAdapter.MatchedBooking> itemList;
    private TimeCardDialogFragment dataLoader;

    /* 重置 課程資訊 */
    private void clearCourseInfo(int selection) {

        // Selection 1 clears only the second course; any other value clears both.
        // course_2_bookingid is cleared in both cases.
        switch (selection) {
            case 1:
                PrefsUtils.putValue(t(), "course_name_2", "", "string");
                PrefsUtils.putValue(t(), "course_time_2", "", "string");
                PrefsUtils.putValue(t(), "course_room_2", "", "string");
                break;
            default:
                PrefsUtils.putValue(t(), "course_name_1", "", "string");
                PrefsUtils.putValue(t(), "course_time_1", "", "string");
                PrefsUtils.putValue(t(), "course_room_1", "", "string");

                PrefsUtils.putValue(t(), "course_name_2", "", "string");
                PrefsUtils.putValue(t(), "course_time_2", "", "string");
                PrefsUtils.putValue(t(), "course_room_2", "", "string");
                PrefsUtils.putValue(t(), "course_1_bookingid", "", "string");
                break;
        }
        PrefsUtils.putValue(t(), "course_2_bookingid", "", "string");
    }

    public static long parseTimeMillis(String timeStr) {
        long millis = 0;
        // Expects "yyyy/MM/dd HH:mm:ss", e.g. "2020/01/02 03:04:05"; dash-separated times fail and
        // give 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date date = format.parse(timeStr);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String getTodayDate() { // 樣式: M/d
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January gives 1. There is no zero padding: the 5th of
        // March is "3/5", not "03/05".
        int month = calendar.get(Calendar.MONTH) + 1;  // 月份从0开始，需要+1
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(month) + "/" + String.valueOf(day);
    }

    private String toDotDate(String orderTime) {
        String datePart = orderTime.split(" ")[0]; // 只提取日期部分
        return datePart.replace("-", ".");
    }

    private String toSlashDate(String orderTime) {
        String datePart = orderTime.split(" ")[0]; // 只提取日期部分
        return datePart.replace("-", "/");
    }

    private boolean hasBookingToday() { // 是否有課表資訊
        String today = getTodayDate();
        boolean find = false;

        // The old list is cleared before being replaced, so any adapter still holding it sees it
        // become empty.
        if (itemList != null) itemList.clear();
        itemList = new ArrayList<>();

        if (cardItems.size() > 0) {
            for (int i = 0; i < cardItems.size(); i++) {
                String orderTime = cardItems.get(i).getOrderTime();
                if (!TextUtils.isEmpty(orderTime)) {
                    String orderDate = orderTime.split(" ")[0]; // 只提取日期部分
                    // Matches only when orderTime's date part uses the same unpadded M/d form as
                    // getTodayDate, e.g. "3/5 10:00" on the 5th of March.
                    if (orderDate.equals(today)) {
                        find = true;
                        TicketListAdapter.MatchedBooking item = new TicketListAdapter.MatchedBooking();
                        item.setOrderId(cardItems.get(i).getOrderId());
                        item.setCourseName(cardItems.get(i).getCourseName());
                        item.setTeacherName(cardItems.get(i).getTeacherName());
                        item.setOrderTime(cardItems.get(i).getOrderTime());
                        itemList.add(item); // 直接逐个添加到目标列表
                    }
                }
            }
        }

        /* 填入單一課程 orderId */
        bookingId = itemList.size() == 1 ? itemList.get(0).getOrderId() : "";

        return find;
    }

    private String currentDateTime() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.TAIWAN);
        return formatter.format(curDate);
    }


    @Override
    public void C0() {
        super.C0();

        // Polling stops and the observer is removed here, matching the start and add in H0, so a
        // paused screen gets no updates.
        stopPolling();

        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    public boolean hasWidgetAdded(Context context) {
        boolean hasSmall = hasAppWidgets(context, MyWidgetProvider_small.class);
        boolean hasMedium = hasAppWidgets(context, MyWidgetProvider_medium.class);

        if (!hasSmall && !hasMedium) {
            LogHelper.logError("FragmentHome", "-> No widget is added.");
            return false;
        } else {
            LogHelper.logError("FragmentHome", "-> Widget is added.");
            return true;
        }
    }

    @Override
    public void H0() {
        super.H0();
        LogHelper.logError("FragmentHome", "[onResume]");

        registerBroadcastReceiver2();
        LogHelper.logError("FragmentHome", "[userid] : " + AppConfig.userId);

        // Polling starts one second after resume; a pause inside that second still lets the
        // delayed start run after stopPolling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPolling();
            }
        }, 1000);

        DataNotifier.getInstance().addObserver(dataObserver);


        // The passcard request needs a user id; without one the floating button keeps its last
        // state.
        if (!TextUtils.isEmpty(AppConfig.userId))
            fetchPasscardUsing();
    }


    @Override
    public void J0() {
        super.J0();

        LogHelper.logError("FragmentHome", "[onStart]");
    }

    public void fetchCoverRemind() {
        if (TextUtils.isEmpty(AppConfig.userId)) {
            return;
        }

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("FragmentHome", "CoverRemindAPI");

        apiCommand.CheckCoverRemind(AppConfig.appLanguage, AppConfig.userId)
                .enqueue(new retrofit2.Callback<ProgramInfo>() {
                    @Override
                    public void onResponse(Call<ProgramInfo> call, Response<ProgramInfo> response) {

                        // A successful response is assumed to have no error body; the check covers
                        // the case where it does, and the dialog is shown only from a parsed body.
                        if (response.isSuccessful()) {
                            String errorBody = "";
                            String responseBody = "";

                            if (response.errorBody() != null) {
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ApiClient.logEvent("FragmentHome", "Response", "CoverRemindAPI",
                                        response.raw().request().url().toString(),
                                        String.valueOf(response.code()),
                                        errorBody);

                                LogHelper.logInfo("FragmentHome", errorBody);
                            } else if (response.body() != null) {

                                try {
                                    responseBody = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ApiClient.logEvent("FragmentHome", "Response", "CoverRemindAPI",
                                        response.raw().request().url().toString(),
                                        String.valueOf(response.code()),
                                        responseBody);

                                ProgramInfo remind = response.body();

                                // The reminder dialog is shown only when the server sets the show
                                // flag.
                                if (remind.getShowDialog()) {
                                    new DeductFailDialog(response.body()).P1(s(),DeductFailDialog.TAG);
                                }
                            }
                        } else {
                            String errorBody = "";

                            if (response.errorBody() != null) {
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("FragmentHome", "Response", "CoverRemindAPI",
                                    response.raw().request().url().toString(),
                                    String.valueOf(response.code()),
                                    errorBody);
                        }

                    }

                    @Override
                    public void onFailure(Call<ProgramInfo> call, Throwable t) {

                        ApiClient.logEvent("FragmentHome", "Response", "CoverRemindAPI",
                                "",
                                "",
                                t.getMessage());

                    }
                });

    }

    @Override
    public void K0() {
        super.K0();
        stopBeaconScan();
    }

    public void updateCardColor(boolean shouldPayMore) {
        if (shouldPayMore) {
            // Fixed orange marks a card that needs extra payment; otherwise the accent color is
            // used, falling back to white when it is not a valid color.
            ViewTints.setViewBackgroundTint(floatingButton, android.graphics.Color.parseColor("#FFFC7A02"));
        } else {
            String colorHex = ViewTints.validateColorOrWhite(AppConfig.accentColor);
            ViewTints.setViewBackgroundTint(floatingButton, android.graphics.Color.parseColor(colorHex));
        }
    }

    private void handleReminder(UserStatus data) {
        if (data != null) {
            // This value is read and thrown away; a null status code would still throw here.
            data.getUserStatusCode().intValue();
            final boolean hasReminderBeenShown = data.getRequireFieldDone();
            // The forced info form opens only when not scrolling, new messages exist and the
            // required fields are not done, after a 50 ms delay.
            if (!AppConfig.isScrolling && AppConfig.hasNewMessages && !hasReminderBeenShown) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(AppConfig.currentStoreId)) {
                            LogHelper.logWarning("FragmentHome", "未 登 入 ...");
                        } else {
                            new ForceSetUserInfoFragment().P1(s(), "ForceSetAccountInfoDialogFragment");
                        }
                    }
                },50);
            }
        }
    }

    public void fetchPasscardUsing() {
        if (TextUtils.isEmpty(AppConfig.userId))
            return;

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("FragmentHome", "API_getPasscardUsing");

        apiCommand.getPasscardUsing(AppConfig.appLanguage, AppConfig.userId).enqueue(new retrofit2.Callback<PasscardResponse>() {
            @Override
            public void onResponse(Call<PasscardResponse> call, Response<PasscardResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorBody = "";
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logEvent("FragmentHome", "Response", "API_getPasscardUsing",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorBody);

                        LogHelper.logInfo("FragmentHome", errorBody);
                    } else if (response.body() != null) {
                        PasscardResponse data = response.body();

                        String body = "";
                        try {
                            body = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ApiClient.logEvent("FragmentHome", "Response", "API_getPasscardUsing",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                body);
                        /* 確認無卡 */
                        PrefsUtils.putValue(t(), "recNoCardExist", data.getPasscards().size() == 0 ? "true" : "false", "string");

                        updateCardStatus(data);
                    }
                } else {
                    String errorBody = "";

                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("FragmentHome", "Response", "API_getPasscardUsing",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()),
                            errorBody);
                }
            }

            @Override
            public void onFailure(Call<PasscardResponse> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "API_getPasscardUsing",
                        "",
                        "",
                        t.getMessage());
            }
        });
    }
}
