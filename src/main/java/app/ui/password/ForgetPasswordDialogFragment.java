/*
 * A bottom-sheet dialog that asks for an SMS verification code for an account, sends the code
 * request as soon as its view is created, and confirms the typed code with the server. The static
 * mode picks the endpoints: forget_password uses the member send and confirm calls, and every
 * other mode uses the generic ones. On success, finishWithResult broadcasts the code to the next
 * step and dismisses the dialog. Loading overlay and resend countdown changes are sent as messages
 * to a CountdownHandler on the main looper, which edits the package-private view fields directly.
 * An SMS receiver, registered in onResume and dropped in onDestroyView, fills the code field
 * automatically.
 */
package app.ui.password;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;

import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import callbacks.PasswordChangeListener;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import errors.ApiErrorHandler;
import app.login.LoginDialogFragment;
import app.model2.ErrorResponse2;
import network.ApiClient;
import request.ConfirmCodeBody;
import request.ConfirmCodeForMemberBody;
import request.ForgetPasswordSendCodeBody;
import request.VerifyCodeRegisterBody;
import sms.SmsReceiver;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.ViewTints;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordDialogFragment extends BaseBottomDialogFragment implements SmsReceiver.SmsListener {
    /**
     * These are the three mode values the send, confirm and finish paths recognize. Any other
     * mode, including null, falls back to the generic endpoints, and finishWithResult then
     * broadcasts nothing.
     */
    public static final String PASSWORD_MODE_FORGET = "forget_password";
    public static final String PASSWORD_MODE_VERIFY_MEMBER = "verify_member";
    public static final String PASSWORD_MODE_VERIFY_NEW = "new_member";
    public static final String TAG = "ForgetPasswordDialogFragment";
    /**
     * Passed through unchanged as the IsRequireFieldDone extra of the result broadcast.
     */
    private static boolean requireFieldDone;

    private ImageView backImage;

    private ImageView cancelImage;

    private EditText codeInput;

    private TextView hintView;

    /**
     * Package-private, like loadingImage and resendButton, because CountdownHandler and its
     * runnables change these views directly. They are null until onViewCreated runs, so no loading
     * or countdown message may be handled before then.
     */
    ViewGroup loadingLayout;

    private TextView loadingText;

    private Button nextButton;

    private TextView titleView;
    /**
     * title, account, maskedAccount and mode are static, so every instance shares them and they
     * outlive a dismissed dialog. The setters must run before the view is created, because
     * onViewCreated reads title and maskedAccount and sends the first code to account.
     */
    private static String title;
    private static String account;
    private static String maskedAccount;
    private static String mode;
    ImageView loadingImage;
    Button resendButton;
    /**
     * Optional. Only the stop button of the cancel dialog calls it, and a null listener is
     * skipped.
     */
    private PasswordChangeListener listener = null;
    /**
     * Shared by the next and resend buttons, so one debounce window covers both. A next tap at
     * 5000 ms followed by a resend tap at 5800 ms drops the resend, because 800 is not above 1000.
     */
    private long lastClickTime = 0;
    /**
     * One receiver instance per fragment, pointed at this fragment each time it is registered.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Enables next only at four or more characters: 123 leaves it disabled and 1234
            // enables it. Deleting back below four disables it again. Text set by
            // onSmsCodeReceived passes through here too.
            ForgetPasswordDialogFragment.this.nextButton.setEnabled((TextUtils.isEmpty(editable) || editable.length() < 4) ? false : true);
        }
    };
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back is routed through the cancel icon's click, so it shows the same confirmation
            // dialog. Returning true keeps the key from being handled any further.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ForgetPasswordDialogFragment.this.cancelImage.performClick();
                return true;
            }
            return false;
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.btn_step_next:
                    // Taps within 1000 ms of the last accepted one are ignored, which keeps a
                    // double tap from sending the confirmation twice.
                    if (currentTime - ForgetPasswordDialogFragment.this.lastClickTime > 1000) {
                        ForgetPasswordDialogFragment.this.lastClickTime = currentTime;
                        // Only forget_password confirms through the member endpoint; null or any
                        // other mode uses confirmCode.
                        if (!TextUtils.isEmpty(ForgetPasswordDialogFragment.mode) && ForgetPasswordDialogFragment.mode.equals(ForgetPasswordDialogFragment.PASSWORD_MODE_FORGET)) {
                            ForgetPasswordDialogFragment.this.confirmCodeForMember();
                            return;
                        } else {
                            ForgetPasswordDialogFragment.this.confirmCode();
                            return;
                        }
                    }
                    return;
                case R.id.btn_step_resend:
                    if (currentTime - ForgetPasswordDialogFragment.this.lastClickTime > 1000) {
                        ForgetPasswordDialogFragment.this.lastClickTime = currentTime;
                        // The button is disabled before the request goes out. Each countdown tick
                        // keeps it disabled until ResetRunnable turns it back on.
                        v.setEnabled(false);
                        // The countdown starts here on the tap, and the send call starts it again
                        // when the server accepts the request.
                        ForgetPasswordDialogFragment.this.startCountdown();
                        if (!TextUtils.isEmpty(ForgetPasswordDialogFragment.mode) && ForgetPasswordDialogFragment.mode.equals(ForgetPasswordDialogFragment.PASSWORD_MODE_FORGET)) {
                            ForgetPasswordDialogFragment.this.sendVerifyCodeForMember();
                            return;
                        } else {
                            // true makes sendVerifyCode use the verify endpoint even in new_member
                            // mode.
                            ForgetPasswordDialogFragment.this.sendVerifyCode(true);
                            return;
                        }
                    }
                    return;
                case R.id.img_back:
                    if (!TextUtils.isEmpty(ForgetPasswordDialogFragment.mode)) {
                        ForgetPasswordDialogFragment.mode.equals(ForgetPasswordDialogFragment.PASSWORD_MODE_VERIFY_NEW);
                    }
                    // falls through: back behaves like cancel
                case R.id.img_cancel:
                    ForgetPasswordDialogFragment.this.showCancelDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps only the digits and splits them into a 4-digit head, a middle group and a 3-digit
     * tail. For example, 555-123-4567 becomes 5551234567 and then 5551 234 567. Fewer than seven
     * digits are returned ungrouped. Exactly seven leave an empty middle, so 1234567 becomes 1234,
     * two spaces, 567. rawAccount must not be null, since replaceAll is called on it.
     */
    private static String formatAccount(String rawAccount) {
        String phone = rawAccount.replaceAll("[^0-9]", "");
        return phone.length() < 7 ? phone : phone.substring(0, 4) + ' ' + phone.substring(4, phone.length() - 3) + ' ' + phone.substring(phone.length() - 3);
    }

    /**
     * The listener is set before registering, so an SMS arriving right away already reaches
     * onSmsCodeReceived.
     */
    private void registerSmsReceiver() {
        this.smsReceiver.setListener(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Integer.MAX_VALUE asks for the highest priority among the receivers of the SMS
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        // The three-argument overload with an export flag exists from API 33. Older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 2 = Context.RECEIVER_EXPORTED
            getContext().registerReceiver(this.smsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(this.smsReceiver, filter);
        }
    }

    /**
     * Failures, such as unregistering a receiver that is not registered, are caught and only
     * logged, so onDestroyView still goes on to cancelCountdown.
     */
    private void unregisterSmsReceiver() {
        if (this.smsReceiver != null) {
            try {
                getContext().unregisterReceiver(this.smsReceiver);
            } catch (Exception e) {
                LogHelper.logDebug(TAG, "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, and it stays registered until onDestroyView rather than
        // onPause.
        registerSmsReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_register_verify_code, container, false);
    }

    /**
     * Binds every view and listener first, then sends the first code. The loading message queued
     * by that send touches loadingLayout and loadingImage, so those must already be found.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.cancelImage = (ImageView) view.findViewById(R.id.img_cancel);
        this.cancelImage.setOnClickListener(this.clickListener);
        ViewTints.setImageTint(this.cancelImage, Color.parseColor(AppConfig.accentColor));
        this.backImage = (ImageView) view.findViewById(R.id.img_back);
        this.backImage.setOnClickListener(this.clickListener);
        ViewTints.setImageTint(this.backImage, Color.parseColor(AppConfig.accentColor));
        this.titleView = (TextView) view.findViewById(com.youth.banner.R.id.title);
        this.titleView.setText(title);
        this.hintView = (TextView) view.findViewById(R.id.hint);
        // maskedAccount comes from setAccount and fills the placeholder of the sent-code hint, for
        // example 5551 234 567.
        this.hintView.setText(String.format(getContext().getString(R.string.txt_sended_verify_code), maskedAccount));
        this.loadingLayout = (ViewGroup) view.findViewById(R.id.layoutLoading);
        this.loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        this.loadingText = (TextView) view.findViewById(R.id.loading_txt);
        this.loadingText.setVisibility(View.INVISIBLE);
        this.codeInput = (EditText) view.findViewById(R.id.editText_verify);
        this.codeInput.addTextChangedListener(this.codeWatcher);
        this.nextButton = (Button) view.findViewById(R.id.btn_step_next);
        this.nextButton.setOnClickListener(this.clickListener);
        this.nextButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_button_disable), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content)));
        ViewTints.setViewBackground(this.nextButton, DrawableFactory.createSolidRoundSelector(10, Color.parseColor(AppConfig.accentColor), getContext().getResources().getColor(R.color.color_disable_background)));
        this.resendButton = (Button) view.findViewById(R.id.btn_step_resend);
        this.resendButton.setOnClickListener(this.clickListener);
        this.resendButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_button_disable), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));
        ViewTints.setViewBackground(this.resendButton, DrawableFactory.createOutlineRoundSelector(10, 2, Color.parseColor(AppConfig.accentColor), getContext().getResources().getColor(R.color.color_disable_background)));
        // keyListener acts only on back; every other key returns false and is handled normally.
        view.setOnKeyListener(this.keyListener);
        // The first send chooses its endpoint the same way a resend does, but passes isResend
        // false so new_member can use its own send endpoint.
        if (!TextUtils.isEmpty(mode) && mode.equals(PASSWORD_MODE_FORGET)) {
            sendVerifyCodeForMember();
        } else {
            sendVerifyCode(false);
        }
        // new Handler() binds to the looper of the thread running onViewCreated. The keyboard
        // opens for the code field one second after the view is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ForgetPasswordDialogFragment.this.showKeyboard(ForgetPasswordDialogFragment.this.codeInput);
            }
        }, 1000L);
    }

    @Override
    public double getWidthRatio() {
        return 1.0d;
    }

    @Override
    public double getHeightRatio() {
        return 1.0d;
    }

    public static void setTitle(String dialogTitle) {
        title = dialogTitle;
    }

    /**
     * Also recomputes maskedAccount, so the hint shows the grouped digits. A null account throws
     * from formatAccount.
     */
    public static void setAccount(String newAccount) {
        account = newAccount;
        maskedAccount = formatAccount(account);
    }

    public static void setMode(String newMode) {
        mode = newMode;
    }

    public static void setRequireFieldDone(boolean done) {
        requireFieldDone = done;
    }

    public void setListener(PasswordChangeListener l) {
        this.listener = l;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone, the SMS receiver is dropped and every pending tick and loading
        // message is removed, since those callbacks write to this fragment's views.
        unregisterSmsReceiver();
        cancelCountdown();
    }

    /**
     * Runs after a successful confirmation. The broadcast is posted for the next turn of the loop,
     * the countdown is cancelled at once, and the dialog is dismissed two seconds later.
     */
    private void finishWithResult() {
        // These runnables go to new Handlers rather than mHandler, so the cancelCountdown call
        // below cannot remove them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent confirmIntent;
                String type;
                // forget_password goes to the reset-password action, while new_member and
                // verify_member go to the user-info action. Each tags the intent with its own mode
                // in the From extra; only verify_member uses the static title as Title.
                if (!TextUtils.isEmpty(ForgetPasswordDialogFragment.mode) && ForgetPasswordDialogFragment.mode.equals(ForgetPasswordDialogFragment.PASSWORD_MODE_FORGET)) {
                    confirmIntent = new Intent(LoginDialogFragment.actionShowResetPassword);
                    confirmIntent.putExtra("From", ForgetPasswordDialogFragment.PASSWORD_MODE_FORGET);
                    type = ForgetPasswordDialogFragment.this.getContext().getString(R.string.step_forget_password_title);
                } else if (!TextUtils.isEmpty(ForgetPasswordDialogFragment.mode) && ForgetPasswordDialogFragment.mode.equals(ForgetPasswordDialogFragment.PASSWORD_MODE_VERIFY_NEW)) {
                    confirmIntent = new Intent(LoginDialogFragment.actionShowUserInfo);
                    confirmIntent.putExtra("From", ForgetPasswordDialogFragment.PASSWORD_MODE_VERIFY_NEW);
                    type = ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_register_complete);
                } else if (!TextUtils.isEmpty(ForgetPasswordDialogFragment.mode) && ForgetPasswordDialogFragment.mode.equals(ForgetPasswordDialogFragment.PASSWORD_MODE_VERIFY_MEMBER)) {
                    confirmIntent = new Intent(LoginDialogFragment.actionShowUserInfo);
                    confirmIntent.putExtra("From", ForgetPasswordDialogFragment.PASSWORD_MODE_VERIFY_MEMBER);
                    type = ForgetPasswordDialogFragment.title;
                } else {
                    // A null or unknown mode sends no broadcast, but the delayed dismiss scheduled
                    // below still runs.
                    return;
                }
                confirmIntent.putExtra("Title", type);
                confirmIntent.putExtra("Account", ForgetPasswordDialogFragment.account);
                // Read when the runnable runs, not when it is posted, so it carries whatever the
                // field holds at that moment.
                confirmIntent.putExtra("ConfirmCode", ForgetPasswordDialogFragment.this.codeInput.getText().toString());
                confirmIntent.putExtra("IsRequireFieldDone", ForgetPasswordDialogFragment.requireFieldDone);
                ForgetPasswordDialogFragment.this.getContext().sendBroadcast(confirmIntent);
            }
        }, 0L);
        cancelCountdown();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ForgetPasswordDialogFragment.this.dismiss();
            }
        }, 2000L);
    }

    /**
     * Runs on the main looper so the view-editing runnables execute on the UI thread. It is built
     * during field initialization with a reference to this fragment, which its constructor only
     * stores, without touching views.
     */
    private Handler mHandler = new CountdownHandler(this, Looper.getMainLooper());

    /**
     * Show and hide travel through mHandler as messages, so they are applied on the main thread in
     * the order sent. cancelCountdown also discards any that are still queued.
     */
    public void showLoading() {
        this.mHandler.sendEmptyMessage(100);
    }

    public void hideLoading() {
        this.mHandler.sendEmptyMessage(-100);
    }

    /**
     * Resumes from the current remainingMillis. Only ResetRunnable refills it, so a countdown cut
     * short by cancelCountdown continues from where it stopped.
     */
    public void startCountdown() {
        this.mHandler.sendEmptyMessage(0);
    }

    /**
     * null removes every callback and message on the handler: pending ticks and queued show or
     * hide loading messages alike.
     */
    public void cancelCountdown() {
        this.mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSmsCodeReceived(String code) {
        LogHelper.logDebug(TAG, "[SMS] Verify Code : " + code);
        // Setting the text runs codeWatcher, so a code of four or more characters enables next.
        // The code is not submitted automatically.
        this.codeInput.setText(code);
    }

    /**
     * Requests a code for account and starts the countdown when the server accepts. isResend true
     * always calls sendVerifyCode_verify, while on the first send only new_member calls
     * sendVerifyCode_new. So new_member opens with the _new endpoint and any resend uses _verify.
     * The shown callers never reach this method in forget_password mode.
     */
    private void sendVerifyCode(boolean isResend) {
        showLoading();
        ApiClient.initRetrofit();
        Call<Object> re;
        API_command command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "ForgetPassword_SendVerifyCodeAPI");
        if (isResend) {
            re = command.sendVerifyCode_verify(AppConfig.brandId, new VerifyCodeRegisterBody(account));
        } else if (TextUtils.isEmpty(mode) || !mode.equals(PASSWORD_MODE_VERIFY_NEW)) {
            re = command.sendVerifyCode_verify(AppConfig.brandId, new VerifyCodeRegisterBody(account));
        } else {
            re = command.sendVerifyCode_new(AppConfig.brandId, new VerifyCodeRegisterBody(account));
        }
        // Retrofit on Android delivers these callbacks on the main thread, where the toasts and
        // view updates below have to run.
        re.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_SendVerifyCodeAPI", "", "", t.getMessage());
                LogHelper.logInfo(ForgetPasswordDialogFragment.TAG, "onFailure " + t.getMessage());
                // getContext() is null once the fragment is detached, and the method then stops
                // before building the error handler.
                if (ForgetPasswordDialogFragment.this.getContext() == null) {
                    return;
                }
                // onError is left empty, so the reaction to the failure is whatever handleFailure
                // itself does.
                new ApiErrorHandler(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getFragmentManager()) {
                    @Override
                    public void onError(String code, String msg) {
                    }
                }.handleFailure(call.request().method(), t);
                ForgetPasswordDialogFragment.this.hideLoading();
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String errContent;
                ForgetPasswordDialogFragment.this.hideLoading();
                if (ForgetPasswordDialogFragment.this.getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errContent = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            errContent = "";
                        }
                        ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_SendVerifyCodeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errContent);
                        LogHelper.logInfo(ForgetPasswordDialogFragment.TAG, errContent);
                    } else {
                        // On a plain success the body is serialized to JSON only for the event
                        // log. A serialization error leaves the logged content empty.
                        String content = "";
                        if (response.body() != null) {
                            try {
                                content = new Gson().toJson(response.body());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_SendVerifyCodeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), content);
                        // A successful send starts the countdown that keeps resend disabled for
                        // three minutes.
                        ForgetPasswordDialogFragment.this.startCountdown();
                    }
                } else if (!response.isSuccessful()) {
                    // Stays null when there is no error body or reading it fails. A response body
                    // can be read only once, so the text is kept here for parsing below.
                    String errContent2 = null;
                    if (response.errorBody() != null) {
                        try {
                            errContent2 = response.errorBody().string();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    // The event log gets an empty body for errors; errContent2 is used only for
                    // parsing.
                    ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_SendVerifyCodeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                    // Only 400, 401 and 403 are parsed as ErrorResponse2 and shown as toasts. Any
                    // other status goes to handleResponseError.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            // If errContent2 is null, Gson returns null and getErrorCode throws.
                            // If it is not JSON, fromJson throws. Either way the catch below
                            // toasts the exception's message instead.
                            ErrorResponse2 errRes = new Gson().fromJson(errContent2, ErrorResponse2.class);
                            int errCode = errRes.getErrorCode();
                            String errMsg = errRes.getMessage();
                            // Three error codes map to localized messages, and each branch returns
                            // after its toast.
                            if (errCode == -10040) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10040), 0).show();
                                return;
                            } else if (errCode == -10002) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10002), 0).show();
                                return;
                            } else if (errCode == -60000014) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_60000014), 0).show();
                                return;
                            } else {
                                // Any other code is shown as the number, a space and the server's
                                // message.
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), errCode + " " + errMsg, 0).show();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), e.getMessage(), 0).show();
                            return;
                        }
                    } else {
                        // Other statuses, such as 404 or 500, are logged as a warning and passed
                        // to handleResponseError with the API name.
                        LogHelper.logWarning(ForgetPasswordDialogFragment.TAG, "onFailure code = " + response.code());
                        new ApiErrorHandler(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getFragmentManager()) {
                            @Override
                            public void onError(String code, String msg) {
                            }
                        }.handleResponseError(response, "ForgetPassword_SendVerifyCodeAPI");
                    }
                }
            }
        });
    }

    /**
     * Member variant used only in forget_password mode, for both the first send and resends. It
     * has the same loading, logging, countdown and error handling as sendVerifyCode, but sends
     * ForgetPasswordSendCodeBody to a single endpoint.
     */
    private void sendVerifyCodeForMember() {
        showLoading();
        ApiClient.initRetrofit();
        Call<Object> re;
        API_command command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "ForgetPassword_SendVerifyCodeForMemberAPI");
        re = command.sendVerifyCodeForMember(AppConfig.brandId, new ForgetPasswordSendCodeBody(account));
        re.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_SendVerifyCodeForMemberAPI", "", "", t.getMessage());
                LogHelper.logInfo(ForgetPasswordDialogFragment.TAG, "onFailure " + t.getMessage());
                if (ForgetPasswordDialogFragment.this.getContext() == null) {
                    return;
                }
                new ApiErrorHandler(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getFragmentManager()) {
                    @Override
                    public void onError(String code, String msg) {
                    }
                }.handleFailure(call.request().method(), t);
                ForgetPasswordDialogFragment.this.hideLoading();
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String errContent;
                ForgetPasswordDialogFragment.this.hideLoading();
                if (ForgetPasswordDialogFragment.this.getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errContent = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            errContent = "";
                        }
                        ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_SendVerifyCodeForMemberAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errContent);
                        LogHelper.logInfo(ForgetPasswordDialogFragment.TAG, errContent);
                    } else {
                        String content = "";
                        if (response.body() != null) {
                            try {
                                content = new Gson().toJson(response.body());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_SendVerifyCodeForMemberAPI", response.raw().request().url().toString(), String.valueOf(response.code()), content);
                        // Only this branch starts the countdown. A failed or rejected resend
                        // leaves the countdown that the resend tap started running.
                        ForgetPasswordDialogFragment.this.startCountdown();
                    }
                } else if (!response.isSuccessful()) {
                    String errContent2 = null;
                    if (response.errorBody() != null) {
                        try {
                            errContent2 = response.errorBody().string();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_SendVerifyCodeForMemberAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            ErrorResponse2 errRes = new Gson().fromJson(errContent2, ErrorResponse2.class);
                            int errCode = errRes.getErrorCode();
                            String errMsg = errRes.getMessage();
                            if (errCode == -10040) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10040), 0).show();
                                return;
                            } else if (errCode == -10002) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10002), 0).show();
                                return;
                            } else if (errCode == -60000014) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_60000014), 0).show();
                                return;
                            } else {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), errCode + " " + errMsg, 0).show();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), e.getMessage(), 0).show();
                            return;
                        }
                    } else {
                        LogHelper.logWarning(ForgetPasswordDialogFragment.TAG, "onFailure code = " + response.code());
                        new ApiErrorHandler(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getFragmentManager()) {
                            @Override
                            public void onError(String code, String msg) {
                            }
                        }.handleResponseError(response, "ForgetPassword_SendVerifyCodeForMemberAPI");
                    }
                }
            }
        });
    }

    /**
     * Verifies account and the typed code in every mode except forget_password. Success hands off
     * to finishWithResult, while errors only toast and leave the dialog open for another try.
     */
    private void confirmCode() {
        showLoading();
        ApiClient.initRetrofit();
        API_command command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "ForgetPassword_confirmCodeAPI");
        // The code is taken from the field at the moment of the call. codeWatcher allowed the tap
        // only once it had four or more characters.
        ConfirmCodeBody body = new ConfirmCodeBody(account, this.codeInput.getText().toString());
        final Call<Object> re = command.confirmCode(AppConfig.brandId, body);
        re.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_confirmCodeAPI", "", "", t.getMessage());
                LogHelper.logInfo(ForgetPasswordDialogFragment.TAG, "onFailure " + t.getMessage());
                if (ForgetPasswordDialogFragment.this.getContext() == null) {
                    return;
                }
                new ApiErrorHandler(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getFragmentManager()) {
                    @Override
                    public void onError(String code, String msg) {
                    }
                }.handleFailure(call.request().method(), t);
                ForgetPasswordDialogFragment.this.hideLoading();
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String errContent;
                ForgetPasswordDialogFragment.this.hideLoading();
                if (ForgetPasswordDialogFragment.this.getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errContent = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            errContent = "";
                        }
                        ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_confirmCodeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errContent);
                        LogHelper.logInfo(ForgetPasswordDialogFragment.TAG, errContent);
                    } else {
                        String content = "";
                        if (response.body() != null) {
                            try {
                                content = new Gson().toJson(response.body());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_confirmCodeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), content);
                        // Reached only for a 2xx response with no error body. finishWithResult
                        // then broadcasts the code and schedules the dismiss.
                        ForgetPasswordDialogFragment.this.finishWithResult();
                    }
                } else if (!response.isSuccessful()) {
                    String errContent2 = null;
                    if (response.errorBody() != null) {
                        try {
                            errContent2 = response.errorBody().string();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_confirmCodeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            ErrorResponse2 errRes = new Gson().fromJson(errContent2, ErrorResponse2.class);
                            int errCode = errRes.getErrorCode();
                            String errMsg = errRes.getMessage();
                            // On top of the send errors, confirmation also maps -10045, -10042 and
                            // -10046 to their own messages.
                            if (errCode == -10040) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10040), 0).show();
                                return;
                            } else if (errCode == -10002) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10002), 0).show();
                                return;
                            } else if (errCode == -10045) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10045), 0).show();
                                return;
                            } else if (errCode == -10042) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10042), 0).show();
                                return;
                            } else if (errCode == -10046) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10046), 0).show();
                                return;
                            } else {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), errCode + " " + errMsg, 0).show();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), e.getMessage(), 0).show();
                            return;
                        }
                    } else {
                        LogHelper.logWarning(ForgetPasswordDialogFragment.TAG, "onFailure code = " + response.code());
                        new ApiErrorHandler(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getFragmentManager()) {
                            @Override
                            public void onError(String code, String msg) {
                            }
                        }.handleResponseError(response, "ForgetPassword_confirmCodeAPI");
                    }
                }
            }
        });
    }

    /**
     * forget_password counterpart of confirmCode, with the same flow and error mapping, but it
     * posts ConfirmCodeForMemberBody to the member endpoint.
     */
    private void confirmCodeForMember() {
        showLoading();
        ApiClient.initRetrofit();
        API_command command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "ForgetPassword_confirmCodeForMemberAPI");
        ConfirmCodeForMemberBody body = new ConfirmCodeForMemberBody(account, this.codeInput.getText().toString());
        final Call<Object> re = command.confirmCodeForMember(AppConfig.brandId, body);
        re.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_confirmCodeForMemberAPI", "", "", t.getMessage());
                LogHelper.logInfo(ForgetPasswordDialogFragment.TAG, "onFailure " + t.getMessage());
                if (ForgetPasswordDialogFragment.this.getContext() == null) {
                    return;
                }
                new ApiErrorHandler(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getFragmentManager()) {
                    @Override
                    public void onError(String code, String msg) {
                    }
                }.handleFailure(call.request().method(), t);
                ForgetPasswordDialogFragment.this.hideLoading();
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String errContent;
                ForgetPasswordDialogFragment.this.hideLoading();
                if (ForgetPasswordDialogFragment.this.getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errContent = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            errContent = "";
                        }
                        ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_confirmCodeForMemberAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errContent);
                        LogHelper.logInfo(ForgetPasswordDialogFragment.TAG, errContent);
                    } else {
                        String content = "";
                        if (response.body() != null) {
                            try {
                                content = new Gson().toJson(response.body());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_confirmCodeForMemberAPI", response.raw().request().url().toString(), String.valueOf(response.code()), content);
                        // finishWithResult checks mode again, so in forget_password mode the
                        // broadcast uses the reset-password action.
                        ForgetPasswordDialogFragment.this.finishWithResult();
                    }
                } else if (!response.isSuccessful()) {
                    String errContent2 = null;
                    if (response.errorBody() != null) {
                        try {
                            errContent2 = response.errorBody().string();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(ForgetPasswordDialogFragment.TAG, "Response", "ForgetPassword_confirmCodeForMemberAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            ErrorResponse2 errRes = new Gson().fromJson(errContent2, ErrorResponse2.class);
                            int errCode = errRes.getErrorCode();
                            String errMsg = errRes.getMessage();
                            if (errCode == -10040) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10040), 0).show();
                                return;
                            } else if (errCode == -10002) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10002), 0).show();
                                return;
                            } else if (errCode == -10045) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10045), 0).show();
                                return;
                            } else if (errCode == -10042) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10042), 0).show();
                                return;
                            } else if (errCode == -10046) {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getContext().getString(R.string.txt_cancel_subscribe_err_10046), 0).show();
                                return;
                            } else {
                                Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), errCode + " " + errMsg, 0).show();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(ForgetPasswordDialogFragment.this.getContext(), e.getMessage(), 0).show();
                            return;
                        }
                    } else {
                        LogHelper.logWarning(ForgetPasswordDialogFragment.TAG, "onFailure code = " + response.code());
                        new ApiErrorHandler(ForgetPasswordDialogFragment.this.getContext(), ForgetPasswordDialogFragment.this.getFragmentManager()) {
                            @Override
                            public void onError(String code, String msg) {
                            }
                        }.handleResponseError(response, "ForgetPassword_confirmCodeForMemberAPI");
                    }
                }
            }
        });
    }

    /**
     * Asks whether to leave the flow. Continue only closes the warning. Stop clears the code,
     * closes the warning, notifies the listener and dismisses this dialog. The warning is shown
     * through the child fragment manager, so it belongs to this fragment.
     */
    private void showCancelDialog() {
        final WarnDialogFragment w = new WarnDialogFragment();
        w.setContentText(getString(R.string.text_forget_password_cancel_flow));
        HintButton buttonContinue = new HintButton(getContext().getString(R.string.text_forget_password_flow＿continue), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                w.dismiss();
            }
        });
        buttonContinue.setTextColor(Color.parseColor(AppConfig.accentColor));
        w.setButton("CONFIRM", buttonContinue);
        HintButton buttonStop = new HintButton(getContext().getString(R.string.text_forget_password_flow＿stop), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field runs codeWatcher and disables next before the dialog closes.
                ForgetPasswordDialogFragment.this.codeInput.setText("");
                w.dismiss();
                // onCancel is called only from here. Without a listener, the dialog still closes.
                if (ForgetPasswordDialogFragment.this.listener != null) {
                    ForgetPasswordDialogFragment.this.listener.onCancel();
                }
                ForgetPasswordDialogFragment.this.dismiss();
            }
        });
        buttonStop.setTextColor(Color.parseColor(AppConfig.accentColor));
        w.setButton("CANCEL", buttonStop);
        w.show(getChildFragmentManager(), TAG);
    }
}
