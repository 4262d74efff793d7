/*
 * Runs the startup sequence behind the logo screen and then leaves it through the activity's back
 * action. onCreateView resets the stored theme id, derives AppConfig.brandId and starts
 * checkVersion. The version result leads to loadBaseSettings, either directly or through an update
 * dialog, and each outcome of the settings call runs restoreSession and then loadThemeInfo, whose
 * callbacks end with onBackPressed. All requests are asynchronous Retrofit calls that log their
 * outcome through ApiClient.logEvent. Results reach the rest of the app through static AppConfig
 * and CourseAccess fields and PrefsUtils preferences, and restoreSession may start login when
 * stored credentials exist and the stored login has expired.
 */
package app.logo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.HideKeyboardFragment;
import app.booking.AppSettings;
import app.config.AppConfig;
import app.config.CourseAccess;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.model3.UserSession;
import app.paging.PagingDefaults;
import network.ApiClient;
import ui.MessageDialog;
import version.VersionCheck;
import request.LoginBody;
import startup.AppInitializer;

import build.ClientInfo;

import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateHelper;
import app.util.DateUtils;
import app.util.ErrorDialog;
import app.util.Encryptor;
import app.util.InputValidator;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.util.ViewTints;
import app.util.VersionChecker;

/**
 * LogoFragment is responsible for handling the login process,
 * retrieving system settings, themes, and application configurations.
 */
public class LogoFragment extends HideKeyboardFragment {

