package app.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.HideKeyboardFragment;
import app.booking.ServiceConfig;
import app.config.AppConfig;
import app.config.CourseAccess;
import app.picker.dialog.PickerNoneDialog;
import app.shortcut.AdsAdapter;
import app.shortcut.CustomShortcutAdapter;
import app.shortcut.ServiceItem;
import app.shortcut.ShortcutGridAdapter;
import app.store.StoreItem;
import app.util.DateHelper;
import app.util.LogHelper;
import app.util.PrefsUtils;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import custombutton.RecyclerCustomButtonAdapter;
import network.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends HideKeyboardFragment {

    final static String debugTag = "FragmentHome";

    public static String closeNfcAction="newpos.starwars.actCloseNFC";

    private TextView headerText;
    private ImageView entryIcon;
    LinearLayout bottomBar;
    private Context context;
    private RecyclerView courseList;
    private RecyclerView adsRecycler;
    private CustomShortcutAdapter bannerAdapter;
    private ShortcutGridAdapter accountAdapter;
    private RecyclerCustomButtonAdapter cardAdapter;
    private AdsAdapter adsAdapter;
    private RecyclerView recyclerView;
    private ViewGroup contentLayout2;
    private ImageView messageCenterIcon,storeIcon,historyIcon;
    private ImageView bannerIconView;
    ImageView giftBoxIcon;
    private TextView adTitleView;
    private LinearLayout.LayoutParams contentLayoutParams, bannerLayoutParams;

    /**
     * The banner gets weight 0 and the content weight 10. With width 0 in a horizontal
     * LinearLayout, the content takes all the leftover space and the banner collapses.
     */
    private void initLayoutParams() {
        bannerLayoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
        contentLayoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 10f);
    }
    /**
     * Matches the PickerNoneDialog button-callback signature, so the button argument goes unused.
     */
    private void openNfcSettings(PickerNoneDialog dialog, View button) {
        //開啟NFC設定
        Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
        A1(intent);
        dialog.H1();
    }


    /**
     * Builds local time as "yyyy/MM/dd HH:mm" with zero padding; for example, March 5 at 9:07
     * gives "2024/03/05 09:07". Calendar.MONTH is zero-based, hence the +1.
     */
    public static String formatDateTime() {
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH)+1;
        int date = rightNow.get(Calendar.DATE);
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int min = rightNow.get(Calendar.MINUTE);
        String monthString=String.valueOf(month);
        if(Integer.valueOf(monthString)<10){
            monthString="0"+monthString;
        }
        String dateString=String.valueOf(date);
        if(Integer.valueOf(dateString)<10){
            dateString="0"+dateString;
        }
        String hourString=String.valueOf(hour);
        if(Integer.valueOf(hourString)<10){
            hourString="0"+hourString;
        }
        String minString=String.valueOf(min);
        if(Integer.valueOf(minString)<10){
            minString="0"+minString;
        }
        return String.valueOf(year) + "/" + monthString + "/" + dateString + " " + hourString + ":" +
                minString ;
    }
    /**
     * The parts are not zero-padded and the year and hour are absent. For example, March 5 at
     * minute 7 gives "3_5_7", so the same key repeats every hour and every year.
     */
    public static String buildTimeKey() {
        Calendar rightNow = Calendar.getInstance();
        int month = rightNow.get(Calendar.MONTH)+1;
        int date = rightNow.get(Calendar.DATE);
        int minute = rightNow.get(Calendar.MINUTE);
        return  String.valueOf(month) + "_" + String.valueOf(date) + "_" + String.valueOf(minute);
    }

    /**
     * Same callback signature as openNfcSettings; only closes the dialog.
     */
    private static void dismissDialog(PickerNoneDialog dialog, View button) {
        dialog.H1();
    }
    /**
     * Formats as "HH:mm" and drops seconds. For example, 3,723,000 ms is 1 h 2 min 3 s, giving
     * "01:02". Hours are not capped, so 36 hours gives "36:00".
     */
    private static String formatDuration(long millis) {
        // millis 是輸入的毫秒數
        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            if(hours>=10)
            sb.append(hours );
            else {
                sb.append("0"+hours );
            }
        } else {
            sb.append("00");
        }
        sb.append(":");
        if (minutes > 0) {
            if(minutes>=10)
            sb.append(minutes );
            else {
                sb.append("0"+minutes );
            }
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    private boolean isEntryTimeValid() {
        // An empty stored entryTime means no card entry is recorded.
        String entryTimeString = PrefsUtils.getValue(t(), "CourseCard_entryTime", "string");
        // 判斷 entryTime 是否為空，空值返回 false
        if (TextUtils.isEmpty(entryTimeString)) return false;
        // An expired entry time is cleared from prefs, so later checks return false from the empty
        // test without re-parsing.
        final boolean isExpired = DateHelper.isOlderThanHours(entryTimeString);
        if (isExpired) {
            PrefsUtils.putValue(t(), "CourseCard_entryTime", "", "string");
            return false;
        } else {
            return true;
        }
    }
    private void loadPopulation() {
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(debugTag, "CheckCurrentPopulation");
        Call<ArrayList<StoreItem>> call = service.CheckCurrentPopulation(AppConfig.appLanguage);
        //非同步
        call.enqueue(new Callback<ArrayList<StoreItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StoreItem>> call, Response<ArrayList<StoreItem>> response) {
                String detailString = "";
                if (response.isSuccessful()) {
                    // A successful response that still carries an error body is logged as an error
                    // and the store list is not applied.
                    if (response.errorBody() != null) {
                        try {
                            detailString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(debugTag, "Response", "CheckCurrentPopulation", response.raw().request().url().toString(), String.valueOf(response.code()), detailString);
                        LogHelper.logDebug(debugTag, detailString);
                    } else if (response.body() == null) {
                        LogHelper.logDebug(debugTag, "response.body() == null");
                    } else {//成功
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                detailString = gson.toJson(response.body());
                                // An empty list means no store has the capacity feature enabled,
                                // so applyStoreList is skipped rather than called with nothing.
                                if (response.body().size() > 0) {
                                    applyStoreList(response.body());
                                }else {
                                    LogHelper.logDebug(debugTag, "未有store開啟容留功能");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(debugTag, "Response", "CheckCurrentPopulation", response.raw().request().url().toString(), String.valueOf(response.code()), detailString);
                    }
                    // The update time is saved for every 2xx response, including the error-body
                    // and null-body cases, but not for non-2xx responses or network failures.
                    String updateTime = formatDateTime();
                    PrefsUtils.putValue(context, "latestUpdateTime", updateTime, "string");

                } else {
                    if (response.errorBody() != null) {
                        try {
                            detailString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(debugTag, "Response", "CheckCurrentPopulation", response.raw().request().url().toString(), String.valueOf(response.code()), detailString);
                    LogHelper.logDebug(debugTag, response.message().toString());
                }

                // checkStoreNotice runs after every HTTP response, successful or not; onFailure
                // skips it.
                checkStoreNotice();
            }

            @Override
            public void onFailure(Call<ArrayList<StoreItem>> call, Throwable t) {
                ApiClient.logEvent(debugTag, "Response", "CheckCurrentPopulation", "", "", t.getMessage());
            }
        });
    }

    private void loadBaseSettings() {
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(debugTag, "BaseSettingImmediateAPI");
        Call<ServiceConfig> call = service.BaseSettingImmediate(AppConfig.appLanguage);
        //非同步
        call.enqueue(new Callback<ServiceConfig>() {

            @Override
            public void onResponse(Call<ServiceConfig> call, Response<ServiceConfig> response) {
                String detailString = "";
                if (response.isSuccessful()) {
                    if (response.body() != null) {//成功
                        try {
                            Gson gson = new Gson();
                            detailString = gson.toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(debugTag, "Response", "BaseSettingImmediateAPI", response.raw().request().url().toString(), String.valueOf(response.code()), detailString);
                    //設定全域參數
                    AppConfig.forceUpdate = response.body().hasPasscardModule();
                    AppConfig.showHints = response.body().hasPasscardTimeModule();
                    AppConfig.vibrateOnTap = response.body().hasPasscardCountModule();
                    AppConfig.enableSounds = response.body().hasPasscardPackageModule();
                    AppConfig.isTablet = response.body().usePasscardQRPassive();
                    AppConfig.hasShownIntro = CourseAccess.hasFullCourseAccess();
                    AppConfig.isRefreshing = CourseAccess.hasPositiveAccess();
                    // The course access flags are stored as "true"/"false" strings, because
                    // PrefsUtils is called with the "string" type for every key.
                    PrefsUtils.putValue(t(), "hasCourseAccessModule", String.valueOf(AppConfig.hasShownIntro), "string");
                    PrefsUtils.putValue(t(), "isCourseAccessPositive", String.valueOf(AppConfig.isRefreshing), "string");
                    if (giftBoxIcon != null) {
                        giftBoxIcon.setVisibility(response.body().hasCustomerPoint() ? View.GONE : View.VISIBLE);
                    }
                    //回應資料儲存
                    PrefsUtils.putValue(t(), "hasPasscardModule", String.valueOf(AppConfig.forceUpdate), "string");
                    PrefsUtils.putValue(t(), "hasPasscardTimeModule", String.valueOf(AppConfig.showHints), "string");
                    PrefsUtils.putValue(t(), "hasPasscardCountModule", String.valueOf(AppConfig.vibrateOnTap), "string");
                    PrefsUtils.putValue(t(), "hasPasscardPackageModule", String.valueOf(AppConfig.enableSounds), "string");
                    PrefsUtils.putValue(t(), "usePasscardQRPassive", String.valueOf(AppConfig.isTablet), "string");

                    //自訂按鈕
                    ArrayList<CustomShortcutAdapter.ShortcutItem> data = new ArrayList<>();
                    // A protocolType that matches no ActionType constant (or is null) makes
                    // valueOf throw, and the item falls back to ActionType.non instead of being
                    // dropped. Every button in the list therefore yields exactly one shortcut
                    // item.
                    for (final ServiceConfig.CustomButton el : response.body().getCustomButtonList()) {
                        CustomShortcutAdapter.ShortcutItem.ActionType action;
                        try {
                            action = CustomShortcutAdapter.ShortcutItem.ActionType.valueOf(el.getProtocolType());
                        } catch (Exception ignored) {
                            action = CustomShortcutAdapter.ShortcutItem.ActionType.non;
                        }
                        CustomShortcutAdapter.ShortcutItem item = new CustomShortcutAdapter.ShortcutItem(action);
                        item.setTitle(el.getName());
                        item.setUrl(el.getImageUrl());
                        item.setIconName(el.getImageId());
                        item.setLabel(el.getConnectUrl());
                        item.setColor(el.getBackgroundColor());
                        data.add(item);
                    }

                    // The custom button list is only pushed into bannerAdapter when conflictCount
                    // is not 1, 2 or 3; in those states the banner keeps its previous items and
                    // visibility.
                    if ((AppConfig.conflictCount != 1 && AppConfig.conflictCount != 2&& AppConfig.conflictCount !=3)) {
                        bannerAdapter.setItems(data);
                        courseList.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);

                    }
                    updateBannerVisibility();
                    String sessionId = PrefsUtils.getValue(t(), "sessionId", "string");
                    // A non-null sessionId is treated as logged in: the contact/ads row is hidden.
                    // Only logged-out users get the contact item built from the response.
                    if (sessionId != null) {//有登入
                        if (AppConfig.conflictCount == 2) {
                            adTitleView.setVisibility(View.GONE);
                        }
                        adsRecycler.setVisibility(View.GONE);
                    } else {//沒有登入
                        AdsAdapter.PopulationItem.PopulationLevel action;
                        try {
                            // The same fallback applies to the contact protocol: an unknown or
                            // null value becomes PopulationLevel.non.
                            action = AdsAdapter.PopulationItem.PopulationLevel.valueOf(response.body().getContactProtocolType());
                        } catch (Exception ignored) {
                            action = AdsAdapter.PopulationItem.PopulationLevel.non;
                        }
                        applyThemeInfo();
                        adsAdapter.setItem(new AdsAdapter.PopulationItem(action, response.body().getContactText(), response.body().getContactImageUrl(), response.body().getContactConnectUrl()));
                        // The ads row is shown only when a contact image URL exists; an empty or
                        // null URL hides it even though the item was set.
                        adsRecycler.setVisibility(TextUtils.isEmpty(response.body().getContactImageUrl()) ? View.GONE : View.VISIBLE);
                    }
                    //推薦項目
                    ArrayList<ServiceItem> recommendationItems = new ArrayList<>();
                    for(ServiceConfig.RecommendItem item :  response.body().getPopularRecommendList()){
                        recommendationItems.add(new ServiceItem(item));
                    }
                }

                // Runs after both the success and the error branch, so even a failed settings
                // response still picks MY or ABOUT for the account grid. When conflictCount is 1,
                // 2 or 3 the grid and contentLayout2 are left untouched, matching the skipped
                // banner update above.
                if ((AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2|| AppConfig.conflictCount ==3)) {
                    return;
                } else if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") != null) {
                    accountAdapter.loadCategory(ShortcutGridAdapter.ShortcutModel.Category.MY);
                    contentLayout2.setVisibility(View.VISIBLE);
                } else {
                    accountAdapter.loadCategory(ShortcutGridAdapter.ShortcutModel.Category.ABOUT);
                    contentLayout2.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ServiceConfig> call, Throwable t) {
                ApiClient.logEvent(debugTag, "Response", "BaseSettingImmediateAPI", "", "", t.getMessage());
                // On a network failure the same grid selection as after a response runs, so the
                // home layout still matches the login state.
                if ((AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2|| AppConfig.conflictCount ==3)) {
                    return;
                } else if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") != null) {
                    accountAdapter.loadCategory(ShortcutGridAdapter.ShortcutModel.Category.MY);
                    contentLayout2.setVisibility(View.VISIBLE);
                } else {
                    accountAdapter.loadCategory(ShortcutGridAdapter.ShortcutModel.Category.ABOUT);
                    contentLayout2.setVisibility(View.GONE);
                }
            }
        });
    }

}
