/*
 * Runs a full-screen bottom-sheet login made of two steps: the user first types a phone-style
 * account, which is sent to the server to decide whether to reveal the password panel, open a
 * verification dialog, start registration or show a deleted-account notice. The user then enters
 * the password and signs in through MemberInfoLoader. While resumed, a broadcast receiver reacts
 * to intents sent by the child dialogs this screen opens. It either opens the next child dialog or
 * fills the fields and triggers the start button in code. Every child dialog is configured through
 * static setters just before show, and the static requireFieldDone flag from the last status
 * response is handed to them. Outcomes reach the host through the optional LoginListener and, on
 * close, through a HomeFragment broadcast.
 */
package app.login;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;

import request.EmailVerifyRequest;
import app.model3.UserStatus;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.velvetia.RegisterCompleteDialogFragment;
import app.velvetia.RegisterNewAccountDialogFragment;
import app.velvetia.RegisterUserInfoFragment;
import app.ui.password.ForgetPasswordDialogFragment;
import app.ui.password.PasswordStepFragment;
import app.home.HomeFragment;
import callbacks.PasswordChangeListener;
import network.ApiClient;
import app.util.DrawableFactory;
import app.util.HashUtil2;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are bound in onViewCreated and first used in onResume, so any new lifecycle code that
 * touches them must run after onViewCreated; the receiver lives from onResume to onStop.
 */
public class LoginDialogFragment extends BaseBottomDialogFragment {
    private final static String TAG = "LoginDialogFragment";

    /**
     * These strings are the broadcast actions the receiver matches with equals; senders must use
     * exactly these values, and because the fields are not final a reassignment only affects
     * filters built at the next registration.
     */
    public static String actionShowResetPassword = "newpos.starwars.actShowResetPassword";
    public static String actionShowVerifyCode = "newpos.starwars.actShowVerifyCode";
    public static String actionCleanPassword = "newpos.starwars.actCleanPassword";
    public static String actionShowNewMember = "newpos.starwars.actShowNewMember";
    public static String actionShowUserInfo = "newpos.starwars.actShowUserInfo";
    public static String actionShowCompletePage = "newpos.starwars.actshowCompletePage";
    public static String actionLogin = "newpos.starwars.actLogin";
    public static String actionLoginClose = "newpos.starwars.actLoginClose";

    private FloatingActionButton cancelButton;
    private TextInputEditText accountInput;
    private TextInputEditText passwordInput;
    private Button nextStepButton;
    private Button startUseButton;
    private CheckBox rememberCheckBox;
    private TextView forgotPasswordView;
    private TextView accountErrorView;
    private ConstraintLayout passwordLayout;
    /**
     * Static, so it is shared by all instances and outlives a single dialog; it stays false until
     * a status response has been handled, and every child dialog opened from here receives its
     * current value.
     */
    private static boolean requireFieldDone = false;
    /**
     * May be null; every call site checks it before use, so showing the dialog without a listener
     * only loses the callbacks.
     */
    private LoginListener loginListener;
    /**
     * Null whenever no receiver is registered; registerStatusReceiver relies on this to avoid
     * registering twice, and unregisterStatusReceiver resets it.
     */
    private BroadcastReceiver statusReceiver;

    @Override
    public boolean isCancelableOnTouch() {
        // Returning false keeps an outside tap from closing the sheet, so closing only happens
        // through the cancel button, a successful login or the broadcasts handled below.
        return false;
    }

    /**
     * Width and height ratios of 1.00 make the base bottom sheet fill the screen in both
     * directions.
     */
    @Override
    public double getHeightRatio() {
        return 1.00;
    }

