/*
 * Runs the last step of a forgotten-password flow as a full-size bottom dialog: the user types a
 * new password, it is checked locally, then sent to a reset endpoint. Account, token, SMS flag and
 * title sit in static fields that the static setters fill before the fragment is shown, and
 * onViewCreated and submitReset read them later. The complete button turns on at eight characters,
 * validatePassword applies the length range and the level rule from preferences, and submitReset
 * posts the encrypted password asynchronously while a main-looper handler toggles a loading
 * overlay. On success a broadcast limited to this package carries the new password out and the
 * dialog closes; back and cancel both ask for confirmation first.
 */
package app.ui.password;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog2.BaseBottomDialogFragment;

import app.privacy.ClickDebouncer;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import app.config.AppConfig;

import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;

import errors.ApiErrorHandler;

import java.io.IOException;

import callbacks.PasswordChangeListener;

import app.login.LoginDialogFragment;

import network.ApiClient;

import request.ResetPasswordBody;

import app.model2.ErrorResponse2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.DrawableFactory;
import app.util.Encryptor;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

import app.member.InputValidator;

public class PasswordStepFragment extends BaseBottomDialogFragment {
    /**
     * These values are static, so what the setters store outlives any one instance and is shared
     * by all of them until the next call overwrites it.
     */
    private static String title;

    private static String account;

    private static String formattedAccount;

    private static String token;

    private static boolean smsVerified;

    private static String sessionId;

    /**
     * Keeps only digits and groups them as first four, middle, last three. For example,
     * "0912-345-678" becomes "0912 345 678". Input with fewer than seven digits is returned as bare
     * digits.
     */
    private static String formatPhone(String str) {
        // With exactly seven digits the middle group is empty, so "1234567" becomes "1234  567"
        // with two spaces.
        String tmp = str.replaceAll("[^0-9]", "");
        if (tmp.length() < 7) {
            return tmp;
        } else {
            int lastHyphenIndex = tmp.length() - 3;
            return new StringBuilder().append(tmp.substring(0, 4)).append(" ").append(tmp.substring(4, lastHyphenIndex)).append(" ").append(tmp.substring(lastHyphenIndex)).toString();
        }
    }

    private ImageView backButton;

    private ImageView cancelButton;

    private EditText passwordInput;

    private TextView errorText;

    private TextView titleText;

    private Button completeButton;

    private TextView hintText ;
    private ViewGroup loadingLayout;

    private ImageView loadingImage;

    private TextView loadingText;

    private PasswordChangeListener stepListener;

    private InputValidator validator = new InputValidator();

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {

            // Only the lower bound is checked here, so a 17-character entry still turns the button
            // on and is rejected later by validatePassword.
            completeButton.setEnabled(!TextUtils.isEmpty(editable) && editable.length() >= 8);

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacting only on ACTION_UP makes one back press fire once, and clicking the cancel
            // view sends it through clickListener to the confirmation dialog; returning true
            // consumes the key so the dialog does not close directly.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                hideKeyboard();
                cancelButton.performClick();
                return true;
            } else {
                return false;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            completeButton.setEnabled(b && !TextUtils.isEmpty(passwordInput.getText()) && passwordInput.getText().length() >= 8);

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        private ClickDebouncer clickDebouncer = new ClickDebouncer();

        @Override
        public void onClick(View v) {
            // Back and cancel share one branch, so both open the same stop-or-continue prompt; the
            // complete button submits only when validatePassword leaves no error.
            switch (v.getId()) {
                case R.id.btn_step_complete:
                    if ((validatePassword())) {
                        submitReset(passwordInput.getText().toString());
                    }
                    break;
                case R.id.img_back:
                case R.id.img_cancel:
                    showCancelDialog();
                    break;
            }
        }
    };

