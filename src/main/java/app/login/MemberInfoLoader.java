/*
 * Sends one Login request per call of login and settles the outcome asynchronously: the Retrofit
 * callback either records the returned session in AppConfig and preferences, broadcasts refreshes
 * and calls the success hook, or logs the failure, shows an ErrorDialog and calls the failure
 * hook. A static flag shared by every instance decides whether the hosting MainActivity's loading
 * view is toggled around the request. Buttons in the error dialogs are routed to ActionDispatcher
 * by a Callback2 made afresh for each request.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;

import app.account.MyAccountInfoFragment;
import app.account.MyAppointmentRecordFragment;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.home.HomeFragment;
import app.model3.UserSession;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateHelper;
import app.util.Encryptor;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtils;
import network.ApiClient;
import request.LoginBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import startup.AppInitializer;
import ui.MessageDialog;

/**
 * Logs a member in (API Login, the same request LogoFragment's automatic re-login sends) and keeps
 * the session: AppConfig.userId / sessionId / authStatus / hasFullUserInfo and the stored "userId",
 * "sessionId" and "loginTime". It also stores the account under "member_account" and
 * "phone_number", the remember-me flag under "remember_pwd" and, only when remembered, the password
 * under "member_password", which LoginDialogFragment and LogoFragment read back. A failed log-in
 * shows the server's message. Progress is reported through onLoginPending / onLoginSuccess /
 * onLoginFailed, which by default pass on to onStart / onSuccess / onError.
 */
public abstract class MemberInfoLoader {

    private static final String TAG = "MemberInfoLoader";

    /**
     * Whether MainActivity's loading view is shown during a log-in; callers with their own
     * progress turn it off for a while.
     */
    private static boolean loading = true;

    /**
     * Used for the content resolver, preferences, broadcasts, dialogs and the loading view; only a
     * MainActivity context gets the loading view.
     */
    private Context context;

    public MemberInfoLoader(Context context) {
        this.context = context;
    }

    /**
     * Static, so it changes the flag for every loader, including ones already waiting for a
     * response; once turned off it stays off until set true again.
     */
    public static void setLoading(boolean show) {
        loading = show;
    }

    public void load(String account, String password, boolean rememberPassword) {
        login(account, password, rememberPassword);
    }

    /**
     * The hooks run in this order: onLoginPending at once, then one of onLoginSuccess or
     * onLoginFailed when the request ends.
     */
    public void login(final String account, final String password, final boolean rememberPassword) {
        onLoginPending();
        showLoading(true);

        // The device's ANDROID_ID, the token from AppInitializer, and the OS release and model go
        // into the request body along with the encrypted password.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "LoginAPI");
        LoginBody body = new LoginBody(account, Encryptor.encrypt(password), androidId,
                AppInitializer.getInstance().getToken(), "3.11.30", "android",
                Build.VERSION.RELEASE, Build.MODEL);
        Call<UserSession> call = api.Login(AppConfig.brandId, body);
        call.enqueue(new Callback<UserSession>() {
            // Each tapped error-dialog button carries its action in the tags tag_first and
            // tag_second; the dialog and the button arrive as target and source and are handed to
            // ActionDispatcher.
            private Callback2 callback = new Callback2() {
                @Override
                public void onResult(Object target, Object source) {
                    TextView button = (TextView) source;
                    new ActionDispatcher(context, (MessageDialog) target, button.getTag(R.id.tag_first), button.getTag(R.id.tag_second));
                }

                @Override
                public void onDone() {
                }
            };

            @Override
            public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                showLoading(false);
                // A 2xx reply with an empty body is treated as a failure too, since the session
                // fields below are read from it.
                if (!response.isSuccessful() || response.body() == null) {
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            // An OkHttp response body can be read only once, so it is kept in one
                            // string that serves both the log and the dialog.
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "LoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    // For 400, 401 and 403 the server's own message (the error body) is shown; any
                    // other code gets ErrorDialog type 1 with no message.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(context, callback, true, false, errorBody, 0);
                    } else {
                        new ErrorDialog(context, callback, false, false, null, 1);
                    }
                    onLoginFailed();
                    return;
                }

                UserSession session = response.body();
                ApiClient.logEvent(TAG, "Response", "LoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), new Gson().toJson(session));
                AppConfig.userId = session.getUserId();
                AppConfig.sessionId = session.getSessionId();
                AppConfig.authStatus = session.getAuthStatus();
                AppConfig.hasFullUserInfo = session.getHasFullUserInfo();
                // Preferences get the same session values as AppConfig, so later starts can read
                // them back; loginTime is the current time in milliseconds.
                PrefsUtils.putValue(context, "userId", session.getUserId(), "string");
                PrefsUtils.putValue(context, "sessionId", session.getSessionId(), "string");
                PrefsUtils.putValue(context, "loginTime", DateHelper.getCurrentTimeMillis(), "string");
                PrefsUtils.putValue(context, "member_account", account, "string");
                PrefsUtils.putValue(context, "phone_number", account, "string");
                PrefsUtils.putValue(context, "remember_pwd", String.valueOf(rememberPassword), "boolean");
                // Without remember-me, an earlier saved password is removed, so only the latest
                // choice decides whether one is kept.
                if (rememberPassword) {
                    PrefsUtils.putValue(context, "member_password", password, "string");
                } else {
                    PrefsUtils.removeKey(context, "member_password");
                }
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login_StartNow_OK);
                // The MY tab's account and bookings pages and the home page load only when asked, and they were asked while logged out.
                context.sendBroadcast(new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO));
                context.sendBroadcast(new Intent(MyAppointmentRecordFragment.actionUpdateInfo));
                HomeFragment.imageHandler.sendEmptyMessage(-1);
                onLoginSuccess();
            }

            @Override
            public void onFailure(Call<UserSession> call, Throwable t) {
                showLoading(false);
                ApiClient.logEvent(TAG, "Response", "LoginAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                // A timeout passes ErrorDialog type 2 instead of 1; either way the hooks end in
                // onLoginFailed.
                new ErrorDialog(context, callback, false, false, null, t instanceof SocketTimeoutException ? 2 : 1);
                onLoginFailed();
            }
        });
    }

    private void showLoading(boolean show) {
        // Both checks must pass: with the static flag off or a context that is not a MainActivity,
        // nothing is shown or hidden.
        if (loading && context instanceof MainActivity) {
            if (show) {
                ((MainActivity) context).showLoading();
            } else {
                ((MainActivity) context).hideLoading();
            }
        }
    }

    /**
     * Each on-Login hook passes to its plain counterpart; a subclass that overrides a hook here
     * without calling super skips that counterpart.
     */
    public void onLoginPending() {
        onStart();
    }

    public void onLoginSuccess() {
        onSuccess();
    }

    public void onLoginFailed() {
        onError();
    }

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