    @Override
    public double getWidthRatio() {
        return 1.00;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tracked each time the view is inflated, so a recreated fragment records another Login
        // event.
        AnalyticsManager.getInstance().getTracker()
                .track(AnalyticsEvent.Login);
        return inflater.inflate(R.layout.dialog_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not a
        // parsable color string; this single accent tints the cancel icon, checkbox,
        // forgot-password link and both button backgrounds.
        final int colorAccent = Color.parseColor(AppConfig.accentColor);

        cancelButton = (FloatingActionButton) view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelButton, colorAccent);

        // --- 帳號/密碼 ---
        accountInput = (TextInputEditText) view.findViewById(R.id.edittext_account);
        // The same watcher is attached to both fields, so button states are recomputed whenever
        // either field changes, including changes made by setText in onResume and the receiver.
        accountInput.addTextChangedListener(textWatcher);
        accountErrorView = (TextView) view.findViewById(R.id.txt_account_error);
        // INVISIBLE rather than GONE keeps the error line's space reserved, so the form does not
        // jump when a message appears.
        accountErrorView.setVisibility(View.INVISIBLE);

        passwordLayout = (ConstraintLayout) view.findViewById(R.id.csPassword);
        passwordInput = (TextInputEditText) view.findViewById(R.id.edittext_password);
        passwordInput.addTextChangedListener(textWatcher);

        // --- Checkbox + 忘記密碼 ---
        rememberCheckBox = (CheckBox) view.findViewById(R.id.chk_remember_pwd);
        rememberCheckBox.setOnCheckedChangeListener(checkedListener);
        // The second state set is empty and matches any state, and both entries use the accent, so
        // the box is tinted the same whether checked or not.
        CompoundButtonCompat.setButtonTintList(rememberCheckBox,
                new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                        new int[]{colorAccent, colorAccent}
                )
        );

        forgotPasswordView = (TextView) view.findViewById(R.id.txt_forgot_password);
        forgotPasswordView.setOnClickListener(clickListener);
        forgotPasswordView.setTextColor(colorAccent);

