/*
 * Runs a two-step sign-up sheet: first a password step, then a profile form made of standard
 * fields plus rows built at run time from a stored custom-field list. Static setters supply the
 * shared inputs (flow mode, title, account, token, required flag) before the sheet is shown.
 * onViewCreated binds the views, and initFormFields builds the custom rows and opens the password
 * step. A successful password call switches to the form, logs in through MemberInfoLoader and
 * prefills the form from the fetched profile. The complete button validates the form, creates or
 * updates the member depending on the mode, and broadcasts the next login step before the sheet
 * closes.
 */
package app.velvetia;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static app.member.InputValidator.ValidationRule.CUSTOM_SYMBOL;
import static app.member.InputValidator.ValidationRule.EMAIL;
import static app.member.InputValidator.ValidationRule.EMOJI;
import static app.member.InputValidator.ValidationRule.MobileCarrier;
import static app.member.InputValidator.ValidationRule.OVER_32Bytes;
import static app.member.InputValidator.ValidationRule.OVER_LENGTH_N_SYNBOL;
import static app.member.InputValidator.ValidationRule.PHONE;
import static app.member.InputValidator.ValidationRule.SPACE;
import static app.member.InputValidator.ValidationRule.SYMBOL;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import errors.ApiErrorHandler;
import app.booking.AppSettings;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import callbacks.PasswordChangeListener;
import app.login.LoginDialogFragment;
import app.login.MemberInfoLoader;
import app.member.InputValidator;
import app.model2.ErrorResponse2;
import app.picker.dialog.TextPickerDialog;
import app.privacy.ClickDebouncer;
import request.CreateMemberBody;
import request.MemberInfoRequest;
import request.ResetPasswordBody;
import app.response.UserInfoResponse;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.Encryptor;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import network.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the base sheet for full width and height. The layout is inflated in onCreateView and kept
 * in rootView, which is the only way the generated custom-field rows are found again by id.
 */
public class RegisterUserInfoFragment extends BaseBottomDialogFragment {
    /**
     * One log tag shared by ApiClient.setLogInfo, ApiClient.logEvent and LogHelper for all four
     * API calls made here.
     */
    private static final String TAG = "SetAccountInfoDialogFragment";

    private View rootView;
    /**
     * Generated ids of the custom-field EditTexts, filled by initFormFields. Index i here matches
     * index i in fieldErrorViewIds and customItems. Validation, prefill and submission all use
     * that shared index.
     */
    private int[] fieldEditIds;
    /**
     * Generated ids of the red error lines under each custom field, in the same order as
     * fieldEditIds. validateForm toggles them, and their current text becomes the toast when a
     * required custom field is empty.
     */
    private int[] fieldErrorViewIds;
    /**
     * Parsed from the "customFieldItems" preference in initFormFields. Its size fixes the length
     * of both id arrays. Its uuid, name, type and required flag are copied into every request
     * entry.
     */
    private List<AppSettings.CustomField> customItems;
    private ImageView cancelButton;
    private ImageView backButton;
    private TextView titleView;
    private TextView hintView;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private ConstraintLayout passwordLayout;
    private EditText passwordEdit;
    private TextView passwordErrorText;
    private Button setPasswordButton;
    private TextView passwordCompleteText;
    private ConstraintLayout userInfoLayout;
    private ConstraintLayout nameLayout;
    private EditText nameEdit;
    private TextView nameErrorText;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private ConstraintLayout birthdayLayout;
    private EditText birthdayEdit;
    private TextView birthdayErrorText;
    private ConstraintLayout emailLayout;
    private EditText emailEdit;
    private TextView emailErrorText;

