/*
 * A bottom-sheet dialog for changing the user's password. It inflates a layout with old and new
 * password fields and enables the save button only while both fields hold at least eight
 * characters. On save it checks the new password's length and a rule read from preferences, then
 * sends both passwords, encrypted, to the server. A success shows a toast, dismisses the dialog
 * and notifies the PasswordChangeListener, while a failure opens an ErrorDialog whose result comes
 * back through dialogCallback. Closing by the icon or the back key asks for confirmation when
 * either field has text, then calls onCancel.
 */
package app.ui.password;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfastpos.kidsislandtw.R;

import app.member.InputValidator;
import app.member.InputValidator.ValidationRule;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import app.response.GenericErrorResponse;
import callbacks.PasswordChangeListener;
import network.ApiClient;
import request.ChangePasswordBody;
import ui.MessageDialog;

import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DrawableFactory;
import app.util.Encryptor;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import app.util.ViewTints;

public class ChangePasswordDialogFragment extends BaseBottomDialogFragment {
    private ImageView cancelButton;
    private TextView saveButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private TextView passwordHintView;
    /**
     * This listener is optional: every call site checks it for null, so the dialog still works
     * when no listener was set before it is shown.
     */
    private PasswordChangeListener changeListener;

    public void setChangeListener(PasswordChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * The sizing and touch-cancel hooks return constants, so the dialog's size and cancel
     * behaviour never depend on state.
     */
    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An analytics event is tracked each time the view is created, before inflation;
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Login);
        return inflater.inflate(R.layout.dialog_fragment_change_password,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // configured accent color makes view creation fail.
        int accentColor = Color.parseColor(AppConfig.accentColor);

        cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelButton, accentColor);

