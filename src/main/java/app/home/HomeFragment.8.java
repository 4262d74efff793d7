package app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import app.booking.PasscardAccessRecord;
import app.booking.PromoTarget;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.dialog.TimeCardDialogFragment;
import app.shortcut.AdsAdapter;
import app.util.DateHelper;
import app.util.DateUtils;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import custombutton.RecyclerCustomButtonAdapter;
import network.ApiClient;
import ui.adapter.AppointmentAdapter;
import ui.adapter.PassCardAdapter2;
import notice.AdmissionNotice;

public class HomeFragment extends HideKeyboardFragment {



    public static ArrayList<PassCardAdapter2.CardItem> cards = new ArrayList<>();
    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO = "newpos.starwars.actChangePageToCourseInfo";        //  導向課程資訊頁的事件
    public static String ACTION_SET_TIME_CARD_INFO = "newpos.starwars.actSetTimeCardInfo";              //  顯示結果後，通知卡片分頁設定卡片資訊
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";


    private TextView headerText, adTitleView, activeDaysText,entryText,entryNumText;
    private RecyclerCustomButtonAdapter cardAdapter;
    private ImageView activeDaysIcon;
    private Context context;
    FrameLayout bannerFrame1,bannerFrame;
    View rootView;
    protected String entryType;

    private AdsAdapter adsAdapter;
    private RecyclerView recyclerView;
    private HashMap<String, ArrayList<AppointmentAdapter.AppointmentItem>> cardsByDate = new HashMap<>();


    private void clearPendingCheckIn() {
        String pendingCheckIn = TimeCardDialogFragment.getSelectedCard();  // 取得待打卡課程
        // The field compared with the pending check-in depends on the card type: the name for
        // "unlimited", the activation mode for "time" and the count unit for "count". The first
        // match is stored and ends the loop.
        if (!cards.isEmpty()) {
            for (int i = 0; i < cards.size(); i++) {
                // 在課程清單中找到那個課程
                if (cards.get(i).getCardType().toString().equals("unlimited")) {
                    if (cards.get(i).getName().equals(pendingCheckIn)) {
                        PrefsUtils.putValue(context,"scroll_to_this_card_id",cards.get(i).getName(),"string");
                        break;
                    }
                } else if (cards.get(i).getCardType().toString().equals("time")) {
                    if (cards.get(i).getActivationMode().equals(pendingCheckIn)) {
                        PrefsUtils.putValue(context,"scroll_to_this_card_id",cards.get(i).getActivationMode(),"string");
                        break;
                    }
                } else if (cards.get(i).getCardType().toString().equals("count")) {
                    if (cards.get(i).getCountUnit().equals(pendingCheckIn)) {
                        PrefsUtils.putValue(context,"scroll_to_this_card_id",cards.get(i).getCountUnit(),"string");
                        break;
                    }
                } else {
                    // 其他卡片類型時，重設為預設值
                    PrefsUtils.putValue(context,"scroll_to_this_card_id","course","string");
                }
            }
        }
    }










