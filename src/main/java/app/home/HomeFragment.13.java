package app.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.ViewTints;
import util.AppLog;
import app.util.ErrorDialog;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.config.AppConfig;
import app.response.UserProfileResponse;
import app.base.HideKeyboardFragment;
import custombutton.RecyclerCustomButtonAdapter;
import network.ApiClient;
import startup.AppInitializer;
import phone.PhoneCallHelper;

public class HomeFragment extends HideKeyboardFragment {

    public static Handler messageHandler;
    /**
     * This flag is static and shared by every instance of the fragment. stopPolling on any
     * instance halts the polling chain that checks it.
     */
    public static boolean isDataRefreshing = false;
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";

    private ImageView headerIcon, extraIcon;
    private TextView headerText, counterText, accountText, bookingText, checkAllText,
            checkInText, altCountNowText, entryText, activeDaysText, entryNumText,
            entryNumText8, entryInfoText, entryInfoLabel, brandText,
            labelExtraView;
    private ImageView checkAllIcon, searchIcon, iconRight, messageCenterIcon, iconCenter,
            entryIcon, entryInfoIcon, brandIcon, nfcIconView, bannerIconView;
    private LinearLayout rootLayout, bottomLayout;
    FrameLayout frameContainer;
    private RecyclerView recyclerView;
    private RecyclerCustomButtonAdapter cardAdapter;
    private Context context;
    private int scrollOffsetA;
    /**
     * 180000 ms is the interval between population reloads once polling starts.
     */
    private int refreshIntervalMs = 180000;  // 180000毫秒(3分)
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean isServiceBound = false;
    private BeaconConnection scannerConnection = new BeaconConnection();

    public static boolean beaconReady = false;
    public static boolean isScanning = false;