        saveButton = (TextView) view.findViewById(R.id.edit_passwd_save);
        saveButton.setOnClickListener(clickListener);
        // The color list puts the grey color first and the accent color in the other slots, so the
        // setEnabled calls from the text watcher and the request code visibly change the save
        // text.
        saveButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_textView_disable),
                accentColor, accentColor, accentColor, accentColor));
        oldPasswordInput = (EditText) view.findViewById(R.id.editText_old_password);
        // Both fields share one watcher and one key listener, so editing either field checks both
        // lengths again, and the back key behaves the same in each.
        oldPasswordInput.addTextChangedListener(passwordTextWatcher);
        oldPasswordInput.setOnKeyListener(keyListener);
        newPasswordInput = (EditText) view.findViewById(R.id.editText_new_password);
        newPasswordInput.addTextChangedListener(passwordTextWatcher);
        newPasswordInput.setOnKeyListener(keyListener);
        passwordHintView = (TextView) view.findViewById(R.id.textView_password_hint);

        // The level must be non-null, because switching on a null String throws
        // NullPointerException; any value other than high, medium or low leaves the hint empty.
        String localLevel = PrefsUtils.getValue(getContext(), "passwordLevel", "string");
        String localExpression = PrefsUtils.getValue(getContext(), "passwordExpression", "string");
        // The pattern is pushed to the static validator here for display time; validatePassword
        // does this again, so a preference change made in the meantime still applies at save time.
        app.util.InputValidator.setCustomPattern(localExpression);

        String passwordLevelHint = "";
        switch (localLevel) {
            case "high":
                passwordLevelHint = getContext().getString(R.string.txt_password_level_hint_high);
                break;
            case "medium":
                passwordLevelHint = getContext().getString(R.string.txt_password_level_hint_mid);
                break;
            case "low":
                passwordLevelHint = getContext().getString(R.string.txt_password_level_hint_low);
                break;
        }

        passwordHintView.setText(passwordLevelHint);

        //Back key closes the dialog
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(keyListener);
    }

    //UI button OnClick
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int vid = view.getId();
            switch (vid) {
                case R.id.img_cancel:
                    onCancelClicked(view);
                    break;
                case R.id.edit_passwd_save:
                    String newPass = newPasswordInput.getText().toString();
                    // Only the new password goes through the full rules; the old one needs only
                    // the eight-character minimum that the watcher enforces before save can be
                    // tapped.
                    if (validatePassword(newPass)) {
                        requestPasswordChange();
                    }
                    break;
            }
        }
    };

    private void requestPasswordChange() {

        //Check network availability
        if (!VersionChecker.checkNetwork(getContext(), 1))
            return;

        // Save stays disabled while the call is in flight to block duplicate submissions; both
        // callbacks enable it again unless the fragment has already been detached.
        saveButton.setEnabled(false);

        //Send change password command
        ApiClient.initRetrofit();
        API_command API_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("ChangePasswordDialogFragment", "ChangePasswordAPI");
        // Both passwords go through Encryptor before they are put into the body, so plain text is
        // never placed in the request.
        Call<GenericErrorResponse> call = API_command.ChangePassword(AppConfig.brandId,
                new ChangePasswordBody(
                        Encryptor.encrypt(oldPasswordInput.getText().toString()),
                        Encryptor.encrypt(newPasswordInput.getText().toString())
                ));

        // The call runs asynchronously; on Android, Retrofit delivers these callbacks on the main
        // thread, which is why they can touch views and show toasts directly.
        call.enqueue(new Callback<GenericErrorResponse>() {
            @Override
            public void onResponse(Call<GenericErrorResponse> call, Response<GenericErrorResponse> response) {
                // A null activity means the fragment has been detached, so the callback stops
                // before using getContext, getString or the views.
                if (getActivity() == null) return;

                // The click tag is cleared before any branching, so every response resets it
                // whatever the outcome.
                saveButton.setTag(R.id.tag_click, null);

                if (response.isSuccessful()) { //Send change password command response
                    if (response.errorBody() != null) {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("ChangePasswordDialogFragment", "Response", "ChangePasswordAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo("ChangePasswordDialogFragment", errorMsg);
                    } else if (response.errorBody() == null) {
                        // The body is turned into JSON only to log it; a serialization error is
                        // caught so that it cannot block the success toast and the dismissal.
                        LogHelper.logInfo("ChangePasswordDialogFragment", String.valueOf(response.body()));
                        String json = "";
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                json = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("ChangePasswordDialogFragment", "Response", "ChangePasswordAPI", response.raw().request().url().toString(), String.valueOf(response.code()), json);

                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ChangePassword_Save);

                        Toast.makeText(getContext(),
                                getString(R.string.fragment_my_edit_password_changed),
                                Toast.LENGTH_SHORT).show();

                        // The dialog is dismissed before the listener runs, and the listener
                        // receives null for both of its arguments.
                        dismiss();

                        if (changeListener != null) {
                            changeListener.onPasswordChanged(null, null);
                        }
                    }
                } else {//Send change password command response error
                    if (!response.isSuccessful()) {
                        String errorMsg = "";
                        if (response.errorBody() != null) {
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("ChangePasswordDialogFragment", "Response", "ChangePasswordAPI",response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        // Codes 400, 401 and 403 pass the server's error text to ErrorDialog with
                        // the third argument true; any other code passes no message and a
                        // different last argument. The second argument is always false here,
                        // because this branch only runs for unsuccessful responses.
                        switch (response.code()) {
                            case 400:
                            case 401:
                            case 403:
                                new ErrorDialog(getContext(), dialogCallback, true, response.isSuccessful(), errorMsg, 0);
                                break;
                            default:
                                new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                                break;
                        }
                    }
                }
                saveButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<GenericErrorResponse> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logEvent("ChangePasswordDialogFragment", "Response", "ChangePasswordAPI", "", "", t.getMessage());
                LogHelper.logInfo("ChangePasswordDialogFragment", "onFailure " + t.getMessage());
                // Timeouts are told apart from other failures so that ErrorDialog gets a different
                // last argument (2 rather than 1); both paths enable save again.
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                }
                saveButton.setEnabled(true);
            }
        });
    }

    //UI EditText OnChangeListener
    private TextWatcher passwordTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Only lengths are checked here: "abcdefgh" in both fields enables save, and seven
            // characters in either field disables it. The content rules wait until save is tapped.
            if (oldPasswordInput.getText().toString().length() >= 8
                    && newPasswordInput.getText().toString().length() >= 8) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };

    //Keyboard Listener
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acting only on key release makes one press trigger once. Routing through
                // cancelButton.performClick applies the same confirm-before-close logic as the
                // close icon. All other keys return false, so typing still reaches the text
                // fields.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hideKeyboard();
                    cancelButton.performClick();
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * The checks run in order: empty, then length, then the level rule. Each failure shows its own
     * toast and returns false.
     */
    private boolean validatePassword(String password) {
        InputValidator validator = new InputValidator();
        boolean pass = false;

        // The level and pattern are read again at save time so the latest stored rule applies; a
        // null level throws at the switch below.
        String localLevel = PrefsUtils.getValue(getContext(), "passwordLevel", "string");
        String localExpression = PrefsUtils.getValue(getContext(), "passwordExpression", "string");
        app.util.InputValidator.setCustomPattern(localExpression);

        // Empty
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(),
                    getContext().getString(R.string.message_input_error_empty),
                    Toast.LENGTH_SHORT).show();
            return pass;
        } else {
            // Length < 8 or > 16
            if (password.length() < 8 || password.length() > 16) {
                Toast.makeText(getContext(),
                        getContext().getString(R.string.message_input_error_input),
                        Toast.LENGTH_SHORT).show();
                return pass;
            } else {

                // All three known levels use the same CUSTOM_SYMBOL rule and differ only in the
                // hint shown in the toast when it fails.
                switch (localLevel) {
                    case "low":
                        if (validator.validate(password, ValidationRule.CUSTOM_SYMBOL)) {
                            pass = true;
                        } else {
                            Toast.makeText(getContext(),
                                    getContext().getString(R.string.txt_password_level_hint_low),
                                    Toast.LENGTH_SHORT).show();
                        }
                        return pass;
                    case "medium":
                        if (validator.validate(password, ValidationRule.CUSTOM_SYMBOL)) {
                            pass = true;
                        } else {
                            Toast.makeText(getContext(),
                                    getContext().getString(R.string.txt_password_level_hint_mid),
                                    Toast.LENGTH_SHORT).show();
                        }
                        return pass;
                    case "high":
                        if (validator.validate(password, ValidationRule.CUSTOM_SYMBOL)) {
                            pass = true;
                        } else {
                            Toast.makeText(getContext(),
                                    getContext().getString(R.string.txt_password_level_hint_high),
                                    Toast.LENGTH_SHORT).show();
                        }
                        return pass;
                }
                // Any other password level accepts the password
                return true;
            }
        }
    }

    private void onCancelClicked(View view) {
        // The close view is disabled first so that repeated taps cannot stack several warning
        // dialogs.
        view.setEnabled(false);

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ChangePassword_Close);

        String oldPass = oldPasswordInput.getText().toString();
        String newPass = newPasswordInput.getText().toString();

        // A warning is shown only when either field has text. If both are empty, the view is
        // enabled again and the dialog closes without asking.
        if (!TextUtils.isEmpty(oldPass) || !TextUtils.isEmpty(newPass)) {

            // The warning's cancel button has no click action of its own here, while its confirm
            // button clears both fields, closes the warning and this dialog, and then notifies
            // onCancel.
            final WarnDialogFragment warnDialog = new WarnDialogFragment();
            warnDialog.setAnchorView(view);
            warnDialog.setContentText(getString(R.string.fragment_my_dialog_context_03));
            HintButton CANCELbtn = new HintButton(getString(R.string.default_text_cancel));
            CANCELbtn.setTextColor(Color.parseColor(AppConfig.accentColor));
            warnDialog.setButton("CANCEL", CANCELbtn);
            HintButton CONFIRMbtn = new HintButton(getString(R.string.default_text_determine),
                    0,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            warnDialog.dismiss();
                            oldPasswordInput.setText("");
                            newPasswordInput.setText("");
                            dismiss();

                            if (changeListener != null) changeListener.onCancel();
                        }
                    });

            CONFIRMbtn.setTextColor(Color.parseColor(AppConfig.accentColor));
            warnDialog.setButton("CONFIRM", CONFIRMbtn);
            // The child fragment manager ties the warning to this dialog's lifecycle rather than
            // to the activity's.
            warnDialog.show(getChildFragmentManager(), "ChangePasswordDialogFragment");
        } else {
            view.setEnabled(true);
            dismiss();

            if (changeListener != null) changeListener.onCancel();
        }
    }


    //UI Dialog2 Response
    private Callback2 dialogCallback = new Callback2() {
        @Override
        public void onResult(Object sender, Object args) {
            TextView targetView = (TextView) args;
            new ActionDispatcher(getContext(),
                    (MessageDialog) sender,
                    targetView.getTag(R.id.tag_first),
                    targetView.getTag(R.id.tag_second));
        }

        @Override
        public void onDone() {

        }
    };
}