    /** API-1. 取得首頁推廣資訊 */
    private void loadPromoteInfo() {
        // Retrofit is set up again before each API use, so these loaders do not depend on call
        // order.
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        String infoPromoteAPI = "InfoPromoteAPI";
        ApiClient.setLogInfo("FragmentHome", infoPromoteAPI);

        Call<ArrayList<PromoTarget>> responseCall = apiCommand.getPromoteInfo(AppConfig.appLanguage);
        responseCall.enqueue(new retrofit2.Callback<ArrayList<PromoTarget>>() {
            @Override
            public void onFailure(Call<ArrayList<PromoTarget>> call, Throwable t) {
                // On transport failure there is no URL or status code, so empty strings are logged
                // in their place.
                ApiClient.logEvent("Fragment" + "Home", "Response", infoPromoteAPI, "", "", t.getMessage());
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<ArrayList<PromoTarget>> call, Response<ArrayList<PromoTarget>> response) {
                String jsonString = "";
                // A successful response should carry no error body. The errorBody branch only logs
                // and does not display anything.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", infoPromoteAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo("FragmentHome", jsonString);
                    } else if (response.errorBody() == null) {

                        if (response.body() != null) {
                            try {
                                jsonString = new Gson().toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("Fragment" + "Home", "Response", infoPromoteAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);

                        // The body may be null here, because only the errorBody check passed.
                        showPromotions(response.body());

                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("Fragment" + "Home", "Response", infoPromoteAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                }
            }
        });
    }



    /** API-2. 取得 Ranger Token */
    private void loadFcmToken() {
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String getFcmTokenAPI = "getFCMToken";

        ApiClient.setLogInfo("Fragment" + "Home", getFcmTokenAPI);

        // The raw ArrayList type means each token is taken through toString() rather than a typed
        // field.
        Call<ArrayList> responseCall = apiCommand.getRangerToken(AppConfig.appLanguage);
        responseCall.enqueue(new retrofit2.Callback<ArrayList>() {
            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                ApiClient.logEvent("Fragment" + "Home", "Response", getFcmTokenAPI, "", "", t.getMessage());
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", getFcmTokenAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo("FragmentHome", jsonString);
                    } else if (response.errorBody() == null) {

                        if (response.body() != null) {
                            try {
                                jsonString = new Gson().toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("Fragment" + "Home", "Response", getFcmTokenAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);

                        // The body may be null here, and registerRangerTokens calls size() on it
                        // directly.
                        registerRangerTokens(response.body());

                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("Fragment" + "Home", "Response", getFcmTokenAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                }
            }
        });
    }



    /** DATA-2. 登錄 RangerTokens */
    private void registerRangerTokens(ArrayList responseArray) {
        LogHelper.logInfo("FragmentHome", "Ranger Token Num : " + responseArray.size());
        // Each token is sent with its own fresh timestamp from currentDateTime().
        if (responseArray.size() > 0) {
            for (int i = 0; i < responseArray.size(); i++) {
                LogHelper.logInfo("FragmentHome", "[" + i + "] Ranger Token -> " + responseArray.get(i).toString());
                sendUserInfoToFcm(responseArray.get(i).toString(), currentDateTime());
            }
        }
    }



    private void checkStoreNotice() {
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String CheckStoreNoticeAPI = "CheckStoreNotice";
        ApiClient.setLogInfo("FragmentHome", CheckStoreNoticeAPI);
        Call<AdmissionNotice> responseCall = apiCommand.CheckStoreNotice(AppConfig.appLanguage);
        responseCall.enqueue(new retrofit2.Callback<AdmissionNotice>() {
            @Override
            public void onFailure(Call<AdmissionNotice> call, Throwable t) {
                ApiClient.logEvent("Fragment" + "Home", "Response", CheckStoreNoticeAPI, "", "", t.getMessage());
            }
            @Override
            public void onResponse(Call<AdmissionNotice> call, Response<AdmissionNotice> response) {
                // The notice flag is set to false before the response is read. So any error, empty
                // body or unsuccessful response leaves the admission notice disabled. Only a
                // successful body turns it back on.
                PrefsUtils.putValue(context,"storeNotice_isAdmissionNoticeEnabled","false","boolean");
                String jsonString = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", CheckStoreNoticeAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        LogHelper.logDebug("FragmentHome", jsonString);
                    } else if (response.body() != null) {
                        // This repeats the null check of the enclosing branch, so serialization
                        // here always has a body.
                        if (response.body() != null) {
                            try {
                                jsonString = new Gson().toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", CheckStoreNoticeAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        boolean enabled = response.body().isAdmissionNoticeEnabled();
                        String  text1 = response.body().getTitle();     // 標題
                        String  text2 = response.body().getContent();   // 內容

                        // Title and content are stored as returned, even when empty, alongside the
                        // enabled flag.
                        PrefsUtils.putValue(t(), "storeNotice_isAdmissionNoticeEnabled" , String.valueOf(enabled), "boolean");
                        PrefsUtils.putValue(t(),  "storeNotice_Title" , text1, "string");
                        PrefsUtils.putValue(t(),  "storeNotice_Content" , text2, "string");

                    } else {
                        String cmnt = "response.body() == null";
                        LogHelper.logDebug("FragmentHome", cmnt);
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("Fragment" + "Home", "Response", CheckStoreNoticeAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                    String cmnt = "" + response.message();
                    LogHelper.logDebug("FragmentHome", cmnt);
                }
                // The main page refresh runs after every response, successful or not, so it sees
                // the notice values just stored. It does not run from onFailure, so a network
                // failure never triggers it.
                refreshMainPageData();
            }
        });
    }



    private void showCheckinResult(PasscardAccessRecord data) {
        // 顯示訊息
        if (!TextUtils.isEmpty(entryType)) {
            String a = "";
            String b = "";

            // For "entry_checkin" only the first message is set, and the second stays empty. An
            // unknown type shows the dialog with both messages empty.
            if (entryType.equals("entry")) {
                b = t().getString(R.string.entry_success);
            } else if (entryType.equals("exit")) {
                b = t().getString(R.string.exit_success);
            } else if (entryType.equals("checkin")) {
                b = t().getString(R.string.checkin_success);
            } else if (entryType.equals("entry_checkin")) {
                a = t().getString(R.string.entry_success);
            }

            // 顯示結果後，通知卡片分頁設定卡片資訊
            showResultDialog("SUCCESS", a, b);

            // The broadcast goes out after the dialog is shown, so the card page updates its info
            // for any non-empty entryType.
            Intent i = new Intent(ACTION_SET_TIME_CARD_INFO);
            t().sendBroadcast(i);
        }
    }






    /** API-3. 取得今日有預約的課程，僅顯示2個 */
    private void loadTodayBookingOrders() {
        // The request asks for a whole month, year and month only. The entries for today are
        // picked out later in bindBookingOrders.
        String nowMonth = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Calendar.getInstance().getTime());

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String getRoomListAPI = "GetTodayBookingOrderListAPI";
        ApiClient.setLogInfo("FragmentHome", getRoomListAPI);

        Call<BookingOrderListResponse> responseCall = apiCommand.BookingOrderListWithoutDateMap(AppConfig.appLanguage, nowMonth);
        responseCall.enqueue(new retrofit2.Callback<BookingOrderListResponse>() {
            @Override
            public void onFailure(Call<BookingOrderListResponse> call, Throwable t) {
                ApiClient.logEvent("Fragment" + "Home", "Response", getRoomListAPI, "", "", t.getMessage());
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<BookingOrderListResponse> call, Response<BookingOrderListResponse> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", getRoomListAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo("FragmentHome", jsonString);
                    } else if (response.errorBody() == null) {

                        if (response.body() != null) {
                            try {
                                jsonString = new Gson().toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Binding runs only when no error body is present. A null body is handled
                        // inside bindBookingOrders.
                        bindBookingOrders(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            LogHelper.logWarning("FragmentHome", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    private void bindBookingOrders(BookingOrderListResponse result) {

        // An empty or null result returns before the stored course slots are touched. The values
        // from an earlier load stay in preferences.
        if (result == null || result.getDateList().size() == 0 || result.getDataByList().isEmpty()) {
            return;
        }

        // The map is rebuilt from scratch on each response, so dates missing from the new list do
        // not linger.
        cardsByDate.clear();

        // This key must match the strings returned by date.getDate() exactly, because it is only
        // used for the containsKey lookup below.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());

        for (BookingOrderListResponse.DataByListBean date : result.getDataByList()) {
            ArrayList<AppointmentAdapter.AppointmentItem> items = new ArrayList<>();
            List<BookingOrderListResponse.DataByListBean.BookingListBean> bookingList = date.getBookingList();
            for (BookingOrderListResponse.DataByListBean.BookingListBean bookingListBean : bookingList) {
                AppointmentAdapter.AppointmentItem item = new AppointmentAdapter.AppointmentItem(bookingListBean.getBookingOrderId());   // 預約訂單ID
                item.setCode(bookingListBean.getScheduleId());   // 課程編號
                if (bookingListBean.isShowCalendar()) {          // 是否可以加到行事曆
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(DateUtils.toDate(date.getDate(), DateUtils.dateOnlyFormat));
                    item.setStartTime(calendar);
                }
                if (bookingListBean.isShowTag()) {
                    AppointmentAdapter.AppointmentItem.ActionInfo tagInfo = new AppointmentAdapter.AppointmentItem.ActionInfo();
                    tagInfo.setLabel(bookingListBean.getTag());  // 文字內容
                    // Color.parseColor throws IllegalArgumentException for a malformed or empty
                    // tag color, and that exception would escape this loop.
                    tagInfo.setType(Color.parseColor(bookingListBean.getTagColor()));  // 標籤背景顏色
                    item.setAction(tagInfo);
                }
                // 課程頭貼
                AppointmentAdapter.AppointmentItem.ImageInfo imageInfo = new AppointmentAdapter.AppointmentItem.ImageInfo(bookingListBean.getPhoto().getUrl());
                item.setImage(imageInfo);
                item.setTimeText(bookingListBean.getStartTime());
                item.setCourseName(bookingListBean.getTitle());
                // 課程資訊列表
                for (int i = 0; i < bookingListBean.getNewlines().size(); i++) {
                    String left = bookingListBean.getNewlines().get(i).getLeft();
                    String right = bookingListBean.getNewlines().get(i).getRight();
                    switch (i) {
                        case 0:
                            item.setTeacherName(left);
                            item.setClassroom(right);
                            break;
                        case 1:
                            item.setDuration(left);
                            item.setLocation(right);
                            break;
                        case 2:
                            // A course type other than the three known values leaves the course
                            // type unset, but the pay method is still stored.
                            switch (left) {
                                case "TermCourse":
                                    item.setCourseType(N(R.string.course_filter_term));
                                    break;
                                case "PrivateCourse":
                                    item.setCourseType(N(R.string.course_filter_private));
                                    break;
                                case "GroupCourse":
                                    item.setCourseType(N(R.string.course_filter_group));
                                    break;
                            }
                            item.setPayMethod(right);
                            break;
                    }
                }
                item.setConflictTag(bookingListBean.getBookingConflict());
                item.setStoreName(bookingListBean.getRRule());
                item.setEarlyEntryAvailable(bookingListBean.isEnableAccess());
                item.setEarlyEntryTime(bookingListBean.getBeforeBufferTime());
                item.setNote(bookingListBean.getAfterBufferTime());
                item.setRoomCode(bookingListBean.getStoreId());
                items.add(item);
            }

            // A date that appears twice in the list keeps only the items of its last occurrence.
            cardsByDate.put(date.getDate(), items);

        }


        if (!cardsByDate.isEmpty() && cardsByDate.containsKey(todayDate)) {
            // 有今天的日期
            int count = cardsByDate.get(todayDate).size();
            if (count > 0) {
                // 有單筆以上的課程
                getTodayDate();

                // The counter counts free display slots. At 2 both slots are free, and at 1 only
                // slot 2 is free. Example: with three courses whose time has already passed, the
                // first fills slot 1, the second fills slot 2, and the third is skipped because
                // the counter is 0. With one such course the counter ends at 1, and
                // clearCourseInfo(1) clears slot 2.
                int freePlaceCounter = 2;  // 依序列出前兩個時間已到的課程
                for (int i = 0; i < count; i++) {
                    String courseTime = cardsByDate.get(todayDate).get(i).getTimeText();
                    String courseName = cardsByDate.get(todayDate).get(i).getCourseName();
                    String courseRoom = cardsByDate.get(todayDate).get(i).getDuration();
                    String courseBookingId = cardsByDate.get(todayDate).get(i).getTitle();
                    //
                    if (DateHelper.isTimeBeforeNow(courseTime)) {
                        // 可以填入位置
                        if (freePlaceCounter == 2) {
                            PrefsUtils.putValue(t(), "course_name_1" , String.valueOf(courseName), "string");
                            PrefsUtils.putValue(t(), "course_time_1" , String.valueOf(courseTime), "string");
                            PrefsUtils.putValue(t(), "course_room_1" , String.valueOf(courseRoom), "string");
                            PrefsUtils.putValue(t(), "course_1_bookingid" , String.valueOf(courseBookingId), "string");

                            freePlaceCounter--;
                        } else if (freePlaceCounter == 1) {
                            PrefsUtils.putValue(t(), "course_name_2" , String.valueOf(courseName), "string");
                            PrefsUtils.putValue(t(), "course_time_2" , String.valueOf(courseTime), "string");
                            PrefsUtils.putValue(t(), "course_room_2" , String.valueOf(courseRoom), "string");
                            PrefsUtils.putValue(t(), "course_2_bookingid" , String.valueOf(courseBookingId), "string");

                            freePlaceCounter--;
                        }
                    }
                }

                // Slots not filled on this pass are cleared, so stale courses from a previous load
                // never show next to fresh ones.
                if (freePlaceCounter == 2) {
                    // 一次都沒填過，清掉兩個欄位
                    clearCourseInfo(2);
                } else if (freePlaceCounter == 1) {
                    // 只填過一次，清空下欄位
                    clearCourseInfo(1);
                } else {
                    // 兩筆都寫入值，不做動作
                }
            } else {
                // 沒有課程，清除兩個欄位
                clearCourseInfo(2);
            }
        } else {
            // 沒有今天的日期，清除兩個欄位
            LogHelper.logInfo("FragmentHome", "今日無預約課程");
            // Having no entry for today also clears both slots. This differs from the early return
            // above, which keeps them.
            clearCourseInfo(2);
        }


    }





    private void applyThemeInfo(){
        //  載入主題資訊
        String themeInfo_JSON;
        // If no theme data is stored, Gson.fromJson returns null for a null string, and the whole
        // theme step is skipped.
        themeInfo_JSON = PrefsUtil.getString(t(), "THEME_DATA");
        ThemeInfoResponse appInfo = new Gson().fromJson(themeInfo_JSON, new TypeToken<ThemeInfoResponse>(){}.getType());

        if (appInfo != null){

            String ADTitle = appInfo.getData().getADTitle();
            String ADFrameColor = appInfo.getData().getADFrameColor();
            int ADPosition = appInfo.getData().getADPosition();
            int ADFrameStyle = appInfo.getData().getADFrameStyle();
            String ADBtnBackgroundColor = appInfo.getData().getADBtnBackgroundColor();
            String ADBtnTitleColor = appInfo.getData().getADBtnTitleColor();

            //  廣告輪播文字，如果是雙主題，且有設定文字的話，就要使用
            if (AppConfig.conflictCount == 2){
                if (TextUtils.isEmpty(ADTitle)){
                    adTitleView.setVisibility(View.GONE);
                } else {
                    adTitleView.setText(ADTitle);

                    // The text color is an even 50/50 blend of the secondary color and the 30%
                    // black resource. parseColor throws if secondaryColor is not a valid color
                    // string.
                    int colorWithAlpha = androidx.core.graphics.ColorUtils.blendARGB(            //  圖像顏色處理
                            Color.parseColor(AppConfig.secondaryColor),
                            t().getResources().getColor(R.color.color_black_30),
                            0.5f);
                    adTitleView.setTextColor(colorWithAlpha);
                }
            }

            // The frame style is applied whenever theme data exists, whatever the title branch
            // did.
            adsAdapter.setFrameStyle(ADFrameStyle, ADFrameColor, ADPosition, ADBtnBackgroundColor, ADBtnTitleColor);
        }
    }


    /** API-GiftPopup. 取得 首頁禮品預約殼廣告資訊 */
    private void loadGiftPopup() {
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String GiftAPI = "GiftAPI";
        ApiClient.setLogInfo("FragmentHome", GiftAPI);

        // The callback keeps a reference to this fragment until the response arrives.
        apiCommand.GiftPopup(AppConfig.appLanguage).enqueue(new GiftPopupCallback(HomeFragment.this, GiftAPI));
    }

}