    private Button completeButton;
    /**
     * This and the fields below are static, so they are shared by every instance and keep their
     * values after the sheet closes. The complete handler calls mode.equals, so setFlowMode must
     * run before that button is tapped. Only "new_member" and "verify_member" send a request.
     */
    private static String mode;
    /**
     * Read once in onViewCreated, so setTitle has to be called before the view is created for the
     * title to appear.
     */
    private static String pageTitle;
    /**
     * Sent with the password request, the login, the create request and every outgoing broadcast.
     * setAccount also stores a digit-grouped copy in maskedAccount.
     */
    private static String account;
    private static String maskedAccount;
    /**
     * Set when the set-password tap passes validation. It is then reused as plain text for the
     * login in loginAfterRegister and as the "psw" extra of the final broadcast. Only the
     * setPassword request carries the Encryptor.encrypt form.
     */
    private static String password;
    /**
     * Passed unchanged inside ResetPasswordBody. No other step here reads it.
     */
    private static String token;
    /**
     * Sent inside ResetPasswordBody and echoed as the "IsRequireFieldDone" extra by
     * notifyRegisterComplete.
     */
    private static boolean requireFields;
    /**
     * True while the password step is showing. It is kept in step with the two layouts by
     * setPasswordMode(boolean), and the stop button of the cancel dialog reads it to decide
     * whether the whole login flow is closed.
     */
    private boolean setPasswordMode = false;
    /**
     * Last profile handed to bindMemberInfo. It stays null until the post-login fetch succeeds
     * with a body.
     */
    private UserInfoResponse memberInfo;
    /**
     * One timestamp shared by the set-password, complete and stop-flow handlers, so an accepted
     * tap on any of them blocks the others too. Example: complete accepted at t=5000 ms makes a
     * stop tap at t=5600 do nothing, because 600 is not over 1000.
     */
    private long lastClickTime = 0L;
    /**
     * Required flags loaded by initFormFields from string preferences. Boolean.valueOf counts only
     * a case-insensitive "true", so a missing or odd value means the field is optional.
     * validateForm runs a field's checks only when its flag is set.
     */
    private boolean phoneRequired;
    private boolean nameRequired;
    private boolean genderRequired;
    private boolean birthRequired;
    private boolean emailRequired;
    private boolean addressRequired;
    private boolean contactNameRequired;
    private boolean contactPhoneRequired;
    /**
     * Called from the stop button of the cancel dialog, after that dialog closes and before any
     * broadcast or dismiss. It is skipped when null.
     */
    private PasswordChangeListener cancelListener;
    /**
     * it is for input checking
     */
    private InputValidator validator = new InputValidator();
    /**
     * Set only on the carrier field in onViewCreated. Releasing the back key there opens the same
     * stop-flow dialog as the cancel icon, through performClick. The key-down event still returns
     * false, so only the release is consumed.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) //攔截返回鍵動作
            {
                if (event.getAction() == KeyEvent.ACTION_UP)//返回鍵放開時觸發
                {
                    cancelButton.performClick();
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Together with originalEmail, holds the address and verified state as loaded by
     * bindMemberInfo. The email watcher and updateMemberInfo compare the current text against this
     * pair to decide whether verification is still needed.
     */
    private boolean emailVerified = false;
    /**
     * Starts empty, so until a profile has loaded, showEmailInstruction skips the verified-tag
     * logic and the watcher never treats the text as unchanged and verified.
     */
    private String originalEmail = "";
    /**
     * One listener for every clickable view, dispatched on the view id. Several views it is set on
     * (password, name, email, address and contact fields) have no case here, so their clicks have
     * no effect beyond the platform's own.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Created once per listener and reused on every tap of the privacy text. Each tap
        // re-anchors it to the tapped view before showing it.
        private ClickDebouncer privacyDialog = new ClickDebouncer();

        @Override
        public void onClick(View v) {
            // Taken once per click and compared with lastClickTime by the debounced cases below.
            long clickTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.textview_step_privacy:
                    privacyDialog.setAnchorView(v);
                    privacyDialog.show(getChildFragmentManager(), "PrivacyDialogFragment");
                    break;
                // The back and close icons both open the confirmation dialog, so neither leaves
                // the sheet without a second tap.
                case R.id.img_back:
                case R.id.img_cancel:
                    showCancelDialog();
                    break;
                case R.id.btn_set_password:
                    // A tap gets through only when more than 1000 ms have passed since the last
                    // accepted tap. A tap exactly 1000 ms later is still ignored.
                    if (clickTime - lastClickTime > 1000) {
                        lastClickTime = clickTime;
                        // The button is disabled before validation so a second tap cannot submit
                        // twice. It is enabled again when validation or the request fails, and
                        // stays disabled while the request runs.
                        v.setEnabled(false);
                        if (!validatePassword()) {
                            v.setEnabled(true);
                            return;
                        }
                        // The keyboard is hidden before the request starts so the loading overlay
                        // is not covered.
                        hideKeyboard();
                        // Stored in the static field before the request, so loginAfterRegister can
                        // sign in with the same text once the server accepts it.
                        password = passwordEdit.getText().toString();
                        submitPassword(password);

                    }
                    break;
                // Builds a fixed list whose first entry is the city field's own hint, followed by
                // a fixed set of names. The picker opens on that first entry.
                case R.id.editText_city:
                    v.requestFocus();
                    List<String> cityList = new ArrayList<String>();
                    cityList.add(cityEdit.getHint().toString());
                    cityList.add("\u81fa\u5317\u5e02");
                    cityList.add("\u57fa\u9686\u5e02");
                    cityList.add("\u65b0\u5317\u5e02");
                    cityList.add("\u5b9c\u862d\u7e23");
                    cityList.add("\u65b0\u7af9\u5e02");
                    cityList.add("\u65b0\u7af9\u7e23");
                    cityList.add("\u6843\u5712\u5e02");
                    cityList.add("\u82d7\u6817\u7e23");
                    cityList.add("\u81fa\u4e2d\u5e02");
                    cityList.add("\u5f70\u5316\u7e23");
                    cityList.add("\u5357\u6295\u7e23");
                    cityList.add("\u5609\u7fa9\u5e02");
                    cityList.add("\u5609\u7fa9\u7e23");
                    cityList.add("\u96f2\u6797\u7e23");
                    cityList.add("\u81fa\u5357\u5e02");
                    cityList.add("\u9ad8\u96c4\u5e02");
                    cityList.add("\u5c4f\u6771\u7e23");
                    cityList.add("\u82b1\u84ee\u7e23");
                    cityList.add("\u81fa\u6771\u7e23");
                    cityList.add("\u6f8e\u6e56\u7e23");
                    cityList.add("\u91d1\u9580\u7e23");
                    cityList.add("\u9023\u6c5f\u7e23");

                    // TextPickerDialog takes a plain array, so the list is copied into one sized
                    // to match.
                    String[] cityListArray = cityList.toArray(new String[cityList.size()]);
                    final TextPickerDialog cityPickerDialog = new TextPickerDialog();
                    cityPickerDialog.setValues(cityListArray);
                    cityPickerDialog.setSelectedIndex(0);
                    cityPickerDialog.setListener(new TextPickerDialog.OnTextPickListener() {
                        @Override
                        public void onPicked(int position, String selectedValue) {
                            // Picking the first entry writes the hint text into the field, which
                            // is then cleared. The field is empty again, shows its hint, and
                            // counts as a missing city in validateForm.
                            cityEdit.setText(selectedValue);
                            if (cityEdit.getHint().toString().equals(selectedValue)) {
                                cityEdit.getText().clear();
                            }
                        }
                    });
                    cityPickerDialog.show(getChildFragmentManager(), "SetAccountInfoDialogFragment");
                    break;
                // The birthday field is filled only through the date picker. showBirthdayPicker
                // disables the field while the dialog is open.
                case R.id.editText_birthday:
                    showBirthdayPicker(v);
                    break;
                // Hands off to the verify-code step by broadcast and closes the sheet, without
                // sending anything to the server.
                case R.id.btn_send:
                    notifyRegisterComplete();
                    break;
                case R.id.btn_step_complete:
                    // Same 1000 ms gate as the set-password case, sharing the same lastClickTime.
                    if (clickTime - lastClickTime > 1000) {
                        lastClickTime = clickTime;
                        hideKeyboard();
                        // Disabled before validation so a second tap cannot submit twice. It is
                        // enabled again on a failed check here, or by the request callbacks on an
                        // error response or a transport failure.
                        v.setEnabled(false);
                        if (!validateForm()) {
                            v.setEnabled(true);
                            return;
                        }
                        // "unknow" is sent when neither button is checked, which validateForm
                        // allows only when gender is optional. A RadioGroup keeps at most one
                        // button checked, so at most one of the two overrides applies.
                        String gender = "unknow";
                        if (femaleRadio.isChecked()) {
                            gender = "female";
                        }
                        if (maleRadio.isChecked()) {
                            gender = "male";
                        }
                        if (mode.equals("new_member")) {
                            // One entry per generated row. Index i links the EditText id, the
                            // error-line id and customItems, and is also sent as the entry id.
                            // Example: two custom fields produce entries with ids 0 and 1, in
                            // display order.
                            List<CreateMemberBody.MemberFieldEntry> newLists = new ArrayList<CreateMemberBody.MemberFieldEntry>();
                            for (int i = 0; i < fieldEditIds.length; i++) {
                                EditText et = rootView.findViewById(fieldEditIds[i]);
                                TextView ll = rootView.findViewById(fieldErrorViewIds[i]);
                                CreateMemberBody.MemberFieldEntry item = new CreateMemberBody.MemberFieldEntry();
                                item.id = i;
                                item.uuid = customItems.get(i).getFieldUuid();
                                item.fieldName = customItems.get(i).getFieldName();
                                item.fieldType = customItems.get(i).getFieldType();
                                item.fieldValue = et.getText().toString();
                                item.isRequired = customItems.get(i).isRequired();
                                newLists.add(item);
                            }
                            // Positional arguments: account, name, gender, birthday, city,
                            // address, contact name, contact phone, email, carrier, custom list.
                            // MemberInfoRequest below takes a different order, so each argument
                            // list must be kept matched to its own constructor.
                            CreateMemberBody createMemberBody = new CreateMemberBody(
                                    account,
                                    nameEdit.getText().toString(),
                                    gender,
                                    birthdayEdit.getText().toString(),                          //Birthday
                                    cityEdit.getText().toString(),                              //City
                                    addressEdit.getText().toString(),                           //Address
                                    contactNameEdit.getText().toString(),                       //ContactName
                                    contactPhoneEdit.getText().toString(),                      //ContactPhone
                                    emailEdit.getText().toString(),                             //Email
                                    carrierEdit.getText().toString(),
                                    newLists
                            );
                            createMember(createMemberBody);
                        } else if (mode.equals("verify_member")) {
                            List<MemberInfoRequest.CustomFieldRequest> newLists = new ArrayList<MemberInfoRequest.CustomFieldRequest>();
                            for (int i = 0; i < fieldEditIds.length; i++) {
                                EditText et = rootView.findViewById(fieldEditIds[i]);
                                TextView ll = rootView.findViewById(fieldErrorViewIds[i]);
                                MemberInfoRequest.CustomFieldRequest item = new MemberInfoRequest.CustomFieldRequest();
                                item.id = i;
                                item.uuid = customItems.get(i).getFieldUuid();
                                item.fieldName = customItems.get(i).getFieldName();
                                item.fieldType = customItems.get(i).getFieldType();
                                item.fieldValue = et.getText().toString();
                                item.isRequired = customItems.get(i).isRequired();
                                newLists.add(item);
                            }
                            // Positional arguments: user id, name, email, city, address, contact
                            // name, contact phone, carrier, gender, birthday, custom list.
                            MemberInfoRequest request = new MemberInfoRequest(
                                    AppConfig.userId,
                                    nameEdit.getText().toString(),
                                    emailEdit.getText().toString(),
                                    cityEdit.getText().toString(),
                                    addressEdit.getText().toString(),
                                    contactNameEdit.getText().toString(),
                                    contactPhoneEdit.getText().toString(),
                                    carrierEdit.getText().toString(),
                                    gender,
                                    birthdayEdit.getText().toString(),
                                    newLists
                            );

                            updateMemberInfo(request);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Enables the set-password button once the text reaches 8 characters. The upper limit of 16 is
     * checked only in validatePassword. Example: 7 characters keep the button off, while 20 enable
     * it but are rejected on tap.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //限制長度
            if (passwordEdit.getText().length() >= 8) {
                setPasswordButton.setEnabled(true);
            } else {
                setPasswordButton.setEnabled(false);
            }
        }
    };
    private ConstraintLayout sexLayout;
    private ConstraintLayout addressLayout;
    private EditText cityEdit;
    private EditText addressEdit;
    private ConstraintLayout contactNameLayout;
    private EditText contactNameEdit;
    private TextView contactNameErrorText;
    private ConstraintLayout contactPhoneLayout;
    private EditText contactPhoneEdit;
    private TextView contactPhoneErrorText;
    private TextView addressErrorText;
    private TextView sexRequireText;
    private TextView carrierTitleText;
    private TextView carrierTagText;
    private TextView carrierErrorText;
    private TextView nameRequireText;
    private TextView emailRequireText;
    private TextView emailTagText;
    private TextView addressRequireText;
    private TextView birthdayRequireText;
    private TextView contactNameRequireText;
    private TextView contactPhoneRequireText;
    /**
     * Added only in bindMemberInfo, and only after the prefill, so filling in the loaded address
     * does not fire it. From then on every edit re-styles the email line.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An unchanged address that the server already verified shows the verified tag and no
            // message.
            if (emailEdit.getText().toString().equals(originalEmail) && emailVerified) {
                emailErrorText.setVisibility(View.INVISIBLE);
                emailTagText.setVisibility(View.VISIBLE);
            } else {
                // Text with no SPACE match that passes EMAIL keeps the neutral instruction
                // styling. Anything else, an empty field included if EMAIL rejects it, hides the
                // verified tag and shows the red error styling.
                if (!validator.check(emailEdit.getText().toString(), SPACE) && validator.check(emailEdit.getText().toString(), EMAIL)) {
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailErrorText.setText(getString(R.string.message_input_email_instruction));
                    emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
                    emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
                } else {
                    emailTagText.setVisibility(View.INVISIBLE);
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailErrorText.setText(getString(R.string.message_input_error_input));
                    emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                }
            }
        }
    };
    private ConstraintLayout customItemList;
    private CheckBox privacyCheck;
    private ConstraintLayout carrierLayout;
    private EditText carrierEdit;
    /**
     * Added in bindMemberInfo only when the e-invoice module is on, after the carrier prefill. An
     * empty field always shows the neutral hint line. Non-empty text shows the red format error
     * when it matches SPACE or fails MobileCarrier, and the hint otherwise.
     */
    private TextWatcher carrierWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (carrierEdit.getText().toString().length() != 0
                    && (validator.check(carrierEdit.getText().toString(), SPACE) ||
                    !validator.check(carrierEdit.getText().toString(), MobileCarrier))) {
                carrierErrorText.setVisibility(View.VISIBLE);
                carrierErrorText.setText(getString(R.string.message_input_error_format2));
                carrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                carrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
            } else {
                carrierErrorText.setVisibility(View.VISIBLE);
                carrierErrorText.setText(getString(R.string.fragment_my_edit_please_key_in_mobile_carrier));
                carrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_hint_1));
                carrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
            }
        }


    };

    /**
     * Sets the email line right after a profile load. A saved, verified address shows only the
     * verified tag and returns early, leaving the line below as it was. A saved but unverified
     * address hides the tag. An empty saved address skips the tag and goes straight to the neutral
     * instruction.
     */
    private void showEmailInstruction() {
        if (!TextUtils.isEmpty(originalEmail)) {
            if (emailVerified) {
                emailTagText.setVisibility(View.VISIBLE);
                return;
            } else {
                emailTagText.setVisibility(View.INVISIBLE);
            }
        }
        emailErrorText.setVisibility(View.VISIBLE);
        emailErrorText.setText(getString(R.string.message_input_email_instruction));
        emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
        emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
    }

    /**
     * The setters write class-wide fields, so values from one sheet carry over to the next
     * instance unless they are set again before it is shown.
     */
    public static void setFlowMode(String m) {
        mode = m;
    }


    public static void setTitle(String title) {
        pageTitle = title;
    }

    /**
     * Also stores the digit-grouped form from formatPhoneNumber, so the argument must not be null
     * for replaceAll to run.
     */
    public static void setAccount(String mail) {
        account = mail;
        maskedAccount = formatPhoneNumber(mail);
    }

    public static void setToken(String mToken) {
        token = mToken;
    }

    public static void setRequireFields(boolean flag) {
        requireFields = flag;
    }

    /**
     * Sends the new password, encrypted with Encryptor, together with account, token and
     * requireFields. On success it shows the profile form, focuses the name field and starts the
     * login that leads to prefilling. On any error response or transport failure the set-password
     * button is enabled again so the user can retry.
     */
    private void submitPassword(final String password) {
        showLoading();
        // The Retrofit instance is initialised again before each request, and the API interface is
        // created from it.
        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "SetNewMemberPasswordAPI");
        Call<Object> call = api_command.setPassword(AppConfig.brandId,
                new ResetPasswordBody(
                        account,
                        Encryptor.encrypt(password),
                        token,
                        requireFields
                ));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Hidden first on every response, so the overlay closes on both success and error.
                hideLoading();
                String json = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            json = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "SetNewMemberPasswordAPI", response.raw().request().url().toString(), response.code() + "", json);
                        LogHelper.logInfo(TAG, json);
                    } else {
                        if (response.body() != null) {
                            try {
                                json = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "SetNewMemberPasswordAPI", response.raw().request().url().toString(), response.code() + "", json);
                        // The form is made visible before the name field takes focus, since a view
                        // inside a GONE layout cannot take focus.
                        setPasswordMode(false);
                        nameEdit.requestFocus();
                        loginAfterRegister();
                    }
                }
                // On failure the button is re-enabled. The only other state left behind is the
                // toast or the ApiErrorHandler output.
                if (!response.isSuccessful()) {
                    setPasswordButton.setEnabled(true);
                    String responseMessage = null;
                    // The error body is read once into responseMessage, because an OkHttp response
                    // body can be consumed only once; later steps work from this string.
                    if (response.errorBody() != null) {
                        try {
                            responseMessage = response.errorBody().string();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "SetNewMemberPasswordAPI", response.raw().request().url().toString(), response.code() + "", "");
                    // Only 400, 401 and 403 are parsed as ErrorResponse2. Three specific error
                    // codes get their own strings, and any other code shows as the code followed
                    // by the server message. A missing or unparsable body ends in the catch, which
                    // toasts the exception message.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            ErrorResponse2 error2 = new Gson().fromJson(responseMessage, ErrorResponse2.class);
                            int errorCode = error2.getErrorCode();
                            String errorMessage = error2.getMessage();
                            if (errorCode == -10002) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10040) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10045) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other status is logged and passed to ApiErrorHandler. Its showError
                        // override is empty here, so what the user sees depends on handleResponse
                        // alone.
                        LogHelper.logWarning(TAG, "onFailure code = " + response.code());
                        new ApiErrorHandler(getContext(), getFragmentManager()) {
                            @Override
                            public void showError(String title, String message) {
                            }
                        }.handleResponse(response, "SetNewMemberPasswordAPI");
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "SetNewMemberPasswordAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void showError(String title, String message) {
                    }
                }.handleFailure(call.request().method(), t);
                setPasswordButton.setEnabled(true);
                hideLoading();
            }
        });
    }

    /**
     * Drops every non-digit, then splits the digits into a four-digit head, a middle part and a
     * three-digit tail. For example, "0912-345-678" becomes "0912345678" and then "0912 345 678".
     * Input with fewer than seven digits comes back as its bare digits, with no spaces.
     */
    private static String formatPhoneNumber(String str) {
        // With exactly seven digits the middle part is empty. Example: "0912345" gives "0912", an
        // empty middle and "345", joined as "0912  345" with two spaces.
        String phone = str.replaceAll("[^0-9]", "");
        if (phone.length() < 7) {
            return phone;
        } else {
            int lastIndex = phone.length() - 3;
            return phone.substring(0, 4) + " " + phone.substring(4, lastIndex) + " " + phone.substring(lastIndex);
        }
    }

    /**
     * Marks a registration as running and clears MemberInfoLoader's static loading flag before
     * load, then signs in with the stored account and plain password. Only success fetches the
     * profile and sets the flag back to true. onStart and onError are empty, so a failed login
     * leaves the form shown with no prefill.
     */
    private void loginAfterRegister() {
        AppConfig.registering = true;
        MemberInfoLoader.setLoading(false);
        new MemberInfoLoader(getContext()) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                fetchMemberInfo();
                MemberInfoLoader.setLoading(true);
            }

            @Override
            public void onError() {
            }
        }.load(account, password, true);
    }

    /**
     * Fetches the profile for AppConfig.brandId and AppConfig.userId with caching turned off, and
     * passes a successful body to bindMemberInfo. Errors use the same 400/401/403 parsing and
     * fallback as submitPassword.
     */
    private void fetchMemberInfo() {
        showLoading();
        ApiClient.setNoCache(true);
        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "GetMemberInfoAPI");
        Call<UserInfoResponse> call = api_command.getMemberInfo(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                hideLoading();
                String json = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            json = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", json);
                        LogHelper.logInfo(TAG, json);
                    } else {
                        if (response.body() != null) {
                            try {
                                json = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", json);
                        // The body may be null here; bindMemberInfo then skips every field but
                        // still closes the activity's loader.
                        bindMemberInfo(response.body());
                    }
                }
                if (!response.isSuccessful()) {
                    String responseMessage = null;
                    if (response.errorBody() != null) {
                        try {
                            responseMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            ErrorResponse2 error2 = new Gson().fromJson(responseMessage, ErrorResponse2.class);
                            int errorCode = error2.getErrorCode();
                            String errorMessage = error2.getMessage();
                            if (errorCode == -10002) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10040) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10045) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        LogHelper.logWarning(TAG, "onFailure code = " + response.code());
                        new ApiErrorHandler(getContext(), getFragmentManager()) {
                            @Override
                            public void showError(String title, String message) {
                            }
                        }.handleResponse(response, "GetMemberInfoAPI");
                    }
                }

            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "GetMemberInfoAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void showError(String title, String message) {
                    }
                }.handleFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Fills each visible standard field from the profile, then the custom rows by uuid. It
     * finishes by casting getActivity() to MainActivity to hide its loader, so the sheet must be
     * hosted by that activity. This step runs even when info is null.
     */
    private void bindMemberInfo(UserInfoResponse info) {
        if (info != null) {
            memberInfo = info;
            if (nameLayout.getVisibility() == VISIBLE) {
                nameEdit.setText(memberInfo.getUserName());
            }
            if (sexLayout.getVisibility() == VISIBLE) {
                // Only "male" and "female" check a button. Any other stored value leaves both
                // unchecked.
                if (!TextUtils.isEmpty(memberInfo.getUserGender())) {
                    if (memberInfo.getUserGender().equals("male")) {
                        maleRadio.setChecked(true);
                    }
                    if (memberInfo.getUserGender().equals("female")) {
                        femaleRadio.setChecked(true);
                    }
                }
            }

            if (birthdayLayout.getVisibility() == VISIBLE) {
                String birthday = "";
                // Keeps the part before the first space and swaps dashes for slashes. Example:
                // "YYYY-MM-DD hh:mm:ss" becomes "YYYY/MM/DD".
                if (!TextUtils.isEmpty(memberInfo.getUserBirthday())) {
                    String[] date = memberInfo.getUserBirthday().split(" ");
                    birthday = date[0].replace("-", "/");
                }
                birthdayEdit.setText(birthday);

            }
            if (emailLayout.getVisibility() == VISIBLE) {
                // The text is set before the watcher is added, so the prefill does not trigger it.
                // showEmailInstruction then sets the first styling once the baseline below is
                // stored.
                emailEdit.setText(memberInfo.getUserEmail());
                emailEdit.addTextChangedListener(emailWatcher);
                // The loaded address and its verified flag become the baseline for later edits and
                // for updateMemberInfo.
                originalEmail = memberInfo.getUserEmail();
                emailVerified = memberInfo.isVerifyEmail();
                showEmailInstruction();

            }
            if (addressLayout.getVisibility() == VISIBLE) {
                cityEdit.setText(memberInfo.getCity());
                addressEdit.setText(memberInfo.getAddress());
            }
            if (contactNameLayout.getVisibility() == VISIBLE) {
                contactNameEdit.setText(memberInfo.getContactName());
            }
            if (contactPhoneLayout.getVisibility() == VISIBLE) {
                contactPhoneEdit.setText(memberInfo.getContactPhone());
            }
            // As with email, the carrier text is set before its watcher is attached, so the first
            // styling change comes from the user's own edit.
            if (AppConfig.hasEinvoiceModule) {
                carrierEdit.setText(memberInfo.getMobileCarrier());
                carrierEdit.addTextChangedListener(carrierWatcher);
            }
            // Each server field is written into every local row with the same uuid. Server fields
            // with no matching row are ignored, and rows with no server value keep what
            // initFormFields put in.
            for (int i = 0; i < memberInfo.getCustomFieldList().size(); i++) {
                String uuid = memberInfo.getCustomFieldList().get(i).getFieldUUID();
                for (int j = 0; j < customItems.size(); j++) {
                    if (customItems.get(j).getFieldUuid().equals(uuid)) {
                        EditText et = rootView.findViewById(fieldEditIds[j]);
                        et.setText(memberInfo.getCustomFieldList().get(i).getFieldValue());
                    }
                }
            }
        }

        ((MainActivity) getActivity()).hideLoading();
    }

    /**
     * Broadcasts to LoginDialogFragment's verify-code action with the origin, the completed title,
     * the account and the required-field flag, then closes this sheet.
     */
    private void notifyRegisterComplete() {
        Intent action = new Intent(LoginDialogFragment.actionShowVerifyCode);
        action.putExtra("From", "new_member");
        action.putExtra("Title", getContext().getString(R.string.txt_register_complete));
        action.putExtra("Account", account);
        action.putExtra("IsRequireFieldDone", requireFields);
        getContext().sendBroadcast(action);
        dismiss();
    }

    /**
     * Shows exactly one of the two steps and keeps the setPasswordMode field in step with what is
     * visible.
     */
    private void setPasswordMode(boolean isSetPwdMode) {
        if (isSetPwdMode) {
            setPasswordMode = true;
            passwordLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        } else {
            setPasswordMode = false;
            passwordLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirmation with two buttons: continue only closes this dialog, while stop ends the flow.
     * Both buttons are tinted with the app's accent colour.
     */
    private void showCancelDialog() {
        final WarnDialogFragment warnDialog = new WarnDialogFragment();
        warnDialog.setContentText(getString(R.string.text_forget_password_cancel_flow));
        HintButton flowButton = new HintButton(getContext().getString(R.string.text_forget_password_flow＿continue), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
            }
        });
        flowButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        warnDialog.setButton("CONFIRM", flowButton);

        // Stop goes through the shared 1000 ms gate, clears AppConfig.registering, notifies
        // cancelListener and closes both dialogs.
        HintButton cancelButton = new HintButton(getContext().getString(R.string.text_forget_password_flow＿stop), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime > 1000) {
                    lastClickTime = clickTime;
                    AppConfig.registering = false;
                    warnDialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    LogHelper.logInfo(TAG, "isSetPasswordMode : " + setPasswordMode);
                    // The login dialog is told to close only when stopping from the profile step.
                    // Stopping during the password step closes just this sheet.
                    if (!setPasswordMode) {
                        Intent action = new Intent(LoginDialogFragment.actionLoginClose);
                        getContext().sendBroadcast(action);
                    }
                    dismiss();
                }
            }
        });
        cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        warnDialog.setButton("CANCEL", cancelButton);
        warnDialog.show(getChildFragmentManager(), "SetAccountInfoDialogFragment");
    }

    /**
     * Converts with the display density, and the cast drops any fraction. Example: 16 dp at
     * density 2.0 gives 32 px, and -7 dp at 1.5 gives -10 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 1.0 for both ratios asks the base sheet for the full available width and height.
     */
    @Override
    public double getWidthRatio() {
        return 1.0f;
    }

    @Override
    public double getHeightRatio() {
        return 1.0f;

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Binds and styles every view, then calls initFormFields last, because that step reads the
     * require markers, the carrier layout and customItemList bound here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));
        backButton = view.findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(backButton, Color.parseColor(AppConfig.accentColor));
        // pageTitle is read at this point, so a later setTitle call does not change the shown
        // title.
        titleView = view.findViewById(com.youth.banner.R.id.title);
        titleView.setText(pageTitle);
        hintView = view.findViewById(R.id.hint);

        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);
        loadingText = view.findViewById(R.id.loading_txt);
        // Only the spinning image of the overlay is shown; its text stays hidden.
        loadingText.setVisibility(View.INVISIBLE);
        passwordLayout = view.findViewById(R.id.layoutPassword);

        passwordEdit = view.findViewById(R.id.edittext_password);
        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordEdit.setOnClickListener(clickListener);
        passwordErrorText = view.findViewById(R.id.textView_password_error);
        passwordErrorText.setTextColor(getContext().getResources().getColor(R.color.color_editText_hint));
        passwordErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_transparent));
        // The line under the password starts as a neutral hint for the stored password level.
        // validatePassword recolours it red and replaces the text when a check fails.
        passwordErrorText.setText(passwordLevelHint());
        setPasswordButton = view.findViewById(R.id.btn_set_password);
        setPasswordButton.setOnClickListener(clickListener);
        setPasswordButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content)));

        ViewTints.setViewBackground(setPasswordButton, DrawableFactory.createSolidRoundSelector(10, Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_disable_background)));

        passwordCompleteText = view.findViewById(R.id.txtSetPswComplete);
        ViewTints.setCompoundTint(passwordCompleteText, Color.parseColor(AppConfig.accentColor));
        userInfoLayout = view.findViewById(R.id.layoutUserInfo);
        nameLayout = view.findViewById(R.id.layoutName);
        nameEdit = view.findViewById(R.id.editText_name);
        nameEdit.setOnClickListener(clickListener);
        nameErrorText = view.findViewById(R.id.textView_name_error);
        nameRequireText = view.findViewById(R.id.textView_name_require);
        sexLayout = view.findViewById(R.id.layoutSex);
        genderGroup = view.findViewById(R.id.layoutGender);
        // The group is flagged activated whenever no button is checked, the same state
        // validateForm sets when gender is required but missing.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                group.setActivated(group.getCheckedRadioButtonId() == -1);
            }
        });
        sexRequireText = view.findViewById(R.id.textView_sex_require);
        maleRadio = view.findViewById(R.id.rbtn_mr);
        maleRadio.setTextColor(DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_radiobutton_disable), Color.parseColor(AppConfig.accentColor), getContext().getResources().getColor(R.color.color_radiobutton_focus),
                getContext().getResources().getColor(R.color.color_radiobutton_content), getContext().getResources().getColor(R.color.color_radiobutton_content)));

        ViewTints.setViewBackground(maleRadio, DrawableFactory.createRoundedSelector(10, 2,
                getContext().getResources().getColor(R.color.color_enable_background),
                getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_FFD0021B)));

        femaleRadio = view.findViewById(R.id.rbtn_miss);
        femaleRadio.setTextColor(DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_radiobutton_disable), Color.parseColor(AppConfig.accentColor), getContext().getResources().getColor(R.color.color_radiobutton_focus),
                getContext().getResources().getColor(R.color.color_radiobutton_content), getContext().getResources().getColor(R.color.color_radiobutton_content)));
        ViewTints.setViewBackground(femaleRadio, DrawableFactory.createRoundedSelector(10, 2,
                getContext().getResources().getColor(R.color.color_enable_background),
                getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_FFD0021B)));
        birthdayLayout = view.findViewById(R.id.layoutBirthday);
        birthdayEdit = view.findViewById(R.id.editText_birthday);
        birthdayEdit.setOnClickListener(clickListener);
        birthdayErrorText = view.findViewById(R.id.textView_birthday_error);
        birthdayRequireText = view.findViewById(R.id.textView_birthday_require);
        emailLayout = view.findViewById(R.id.layoutEmail);
        emailEdit = view.findViewById(R.id.editText_email);
        emailEdit.setOnClickListener(clickListener);
        emailErrorText = view.findViewById(R.id.textView_email_error);

        emailRequireText = view.findViewById(R.id.textView_email_require);
        emailTagText = view.findViewById(R.id.textView_email_tag);
        // Runs before initFormFields makes the email layout visible, so whether the instruction
        // appears here depends on the layout's visibility as inflated.
        showEmailHint();
        addressLayout = view.findViewById(R.id.layoutAddress);

        cityEdit = view.findViewById(R.id.editText_city);
        cityEdit.setOnClickListener(clickListener);
        addressEdit = view.findViewById(R.id.editText_address);
        addressEdit.setOnClickListener(clickListener);
        addressErrorText = view.findViewById(R.id.textView_address_error);
        addressRequireText = view.findViewById(R.id.textView_address_require);
        contactNameLayout = view.findViewById(R.id.layoutContactName);
        contactNameEdit = view.findViewById(R.id.editText_contact_name);
        contactNameEdit.setOnClickListener(clickListener);
        contactNameErrorText = view.findViewById(R.id.textView_contact_name_error);
        contactNameRequireText = view.findViewById(R.id.textView_contact_name_require);
        contactPhoneLayout = view.findViewById(R.id.layoutContactPhone);
        contactPhoneEdit = view.findViewById(R.id.editText_contact_phone);
        contactPhoneEdit.setOnClickListener(clickListener);
        contactPhoneErrorText = view.findViewById(R.id.textView_contact_phone_error);
        contactPhoneRequireText = view.findViewById(R.id.textView_contact_phone_require);
        carrierLayout = view.findViewById(R.id.layoutMobileCarrier);
        carrierTitleText = view.findViewById(R.id.textView_mobile_carrier_title);
        carrierTagText = view.findViewById(R.id.textView_mobile_carrier_tag);
        carrierErrorText = view.findViewById(R.id.textView_mobile_carrier_error);
        carrierEdit = view.findViewById(R.id.editText_mobile_carrier);
        // Only the carrier field gets the back-key listener. Back presses elsewhere follow the
        // base sheet's own handling.
        carrierEdit.setOnKeyListener(keyListener);
        customItemList = view.findViewById(R.id.customItemList);

        TextView privacyText = view.findViewById(R.id.textview_step_privacy);
        privacyText.setOnClickListener(clickListener);
        privacyCheck = view.findViewById(R.id.chk_step_privacy);
        // Any change clears the red flag that validateForm sets. The complete button is enabled
        // only while the box is checked.
        privacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacyCheck.setActivated(false);
                completeButton.setEnabled(isChecked);
            }
        });
        // ColorStateList uses the first matching state, so the red entry for activated must stay
        // first. Checked and unchecked both use the accent colour.
        int[][] states_edittext = new int[][]{
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors_edittext = new int[]{
                getContext().getResources().getColor(R.color.color_FFD0021B),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor)
        };
        ColorStateList email_state_list = new ColorStateList(states_edittext, colors_edittext);
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(privacyCheck, email_state_list);

        completeButton = view.findViewById(R.id.btn_step_complete);
        completeButton.setOnClickListener(clickListener);
        completeButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content)));

        ViewTints.setViewBackground(completeButton, DrawableFactory.createSolidRoundSelector(10, Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_disable_background)));
        // Called last, after every view it touches has been bound above.
        initFormFields();
    }

    /**
     * Posts to the main-looper handler, so the network callbacks and the UI thread can both call
     * it.
     */
    public void showLoading() {
        uiHandler.sendEmptyMessage(100);
    }

    public void hideLoading() {
        uiHandler.sendEmptyMessage(-100);
    }

    /**
     * Message 100 shows the overlay and starts the rotation; any other value hides it and stops
     * the rotation. Both return early when already in that state, so repeated calls, such as the
     * two hides on a failure path, do nothing extra.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (loadingLayout.getVisibility() == VISIBLE) {
                        return;
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                    Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
                    loadingImage.startAnimation(rotate);
                    break;
                default:
                    if (loadingLayout.getVisibility() == View.GONE) {
                        return;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                    break;


            }
        }
    };

    /**
     * Returns true only when no toast message was set. An empty field, a length outside 8 to 16,
     * or a failed CUSTOM_SYMBOL check each turn the line red and give a toast. The keyboard is
     * hidden either way.
     */
    public boolean validatePassword() {
        // The preference must hold a value, since the branches below call equals on it directly.
        String passwordLevel = PrefsUtils.getValue(getContext(), "passwordLevel", "string");
        // The stored expression is passed to app.util.InputValidator's static setter before any
        // check, so a changed preference takes effect on the next tap.
        app.util.InputValidator.setCustomPattern(PrefsUtils.getValue(getContext(), "passwordExpression", "string"));
        String message = null;
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            if (TextUtils.isEmpty(message)) {
                message = passwordErrorText.getText().toString();
            }
            passwordErrorText.setVisibility(View.VISIBLE);
            passwordErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
            passwordErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
            passwordErrorText.setText(getString(R.string.message_input_error_empty));

        } else if (passwordEdit.getText().length() >= 8 && passwordEdit.getText().length() <= 16) {
            // All three levels run the same CUSTOM_SYMBOL check and differ only in the hint shown.
            // A level outside these three runs no pattern check, so any 8 to 16 character text
            // passes.
            if (passwordLevel.equals("low")) {
                if (!validator.check(passwordEdit.getText().toString(), CUSTOM_SYMBOL)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.txt_password_level_hint_low);
                    }
                    passwordErrorText.setVisibility(View.VISIBLE);
                    passwordErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    passwordErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    passwordErrorText.setText(message);
                }
            } else if (passwordLevel.equals("medium")) {
                if (!validator.check(passwordEdit.getText().toString(), CUSTOM_SYMBOL)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.txt_password_level_hint_mid);
                    }
                    passwordErrorText.setVisibility(View.VISIBLE);
                    passwordErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    passwordErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    passwordErrorText.setText(message);
                }
            } else if (passwordLevel.equals("high")) {
                if (!validator.check(passwordEdit.getText().toString(), CUSTOM_SYMBOL)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.txt_password_level_hint_high);
                    }
                    passwordErrorText.setVisibility(View.VISIBLE);
                    passwordErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    passwordErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    passwordErrorText.setText(message);
                }
            }
        } else {
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.message_input_error_length);
            }
            passwordErrorText.setVisibility(View.VISIBLE);
            passwordErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
            passwordErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
            passwordErrorText.setText(getString(R.string.message_input_error_input));

        }
        hideKeyboard();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps the stored level to its hint string. Any value other than "medium" or "high" gets the
     * low hint.
     */
    private String passwordLevelHint() {
        String passwordLevel = PrefsUtils.getValue(getContext(), "passwordLevel", "string");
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
     * Checks the fields in screen order and shows an error line under each failing one. Only the
     * first problem is toasted, because each branch keeps message once it is set. Returns false
     * when any message was set; otherwise it also requires that no standard error line is visible,
     * the gender group is not flagged and the privacy box is checked.
     */
    public boolean validateForm() {
        String message = null;
        // Each section first hides its own error line, so an error from an earlier attempt
        // disappears once that field passes.
        nameErrorText.setVisibility(View.GONE);
        if (nameRequired) {
            // For an empty field the toast text is whatever the error line held before it is
            // overwritten just below.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = nameErrorText.getText().toString();
                }
                nameErrorText.setVisibility(View.VISIBLE);
                nameErrorText.setText(getString(R.string.message_input_error_empty));

            } else if (validator.check(nameEdit.getText().toString(), SPACE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_space);
                }
                nameErrorText.setVisibility(View.VISIBLE);
                nameErrorText.setText(getString(R.string.message_input_error_input));

            } else if (validator.check(nameEdit.getText().toString(), EMOJI)) {
                // Assigned without the null check used elsewhere. Name is the first field checked,
                // so message is still null at this point.
                message = getString(R.string.message_input_error_symbol);
                nameErrorText.setVisibility(View.VISIBLE);
                nameErrorText.setText(getString(R.string.message_input_error_input_name));

            } else if (validator.check(nameEdit.getText().toString(), OVER_LENGTH_N_SYNBOL)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_format);
                }
                nameErrorText.setVisibility(View.VISIBLE);
                nameErrorText.setText(getString(R.string.message_input_error_input_name));

            } else if (validator.check(nameEdit.getText().toString(), SYMBOL)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_symbol);
                }
                nameErrorText.setVisibility(View.VISIBLE);
                nameErrorText.setText(getString(R.string.message_input_error_input_name));

            }
        }
        // Cleared first, so a later choice removes an earlier red state even when gender is
        // optional.
        genderGroup.setActivated(false);
        if (genderRequired) {
            if (genderGroup.getCheckedRadioButtonId() == -1) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_format);
                }
                genderGroup.setActivated(true);
            }
        }
        birthdayErrorText.setVisibility(View.GONE);
        if (birthRequired) {
            if (TextUtils.isEmpty(birthdayEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = birthdayErrorText.getText().toString();
                }
                birthdayErrorText.setVisibility(View.VISIBLE);
                birthdayErrorText.setText(getString(R.string.message_input_error_empty));

            }
        }
        // An empty field, a SPACE match or a failed EMAIL check all fail. showEmailError is needed
        // because the watcher or the hint may have left neutral colours on this line.
        emailErrorText.setVisibility(View.GONE);
        if (emailRequired) {
            if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = emailErrorText.getText().toString();
                }
                emailErrorText.setVisibility(View.VISIBLE);
                emailErrorText.setText(getString(R.string.message_input_error_empty));
                showEmailError();
            } else if (validator.check(emailEdit.getText().toString(), SPACE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_space);
                }
                emailErrorText.setVisibility(View.VISIBLE);
                emailErrorText.setText(getString(R.string.message_input_error_input));
                showEmailError();
            } else if (!validator.check(emailEdit.getText().toString(), EMAIL)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_format);
                }
                emailErrorText.setVisibility(View.VISIBLE);
                emailErrorText.setText(getString(R.string.message_input_error_input));
                showEmailError();
            }
        }
        // The carrier is optional and only checked when non-empty; an empty carrier always passes.
        // A SPACE match or a failed MobileCarrier check turns its line red.
        if (AppConfig.hasEinvoiceModule) {
            carrierErrorText.setVisibility(View.GONE);
            if (carrierEdit.getText().toString().length() != 0) {
                if (validator.check(carrierEdit.getText().toString(), SPACE)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.message_input_error_space);
                    }
                    carrierErrorText.setVisibility(View.VISIBLE);
                    carrierErrorText.setText(getString(R.string.message_input_error_format2));
                    carrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    carrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));

                } else if (!validator.check(carrierEdit.getText().toString(), MobileCarrier)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.message_input_error_format2);
                    }
                    carrierErrorText.setVisibility(View.VISIBLE);
                    carrierErrorText.setText(getString(R.string.message_input_error_format2));
                    carrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    carrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                }
            }
        }
        // When the address is required, both city and street must be filled. Example: city picked
        // with the street blank shows the empty error. A filled street is then checked for SPACE,
        // SYMBOL and EMOJI, in that order.
        addressErrorText.setVisibility(View.GONE);
        if (addressRequired) {
            if (TextUtils.isEmpty(cityEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = addressErrorText.getText().toString();
                }
                addressErrorText.setVisibility(View.VISIBLE);
                addressErrorText.setText(getString(R.string.message_input_error_empty));
            } else if (!TextUtils.isEmpty(addressEdit.getText().toString())) {
                if (validator.check(addressEdit.getText().toString(), SPACE)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.message_input_error_space);
                    }
                    addressErrorText.setVisibility(View.VISIBLE);
                    addressErrorText.setText(getString(R.string.message_input_error_input));
                } else if (validator.check(addressEdit.getText().toString(), SYMBOL)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.message_input_error_symbol);
                    }
                    addressErrorText.setVisibility(View.VISIBLE);
                    addressErrorText.setText(getString(R.string.message_input_error_input));
                } else if (validator.check(addressEdit.getText().toString(), EMOJI)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.message_input_error_symbol);
                    }
                    addressErrorText.setVisibility(View.VISIBLE);
                    addressErrorText.setText(getString(R.string.message_input_error_input));
                }
            } else {
                if (TextUtils.isEmpty(message)) {
                    message = addressErrorText.getText().toString();
                }
                addressErrorText.setVisibility(View.VISIBLE);
                addressErrorText.setText(getString(R.string.message_input_error_empty));
            }
        }
        // Same order as the name rules, with OVER_32Bytes last; a true result there gives the
        // length message.
        contactNameErrorText.setVisibility(View.GONE);
        if (contactNameRequired) {
            if (TextUtils.isEmpty(contactNameEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = contactNameErrorText.getText().toString();
                }
                contactNameErrorText.setVisibility(View.VISIBLE);
                contactNameErrorText.setText(getString(R.string.message_input_error_empty));
            } else if (validator.check(contactNameEdit.getText().toString(), SPACE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_space);
                }
                contactNameErrorText.setVisibility(View.VISIBLE);
                contactNameErrorText.setText(getString(R.string.message_input_error_input));
            } else if (validator.check(contactNameEdit.getText().toString(), SYMBOL)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_symbol);
                }
                contactNameErrorText.setVisibility(View.VISIBLE);
                contactNameErrorText.setText(getString(R.string.message_input_error_input));
            } else if (validator.check(contactNameEdit.getText().toString(), EMOJI)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_symbol);
                }
                contactNameErrorText.setVisibility(View.VISIBLE);
                contactNameErrorText.setText(getString(R.string.message_input_error_input));
            } else if (validator.check(contactNameEdit.getText().toString(), OVER_32Bytes)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_length);
                }
                contactNameErrorText.setVisibility(View.VISIBLE);
                contactNameErrorText.setText(getString(R.string.message_input_error_input));
            }
        }
        contactPhoneErrorText.setVisibility(View.GONE);
        if (contactPhoneRequired) {
            if (TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = contactPhoneErrorText.getText().toString();
                }
                contactPhoneErrorText.setVisibility(View.VISIBLE);
                contactPhoneErrorText.setText(getString(R.string.message_input_error_empty));
            } else if (!validator.check(contactPhoneEdit.getText().toString(), PHONE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_format);
                }
                contactPhoneErrorText.setVisibility(View.VISIBLE);
                contactPhoneErrorText.setText(getString(R.string.message_input_error_input));
            }
        }
        // An empty custom field fails only when its setting is required, while any field longer
        // than 150 characters fails. Example: 151 characters in an optional field fail, 150 pass.
        for (int i = 0; i < fieldEditIds.length; i++) {
            EditText et = (EditText) rootView.findViewById(fieldEditIds[i]);
            TextView ll = (TextView) rootView.findViewById(fieldErrorViewIds[i]);
            ll.setVisibility(View.GONE);
            if (TextUtils.isEmpty(et.getText().toString())) {
                if (customItems.get(i).isRequired()) {
                    if (TextUtils.isEmpty(message)) {
                        message = ll.getText().toString();
                    }
                    ll.setVisibility(View.VISIBLE);
                    ll.setText(getString(R.string.message_input_error_empty));
                }
            } else if (et.getText().length() > 150) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_length);
                }
                ll.setVisibility(View.VISIBLE);
                ll.setText(getString(R.string.txt_custom_item_input_error));

            }
        }

        // An unchecked box turns the checkbox red through the tint list but sets no message. On
        // its own it makes the final expression false with no toast.
        privacyCheck.setActivated(!privacyCheck.isChecked());
        hideKeyboard();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Reached only with no message. The gender flag counts only while the group is
            // visible.
            return nameErrorText.getVisibility() != VISIBLE
                    && (genderGroup.getVisibility() != VISIBLE || !genderGroup.isActivated())
                    && birthdayErrorText.getVisibility() != VISIBLE
                    && emailErrorText.getVisibility() != VISIBLE
                    && addressErrorText.getVisibility() != VISIBLE
                    && contactNameErrorText.getVisibility() != VISIBLE
                    && contactPhoneErrorText.getVisibility() != VISIBLE
                    && !privacyCheck.isActivated();
        }
    }

    /**
     * Recolours the email line red, keeping whatever text the caller set.
     */
    public void showEmailError() {
        emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
        emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
    }


    /**
     * Shows every standard field, loads the required flags and their markers, and shows the
     * carrier row only with the e-invoice module. It then builds one row per stored custom field
     * and opens the password step. It must run once per view, after onViewCreated has bound
     * everything it touches.
     */
    public void initFormFields() {
        nameLayout.setVisibility(View.VISIBLE);
        sexLayout.setVisibility(View.VISIBLE);
        birthdayLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        contactNameLayout.setVisibility(View.VISIBLE);
        contactPhoneLayout.setVisibility(View.VISIBLE);

        phoneRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isPhoneRequired", "string"));
        nameRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isNameRequired", "string"));
        genderRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isGenderRequired", "string"));
        birthRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isBirthRequired", "string"));
        emailRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmailRequired", "string"));
        addressRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isAddressRequired", "string"));
        contactNameRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmergContactNameRequired", "string"));
        contactPhoneRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmergContactPhoneRequired", "string"));
        nameRequireText.setVisibility(nameRequired ? VISIBLE : GONE);
        sexRequireText.setVisibility(genderRequired ? VISIBLE : GONE);
        birthdayRequireText.setVisibility(birthRequired ? VISIBLE : GONE);
        emailRequireText.setVisibility(emailRequired ? VISIBLE : GONE);
        addressRequireText.setVisibility(addressRequired ? VISIBLE : GONE);
        contactNameRequireText.setVisibility(contactNameRequired ? VISIBLE : GONE);
        contactPhoneRequireText.setVisibility(contactPhoneRequired ? VISIBLE : GONE);
        if (AppConfig.hasEinvoiceModule) {
            carrierLayout.setVisibility(View.VISIBLE);
        } else {
            carrierLayout.setVisibility(View.GONE);
        }


        String passwordLevel = PrefsUtils.getValue(getContext(), "passwordLevel", "string");
        app.util.InputValidator.setCustomPattern(PrefsUtils.getValue(getContext(), "passwordExpression", "string"));
        switch (passwordLevel) {
            case "low":
                String passwordLevelHintLow = getContext().getString(R.string.txt_password_level_hint_low);
                break;
            case "medium":
                String passwordLevelHintMid = getContext().getString(R.string.txt_password_level_hint_mid);
                break;
            case "high":
                String passwordLevelHintHigh = getContext().getString(R.string.txt_password_level_hint_high);
                break;
        }
        // The preference must hold a JSON list, since both id arrays are sized from the parsed
        // result.
        String formFieldsJson = PrefsUtils.getValue(getContext(), "customFieldItems", "string");
        customItems = new Gson().fromJson(formFieldsJson, new TypeToken<List<AppSettings.CustomField>>() {
        }.getType());
        fieldEditIds = new int[customItems.size()];
        fieldErrorViewIds = new int[customItems.size()];
        //依照客制化欄位，動態產生UI並賦值
        int horizontalMargin = dpToPx(16);
        ConstraintSet set = new ConstraintSet();
        for (int i = 0; i < customItems.size(); i++) {
            EditText editText = null;
            //整個欄位
            ConstraintLayout itemLayout = new ConstraintLayout(getContext());
            itemLayout.setId(View.generateViewId());
            ConstraintLayout.LayoutParams itemLayoutParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            itemLayoutParam.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            itemLayout.setLayoutParams(itemLayoutParam);

            //欄位名稱
            TextView itemName = new TextView(getContext());
            itemName.setId(View.generateViewId());
            ConstraintLayout.LayoutParams itemNameParam = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemNameParam.setMargins(dpToPx(16), dpToPx(12), 0, 0);
            itemNameParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            itemNameParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            itemName.setLayoutParams(itemNameParam);
            itemName.setTextColor(getContext().getResources().getColor(R.color.selector_textview_content));
            itemName.setTextSize(13);
            itemName.setText(customItems.get(i).fieldName);

            //必填標示(紅色星號)
            TextView requiredHint = new TextView(getContext());
            requiredHint.setId(View.generateViewId());
            ConstraintLayout.LayoutParams requiredHintParam = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
            requiredHintParam.topToTop = itemName.getId();
            requiredHintParam.leftToRight = itemName.getId();
            requiredHintParam.bottomToBottom = itemName.getId();
            requiredHintParam.verticalBias = 0;
            requiredHint.setLayoutParams(requiredHintParam);
            requiredHint.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
            requiredHint.setTextSize(13);
            requiredHint.setGravity(Gravity.TOP);
            requiredHint.setText("*");
            // The asterisk stays in the row but is gone for optional fields, so the name label
            // sits alone.
            if (!(customItems.get(i).isRequired())) {
                requiredHint.setVisibility(View.GONE);
            }

            //自定義欄位輸入框
            TextInputLayout customizeItem = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.DefaultTextInputLayout));
            customizeItem.setId(View.generateViewId());
            ConstraintLayout.LayoutParams customizeItemParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            customizeItemParam.setMargins(dpToPx(16), 0, dpToPx(16), 0);
            customizeItemParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            customizeItemParam.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            customizeItemParam.topToBottom = itemName.getId();
            customizeItem.setLayoutParams(customizeItemParam);
            // The TextInputLayout's own error and hint are switched off; errors appear in the
            // separate TextView added below.
            customizeItem.setErrorEnabled(false);
            customizeItem.setHintEnabled(false);

            editText = new EditText(getContext());
            editText.setTextAppearance(getContext(), R.style.DefaultEditText);

            editText.setId(View.generateViewId());
            // The generated id is recorded at index i so later lookups through rootView find this
            // EditText again.
            fieldEditIds[i] = editText.getId();
            LinearLayout.LayoutParams editParms = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            editParms.setMargins(0, 0, 0, dpToPx(-7));
            editText.setLayoutParams(editParms);
            // Single text class with the multi-line flag, so long values wrap instead of scrolling
            // sideways.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setBackgroundTintList(getResources().getColorStateList(R.color.color_editText_hint));
            // Starts with the value stored in the custom-field setting. bindMemberInfo may
            // overwrite it after login.
            editText.setText(customItems.get(i).fieldValue);
            customizeItem.addView(editText);

            TextView editTextErrorView = new TextView(getContext());
            editTextErrorView.setId(View.generateViewId());
            // Starts hidden with the empty-field text. validateForm shows it and may change its
            // text.
            fieldErrorViewIds[i] = editTextErrorView.getId();
            ConstraintLayout.LayoutParams errorViewParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            errorViewParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            errorViewParam.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            errorViewParam.topToBottom = customizeItem.getId();
            editTextErrorView.setLayoutParams(errorViewParam);
            editTextErrorView.setPadding(horizontalMargin, dpToPx(8), horizontalMargin, 8);
            editTextErrorView.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
            editTextErrorView.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
            editTextErrorView.setTextSize(13);
            editTextErrorView.setText(R.string.message_input_error_empty);
            editTextErrorView.setVisibility(View.GONE);

            itemLayout.addView(itemName);
            itemLayout.addView(requiredHint);
            itemLayout.addView(customizeItem);
            itemLayout.addView(editTextErrorView);

            // set constraints
            set.clone(itemLayout);
            //欄位名稱限制
            set.connect(itemName.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(itemName.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            //紅色星號限制
            set.connect(requiredHint.getId(), ConstraintSet.START, itemName.getId(), ConstraintSet.END);
            set.connect(requiredHint.getId(), ConstraintSet.TOP, itemName.getId(), ConstraintSet.TOP);
            //自訂義欄位限制
            set.connect(customizeItem.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(customizeItem.getId(), ConstraintSet.TOP, itemName.getId(), ConstraintSet.BOTTOM);
            set.connect(customizeItem.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.connect(editText.getId(), ConstraintSet.START, customizeItem.getId(), ConstraintSet.START);
            set.connect(editText.getId(), ConstraintSet.END, customizeItem.getId(), ConstraintSet.END);
            set.connect(editText.getId(), ConstraintSet.TOP, customizeItem.getId(), ConstraintSet.TOP);
            set.connect(editText.getId(), ConstraintSet.BOTTOM, customizeItem.getId(), ConstraintSet.BOTTOM);
            //錯誤訊息限制
            set.connect(editTextErrorView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
            set.connect(editTextErrorView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
            set.connect(editTextErrorView.getId(), ConstraintSet.TOP, customizeItem.getId(), ConstraintSet.BOTTOM, 0);

            set.applyTo(itemLayout);
            // The row is added first, then the list's set is cloned so the new row is included.
            // Each row is pinned under the previous child. Example: the row for i=2 attaches to
            // the bottom of getChildAt(1), so customItemList must hold only these rows, in order.
            customItemList.addView(itemLayout);
            set.clone(customItemList);
            if (i == 0) {
                set.connect(itemLayout.getId(), ConstraintSet.TOP, customItemList.getId(), ConstraintSet.TOP);
            } else {
                set.connect(itemLayout.getId(), ConstraintSet.TOP, customItemList.getChildAt(i - 1).getId(), ConstraintSet.BOTTOM);
            }

            set.connect(itemLayout.getId(), ConstraintSet.LEFT, customItemList.getId(), ConstraintSet.LEFT);
            set.connect(itemLayout.getId(), ConstraintSet.RIGHT, customItemList.getId(), ConstraintSet.RIGHT);
            set.applyTo(customItemList);
        }

        // The sheet always opens on the password step. The keyboard is requested 800 ms later
        // through a Handler on the calling thread's looper.
        setPasswordMode(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(passwordEdit);
            }
        }, 800);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because the custom rows exist only in code and are found again through
        // it.
        rootView = inflater.inflate(R.layout.fragment_new_register_user_info, container, false);
        return rootView;
    }


    /**
     * Posts the new member's profile. On success it clears AppConfig.registering, broadcasts
     * either the completion page or a direct login to this app's receivers, and closes after 1000
     * ms. Errors re-enable the complete button, using the same 400/401/403 handling as
     * submitPassword.
     */
    private void createMember(CreateMemberBody createMemberBody) {
        showLoading();
        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "CreateMemberInfoAPI");
        Call<Object> call = api_command.createMemberInfo(AppConfig.brandId,
                createMemberBody);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideLoading();
                String json = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            json = response.errorBody().string();
                            completeButton.setEnabled(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "CreateMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", json);
                        LogHelper.logInfo(TAG, json);
                    } else {
                        if (response.body() != null) {
                            try {
                                json = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "CreateMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", json);
                        AppConfig.registering = false;
                        String needVerify = "false";
                        Intent action;
                        // With the email field visible, the email and account are stored for
                        // verification. A non-empty email leads to the completion page with
                        // needVerifyEmail "true"; an empty one leads to login with "false".
                        if (emailLayout.getVisibility() == View.VISIBLE) {
                            PrefsUtils.putValue(getContext(), "verify_email", createMemberBody.getEmail(), "string");
                            PrefsUtils.putValue(getContext(), "verify_phone", account, "string");
                            if (!TextUtils.isEmpty(createMemberBody.getEmail())) {
                                action = new Intent(LoginDialogFragment.actionShowCompletePage);
                                action.putExtra("account", account);
                                action.putExtra("psw", password);
                                needVerify = "true";
                            } else {
                                action = new Intent(LoginDialogFragment.actionLogin);
                                action.putExtra("account", account);
                                action.putExtra("psw", password);
                            }
                        } else {
                            action = new Intent(LoginDialogFragment.actionLogin);
                            action.putExtra("account", account);
                            action.putExtra("psw", password);
                        }
                        // The flag travels as the string "true" or "false", not as a boolean
                        // extra.
                        action.putExtra("needVerifyEmail", needVerify);
                        // setPackage limits delivery to this app's own receivers.
                        action.setPackage(getContext().getPackageName());
                        getContext().sendBroadcast(action);
                        // Closing is delayed 1000 ms after the broadcast. Retrofit on Android runs
                        // this callback on the main thread, so this Handler posts there.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                    }
                }
                // Any non-2xx response re-enables the complete button before the error is
                // reported.
                if (!response.isSuccessful()) {
                    completeButton.setEnabled(true);
                    String responseMessage = null;
                    if (response.errorBody() != null) {
                        try {
                            responseMessage = response.errorBody().string();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "CreateMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            ErrorResponse2 error2 = new Gson().fromJson(responseMessage, ErrorResponse2.class);
                            int errorCode = error2.getErrorCode();
                            String errorMessage = error2.getMessage();
                            if (errorCode == -10002) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10040) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10045) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        LogHelper.logWarning(TAG, "onFailure code = " + response.code());
                        new ApiErrorHandler(getContext(), getFragmentManager()) {
                            @Override
                            public void showError(String title, String message) {
                            }
                        }.handleResponse(response, "CreateMemberInfoAPI");
                    }
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "CreateMemberInfoAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void showError(String title, String message) {
                    }
                }.handleFailure(call.request().method(), t);
                completeButton.setEnabled(true);
                hideLoading();
            }
        });
    }

    /**
     * Same handling as createMember, except that verification is asked for when the email is
     * given and differs from the one loaded or was never verified.
     */
    private void updateMemberInfo(MemberInfoRequest memberInfoRequest) {
        showLoading();
        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "SetMemberInfoAPI");
        Call<Object> call = api_command.setMemberInfo(AppConfig.brandId,
                memberInfoRequest);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideLoading();
                String json = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            json = response.errorBody().string();
                            completeButton.setEnabled(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "SetMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", json);
                        LogHelper.logInfo(TAG, json);
                    } else {
                        if (response.body() != null) {
                            try {
                                json = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "SetMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", json);
                        // Unlike createMember, the verification preferences are written only when
                        // the completion page is chosen.
                        AppConfig.registering = false;
                        String needVerify = "false";
                        Intent action;
                        if (emailLayout.getVisibility() == View.VISIBLE) {
                            // No address, or an unchanged, already verified one, goes straight to
                            // login. Any other change, or an unverified address, goes through the
                            // completion page.
                            if (!TextUtils.isEmpty(memberInfoRequest.getEmail()) && (!emailEdit.getText().toString().equals(originalEmail) || !emailVerified)) {
                                PrefsUtils.putValue(getContext(), "verify_email", memberInfoRequest.getEmail(), "string");
                                PrefsUtils.putValue(getContext(), "verify_phone", account, "string");
                                action = new Intent(LoginDialogFragment.actionShowCompletePage);
                                action.putExtra("account", account);
                                action.putExtra("psw", password);
                                needVerify = "true";
                            } else {
                                action = new Intent(LoginDialogFragment.actionLogin);
                                action.putExtra("account", account);
                                action.putExtra("psw", password);
                            }
                        } else {
                            action = new Intent(LoginDialogFragment.actionLogin);
                            action.putExtra("account", account);
                            action.putExtra("psw", password);
                        }
                        action.putExtra("needVerifyEmail", needVerify);
                        action.setPackage(getContext().getPackageName());
                        getContext().sendBroadcast(action);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                    }
                }
                if (!response.isSuccessful()) {
                    completeButton.setEnabled(true);
                    String responseMessage = null;
                    if (response.errorBody() != null) {
                        try {
                            responseMessage = response.errorBody().string();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "SetMemberInfoAPI", response.raw().request().url().toString(), response.code() + "", "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            ErrorResponse2 error2 = new Gson().fromJson(responseMessage, ErrorResponse2.class);
                            int errorCode = error2.getErrorCode();
                            String errorMessage = error2.getMessage();
                            if (errorCode == -10002) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10040) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == -10045) {
                                Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        LogHelper.logWarning(TAG, "onFailure code = " + response.code());
                        new ApiErrorHandler(getContext(), getFragmentManager()) {
                            @Override
                            public void showError(String title, String message) {
                            }
                        }.handleResponse(response, "SetMemberInfoAPI");
                    }
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "SetMemberInfoAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void showError(String title, String message) {
                    }
                }.handleFailure(call.request().method(), t);
                completeButton.setEnabled(true);
                hideLoading();
            }
        });


    }

    /**
     * The tapped field is disabled while the dialog is open and enabled again on dismiss, so
     * repeated taps cannot stack dialogs. The dialog opens on today's date.
     */
    public void showBirthdayPicker(View v) {
        v.setEnabled(false);
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DefaultDatePickerDialogStyle,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // 將日曆設為選取的日期
                        c.set(year, monthOfYear, dayOfMonth);
                        // The result is written with DateUtils.slashDateFormat, the same slash
                        // style bindMemberInfo produces from the server value.
                        birthdayEdit.setText(DateUtils.formatDate(c.getTime(), DateUtils.slashDateFormat));

                    }
                }, mYear, mMonth, mDay);
        // Future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                v.setEnabled(true);
            }
        });
        datePickerDialog.show();

    }

    /**
     * Shows the neutral email instruction only while the email layout is visible. Nothing is
     * hidden when it is not.
     */
    public void showEmailHint() {
        if (emailLayout.getVisibility() == View.VISIBLE) {
            emailErrorText.setVisibility(View.VISIBLE);
            emailErrorText.setText(getString(R.string.message_input_email_instruction));
            emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
            emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