    /**
     * Retrieves the base settings
     * from the API and sets them up in the application.
     * This includes settings for themes, user permissions, and other configuration details.
     */
    private void loadBaseSettings() {
        // The service proxy is created from ApiClient.retrofit only after initRetrofit has run, so
        // the client is prepared before any call is built.
        ApiClient.initRetrofit();
        API_command apiInterface = ApiClient.retrofit.create(API_command.class);
        // The request is tagged with this screen and call name before it is sent; the callbacks
        // repeat the same names when logging the result.
        ApiClient.setLogInfo("FragmentLogo", "BaseSettingV3API");
        // brandId must already be set by loadClientId, which onCreateView calls before
        // checkVersion leads here.
        Call<AppSettings> call = apiInterface.getBaseSettingV3(AppConfig.brandId);
        call.enqueue(new Callback<AppSettings>() {
            // The pattern matches the slash-separated form in which ecUpdateTime is stored, and is
            // used below to compare the server's EC update time with the stored one.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

            @Override
            public void onResponse(Call<AppSettings> call, Response<AppSettings> response) {
                // Both a success status and a body are needed to apply settings; any other
                // response only logs its error text, and the session restore and theme load at the
                // end still run.
                if (response.isSuccessful() && response.body() != null) {
                    String responseBody = "";
                    if (response.body() != null) {
                        try {
                            // The body is turned back into JSON only for the log entry; if that
                            // fails the logged text stays empty and the settings are still
                            // applied.
                            responseBody = new Gson().toJson(response.body());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // A successful response with a null body is logged by the else branch
                    // instead, so the reads below always have a body.
                    ApiClient.logEvent("FragmentLogo", "Response", "BaseSettingV3API", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);

                    // Each server value is copied to a static AppConfig field that the rest of the
                    // app reads; several are also saved to preferences further down so they
                    // outlive this run.
                    AppConfig.currentStoreNumber = response.body().getCurrentStoreNumber();
                    AppConfig.scheduleDisplayDays = response.body().getAppScheduleDisplayDays();
                    AppConfig.isMultiStore = response.body().isMultiStore();
                    AppConfig.appCanRegister = response.body().isAppCanRegister();
                    AppConfig.hasPrivateCoachModule = response.body().hasPrivateCoachModule();
                    AppConfig.hasQrCodeSignInModule = response.body().hasQRCodeSignInModule();
                    AppConfig.hasEcModule = response.body().hasECModule();
                    AppConfig.ecUrl = response.body().getECUrl();
                    AppConfig.hasEinvoiceModule = response.body().hasEinvoiceModule();
                    AppConfig.hasNfcModule = response.body().hasNFCModule();
                    AppConfig.ignorePasscardExit = response.body().isIgnorePasscardExit();
                    AppConfig.forceRequireData = response.body().isForceRequireData();
                    AppConfig.freeSeatNotification = response.body().isFreeSeatNotification();
                    AppConfig.minBookingEnabled = response.body().isMinBookingEnabled();
                    // An empty key from the server keeps the previous AppConfig.apiKey instead of
                    // overwriting it.
                    if (!TextUtils.isEmpty(response.body().getAppXApiKey())) {
                        AppConfig.apiKey = response.body().getAppXApiKey();
                    }
                    // Module permissions are kept in memory only; unlike the flags above they are
                    // not written to preferences here.
                    CourseAccess.permissions = response.body().getAdditionalModules();
                    CourseAccess.permissionsByGroup = response.body().getStoreAdditionalModules();
                    // The two terms URLs are saved as strings; the last argument of putValue names
                    // the type the value is stored as.
                    String refundTerms = response.body().getRefundTermsUrl();
                    String serviceTerms = response.body().getServiceTermsUrl();
                    PrefsUtils.putValue(getContext(), "newpos_refundTerms", refundTerms, "string");
                    PrefsUtils.putValue(getContext(), "newpos_serviceTerms", serviceTerms, "string");

                    // The previously saved EC update time is read before it is replaced below, so
                    // ecNeedsUpdate compares the new server time against the old stored one.
                    AppConfig.ecUpdateTime = PrefsUtils.getValue(getContext(), "ecUpdateTime", "string");
                    // No server time means no update is needed, a server time with nothing stored
                    // means an update is needed, and otherwise DateUtils.isAfter decides after the
                    // server value's dashes are turned into slashes to match sdf.
                    if (TextUtils.isEmpty(response.body().getECLastUpdateAt())) {
                        AppConfig.ecNeedsUpdate = false;
                    } else if (TextUtils.isEmpty(AppConfig.ecUpdateTime)) {
                        AppConfig.ecNeedsUpdate = true;
                    } else {
                        AppConfig.ecNeedsUpdate = DateUtils.isAfter(response.body().getECLastUpdateAt().replace("-", "/"), AppConfig.ecUpdateTime, sdf);
                    }
                    // The new time is kept in the same slash form; an empty or null value is taken
                    // as it is, which also keeps replace from being called on null.
                    AppConfig.ecUpdateTime = TextUtils.isEmpty(response.body().getECLastUpdateAt()) ? response.body().getECLastUpdateAt() : response.body().getECLastUpdateAt().replace("-", "/");

                    // The checked server colour becomes both primary and accent colour and is
                    // saved under THEME_baseBackgroundColor1, separate from the theme colour
                    // stored by loadThemeInfo.
                    AppConfig.primaryColor = ViewTints.validateColorOrWhite(response.body().getBaseBackgroundColor());
                    AppConfig.accentColor = AppConfig.primaryColor;
                    PrefsUtils.putValue(getContext(), "THEME_baseBackgroundColor1", AppConfig.primaryColor, "string");

                    // The window change needs the fragment to still be attached to its activity
                    // when this callback runs.
                    Window window = getActivity().getWindow();
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
                    // effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // Theme ids 1 and 2 use the layout background colour for the status bar; any
                    // other id uses the server's base colour. themeId holds the theme id
                    // saved by loadThemeInfo on an earlier run, because that call only happens
                    // after this one.
                    window.setStatusBarColor((AppConfig.themeId == 1 || AppConfig.themeId == 2)
                            ? getResources().getColor(R.color.color_layout_background) : Color.parseColor(AppConfig.accentColor));

                    // Every value is stored as a string whatever its type, so readers parse it
                    // back, as restoreSession does with appScheduleDisplayDays through
                    // Integer.valueOf.
                    PrefsUtils.putValue(getContext(), "currentStoreNumber", String.valueOf(AppConfig.currentStoreNumber), "string");
                    PrefsUtils.putValue(getContext(), "appScheduleDisplayDays", String.valueOf(AppConfig.scheduleDisplayDays), "string");
                    PrefsUtils.putValue(getContext(), "isMultiStore", String.valueOf(AppConfig.isMultiStore), "string");
                    PrefsUtils.putValue(getContext(), "isAppCanRegister", String.valueOf(AppConfig.appCanRegister), "string");
                    PrefsUtils.putValue(getContext(), "hasPrivateCoachModule", String.valueOf(AppConfig.hasPrivateCoachModule), "string");
                    PrefsUtils.putValue(getContext(), "hasQRCodeSignInModule", String.valueOf(AppConfig.hasQrCodeSignInModule), "string");
                    PrefsUtils.putValue(getContext(), "hasECModule", String.valueOf(AppConfig.hasEcModule), "string");
                    PrefsUtils.putValue(getContext(), "ecURL", String.valueOf(AppConfig.ecUrl), "string");
                    PrefsUtils.putValue(getContext(), "ecUpdateTime", String.valueOf(AppConfig.ecUpdateTime), "string");

                    // The password expression is both saved and handed to InputValidator right
                    // away, so input checks in this run already use the server's rule.
                    PrefsUtils.putValue(getContext(), "passwordLevel", String.valueOf(response.body().getPasswordLevel()), "string");
                    PrefsUtils.putValue(getContext(), "passwordExpression", String.valueOf(response.body().getPasswordExpression()), "string");
                    InputValidator.setCustomPattern(String.valueOf(response.body().getPasswordExpression()));
                    // The required-field flags are stored one per key as "true" or "false" text
                    // for later form screens to read.
                    PrefsUtils.putValue(getContext(), "isPhoneRequired", String.valueOf(response.body().isPhoneRequired()), "string");
                    PrefsUtils.putValue(getContext(), "isNameRequired", String.valueOf(response.body().isNameRequired()), "string");
                    PrefsUtils.putValue(getContext(), "isGenderRequired", String.valueOf(response.body().isGenderRequired()), "string");
                    PrefsUtils.putValue(getContext(), "isBirthRequired", String.valueOf(response.body().isBirthRequired()), "string");
                    PrefsUtils.putValue(getContext(), "isEmailRequired", String.valueOf(response.body().isEmailRequired()), "string");
                    PrefsUtils.putValue(getContext(), "isAddressRequired", String.valueOf(response.body().isAddressRequired()), "string");
                    PrefsUtils.putValue(getContext(), "isEmergContactNameRequired", String.valueOf(response.body().isEmergContactNameRequired()), "string");
                    PrefsUtils.putValue(getContext(), "isEmergContactPhoneRequired", String.valueOf(response.body().isEmergContactPhoneRequired()), "string");

                    // The custom field items are stored as one JSON string, so a reader has to
                    // parse them back with Gson to get the list.
                    String customFieldItemsJson = new Gson().toJson(response.body().getCustomFieldItems());
                    PrefsUtils.putValue(getContext(), "customFieldItems", customFieldItemsJson, "string");

                } else {
                    // The error body can be read only once; its text goes to the log, and a read
                    // failure leaves it empty.
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentLogo", "Response", "BaseSettingV3API", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                }

                // Both outcomes run restoreSession before loadThemeInfo, so stored session values
                // are in AppConfig before the theme request is sent.
                restoreSession();
                loadThemeInfo();
            }

            @Override
            public void onFailure(Call<AppSettings> call, Throwable t) {
                // A network failure has no URL or status code to log, so those fields stay empty;
                // startup still goes on to restore the session and load the theme.
                ApiClient.logEvent("FragmentLogo", "Response", "BaseSettingV3API", "", "", t.getMessage());
                restoreSession();
                loadThemeInfo();
            }
        });
    }

    /**
     * Checks the version of the application.
     * Ensures the app version is compatible
     * and triggers necessary actions like an upgrade.
     */
    private void checkVersion() {
        // Without a network the screen is left at once and no version request is sent.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            getActivity().onBackPressed();
            return;
        }

        ApiClient.initRetrofit();
        API_command apiInterface = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentLogo", "CheckVersionAPI");
        // The reply's isLatestVersion and isForceUpdate flags decide below whether startup goes on
        // or an update dialog is shown.
        Call<VersionCheck> call = apiInterface.CheckVersion(AppConfig.brandId, "android", "3.11.30");
        call.enqueue(new Callback<VersionCheck>() {
            @Override
            public void onResponse(Call<VersionCheck> call, Response<VersionCheck> response) {
                // A failed status only logs the error and goes on with the settings, so a failed
                // version check does not block startup.
                if (!response.isSuccessful()) {
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentLogo", "Response", "CheckVersionAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    Log.d("FragmentLogo", "Not Successful: ");
                    loadBaseSettings();
                } else if (response.errorBody() != null) {
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentLogo", "Response", "CheckVersionAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    loadBaseSettings();
                } else if (response.errorBody() != null) {
                    return;
                }
                else {
                    String responseBody = "";
                    if (response.body() != null) {
                        try {
                            responseBody = new Gson().toJson(response.body());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("FragmentLogo", "Response", "CheckVersionAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                    // Demo mode skips the update prompt and goes straight on to the settings.
                    if (AppConfig.demoMode) {
                        loadBaseSettings();
                    } else if (!response.body().isLatestVersion()) {
                        MessageDialog messageDialog = new MessageDialog();
                        ArrayList<String> actionMsgs = new ArrayList<>();
                        // A forced update offers a single confirm button, an optional one offers
                        // later and now; the first button's handler therefore opens the store when
                        // forced and otherwise continues startup, matching the later choice.
                        if (response.body().isForceUpdate()) {
                            // ∵ app must be updated.
                            actionMsgs.add(getString(R.string.upgrade_confirm));
                        } else {
                            // user decides to update or not.
                            actionMsgs.add(getString(R.string.upgrade_later));
                            actionMsgs.add(getString(R.string.upgrade_now));
                        }
                        String mTitle = getString(R.string.upgrade_title);
                        String mContext = getString(R.string.upgrade_context);
                        messageDialog.show(getActivity(), mTitle, mContext, actionMsgs);
                        messageDialog.firstButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (response.body().isForceUpdate()) {
                                    final String appPackageName = getActivity().getPackageName();
                                    try {
                                        // The market URI opens the store app; if no activity can
                                        // handle it, the store web page for the same package is
                                        // opened instead, and the activity then finishes rather
                                        // than continuing startup.
                                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    getActivity().finish();
                                } else {
                                    loadBaseSettings();
                                }
                                // The dialog is dismissed after either choice so it does not stay
                                // over the next screen.
                                messageDialog.dismiss();
                            }
                        });
                        messageDialog.secondButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Choosing update now acts like a forced update: the store listing
                                // opens and the activity finishes, so the settings are never
                                // loaded on this path.
                                final String appPackageName = getActivity().getPackageName();
                                try {
                                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                getActivity().finish();
                                messageDialog.dismiss();
                            }
                        });
                    } else {
                        // Already the latest version: startup goes straight on to the settings.
                        loadBaseSettings();
                    }
                }
            }

            @Override
            public void onFailure(Call<VersionCheck> call, Throwable t) {
                // On a network failure the version result is ignored and startup continues with
                // the settings.
                ApiClient.logEvent("FragmentLogo", "Response", "CheckVersionAPI", "", "", t.getMessage());
                LogHelper.logInfo("FragmentLogo", "onFailure " + t.getMessage());
                loadBaseSettings();
            }
        });
    }

    /**
     * Loads theme information from the API, such as theme ID, name,
     * and other visual settings, and applies them to the app.
     */
    private void loadThemeInfo() {
        // This request is sent only from the settings callbacks, so it uses the same brandId and
        // runs after the base colour has been applied.
        ApiClient.initRetrofit();
        API_command apiInterface = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentLogo", "getThemeInfo");
        Call<ThemeInfoResponse> call = apiInterface.getThemeInfo(AppConfig.brandId);
        call.enqueue(new Callback<ThemeInfoResponse>() {
            @Override
            public void onResponse(Call<ThemeInfoResponse> call, Response<ThemeInfoResponse> response) {
                // Every path through this callback ends by calling onBackPressed on the activity,
                // after either the received theme or the defaults below have been stored.
                if (response.isSuccessful()) {
                    // A successful status that has an error body is logged and leaves without
                    // writing any theme values, not even the defaults below.
                    if (response.errorBody() != null) {
                        String errorBody = "";
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentLogo", "Response", "getThemeInfo", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        LogHelper.logInfo("FragmentLogo", errorBody);
                        getActivity().onBackPressed();
                        return;
                    }
                    if (response.errorBody() != null) {
                        getActivity().onBackPressed();
                        return;
                    }
                    String responseBody = "";
                    if (response.body() != null) {
                        try {
                            responseBody = new Gson().toJson(response.body());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentLogo", "Response", "getThemeInfo", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                    // With a body, the theme is saved both as separate preferences and as one JSON
                    // file under THEME_DATA, then the main activity's handler gets two message
                    // codes before the screen is left.
                    if (response.body() != null) {
                        // The themeId set here is what loadBaseSettings reads for the status bar
                        // colour on a later run.
                        AppConfig.themeId = response.body().getThemeId();
                        AppConfig.themeName = response.body().getThemeName();
                        // getNavigation() is dereferenced directly, so a theme body is expected to
                        // contain a navigation object.
                        AppConfig.tabBarTextVisible = response.body().getNavigation().getNavigationIconWithTitle();
                        // The theme colour goes through validateColorOrClear and is kept under
                        // THEME_baseBackgroundColor2, apart from the settings colour stored under
                        // the first key.
                        AppConfig.secondaryColor = ViewTints.validateColorOrClear(response.body().getBaseBackgroundColor());

                        // The stored type follows the value: the id as integer, the tab bar flag
                        // as boolean and the rest as strings.
                        PrefsUtils.putValue(getContext(), "THEME_baseBackgroundColor2", AppConfig.secondaryColor, "string");
                        PrefsUtils.putValue(getContext(), "THEME_themeId", String.valueOf(AppConfig.themeId), "integer");
                        PrefsUtils.putValue(getContext(), "THEME_themeName", AppConfig.themeName, "string");
                        PrefsUtils.putValue(getContext(), "THEME_isTabbarTextVisible", String.valueOf(AppConfig.tabBarTextVisible), "boolean");

                        PrefsUtil.writeFile(getContext(), "THEME_DATA", new Gson().toJson(response.body()));
                        MainActivity.handler.sendEmptyMessage(900);
                        MainActivity.handler.sendEmptyMessage(901);
                        getActivity().onBackPressed();
                        return;
                    }
                } else {
                    if (response.isSuccessful()) {
                        getActivity().onBackPressed();
                        return;
                    }
                    // A failed status logs its error text and then falls through to write the
                    // default theme.
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentLogo", "Response", "getThemeInfo", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    if (response.code() != 400 && response.code() != 401) {
                        response.code();
                    }
                }

                // no theme received: store the default theme
                PrefsUtils.putValue(getContext(), "THEME_themeId", "0", "integer");
                // A successful response without a body reaches here too, so the defaults cover
                // both a missing theme and a failed request.
                PrefsUtils.putValue(getContext(), "THEME_themeName", "", "string");
                PrefsUtils.putValue(getContext(), "THEME_isTabbarTextVisible", "", "boolean");
                // The default second colour is fully transparent white, written in ARGB form with
                // a zero alpha byte.
                AppConfig.secondaryColor = "#00FFFFFF";
                PrefsUtils.putValue(getContext(), "THEME_baseBackgroundColor2", AppConfig.secondaryColor, "string");

                getActivity().onBackPressed();
            }

            @Override
            public void onFailure(Call<ThemeInfoResponse> call, Throwable t) {
                // A failed theme request writes no defaults and leaves at once, so earlier stored
                // theme values stay, apart from the id that onCreateView already reset to 0.
                ApiClient.logEvent("FragmentLogo", "Response", "getThemeInfo", "", "", t.getMessage());
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Checks if the user's login session has expired based on a predefined duration.
     *
     * @return True if the login session has expired, otherwise false.
     */
    private boolean isLoginExpired() {
        // The limit is given in days and converted to milliseconds so it can be compared with the
        // difference of two millisecond timestamps.
        long expireTime = TimeUnit.DAYS.toMillis(300000L);
        String loginTime = PrefsUtils.getValue(getContext(), "loginTime", "string");
        // Both times are millisecond counts kept as strings and are parsed with Long.valueOf
        // before subtracting.
        String currentMillis = DateHelper.getCurrentTimeMillis();

        // A missing login time counts as expired, which makes restoreSession log in again when
        // credentials are stored.
        if (TextUtils.isEmpty(loginTime)) return true;
        // Example: with a stored loginTime of 1000 and a current time of 5000, the elapsed 4000 ms
        // is far below expireTime, so the result is false and no new login is made.
        return ((Long.valueOf(currentMillis) - Long.valueOf(loginTime)) > expireTime);
    }

    /**
     * Computes the client ID from the build's client number.
     * This ID is used by the API calls.
     */
    private void loadClientId() {
        // The client number from ClientInfo is widened to long and encoded by Encryptor.encodeId;
        // the result is the brandId that every request in this class sends.
        AppConfig.brandId = Encryptor.encodeId((long) ClientInfo.service_method.intValue());
    }

    /**
     * Logs in the user using the provided account credentials.
     *
     * @param account          The user's account.
     * @param password         The user's password for authentication.
     * @param isRememberPassword Whether the password is remembered; not used by this method.
     */
    public void login(String account, String password, boolean isRememberPassword) {
        // The device's ANDROID_ID goes into the login body together with the token from
        // AppInitializer, the OS release and the device model.
        String androidId = android.provider.Settings.Secure.getString(getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        ApiClient.initRetrofit();
        API_command apiInterface = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentLogo", "LoginAPI");

        // The password is only sent after Encryptor.encrypt has run on it; account and device
        // details travel together in one LoginBody.
        LoginBody user = new LoginBody(account, Encryptor.encrypt(password), androidId,
                AppInitializer.getInstance().getToken(), "3.11.30", "android",
                Build.VERSION.RELEASE, Build.MODEL);

        Call<UserSession> call = apiInterface.Login(AppConfig.brandId, user);
        call.enqueue(new Callback<UserSession>() {
            /**
            * Handles the response from the API for login.call. If the response is successful,
            * the user data is saved. If the response fails, an error message is shown.
            *
            * @param call The API call.
            * @param response The response containing the login result.
            */
            @Override
            public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                // Each failed status logs its error body; codes 400, 401 and 403 pass that text to
                // the ErrorDialog, while other codes show a dialog without any server text.
                if (!response.isSuccessful()) {
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentLogo", "Response", "LoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    if (response.code() == 400) {
                        new ErrorDialog(getContext(), callback, true, response.isSuccessful(), errorBody, 0);
                    } else if (response.code() == 401) {
                        new ErrorDialog(getContext(), callback, true, response.isSuccessful(), errorBody, 0);
                    } else if (response.code() == 403) {
                        new ErrorDialog(getContext(), callback, true, response.isSuccessful(), errorBody, 0);
                    } else {
                        new ErrorDialog(getContext(), callback, false, false, null, 0);
                    }
                } else {
                    // A success status that has an error body is only logged; no session is saved
                    // and no dialog is shown.
                    if (response.errorBody() != null) {
                        String errorBody = "";
                        if (response.errorBody() != null) {
                            try {
                                errorBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentLogo", "Response", "LoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        LogHelper.logInfo("FragmentLogo", errorBody);
                    } else {
                        String responseBody = "";
                        if (response.body() != null) {
                            try {
                                responseBody = new Gson().toJson(response.body());
                                // Session values are copied into AppConfig and saved with the
                                // current time as loginTime, which isLoginExpired later measures
                                // from; an exception here skips the remaining saves but the
                                // response is still logged.
                                AppConfig.userId = response.body().getUserId();
                                AppConfig.sessionId = response.body().getSessionId();
                                AppConfig.authStatus = response.body().getAuthStatus();
                                AppConfig.hasFullUserInfo = response.body().getHasFullUserInfo();
                                PrefsUtils.putValue(getContext(), "userId", (response.body().getUserId()), "string");
                                PrefsUtils.putValue(getContext(), "sessionId", response.body().getSessionId(), "string");
                                String loginTime = DateHelper.getCurrentTimeMillis();
                                PrefsUtils.putValue(getContext(), "loginTime", loginTime, "string");
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("FragmentLogo", "Response", "LoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                        // The login event is tracked for every successful status without an error
                        // body, including one whose body is null.
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Login_StartNow_OK);
                    }
                }
            }

            /**
             * Handles failures during the login call and shows an error dialog.
             *
             * @param call The API call.
             * @param t The error that occurred during the call.
             */
            @Override
            public void onFailure(Call<UserSession> call, Throwable t) {
                // Timeouts and other failures open the ErrorDialog in different modes, both
                // without server text.
                ApiClient.logEvent("FragmentLogo", "Response", "LoginAPI", "", "", t.getMessage());
                LogHelper.logInfo("FragmentLogo", "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), callback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), callback, false, false, null, 1);
                }
            }

            /**
             * Callback for the buttons of the error dialog.
             */
            private Callback2 callback = new Callback2() {
                // The error dialog hands back itself and the pressed button; the two tags stored
                // on that button are passed with the dialog to ActionDispatcher.
                @Override
                public void onResult(Object obj1, Object obj2) {
                    MessageDialog messageDialog = (MessageDialog) obj1;
                    TextView btn = (TextView) obj2;
                    new ActionDispatcher(getContext(), messageDialog, btn.getTag(R.id.tag_first), btn.getTag(R.id.tag_second));
                }

                @Override
                public void onDone() {

                }
            };
        });
    }

    /**
     * Restores the session for the user.
     * - In demo mode, demo credentials are stored first.
     * - The stored schedule display days are loaded and the pending booking order id is cleared.
     * - If a session and user ID are stored, they are restored.
     * - If the account, password and remember password flag are stored and the login has expired,
     *   the login method is called to log the user in again with the saved credentials.
     */
    public void restoreSession() {
        LogHelper.logDebug("FragmentLogo", "* * * * * * * * * * * * * * * * init * * * * * * * * * * * * * * * * ");

        // Demo mode writes a fixed user, session and account into preferences before they are read
        // below, so the restore step picks up that demo session.
        if (AppConfig.demoMode) {
            String cid = Encryptor.encodeId(Long.valueOf("471929"));
            PrefsUtils.putValue(getContext(), "userId", cid, "string");
            PrefsUtils.putValue(getContext(), "sessionId", "SESSION_ID_PLACEHOLDER", "string");
            PrefsUtils.putValue(getContext(), "phone_number", "0900000000", "string");
            PrefsUtils.putValue(getContext(), "member_account", "0900000000", "string");
        }

//  getAppScheduleDisplayDays
        AppConfig.scheduleDisplayDays = PrefsUtils.getValue(getContext(), "appScheduleDisplayDays", "string") != null ? Integer.valueOf(PrefsUtils.getValue(getContext(), "appScheduleDisplayDays", "string")) : PagingDefaults.defaultScheduleDisplayDays;

//  clear the pending booking order id
        PrefsUtils.putValue(getContext(), "mBookingOrderID", "", "string");

        // restore a stored session
        String sValue_sessionId = PrefsUtils.getValue(getContext(), "sessionId", "string");
        // sessionId and userId must both be non-empty for the session to be restored; otherwise
        // AppConfig keeps its current values and no login is attempted.
        String sValue_userId = PrefsUtils.getValue(getContext(), "userId", "string");
        boolean getId = TextUtils.isEmpty(sValue_sessionId) || TextUtils.isEmpty(sValue_userId);

        if (!getId) {
            AppConfig.sessionId = sValue_sessionId;
            AppConfig.userId = sValue_userId;

            // Stored credentials lead to a new login only when account, password and the remember
            // flag are all present and the stored login has expired.
            String account = PrefsUtils.getValue(getContext(), "member_account", "string");
            String password = PrefsUtils.getValue(getContext(), "member_password", "string");
            String RememberPwd = PrefsUtils.getValue(getContext(), "remember_pwd", "boolean");

            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(RememberPwd)) {
                // log in again only when the stored login has expired
                if (isLoginExpired()) {
                    // login is asynchronous, so loadThemeInfo, called right after this method, is
                    // sent before the login reply arrives.
                    login(account, password, Boolean.valueOf(RememberPwd));
                }
            }
        }
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logo, container, false);
        // The stored theme id is reset to 0 each time the view is created; loadThemeInfo writes
        // the received id or the default again unless its request fails.
        PrefsUtils.putValue(getContext(), "THEME_themeId", "0", "integer");

        // brandId must be set before checkVersion because every request in the chain that follows
        // sends it.
        loadClientId();
        checkVersion();

        return view;
    }
}