        // --- 繼續輸入按鈕 ---
        nextStepButton = (Button) view.findViewById(R.id.btn_next_step);
        nextStepButton.setOnClickListener(clickListener);
        // Both action buttons get an identical text color list and background, so a styling change
        // to one should be mirrored on the other.
        nextStepButton.setTextColor(DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        ViewTints.setViewBackground(nextStepButton, DrawableFactory.createSolidRoundSelector(
                10, colorAccent, getContext().getResources().getColor(R.color.color_disable_background)));

        // --- 立即使用按鈕 ---
        startUseButton = (Button) view.findViewById(R.id.btn_start_use);
        startUseButton.setOnClickListener(clickListener);
        startUseButton.setTextColor(DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        ViewTints.setViewBackground(startUseButton, DrawableFactory.createSolidRoundSelector(
                10, colorAccent, getContext().getResources().getColor(R.color.color_disable_background)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onStop; the null check inside registerStatusReceiver stops
        // a second onResume without an intervening onStop from registering a duplicate.
        registerStatusReceiver();

        // The stored value is parsed with Boolean.valueOf, so only "true" in any letter case
        // counts as remembered; a missing or null value gives false.
        final boolean rememberFlag = Boolean.valueOf(
                PrefsUtils.getValue(getContext(), "remember_pwd", "boolean"));
        // The order matters: the panel is set first, then setChecked fires checkedListener (and an
        // analytics event) only if the state changes, and each setText below fires textWatcher.
        // For example, a remembered account shorter than 10 characters makes the watcher call
        // showPasswordStep(true) and hide the panel just opened here.
        showPasswordStep(!rememberFlag);
        rememberCheckBox.setChecked(rememberFlag);
        // isChecked equals rememberFlag at this point, so the saved account and password are
        // filled only when remembering was on; otherwise both fields are cleared.
        accountInput.setText(rememberCheckBox.isChecked() ?
                PrefsUtils.getValue(getContext(), "member_account", "string") : "");
        passwordInput.setText(rememberCheckBox.isChecked() ?
                PrefsUtils.getValue(getContext(), "member_password", "string") : "");
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterStatusReceiver();
    }

    /**
     * Returns null when the account text starts with "09" and a localized format message
     * otherwise, e.g. "0912345678" gives null and "0812345678" gives the message. Length is not
     * checked here because the next-step button is only enabled at 10 or more characters.
     */
    public String validateAccount() {
        String msg = null;
        String account = accountInput.getText().toString();

        if (!account.startsWith("09")) {
            msg = getContext().getString(R.string.txt_account_erro_format);
        }

        return msg;
    }



    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // ➡️繼續輸入 按鈕控制
            if (accountInput.getText().length() >= 10) {
                nextStepButton.setEnabled(true);
            } else {
                nextStepButton.setEnabled(false);
                // 不滿足條件一律要隱藏密碼區
                showPasswordStep(true);
            }

            // 立即使用 按鈕控制
            if ((accountInput.getText().length() >= 10) && (passwordInput.getText().length() >= 4)) {
                startUseButton.setEnabled(true);
            } else {
                // Disabling happens only when the password is non-empty, so with an empty password
                // the button keeps whatever state it had, for example the enabled state left by
                // setInputsEnabled(false).
                if (passwordInput.getText().length() != 0)
                    startUseButton.setEnabled(false);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker()
                            .track(AnalyticsEvent.Login_Close);
                    // The sheet is dismissed before the listener hears onClose, so the listener
                    // must not rely on this dialog still being shown.
                    dismiss();

                    if (loginListener != null)
                        loginListener.onClose();
                    break;

                case R.id.btn_next_step: // 繼續輸入
                    // Any earlier error is hidden first so only the result of this attempt is
                    // shown.
                    accountErrorView.setVisibility(View.INVISIBLE);
                    String msg = validateAccount();
                    if (TextUtils.isEmpty(msg)) {
                        // Passing true disables every control while the status request is in
                        // flight; both request callbacks re-enable them with false.
                        setInputsEnabled(true);
                        // AppConfig.brandId is sent as the first argument and the raw account text
                        // as the user name.
                        checkAccountStatus(AppConfig.brandId, accountInput.getText().toString());
                    } else {
                        accountErrorView.setVisibility(View.VISIBLE);
                        accountErrorView.setText(msg);
                    }
                    break;

                case R.id.btn_start_use: // 立即使用
                    AnalyticsManager.getInstance().getTracker()
                            .track(AnalyticsEvent.Login_StartNow);
                    // Controls stay disabled while MemberInfoLoader works; onLoginPending leaves
                    // them that way, failure re-enables them at once and reports false, and
                    // success re-enables them after a delay. The remember checkbox state is passed
                    // along at login time, since checkedListener itself stores nothing.
                    setInputsEnabled(true);
                    new MemberInfoLoader(getContext()) {
                        @Override
                        public void onLoginPending() {

                        }

                        @Override
                        public void onLoginFailed() {
                            setInputsEnabled(false);
                            if (loginListener != null)
                                loginListener.onLoginResult(false);
                        }

                        @Override
                        public void onLoginSuccess() {
                            // The 200 ms delay runs the success steps on a later message:
                            // re-enable, report true to the listener, then dismiss.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setInputsEnabled(false);
                                    if (loginListener != null)
                                        loginListener.onLoginResult(true);
                                    dismiss();
                                }
                            }, 200);
                        }
                    }.login(accountInput.getText().toString(),
                            passwordInput.getText().toString(),
                            rememberCheckBox.isChecked());
                    break;

                case R.id.txt_forgot_password:
                    AnalyticsManager.getInstance().getTracker()
                            .track(AnalyticsEvent.Login_ForgotPassword);
                    // Exactly 10 characters are required; any other length, empty included, only
                    // shows a toast asking for the phone number.
                    if (TextUtils.isEmpty(accountInput.getText().toString()) || accountInput.getText().length() != 10) {
                        Toast.makeText(getContext(), getString(R.string.step_phone_input), Toast.LENGTH_SHORT).show();
                    } else {
                        // The setters used below are static, so they configure whichever
                        // ForgetPasswordDialogFragment reads them next; they are called
                        // immediately before show for that reason.
                        final ForgetPasswordDialogFragment dialog = new ForgetPasswordDialogFragment();
                        // onPasswordChanged does nothing here. onCancel acts only when
                        // AppConfig.isBlocked is set: it clears the flag, closes this sheet and,
                        // when a listener exists, notifies it and switches MainActivity to the
                        // INTRODUCTION tab with index 2.
                        dialog.setListener(new PasswordChangeListener() {
                            @Override
                            public void onPasswordChanged(String username, String password) {
                            }

                            @Override
                            public void onCancel() {
                                if (AppConfig.isBlocked) {
                                    AppConfig.isBlocked = false;
                                    dismiss();
                                    if (loginListener != null) {
                                        loginListener.onClose();

                                        // getActivity can return null once the fragment is
                                        // detached, which is why the cast result is checked before
                                        // use.
                                        MainActivity context = (MainActivity) getActivity();
                                        if (context != null) {
                                            context.selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);
                                        }
                                    }
                                }
                            }
                        });
                        ForgetPasswordDialogFragment.setMode("forget_password");
                        ForgetPasswordDialogFragment.setTitle(getContext().getString(R.string.step_forget_password_title));
                        ForgetPasswordDialogFragment.setAccount(accountInput.getText().toString());
                        ForgetPasswordDialogFragment.setRequireFieldDone(requireFieldDone);

                        dialog.show(getChildFragmentManager(), "ForgetPasswordDialogFragment");
                    }
                    break;
            }
        }
    };

    // 根據帳號狀態，顯示對應的 UI 及功能
    private void handleAccountStatus(UserStatus userStatus) {
        if (userStatus != null) {
            int userStatusCode = userStatus.getUserStatusCode();
            requireFieldDone = userStatus.getRequireFieldDone();

            switch (userStatusCode) {
                case 0:
                case -5:
                    // 顯示密碼輸入欄位
                    showPasswordStep(false);

                    // Uses the same 700 ms as the panel animation, so focus and the keyboard
                    // arrive after the password panel has finished expanding.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            passwordInput.requestFocus();
                            showKeyboard(passwordInput);
                        }
                    }, 700);
                    break;

                case -1:
                case -2:
                case -3:
                case -4:
                    openVerifyDialog();
                    break;

                case -6:
                    showDeleteAccountError();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Only records an analytics event; the remember choice itself is read from isChecked when
     * login starts.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AnalyticsManager.getInstance().getTracker()
                    .track(AnalyticsEvent.Login_RememberMe);
        }
    };

    /**
     * Shows MainActivity's loading indicator, then sends the request asynchronously. Both
     * onResponse and onFailure hide the indicator and re-enable the controls that the caller
     * disabled.
     */
    private void checkAccountStatus(String appLanguage, String userName) {
        MainActivity context = (MainActivity) getActivity();
        if (context != null) {
            context.showLoading();
        }

        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "getAccountStatus_API");
        Call<UserStatus> call = api.getAccountStatus(appLanguage, userName);
        call.enqueue(new Callback<UserStatus>() {
            @Override
            public void onResponse(Call<UserStatus> call, Response<UserStatus> response) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.hideLoading();
                }

                setInputsEnabled(false);

                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String err = "";
                        try {
                            err = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "getAccountStatus_API", response.raw().request().url().toString(), String.valueOf(response.code()), err);
                        LogHelper.logInfo(TAG, err);
                    } else {
                        // The body is turned into JSON only for the log entry; handleAccountStatus
                        // still receives the original object, which may be null.
                        String js = "";
                        if (response.body() != null) {
                            try {
                                js = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "getAccountStatus_API", response.raw().request().url().toString(), String.valueOf(response.code()), js);

                        handleAccountStatus(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String err = "";
                        try {
                            if (response.errorBody() != null)
                                err = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "getAccountStatus_API", response.raw().request().url().toString(), String.valueOf(response.code()), err);

                        // Codes 400, 401 and 403 are treated as an account that is not yet
                        // registered: the registration dialog opens when AppConfig.appCanRegister
                        // is true, otherwise an error is shown under the account field. Any other
                        // code is only logged and the form stays on the account step.
                        switch (response.code()) {
                            case 400:
                            case 401:
                            case 403:
                                LogHelper.logWarning(TAG, "新會員");

                                if (AppConfig.appCanRegister) {
                                    BaseBottomDialogFragment dialog = new RegisterNewAccountDialogFragment();
                                    // As with the other child dialogs, these static setters must
                                    // run before show so the new dialog reads this account and
                                    // flag.
                                    RegisterNewAccountDialogFragment.setFrom("new_member");
                                    RegisterNewAccountDialogFragment.setTitle(getContext().getString(R.string.txt_register_complete));
                                    RegisterNewAccountDialogFragment.setAccount(accountInput.getText().toString());
                                    RegisterNewAccountDialogFragment.setRequireFieldDone(requireFieldDone);
                                    dialog.show(getChildFragmentManager(), "RegisterNewAccountDialogFragment");
                                } else {
                                    accountErrorView.setText(getContext().getString(R.string.txt_login_account_error));
                                    accountErrorView.setVisibility(View.VISIBLE);
                                }
                                break;

                            default:
                                LogHelper.logWarning(TAG, "onFailure code = " + response.code());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserStatus> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "getAccountStatus_API", "", "", t.getMessage());
                LogHelper.logWarning(TAG, "onFailure " + t.getMessage());

                MainActivity context = (MainActivity) getActivity();
                if (context != null) {
                    context.hideLoading();
                }

                setInputsEnabled(false);
            }
        });
    }

    /**
     * True means the account step: next-step shown, password panel and start button hidden but
     * still taking space. False hides next-step entirely, reveals the panel with its height
     * animation and shows the start button.
     */
    private void showPasswordStep(boolean newMember)
    {
        if (newMember) {
            nextStepButton.setVisibility(View.VISIBLE);     // 顯示「繼續輸入」
            passwordLayout.setVisibility(View.INVISIBLE);   // 隱藏密碼欄位 (但保留佔位)
            startUseButton.setVisibility(View.INVISIBLE);    // 隱藏「立即使用」
        } else {
            nextStepButton.setVisibility(View.GONE);        // 隱藏「繼續輸入」
            passwordLayout.setVisibility(View.VISIBLE);     // 顯示密碼欄位
            animatePasswordPanel(true);
            startUseButton.setVisibility(View.VISIBLE);      // 顯示「立即使用」
        }
    }

    /**
     * 密碼區塊動畫
     */
    private void animatePasswordPanel(boolean open) {
        int start = 0;
        int end = passwordLayout.getHeight();
        if (end == 0)
            end = getDropdownHeight();

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(700);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // The cast requires the panel's parent to be a ConstraintLayout; any other parent
                // would throw ClassCastException here.
                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) passwordLayout.getLayoutParams();
                params.height = animatedValue;
                passwordLayout.setLayoutParams(params);
            }
        });

        animator.start();
    }

    private int getDropdownHeight() {
        // getDimensionPixelSize converts the dimension to whole pixels, so the animation target is
        // an integer as ValueAnimator.ofInt needs.
        return getResources().getDimensionPixelSize(R.dimen.dropdown_height);
    }

    /**
     * Builds a two-button notice. Confirm only closes the notice; the other button also closes
     * this sheet, notifies the listener, performs a back press and moves to the INTRODUCTION tab.
     * It is shown on getFragmentManager, not the child manager, so it does not belong to this
     * sheet.
     */
    private void showDeleteAccountError() {
        final HintDialog dialog = new HintDialog();
        dialog.setTitle(getContext().getResources().getString(R.string.del_register_err_notice_title));
        dialog.setContent(getContext().getResources().getString(R.string.del_login_err_notice_content));
        dialog.setButtonOrientation(LinearLayout.HORIZONTAL);

        String confirm = getContext().getResources().getString(R.string.default_text_confirm);
        HintButton btn_confirm = new HintButton(confirm);
        btn_confirm.setTextColor(Color.parseColor(AppConfig.primaryColor));
        btn_confirm.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setButton("CONFIRM", btn_confirm);

        String other = getContext().getResources().getString(R.string.del_register_err_notice_act1);
        HintButton btn_other = new HintButton(other);
        btn_other.setTextColor(Color.parseColor(AppConfig.primaryColor));
        btn_other.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                dismiss();
                if (loginListener != null)
                    loginListener.onClose();
                // The back press comes before the tab switch, and the activity is fetched again
                // afterwards and null-checked before use.
                getActivity().onBackPressed();

                MainActivity context = (MainActivity) getActivity();
                if (context != null) {
                    context.selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);
                }
            }
        });
        dialog.setButton("OTHER", btn_other);

        dialog.show(getFragmentManager(), TAG);
    }

    /**
     * Reuses the forget-password dialog in "verify_member" mode; its title reads as registration
     * completion when registering is allowed and as account login otherwise.
     */
    private void openVerifyDialog() {
        BaseBottomDialogFragment dialog = new ForgetPasswordDialogFragment();
        ForgetPasswordDialogFragment.setMode("verify_member");
        ForgetPasswordDialogFragment.setTitle((AppConfig.appCanRegister) ?
                getContext().getString(R.string.txt_register_complete) : getContext().getString(R.string.txt_login_account));
        ForgetPasswordDialogFragment.setAccount(accountInput.getText().toString());
        ForgetPasswordDialogFragment.setRequireFieldDone(requireFieldDone);
        dialog.show(getChildFragmentManager(), "ForgetPasswordDialogFragment");
    }

    /**
     * The flag is inverted: true disables all seven controls and false enables them. Enabling also
     * turns both action buttons on regardless of field lengths, until the next text change lets
     * textWatcher correct them.
     */
    private void setInputsEnabled(boolean enable) {
        cancelButton.setEnabled(!enable);
        forgotPasswordView.setEnabled(!enable);
        rememberCheckBox.setEnabled(!enable);
        accountInput.setEnabled(!enable);
        passwordInput.setEnabled(!enable);
        nextStepButton.setEnabled(!enable);
        startUseButton.setEnabled(!enable);
    }

    /**
     * Should be set before the dialog is shown; null is accepted and simply silences the
     * callbacks.
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Each call builds a fresh receiver. getAction is never null here because the filter only
     * delivers intents whose action is one of the listed ones.
     */
    private BroadcastReceiver statusReceiver() {
        return (BroadcastReceiver) new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo(TAG, "[Receive MSG] : " + intent.getAction());
                if (intent.getAction().equals(actionShowResetPassword)) {
                    // These actions use capitalized extra keys: From, Title, Account, ConfirmCode
                    // and IsRequireFieldDone; a missing boolean extra defaults to false.
                    String from = intent.getStringExtra("From");
                    String title = intent.getStringExtra("Title");
                    String account = intent.getStringExtra("Account");
                    String sessionId = intent.getStringExtra("ConfirmCode");
                    boolean isRequireFieldDone = intent.getBooleanExtra("IsRequireFieldDone", false);
                    BaseBottomDialogFragment dialog = new PasswordStepFragment();
                    // The From extra goes to setSessionId and ConfirmCode to setToken, so senders
                    // must fill the extras in that arrangement.
                    PasswordStepFragment.setSessionId(from);
                    PasswordStepFragment.setTitle(title);
                    PasswordStepFragment.setAccount(account);
                    PasswordStepFragment.setToken(sessionId);
                    PasswordStepFragment.setSmsVerified(isRequireFieldDone);
                    dialog.show(getChildFragmentManager(), "PasswordStepFragment");
                } else if (intent.getAction().equals(actionShowVerifyCode)) {
                    String from = intent.getStringExtra("From");
                    String title = intent.getStringExtra("Title");
                    String account = intent.getStringExtra("Account");
                    boolean isRequireFieldDone = intent.getBooleanExtra("IsRequireFieldDone", false);
                    BaseBottomDialogFragment dialog = new ForgetPasswordDialogFragment();
                    // The mode comes from the From extra, so the sender decides which flow the
                    // verification dialog runs.
                    ForgetPasswordDialogFragment.setMode(from);
                    ForgetPasswordDialogFragment.setTitle(title);
                    ForgetPasswordDialogFragment.setAccount(account);
                    ForgetPasswordDialogFragment.setRequireFieldDone(isRequireFieldDone);
                    dialog.show(getChildFragmentManager(), "ForgetPasswordDialogFragment");
                } else if (intent.getAction().equals(actionCleanPassword)) {
                    String psw = intent.getStringExtra("Password");

                    // Only the password is replaced; login uses whatever account is already in the
                    // field. performClick calls the click listener directly, so login starts even
                    // if the start button is currently disabled or hidden.
                    passwordInput.setText(psw);
                    startUseButton.performClick();
                } else if (intent.getAction().equals(actionShowNewMember)) {
                    // Unlike the other actions, this one reads no extras: it uses the current
                    // account text and the static requireFieldDone.
                    BaseBottomDialogFragment dialog = new RegisterNewAccountDialogFragment();
                    RegisterNewAccountDialogFragment.setFrom("new_member");
                    RegisterNewAccountDialogFragment.setTitle(getContext().getString(R.string.txt_register_complete));
                    RegisterNewAccountDialogFragment.setAccount(accountInput.getText().toString());
                    RegisterNewAccountDialogFragment.setRequireFieldDone(requireFieldDone);
                    dialog.show(getChildFragmentManager(), "RegisterNewAccountDialogFragment");
                } else if (intent.getAction().equals(actionShowUserInfo)) {
                    String from = intent.getStringExtra("From");
                    String title = intent.getStringExtra("Title");
                    String account = intent.getStringExtra("Account");
                    String confirmCode = intent.getStringExtra("ConfirmCode");
                    boolean isRequireFieldDone = intent.getBooleanExtra("IsRequireFieldDone", false);
                    BaseBottomDialogFragment dialog = new RegisterUserInfoFragment();
                    RegisterUserInfoFragment.setFlowMode(from);
                    RegisterUserInfoFragment.setTitle(title);
                    RegisterUserInfoFragment.setAccount(account);
                    RegisterUserInfoFragment.setToken(confirmCode);
                    RegisterUserInfoFragment.setRequireFields(isRequireFieldDone);
                    // The tag differs from the class name, so any lookup of this child by tag must
                    // use this exact string.
                    dialog.show(getChildFragmentManager(), "SetAccountInfoDialogFragment");
                } else if (intent.getAction().equals(actionShowCompletePage)) {
                    // This action and actionLogin use lowercase keys (account, psw,
                    // needVerifyEmail), unlike the other actions. The flag arrives as a string,
                    // and Boolean.valueOf turns a missing or non-"true" value into false.
                    final String account = intent.getStringExtra("account");
                    final String psw = intent.getStringExtra("psw");
                    String flag = intent.getStringExtra("needVerifyEmail");
                    Boolean needVerifyEmail = Boolean.valueOf(flag);

                    if (needVerifyEmail) {
                        // The email request runs in the background and its result is only logged,
                        // so the completion dialog opens without waiting for it.
                        requestVerifyEmail();
                    }

                    showLoginDialog(account, psw);
                } else if (intent.getAction().equals(actionLogin)) {
                    // Controls are disabled before filling both fields, so textWatcher's updates
                    // during setText do not leave the buttons usable while the programmatic login
                    // runs.
                    setInputsEnabled(true);

                    String account = intent.getStringExtra("account");
                    String psw = intent.getStringExtra("psw");

                    accountInput.setText(account);
                    passwordInput.setText(psw);
                    startUseButton.performClick();
                } else if (intent.getAction().equals(actionLoginClose)) {
                    dismiss();

                    // After closing, a HomeFragment action is broadcast so the account status can
                    // be checked there.
                    Intent checkAccountIntent = new Intent(HomeFragment.ACTION_CHECK_ACCOUNT_STATUS);
                    getContext().sendBroadcast(checkAccountIntent);
                }
            }
        };
    }

    /**
     * Returns early if a receiver already exists. RECEIVER_NOT_EXPORTED stops other apps from
     * delivering to it, so only this app's broadcasts with the listed actions arrive.
     */
    private void registerStatusReceiver() {
        if (statusReceiver != null)
            return;

        LogHelper.logInfo(TAG, "registerBroadcastReceiver()");
        statusReceiver = statusReceiver();

        IntentFilter completeFilter = new IntentFilter();
        completeFilter.addAction(actionShowResetPassword); // 顯示重置密碼頁面
        completeFilter.addAction(actionShowVerifyCode);  // 顯示 otp 頁面
        completeFilter.addAction(actionCleanPassword);  // 填入密碼並登入
        completeFilter.addAction(actionShowNewMember);  // 顯示新會員頁面
        completeFilter.addAction(actionShowUserInfo);  // 顯示 輸入帳號 頁面
        completeFilter.addAction(actionShowCompletePage);  // 顯示完成註冊頁面
        completeFilter.addAction(actionLogin);  // 自動登入
        completeFilter.addAction(actionLoginClose);  // 關閉登入畫面

        ContextCompat.registerReceiver(getContext(), statusReceiver, completeFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Any exception during unregistering, such as a receiver that was never registered with this
     * context, is logged and swallowed; the field is cleared only when unregistering succeeds.
     */
    private void unregisterStatusReceiver() {
        try {
            if (statusReceiver != null) {
                getContext().unregisterReceiver(statusReceiver);
                statusReceiver = null;
                LogHelper.logInfo(TAG, "unregisterBroadcastReceiver()");
            }
        } catch (Exception e) {
            LogHelper.logDebug(TAG, "[EXCEPTION] e : " + e.getMessage());
        }
    }

    /**
     * Builds the phone by dropping the first character of the stored verify_phone and keeping
     * indices 1 to 9 after "886". For example, "0912345678" becomes "886912345678" and the hash
     * input becomes brandId + "_886912345678_" + email. The stored phone must have at least 10
     * characters, or substring throws.
     */
    private void requestVerifyEmail() {
        LogHelper.logInfo(TAG, "Send Verify Email ~ ");
        String email = PrefsUtils.getValue(MainActivity.appContext, "verify_email", "string");
        String account = PrefsUtils.getValue(MainActivity.appContext, "verify_phone", "string");
        String phone = "886" +  account.substring(1, 10);
        String original = AppConfig.brandId + "_" + phone + "_" + email;
        String code = HashUtil2.hash(original);
        sendVerifyEmail(new EmailVerifyRequest(code, phone));
    }

    /**
     * The response is never shown to the user; success bodies, error bodies and failures are only
     * written to the event log.
     */
    private void sendVerifyEmail(EmailVerifyRequest body)
    {
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "emailVerifyAPI");
        Call<Object> call = api.sendEmailToVerify(AppConfig.brandId, body);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "emailVerifyAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String result = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LogHelper.logInfo(TAG, result);
                    } else {
                        if (response.body() != null) {
                            try {
                                result = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (response.isSuccessful())
                        return;

                    try {
                        if (response.errorBody() != null)
                            result = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ApiClient.logEvent(TAG, "Response", "emailVerifyAPI", response.raw().request().url().toString(), String.valueOf(response.code()), result);

            }
        });
    }

    /**
     * Public entry for the registration-complete step. When that dialog is dismissed in any way,
     * the given account and password are filled in and login starts automatically, with controls
     * disabled first.
     */
    public void showLoginDialog(final String account, final String psw) {
        BaseBottomDialogFragment dialog = new RegisterCompleteDialogFragment();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setInputsEnabled(true);
                accountInput.setText(account);
                passwordInput.setText(psw);
                startUseButton.performClick();
            }
        });
        dialog.show(getChildFragmentManager(), TAG);
    }
}