    public void applyClickFeedback(View view) {
        // new Handler() binds to the calling thread's looper, so this method must be called on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();

        switch (view.getId()) {
            case R.id.item_check_all: {
                int color = Color.parseColor(AppConfig.primaryColor);
                // 76 out of 255 alpha is about 30% opacity, for example 0xFF336699 becomes
                // 0x4C336699. After 150 ms the full theme color is set again.
                int newColor = ColorUtils.setAlphaComponent(color, 76); // 76(約30%)
                ViewTints.setImageTint(checkAllIcon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(checkAllIcon, Color.parseColor(AppConfig.primaryColor)), 150); // 150毫秒後還原
                break;
            }
            case R.id.item_entry: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(entryIcon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(entryIcon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.item_entry_info: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(entryInfoIcon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(entryInfoIcon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.item_entry_num: {
                // scrollOffsetA selects the layout style. Values 1 and 2 dim with the primary
                // color and 3 dims with the accent color; any other value leaves the views
                // unchanged.
                if (scrollOffsetA == 1) {
                    int color = Color.parseColor(AppConfig.primaryColor);
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    // The current text color is captured before it is dimmed, so altCountNowText
                    // returns to its real prior color. The other views are reset to the fixed
                    // theme color instead.
                    int oldColor = altCountNowText.getCurrentTextColor();
                    altCountNowText.setTextColor(newColor);
                    counterText.setTextColor(newColor);
                    bookingText.setTextColor(newColor);
                    accountText.setTextColor(newColor);
                    entryNumText8.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        altCountNowText.setTextColor(oldColor);
                        counterText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        bookingText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        accountText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        entryNumText8.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }, 150);
                }
                else if (scrollOffsetA == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor);
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    int oldColor = altCountNowText.getCurrentTextColor();
                    altCountNowText.setTextColor(newColor);
                    bookingText.setTextColor(newColor);
                    accountText.setTextColor(newColor);
                    entryNumText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        altCountNowText.setTextColor(oldColor);
                        bookingText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        accountText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        // In style 2 entryNumText normally uses the content text color, not the
                        // primary color, so that color is what it is restored to.
                        entryNumText.setTextColor(t().getResources().getColor(R.color.color_textView_content));
                    }, 150);
                }
                else if (scrollOffsetA == 3) {
                    int color = Color.parseColor(AppConfig.accentColor); // 文字強調色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    int oldColor = altCountNowText.getCurrentTextColor();
                    altCountNowText.setTextColor(newColor);
                    bookingText.setTextColor(newColor);
                    accountText.setTextColor(newColor);
                    entryNumText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        altCountNowText.setTextColor(oldColor);
                        bookingText.setTextColor(Color.parseColor(AppConfig.accentColor));
                        accountText.setTextColor(Color.parseColor(AppConfig.accentColor));
                        entryNumText.setTextColor(Color.parseColor(AppConfig.accentColor));
                    }, 150);
                }
                break;
            }
            case R.id.item_intro_brand: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(brandIcon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(brandIcon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.item_intro_teacher1: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(nfcIconView, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(nfcIconView, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.item_intro_teacher2: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(bannerIconView, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(bannerIconView, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.img_search:
                int color_c = Color.parseColor(AppConfig.primaryColor);
                int newColor_c = ColorUtils.setAlphaComponent(color_c, 76);
                ViewTints.setImageTint(searchIcon, newColor_c);
                handler.postDelayed(() -> ViewTints.setImageTint(searchIcon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            case R.id.img_news:
                int color_d = Color.parseColor(AppConfig.primaryColor); // 讀取 按鈕顏色
                int newColor_d = ColorUtils.setAlphaComponent(color_d, 76); // 30%
                ViewTints.setImageTint(iconCenter, newColor_d);
                handler.postDelayed(() -> ViewTints.setImageTint(iconCenter, Color.parseColor(AppConfig.primaryColor)), 150); // 150毫秒後還原
                break;
            case R.id.txt_check_all: // checkAllText
                // In style 2 the text reverts to the content color while the drawable tint reverts
                // to the primary color. Every other style restores both text and tint to the
                // accent color.
                if (scrollOffsetA == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    checkAllText.setTextColor(newColor);
                    ViewTints.setCompoundTint(checkAllText, newColor);
                    handler.postDelayed(() -> {
                        // The restore reuses the already-parsed undimmed color captured by the
                        // lambda, so the color string is not parsed again.
                        ViewTints.setCompoundTint(checkAllText, color);
                        checkAllText.setTextColor(t().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    checkAllText.setTextColor(newColor);
                    ViewTints.setCompoundTint(checkAllText, newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(checkAllText, color);
                        checkAllText.setTextColor(color);
                    }, 150);
                }
                break;
            case R.id.txt_entry:
                if (scrollOffsetA == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryText, newColor);
                    entryText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryText, color);
                        entryText.setTextColor(t().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryText, newColor);
                    entryText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryText, color);
                        entryText.setTextColor(color);
                    }, 150); // 150毫秒後還原
                }
                break;
            case R.id.txt_entry_info:
                if (scrollOffsetA == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryInfoText, newColor);
                    entryInfoText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryInfoText, color);
                        entryInfoText.setTextColor(t().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryInfoText, newColor);
                    entryInfoText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryInfoText, color);
                        entryInfoText.setTextColor(color);
                    }, 150); // 150毫秒後還原
                }
                break;
            case R.id.txt_intro_brand:
                if (scrollOffsetA == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(brandText, newColor);
                    brandText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(brandText, color);
                        brandText.setTextColor(t().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(brandText, newColor);
                    brandText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(brandText, color);
                        brandText.setTextColor(color);
                    }, 150);
                }
                break;
            case R.id.txt_intro_teacher1:
                if (scrollOffsetA == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryInfoLabel, newColor);
                    entryInfoLabel.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryInfoLabel, color);
                        entryInfoLabel.setTextColor(t().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryInfoLabel, newColor);
                    entryInfoLabel.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryInfoLabel, color);
                        entryInfoLabel.setTextColor(color);
                    }, 150);
                }
                break;
            case R.id.txt_intro_teacher2:
                if (scrollOffsetA == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(labelExtraView, newColor);
                    labelExtraView.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(labelExtraView, color);
                        labelExtraView.setTextColor(t().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(labelExtraView, newColor);
                    labelExtraView.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(labelExtraView, color);
                        labelExtraView.setTextColor(color);
                    }, 150);
                }
                break;
        }

    }

    public void fetchUserInfo() {
        //取得會員訊息 Retrofit
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("FragmentHome","GetUserInfoAPI");
        Call<UserProfileResponse> call = service.getUserInfo(AppConfig.appLanguage, AppConfig.userId);
        call.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // This branch handles 2xx responses. The body is parsed only when there is no
                // error body, and the error-body path only logs.
                if (response.isSuccessful()) {
                    String errorMessage = "";
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String errorCode = String.valueOf(response.code());

                        ApiClient.logEvent("FragmentHome",
                                "Response",
                                "GetUserInfoAPI",
                                response.raw().request().url().toString(),
                                errorCode,
                                errorMessage);
                        AppLog.logInfo("FragmentHome", errorMessage);
                    } else if (response.errorBody() == null) {
                        String getResponse = "";
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                getResponse = gson.toJson(response.body());
                                // 手機條碼
                                String mobileCarrier = response.body().getMobileCarrier();
                                // The mobile carrier is stored only when screenshots are allowed.
                                // Otherwise an empty string overwrites any value saved earlier.
                                if (AppConfig.allowScreenshots) {
                                    PrefsUtils.putValue(t(), "userinfo_mobileCarrier", mobileCarrier, "string");
                                } else {
                                    PrefsUtils.putValue(t(), "userinfo_mobileCarrier", "", "string");
                                }
                                // 會員姓名
                                String name = response.body().getName();
                                PrefsUtils.putValue(t(), "member_name", name, "string");
                                // 會員照片
                                if (response.body().getPhotoInfo() != null) {
                                    String photoInfo = response.body().getPhotoInfo().getPhoto();
                                    PrefsUtils.putValue(t(), "userinfo_photo", photoInfo, "string");
                                } else {
                                    PrefsUtils.putValue(t(), "userinfo_photo", "", "string");
                                }
                                // 會員生日
                                String birthday = response.body().getBirthday();
                                PrefsUtils.putValue(t(), "member_birthday", birthday, "string");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String errorCode = String.valueOf(response.code());
                        ApiClient.logEvent("FragmentHome",
                                "Response",
                                "GetUserInfoAPI",
                                response.raw().request().url().toString(),
                                errorCode,
                                getResponse);
                        // The whole body is cached as JSON even when it is null. In that case Gson
                        // writes the text "null".
                        PrefsUtil.saveString(context,
                                "infoMember",
                                new Gson().toJson(response.body()));
                    }
                } else if (!response.isSuccessful()) {
                    String errorMessage = "";
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String errorCode = String.valueOf(response.code());
                    ApiClient.logEvent("FragmentHome",
                            "Response",
                            "GetUserInfoAPI",
                            response.raw().request().url().toString(),
                            errorCode,
                            errorMessage);
                    // Only 400, 401 and 403 pass the server's message to the dialog. Every other
                    // failing code shows the generic dialog with no message.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(context, cardActionListener, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(context, cardActionListener, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                // A transport failure has no response, so the URL and code fields are logged empty
                // and only the exception message is recorded.
                ApiClient.logEvent("FragmentHome",
                        "Response",
                        "GetUserInfoAPI",
                        "",
                        "",
                        t.getMessage());
                AppLog.logInfo("FragmentHome", "onFailure "+ t.getMessage());
                new ErrorDialog(context, cardActionListener, false, false, null, 0);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // At most one of the error texts below is set. The warning is logged only when the retry
        // button could not be wired.
        String error = "";
        if (context != null) {
            if (context instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) context;
                if (mainActivity.noNetworkCancel != null) {
                    // The no-network retry button is rewired on every attach, so it always reloads
                    // through the activity this fragment is currently attached to.
                    mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mainActivity.reloadOnNetworkRetry();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    error = "mainActivity null";
                }
            } else {
                error = "context not MainActivity";
            }
        } else {
            error = "context null";
        }

        if (!TextUtils.isEmpty(error)) {
            AppLog.logWarning("FragmentHome", error);
        }

    }

    public void reloadData() {
        loadGiftPopup();
    }

    public void startPolling() {
        isDataRefreshing = true;
        AppLog.logError("FragmentHome", "-> 取容留資訊");
        loadPopulation();
        // 之後每 refreshIntervalMs 重複執行，直到 stopPolling()
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked on every run, so once stopPolling clears it the chain stops
                // even if a run was already queued. Without this check a pending Runnable would
                // keep polling.
                if (isDataRefreshing) {
                    AppLog.logError("FragmentHome", "-> 取容留資訊");
                    loadPopulation();
                    // The Runnable reposts itself only after loadPopulation returns. Calling
                    // startPolling twice would start two chains on the same handler, and each
                    // would keep its own 3-minute timing.
                    mainHandler.postDelayed(this, refreshIntervalMs);
                }
            }
        }, refreshIntervalMs);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer.getInstance().start();
        PhoneCallHelper.getInstance().init();

        // messageHandler is static and bound to the main looper, so handleMessage always runs on
        // the UI thread whatever thread sends the message. It is replaced on each onCreate, so
        // only the latest fragment instance gets the messages.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        showBackground();
                        break;
                    case 301:
                        fetchCoverRemind();
                        break;
                    case 202:
                        // A message with code 202 simulates a tap on the message-center icon. It
                        // is ignored while that view has not been bound.
                        if (messageCenterIcon != null) {
                            messageCenterIcon.performClick();
                        }
                        break;
                    case 201:
                        PrefsUtils.putValue(t(), "new_Message", "true", "boolean");
                        // The separate iconRight indicator exists only when conflictCount is 1, 2
                        // or 3. For any other value only the message-center icon's activated state
                        // changes.
                        if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                            iconRight.setVisibility(View.VISIBLE);
                            if (messageCenterIcon != null) messageCenterIcon.setActivated(true);
                        }
                        else {
                            if (messageCenterIcon != null) messageCenterIcon.setActivated(true);
                        }
                        break;
                    case 200:
                        // The stored "new_Message" flag mirrors the icon state, so the indicator
                        // can be restored later without a new message.
                        PrefsUtils.putValue(t(), "new_Message", "false", "boolean");
                        if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                            iconRight.setVisibility(View.GONE);
                            if (messageCenterIcon != null) messageCenterIcon.setActivated(false);
                        }
                        else {
                            if (messageCenterIcon != null) messageCenterIcon.setActivated(false);
                        }
                        break;
                    case 100:
                        loadGiftPopup();
                        break;
                    // Code -1 reloads base settings and drops the cached THEME_DATA first. The
                    // remaining loads start 500 ms later, and the widget UI is refreshed 8000 ms
                    // after that.
                    case -1:
                        loadBaseSettings();
                        PrefsUtil.remove(t(), "THEME_DATA");
                        new Handler().postDelayed(() -> {
                            if (!TextUtils.isEmpty(AppConfig.websiteUrl)) {
                                String account = PrefsUtils.getValue(t(), "member_account", "string");
                                // The account status check runs only when both a website URL and a
                                // stored member account are non-empty.
                                if (!TextUtils.isEmpty(account)) {
                                    checkAccountStatus(AppConfig.appLanguage,account);
                                }
                            }
                            loadHomeAfterLogin();
                            loadBannerPictures();
                            loadPromoteInfo();
                            // The push ID is not updated in demo mode.
                            if (!AppConfig.demoMode) {
                                updatePnId();
                            }
                            // Today's booking orders are loaded only when a widget is present.
                            if (hasWidgetAdded(t())) {
                                loadTodayBookingOrders();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateWidgetUi();
                                }
                            }, 8000); // 8000毫秒 (8秒)後執行
                        }, 500); // 500毫秒 (0.5秒)後執行
                        break;
                }
            }
        };
    }

    public void stopPolling() {
        isDataRefreshing = false;
        // Passing null removes every callback and message queued on mainHandler, not just the
        // polling Runnable. Anything else later posted to mainHandler would be dropped here as
        // well.
        mainHandler.removeCallbacksAndMessages(null);
        AppLog.logError("FragmentHome", "-> 停止 取容留資訊");
    }

    public void stopBeaconScan() {
        // The isServiceBound guard keeps unbindService from running on a connection that is not
        // bound, because Android throws IllegalArgumentException in that case. The state flags are
        // reset only after the unbind call returns.
        if (isServiceBound) {
            m().unbindService(scannerConnection);
            isServiceBound = false;
            beaconReady = false;
            isScanning = false;
            clearBeaconData();
            AppLog.logError("FragmentHome", "[iBC] 停 止 掃 描 Beacon");
        }
    }

}