    /**
     * The loading overlay is shown before the call and hidden in every callback path, so each new
     * exit path added here must also call hideLoading.
     */
    private void submitReset(String newPassword) {
        showLoading();
        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("PasswordStepFragment", "ForgetPassword_ResetPasswordAPI");
        // The password is encrypted before it is placed in the body, while the account, token and
        // SMS flag come from the static fields set earlier.
        Call<Object> call = api_command.resetPassword(AppConfig.brandId, new ResetPasswordBody(account, Encryptor.encrypt(newPassword), token, smsVerified));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent("PasswordStepFragment", "Response", "ForgetPassword_ResetPasswordAPI", "", "", t.getMessage());

                LogHelper.logInfo("PasswordStepFragment", "onFailure " + t.getMessage());
                // onApiError is overridden as a no-op, so the handler's own handleFailure logic
                // decides what the user sees.
                ApiErrorHandler apiErrorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onApiError(String endPoint, String raw) {
                        // keep blank
                    }
                };
                // The HTTP method of the failed request, such as "POST", is what gets passed as
                // the endpoint label here.
                apiErrorHandler.handleFailure(call.request().method(), t);
                hideLoading();
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Hiding the overlay first means every branch below leaves the screen usable
                // whether it toasts, logs or dismisses.
                hideLoading();
                if (response.isSuccessful()) {
                    // A successful status with an error body is only logged; no success step runs
                    // and the dialog stays open.
                    if (response.errorBody() != null) {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("PasswordStepFragment", "Response", "ForgetPassword_ResetPasswordAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo("PasswordStepFragment", errorMsg);
                    } else {
                        String r = "";
                        if (response.body() != null) {
                            try {
                                // The body is serialized back to JSON only for the log entry; a
                                // serialization error leaves the logged text empty but still
                                // counts as success.
                                r = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("PasswordStepFragment", "Response", "ForgetPassword_ResetPasswordAPI", response.raw().request().url().toString(), String.valueOf(response.code()), r);
                        onResetSuccess();

                    }
                } else if (!response.isSuccessful()) {
                    // The error body is read once into a string, because it is a stream that
                    // cannot be read a second time for parsing below.
                    String errBody = null;
                    if (response.errorBody() != null) {
                        try {
                            errBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // This log entry records the status code with an empty message, even when
                    // errBody holds text.
                    ApiClient.logEvent("PasswordStepFragment", "Response", "ForgetPassword_ResetPasswordAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            // If errBody is null or not shaped like ErrorResponse2, Gson yields
                            // null or throws, and the catch below shows the exception message as a
                            // toast.
                            ErrorResponse2 errorResp = new Gson().fromJson(errBody, ErrorResponse2.class);
                            int errorCode = errorResp.getErrorCode();
                            String errorMsg = errorResp.getMessage();
                            // Three known error codes map to their own string resources; any other
                            // code is shown raw with the server message, for example "-1 message".
                            if (errorCode == -10002) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10040) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10045) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), errorCode + " " + errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Status codes other than 400, 401 and 403 go to the shared handler, which
                        // is given this endpoint name for its reporting.
                        LogHelper.logWarning("PasswordStepFragment", "onFailure code = " + response.code());
                        ApiErrorHandler apiErrorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                            @Override
                            public void onApiError(String endPoint, String raw) {
                                // keep blank
                            }
                        };
                        apiErrorHandler.handleErrorResponse(response, "ForgetPassword_ResetPasswordAPI");
                    }
                }
            }
        });
    }

    /**
     * Unknown or unset levels fall back to the low hint, matching how the first case reads.
     */
    private String passwordLevelHint() {
        String passwordLevel = PrefsUtils.getValue(getContext(),"passwordLevel","string");
        switch (passwordLevel) {
            case "low":
                return getString(R.string.txt_password_level_hint_low);
            case "medium":
                return getString(R.string.txt_password_level_hint_mid);
            case "high":
                return getString(R.string.txt_password_level_hint_high);
            default:
                return getString(R.string.txt_password_level_hint_low);
        }

    }

    /**
     * A phone-formatted copy of the account is stored alongside the raw value, which is what goes
     * into the request body.
     */
    public static void setAccount(String account1) {
        account = account1;
        formattedAccount = formatPhone(account1);
    }

    public static void setToken(String token1) {
        token = token1;
    }

    public static void setSessionId(String sessionId1) {
        sessionId = sessionId1;
    }

    public static void setSmsVerified(boolean isVerified) {
        smsVerified = isVerified;
    }

    /**
     * getContext is used without a check, so this relies on the fragment still being attached when
     * the response arrives.
     */
    private void onResetSuccess() {
        Toast.makeText(getContext(), getContext().getString(R.string.step_forget_password_success), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(LoginDialogFragment.actionCleanPassword);
        // Setting the package keeps the broadcast, which carries the plain new password in the
        // "Password" extra, inside this app.
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("Password", passwordInput.getText().toString());
        getContext().sendBroadcast(intent);
        dismiss();
    }

    public static void setTitle(String title1) {
        title = title1;
    }

    /**
     * The stop button closes both the prompt and this dialog and tells the listener; the continue
     * button closes only the prompt, leaving the entered password in place.
     */
    private void showCancelDialog() {
        final WarnDialogFragment warnDialog = new WarnDialogFragment();
        warnDialog.setContentText(getString(R.string.text_forget_password_cancel_flow));
        HintButton hintButton = new HintButton(getContext().getString(R.string.text_forget_password_flow＿stop), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
                // The listener may be unset, so the flow still closes without one.
                if (stepListener != null) {
                    stepListener.onCancel();
                }
                dismiss();
            }
        });

        hintButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        warnDialog.setButton("CANCEL", hintButton);

        HintButton hintButton1 = new HintButton(getContext().getString(R.string.text_forget_password_flow＿continue), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
            }
        });

        hintButton1.setTextColor(Color.parseColor(AppConfig.accentColor));
        warnDialog.setButton("CONFIRM", hintButton1);
        // Using the child fragment manager ties the prompt's lifetime to this fragment.
        warnDialog.show(getChildFragmentManager(), "PasswordStepFragment");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both top icons share clickListener and are tinted with the configured accent color
        // parsed from AppConfig.
        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        backButton = view.findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(backButton, Color.parseColor(AppConfig.accentColor));

        titleText = view.findViewById(com.youth.banner.R.id.title);
        titleText.setText(title);

        hintText = view.findViewById(R.id.hint);
        hintText.setText(getContext().getString(R.string.step_password_title));

        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);
        loadingText = view.findViewById(R.id.loading_txt);
        // The loading caption is hidden, so the overlay shows only the animated image.
        loadingText.setVisibility(View.INVISIBLE);

        passwordInput = view.findViewById(R.id.edittext_password);
        passwordInput.addTextChangedListener(passwordWatcher);
        // Focus is requested before showKeyboard so the keyboard opens on the password field.
        passwordInput.requestFocus();
        showKeyboard(passwordInput);

        errorText = view.findViewById(R.id.textView_password_error);
        // At first the error line shows the level hint in the neutral hint color; validatePassword
        // recolors it red when it puts an error there.
        errorText.setTextColor(getContext().getResources().getColor(R.color.color_editText_hint));
        errorText.setText(passwordLevelHint());

        final String passwordLevel= PrefsUtils.getValue(getContext(),"passwordLevel","string");
        final String passwordExpression=PrefsUtils.getValue(getContext(),"passwordExpression","string") ;
        // The custom pattern from preferences is installed here and installed again in
        // validatePassword before each check.
        app.util.InputValidator.setCustomPattern(passwordExpression);

        completeButton = (Button) view.findViewById(R.id.btn_step_complete);
        completeButton.setOnClickListener(clickListener);
        // The text color list uses the disable color for the disabled state and the content color
        // for every other state.
        completeButton.setTextColor(DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        // The rounded background uses radius 10, the accent color when enabled and the disable
        // background otherwise.
        ViewTints.setViewBackground(completeButton, DrawableFactory.createSolidRoundSelector(10,
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_disable_background)));

        // The root view has to be focusable in touch mode to receive the back key handled by
        // keyListener.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(keyListener);
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    /**
     * Returns true only when no error text was produced; on failure it writes the message into
     * errorText in red, and the keyboard is hidden in both cases.
     */
    public boolean validatePassword() {
        String errorStr = null;
        final String passwordLevel= PrefsUtils.getValue(getContext(),"passwordLevel","string");
        final String passwordExpression=PrefsUtils.getValue(getContext(),"passwordExpression","string") ;
        // Reloading the level and pattern on each call means a change to those preferences applies
        // without reopening the fragment.
        app.util.InputValidator.setCustomPattern(passwordExpression);

        // The allowed length is 8 to 16 inclusive: 7 or 17 characters fail here and the level rule
        // is not run at all.
        if (!(passwordInput.getText().length() >= 8 && passwordInput.getText().length() <= 16)) {
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = getString(R.string.message_input_error_length);
            }
            errorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
            errorText.setText(errorStr);
        } else{
            // Each level runs the same CUSTOM_SYMBOL rule and differs only in the hint it shows
            // when the rule fails.
            switch (passwordLevel) {
                case "low":
                    if (!validator.validate(passwordInput.getText().toString(), InputValidator.ValidationRule.CUSTOM_SYMBOL)) {
                        if (TextUtils.isEmpty(errorStr)) {
                            errorStr = getString(R.string.txt_password_level_hint_low);
                        }
                        errorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                        errorText.setText(errorStr);
                    }
                    break;
                case "medium":
                    if (!validator.validate(passwordInput.getText().toString(), InputValidator.ValidationRule.CUSTOM_SYMBOL)) {
                        if (TextUtils.isEmpty(errorStr)) {
                            errorStr = getString(R.string.txt_password_level_hint_mid);
                        }
                        errorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                        errorText.setText(errorStr);
                    }
                    break;
                case "high":
                    if (!validator.validate(passwordInput.getText().toString(), InputValidator.ValidationRule.CUSTOM_SYMBOL)) {
                        if (TextUtils.isEmpty(errorStr)) {
                            errorStr = getString(R.string.txt_password_level_hint_high);
                        }
                        errorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                        errorText.setText(errorStr);
                    }
                    break;
                // An unrecognised level skips the rule check, so any password of valid length
                // passes.
                default:
                    break;
            }
        }

        hideKeyboard();
        return TextUtils.isEmpty(errorStr);
    }

    /**
     * Sending a message to the main-looper handler lets this be called from any thread while the
     * views change only on the main thread.
     */
    public void hideLoading() {
        loadingHandler.sendEmptyMessage(-100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters, with attach set to false because the
        // fragment framework attaches the view itself.
        return inflater.inflate(R.layout.fragment_new_reset_password, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showLoading() {
        loadingHandler.sendEmptyMessage(100);
    }

    // Message 100 shows the loading overlay, any other message hides it.
    private Handler loadingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Returning early when the overlay is already visible stops the animation from
                // restarting on a repeated show.
                if (loadingLayout.getVisibility() == View.VISIBLE) return;
                loadingLayout.setVisibility(View.VISIBLE);
                loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation));
            } else {
                // Likewise, a repeated hide returns early and does not clear the animation again.
                if (loadingLayout.getVisibility() == View.GONE) return;
                loadingLayout.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }
        }
    };

}
