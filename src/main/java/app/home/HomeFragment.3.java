package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.base.HideKeyboardFragment;
import app.account.MyAccountInfoFragment;
import app.config.AppConfig;
import app.payment.AdditionalPaymentFragment;
import app.payment.AdditionalPaymentHolder;
import app.shortcut.AdsAdapter;
import app.shortcut.CourseRecentAdapter;
import app.util.AdditionalPaymentCalculator;
import app.util.LogHelper;
import app.util.PrefsUtils;
import network.ApiClient;
import ui.MessageDialog;
import ui.PaymentDetailDialog;
import model.CourseAccess;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends HideKeyboardFragment {
    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    public static String ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA = "newpos.starwars.actRefreshMainPagePopulationData";
    public static String ACTION_UPDATE_PAGE_HEIGHT_HOME = "newpos.starwars.actUpdatePageHeight_Home";

    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO = "newpos.starwars.actChangePageToCourseInfo"; //change page to Course Page
    public static String ACTION_ENTRY_COURSE_INFO = "newpos.starwars.actEntryCourseInfo"; //clicked one of course reservations
    public static String ACTION_ENTRY_BARCODE = "newpos.starwars.actEntryBarcode";  //Admission Notice 票券 開卡倒數

    public static String ACTION_SET_TIME_CARD_INFO = "newpos.starwars.actSetTimeCardInfo";  //Admission Notice 票券 開卡倒數

    public static String ACTION_ENTRY_BY_NFC = "newpos.starwars.actEntryByNFC";  //從 NFC接收開門
    public static String ACTION_EXIT_BY_NFC = "newpos.starwars.actExitByNFC";  //從 NFC接收關門
    public static String ACTION_SEARCH_USER_INFO_BY_NFC = "newpos.starwars.actSearchUserInfoByNFC";
    public static String ACTION_CHECK_IN_BY_NFC = "newpos.starwars.actCheckInByNFC";

    public static String ACTION_CHECK_IN = "newpos.starwars.actCheckIn";  //從 NFC
    public static String ACTION_ENTRY_CHECK_IN_BY_NFC = "newpos.starwars.actEntryCheckInByNFC";
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";

    public static String ACTION_CHECK_ACCOUNT_STATUS = "newpos.starwars.actCheckAccountStatus";

    public static String ACTION_SHOW_ENTRY_RESULT = "newpos.starwars.actShowEntryResult";
    public static String ACTION_SHOW_EXIT_RESULT = "newpos.starwars.actShowExitResult";
    public static String ACTION_SHOW_ARREARS_RESULT = "newpos.starwars.actShowArrearsResult";

    public static String ACTION_OPEN_PASSCARD = "newpos.starwars.actOpenPasscard";

    public static String ACTION_UPDATE_WIDGET_UI = "newpos.starwars.actUpdateWidgetUI";
    public static boolean fromNfc = false;
    // 动作类型：进入/退出/报到
    public static String actionType = "";

    public static String accountId = "";

    //Widget
    public static String prepareWidgetDataAction = "newpos.starwars.actPrepareWidgetData";

    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO_BY_WIDGET = "newpos.starwars.actChangePageToCourseInfoByWidget"; //change page to Course Page

    public static String ACTION_ENTRY_BOOKING_COURSE_1 = "newpos.starwars.actEntryBookingCourse1";
    public static String ACTION_ENTRY_BOOKING_COURSE_2 = "newpos.starwars.actEntryBookingCourse2";

    public static String ACTION_SHOW_PAYMENT_COMPLETED_DIALOG = "newpos.starwars.actShowPaymentCompletedDialog";

    public static String ACTION_REFRESH_MY_PASSCARD = "newpos.starwars.actRefreshMyPasscard";

    public static String ACTION_ENTRY_ADDITION_PAY = "newpos.starwars.actEntryAdditionPay";
    public static String gateId = "dObRplRKm1";  //閘門 ID
    public static String bookingId = "";

    private TextView entryNumText;
    private TextView labelExtraView;
    private Context context;
    private RecyclerView listRecycler;
    private CourseRecentAdapter listAdapter;
    private LinearLayout courseLayout;
    private LinearLayout arrearsSection;
    private LinearLayout bookingSection;
    private LinearLayout brandIntroItem;
    private LinearLayout courseSection;
    private ImageView backgroundImage;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    private TextView headerText;
    private BroadcastReceiver receiver;


    private TextView badgeView;


    private TextView entryInfoText;
    private TextView activeDaysText;
    private TextView activeDaysIcon;
    private ImageView activeDaysNumIcon;
    private ImageView activeDaysImage;
    private View customButtonViewPagerBg;
    private ViewGroup bannerContainer;



    private AdsAdapter adsAdapter;
    private RecyclerView recyclerView;


    private void registerBroadcastReceiver2(){
        if (null != receiver) return;
        LogHelper.log("FragmentHome", "registerBroadcastReceiver()");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.log("FragmentHome", "[Receive MSG] : " +  intent.getAction());
                if (intent.getAction().equals(ACTION_PASS_CARD_INFOS)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadCourseAccessList();
                        }
                    }, 600);
                }
                else if (intent.getAction().equals(ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA)) {
                    refreshMainPageData();
                }
                else if (intent.getAction().equals(ACTION_UPDATE_PAGE_HEIGHT_HOME)) {
                    if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {

                        int defaultHeight = AppConfig.skippedCount;
                        int medium = defaultHeight / 1;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, medium
                        );
                        rootLayout.setLayoutParams(layoutParams);
                    }
                }
                else if (intent.getAction().equals(ACTION_CHANGE_PAGE_TO_COURSE_INFO)) {
                    ((MainActivity) getActivity()).showCourseTab();
                }
                else if (intent.getAction().equals(ACTION_ENTRY_COURSE_INFO)) { //預約的一筆資訊
                    AppConfig.isVerified = false;

                    String bookingOrderID = PrefsUtils.getValue(getContext(), "mBookingOrderID", "string");
                    ((MainActivity) getActivity()).showBookingRecord(bookingOrderID);
                }
                else if (intent.getAction().equals(ACTION_ENTRY_BARCODE)) { //Admission Notice 票券 開卡倒數
                    clearPendingCheckIn();
                    checkAdmissionNotice();
                }
                else if (intent.getAction().equals(ACTION_SET_TIME_CARD_INFO)) { //開卡倒數
                    fetchPasscardUsing();
                }
                else if (intent.getAction().equals(ACTION_ENTRY_BY_NFC)) {
                    String gateId = intent.getStringExtra("gateID");
                    if (TextUtils.isEmpty(gateId)) {
                        return;
                    }
                    fromNfc = true;
                    actionType = "entry_nfc";
                    HomeFragment.gateId = gateId;
                    loadCourseAccessList();
                }
                else if (intent.getAction().equals(ACTION_EXIT_BY_NFC)) {
                    String gateId = intent.getStringExtra("gateID");
                    if (TextUtils.isEmpty(gateId)) {
                        return;
                    }
                    fromNfc = true;
                    actionType = "exit_nfc";
                    HomeFragment.gateId = gateId;
                    loadCourseAccessList();
                }
                else if (intent.getAction().equals(ACTION_CHECK_IN_BY_NFC)) {
                    String storeId = intent.getStringExtra("storeID");
                    if (TextUtils.isEmpty(storeId)) {
                        return;
                    }
                    if (TextUtils.isEmpty(bookingId)) {
                        if(!hasBookingToday()){
                            //無預約紀錄
                            Toast.makeText(getContext(), getString(R.string.today_no_booking), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        fromNfc = true;
                        actionType = "checkin";
                        accountId = storeId;


                        String session = PrefsUtils.getValue(getContext(), "sessionId", "string");
                        if (session == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(bookingId)) {
                            showCheckInDialog();
                        } else {
                            checkInWithSession();
                        }
                        return;
                    }
                    fromNfc = true;
                    actionType = "checkin";
                    accountId = storeId;
                    checkIn(0, storeId, "", "");
                }
                else if (intent.getAction().equals(ACTION_CHECK_IN)) { // 報到
                    checkInWithSession();
                }
                else if (intent.getAction().equals(ACTION_SEARCH_USER_INFO_BY_NFC)) { // 報到 查找會員資料
                    Toast.makeText(getContext(), getString(R.string.request_find_user), Toast.LENGTH_SHORT).show();
                    String storeId = intent.getStringExtra("storeID");
                    if (TextUtils.isEmpty(storeId)) {
                        return;
                    }
                    accountId = storeId;
                    loadFcmToken();
                }
                else if (intent.getAction().equals(ACTION_ENTRY_CHECK_IN_BY_NFC)) {
                    String gateId = intent.getStringExtra("gateID");
                    String storeId = intent.getStringExtra("storeID");
                    if (TextUtils.isEmpty(gateId)) {
                        return;
                    }
                    fromNfc = true;
                    actionType = "entry_checkin_nfc";
                    HomeFragment.gateId = gateId;
                    accountId = storeId;
                    loadCourseAccessList();
                }
                else if (intent.getAction().equals(closeNfcAction)) {
                    AppConfig.useSecureStorage = true;
                }
                else if (intent.getAction().equals(ACTION_CHECK_ACCOUNT_STATUS)) {
                   if (!TextUtils.isEmpty(AppConfig.currentStoreId)) {
                       String memberAccount = PrefsUtils.getValue(getContext(), "member_account", "string");
                       if (!TextUtils.isEmpty(memberAccount)) {
                           checkAccountStatus(AppConfig.appLanguage, memberAccount);
                       }
                   }
                }
                else if (intent.getAction().equals(ACTION_SHOW_ENTRY_RESULT)) {
                    String cardType = intent.getStringExtra("cardType");
                    String ioStatus = intent.getStringExtra("ioStatus");
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    String entryTime = intent.getStringExtra("entryTime");

                    if (cardType.equals("count")) {
                        String entryTime_ = entryTime.replace("-", "/");
                        String par1 = "1"; // default=1
                        String tmp2 = String.format(getString(R.string.txt_xx_times), par1);
                        PaymentDetailDialog.showPaymentDetail(getContext(), title, entryTime_, "", "", tmp2, "", "", "", "", "");
                    }
                    else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultDialog("SUCCESS", title, content);
                            }
                        }, 500);
                    }
                }
                else if (intent.getAction().equals(ACTION_SHOW_EXIT_RESULT)) {
                    String cardType = intent.getStringExtra("cardType");
                    String ioStatus = intent.getStringExtra("ioStatus");
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    String passcardId = intent.getStringExtra("passcardId");
                    String exitTime = intent.getStringExtra("exitTime");
                    String duration = intent.getStringExtra("duration");
                    String countingCurrentUsing = intent.getStringExtra("countingCurrentUsing");
                    String quantityOverdueCount = intent.getStringExtra("quantityOverdueCount");
                    String quantityOverdueAmt = intent.getStringExtra("quantityOverdueAmt");

                    if (TextUtils.isEmpty(quantityOverdueCount) || quantityOverdueCount.equals("null")) {
                        quantityOverdueCount = "0";
                    }

                    if (TextUtils.isEmpty(quantityOverdueAmt) || quantityOverdueAmt.equals("null")) {
                        quantityOverdueAmt = "0";
                    }

                    if (cardType.equals("count")) {
                        content.split(" ");
                        String entryTime = PrefsUtils.getValue(getContext(), "passcard_entryTime", "string");
                        String entryTime_ = entryTime;
                        if (!TextUtils.isEmpty(entryTime_)){
                            entryTime_ = entryTime_.replace("-", "/");
                            entryTime_ = entryTime_.substring(0, 16);
                        }
                        String exitTime_ = exitTime.replace("-", "/");
                        String duration_ = String.format(getString(R.string.txt_xx_minutes), duration);
                        String par1 = "1"; // default=1
                        String tmp2 = String.format(getString(R.string.txt_xx_times), par1);
                        String countingUsingTime = tmp2; //自行處理次數綁定1次
                        String currentOverDutyCount = tmp2;
                        String currentOverDutyAmount = "";
                        AdditionalPaymentCalculator.isRoundUp();

                        String futureOverDutyCount = tmp2;
                        String showMessage = "";

                        //檢查是否 超過時間
                        if (Integer.valueOf(quantityOverdueCount) > 0 || Integer.valueOf(quantityOverdueAmt) > 0) {
                            //已超時
                            int int_TechCountingAmount = Integer.valueOf(quantityOverdueCount) + 1;
                            String str_TechCountingAmount = String.valueOf(int_TechCountingAmount);

                            //已經使用的時間
                            currentOverDutyCount = String.format(getString(R.string.txt_xx_times), quantityOverdueCount);
                            currentOverDutyAmount = String.format(getString(R.string.txt_xx_dollars), quantityOverdueAmt);

                            if (quantityOverdueAmt.equals("0")) {
                                //金額為 0
                                futureOverDutyCount = String.format(getString(R.string.txt_xx_times), str_TechCountingAmount);
                            }
                            else {
                                futureOverDutyCount = String.format(getString(R.string.txt_xx_times_and_dollars), str_TechCountingAmount, quantityOverdueAmt);
                                showMessage = String.format(getString(R.string.txt_exit_overdueafee), currentOverDutyAmount);
                            }
                        }
                        else {
                            //還沒超時
                            int int_TechCountingAmount = Integer.valueOf(1);
                            String str_TechCountingAmount = String.valueOf(int_TechCountingAmount);

                            futureOverDutyCount = String.format(getString(R.string.txt_xx_times), str_TechCountingAmount);
                            currentOverDutyCount = String.format(getString(R.string.txt_xx_times), "0");
                            currentOverDutyAmount = String.format(getString(R.string.txt_xx_dollars), "0");
                        }

                        PaymentDetailDialog.showPaymentDetail(getContext(),title, entryTime_, exitTime_, duration_, "",
                                futureOverDutyCount, countingUsingTime, currentOverDutyCount, currentOverDutyAmount, showMessage);
                    }
                    else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultDialog("SUCCESS", title, content);
                            }
                        }, 500);
                    }
                }
                else if (intent.getAction().equals(ACTION_SHOW_ARREARS_RESULT)) {
                    String cardType = intent.getStringExtra("cardType");
                    String ioStatus = intent.getStringExtra("ioStatus");
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");

                    showResultDialog("OVERDRAFT", title, content);
                }
                else if (intent.getAction().equals(ACTION_OPEN_PASSCARD)) {
                    LogHelper.d("FragmentHome", "XXXXXXXX  actOpenPasscard   XXXXXXXX");
                    String sessionId = PrefsUtils.getValue(getContext(), "sessionId", "string");
                    final String hasPasscardModule = PrefsUtils.getValue(getContext(), "hasPasscardModule", "string");
                    if (TextUtils.isEmpty(sessionId)) {
                        ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 0);
                        return;
                    }
                    else if (!TextUtils.isEmpty(hasPasscardModule) && hasPasscardModule.equals("true")) {
                        checkAdmissionNotice();
                    }
                }
                else if (intent.getAction().equals(ACTION_UPDATE_WIDGET_UI)) {
                    updateWidgetUi();
                }
                else if (intent.getAction().equals(prepareWidgetDataAction)) {
                    loadHomeAfterLogin();
                    loadTodayBookingOrders();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateWidgetUi();
                        }
                    }, 6000);
                }
                else if (intent.getAction().equals(ACTION_CHANGE_PAGE_TO_COURSE_INFO_BY_WIDGET)) {
                    ((MainActivity) context).prepareTabSwitch();
                    //切換至預約頁面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) getActivity()).showCourseTab();
                        }
                    }, 500);
                }
                else if (intent.getAction().equals(ACTION_ENTRY_BOOKING_COURSE_1)) {
                    ((MainActivity) context).prepareTabSwitch();
                    //切換至預約頁面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String courseBookingId = PrefsUtils.getValue(context, "course_1_bookingid", "string");
                            if (TextUtils.isEmpty(courseBookingId)) {
                                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 1);
                                return;
                            }
                            ((MainActivity) getActivity()).showBookingRecord(courseBookingId);
                        }
                    }, 500);
                }
                else if (intent.getAction().equals(ACTION_ENTRY_BOOKING_COURSE_2)) {
                    ((MainActivity) context).prepareTabSwitch();
                    //切換至預約頁面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String courseBookingId = PrefsUtils.getValue(context, "course_2_bookingid", "string");
                            if (TextUtils.isEmpty(courseBookingId)) {
                                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 1);
                                return;
                            }
                            ((MainActivity) getActivity()).showBookingRecord(courseBookingId);
                        }
                    }, 500);
                }
                else if (intent.getAction().equals(ACTION_SHOW_PAYMENT_COMPLETED_DIALOG)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           String title = getContext().getString(R.string.txt_notice_payment_completed_content);
                            List<String> messageListButton = new ArrayList<>();
                            messageListButton.clear();
                            messageListButton.add(getString(R.string.txt_confirm2));

                            //打開
                            MessageDialog dialog = new MessageDialog();
                            dialog.showWithCancelListener(getActivity(), null, title, "", messageListButton);
                            // 設定按鈕點擊事件
                            dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    checkAdmissionNotice();
                                }
                            });
                        }
                    }, 200);
                }
                else if(intent.getAction().equals(ACTION_REFRESH_MY_PASSCARD)){
                    if (MyAccountInfoFragment.handler != null) {
                        loadCourseAccessList();
                        MyAccountInfoFragment.handler.sendEmptyMessage(-1);
                    }
                }
                else if(intent.getAction().equals(ACTION_ENTRY_ADDITION_PAY)){
                    if (AdditionalPaymentHolder.getItems() != null && AdditionalPaymentHolder.getHolder() != null) {
                        AdditionalPaymentFragment.newInstance(
                                AdditionalPaymentHolder.getItems(),
                                AdditionalPaymentHolder.getHolder()
                        ).show(getChildFragmentManager(), "AdditionalPaymentDialogFragment");
                        // 使用後清空
                        AdditionalPaymentHolder.setItems(null);
                        AdditionalPaymentHolder.setHolder(null);
                    }

                }
            }
        };

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(ACTION_PASS_CARD_INFOS);
        ifilter.addAction(ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA);
        ifilter.addAction(ACTION_UPDATE_PAGE_HEIGHT_HOME);

        ifilter.addAction(ACTION_CHANGE_PAGE_TO_COURSE_INFO); //切換到預約頁面
        ifilter.addAction(ACTION_ENTRY_COURSE_INFO);
        ifilter.addAction(ACTION_ENTRY_BARCODE); //Admission Notice 打開 開卡倒數
        ifilter.addAction(ACTION_SET_TIME_CARD_INFO); //Set time card information
        ifilter.addAction(ACTION_ENTRY_BY_NFC); //NFC 入進場
        ifilter.addAction(ACTION_EXIT_BY_NFC); //NFC 退出場
        ifilter.addAction(ACTION_CHECK_IN_BY_NFC); //NFC 報到掃描卡號
        ifilter.addAction(ACTION_CHECK_IN); //NFC 執行報到
        ifilter.addAction(ACTION_SEARCH_USER_INFO_BY_NFC); //NFC 查找用戶
        ifilter.addAction(ACTION_ENTRY_CHECK_IN_BY_NFC); //NFC 入退場報到
        ifilter.addAction(closeNfcAction);

        ifilter.addAction(ACTION_CHECK_ACCOUNT_STATUS); //check account status
        ifilter.addAction(ACTION_SHOW_ENTRY_RESULT);
        ifilter.addAction(ACTION_SHOW_EXIT_RESULT);
        ifilter.addAction(ACTION_SHOW_ARREARS_RESULT);
        ifilter.addAction(ACTION_OPEN_PASSCARD);
        ifilter.addAction(ACTION_UPDATE_WIDGET_UI);
        ifilter.addAction(prepareWidgetDataAction);

        ifilter.addAction(ACTION_CHANGE_PAGE_TO_COURSE_INFO_BY_WIDGET);

        ifilter.addAction(ACTION_ENTRY_BOOKING_COURSE_1);
        ifilter.addAction(ACTION_ENTRY_BOOKING_COURSE_2);

        ifilter.addAction(ACTION_SHOW_PAYMENT_COMPLETED_DIALOG);
        ifilter.addAction(ACTION_REFRESH_MY_PASSCARD);

        ifilter.addAction(ACTION_ENTRY_ADDITION_PAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, ifilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            context.registerReceiver(receiver, ifilter);
        }
    }

    private void loadCourseAccessList() {
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);

        String methods1 = "GetCourseAccessListAPI";

        ApiClient.setLogInfo("FragmentHome", methods1);
        Call<ArrayList<CourseAccess>> call1 = api_command.getCourseAccessList(AppConfig.appLanguage, AppConfig.userId);

        call1.enqueue(new retrofit2.Callback<ArrayList<CourseAccess>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseAccess>> call, Response<ArrayList<CourseAccess>> response) {
                ((MainActivity) getActivity()).hideLoading();

                String methods = "GetCourseAccessListAPI";
                String url = response.raw().request().url().toString();
                String statusCode = String.valueOf(response.code());
                String message = "";

                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", methods, url, statusCode, message);
                        LogHelper.log("FragmentHome", message);
                    }
                    else {
                        ArrayList<CourseAccess> result = new ArrayList<>();
                        if (response.body() != null) {
                            try {
                                result = response.body();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("FragmentHome", "Response", methods, url, statusCode, "");
                        buildPasscardList(result);
                    }
                }
                else {
                    if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            try {
                                message = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentHome", "Response", methods, url, statusCode, message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CourseAccess>> call, Throwable t) {
                String methods = "GetCourseAccessListAPI";
                String url = "";
                String statusCode= "";

                ApiClient.logEvent("FragmentHome", "Response", methods, url, statusCode, t.getMessage());
                LogHelper.log("FragmentHome", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }


    private void hideSections() {
        courseLayout.setVisibility(View.GONE);
        arrearsSection.setVisibility(View.GONE);

        bookingSection.setVisibility(View.GONE);
        brandIntroItem.setVisibility(View.GONE);

        courseSection.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

    }

}
