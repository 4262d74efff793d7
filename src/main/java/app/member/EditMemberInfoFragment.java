/*
 * Edits the signed-in member's profile: it loads the brand's field settings and the member's
 * stored data, lets the user change them, validates and saves them, and offers account deletion.
 * onResume calls loadData, which fetches settings first so that applySettings sets the required
 * markers and hints and builds the dynamic custom-field rows, recording their view ids in inputIds
 * and errorIds, before bindUserInfo fills every field from the member response. Saving runs
 * validateInput and the custom-field checks, builds a MemberInfoRequest and, when the e-mail
 * changed, follows up with sendVerifyEmail. Closing compares the screen with userInfo through
 * isBasicInfoUnchanged and isCustomFieldsUnchanged. Deletion passes through two notice dialogs
 * before deleteAccount calls the server.
 */
package app.member;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.LEFT;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.RIGHT;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;

import errors.ApiErrorHandler;
import app.account.MyAccountInfoFragment;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.booking.AppSettings;
import app.config.AppConfig;
import app.config.IntHolder;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.dialog3.WarnDialogFragment;
import app.member.InputValidator.ValidationRule;
import app.picker.dialog.TextPickerDialog;
import app.response.UserInfoResponse;
import app.ui.password.ChangePasswordDialogFragment;
import callbacks.PasswordChangeListener;
import network.ApiClient;
import observer.DataNotifier;
import observer.DataObserver;
import org.json.JSONException;
import org.json.JSONObject;
import request.EmailVerifyRequest;
import request.MemberInfoRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.MessageDialog;
import ui.adapter.PartnerAdapter;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.HashUtil2;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import app.util.ViewTints;

/**
 * The view fields are bound in onCreateView and stay null until then. The mobile-carrier views are
 * bound only when AppConfig.hasEinvoiceModule is set, and every use of them elsewhere checks the
 * same flag.
 */
public class EditMemberInfoFragment extends HideKeyboardFragment {

    /**
     * Used as the log tag and as the fragment tag for every dialog shown through
     * getChildFragmentManager.
     */
    private static final String TAG = "EditMemberInfoFragment";
    /**
     * These operation names are passed to ApiClient.setLogInfo and logEvent, so log entries for
     * the delete request can be told apart from those for the e-mail verification request.
     */
    private static final String DELETE_ACCOUNT_API = "DeleteAccountAPI";
    private static final String EMAIL_VERIFY_API = "emailVerifyAPI";

    /**
     * Set by applySettings. validateInput reads its required flags without a null check, so
     * validation must not run before the settings response has been applied.
     */
    private AppSettings appSettings;
    /**
     * Holds the last member data from bindUserInfo. The close and save paths compare the screen
     * against it and read its user name to choose which dialog to show.
     */
    private UserInfoResponse userInfo;
    private View rootView;
    private ImageView cancelIcon;
    private EditText nameInput;
    private EditText sexInput;
    private EditText birthdayInput;
    private EditText emailInput;
    /**
     * Holds the rule-based checks used by validateInput and the text watchers. For the SPACE,
     * EMOJI, OVER_LENGTH_N_SYNBOL and OVER_32Bytes rules a true result marks an error; for EMAIL,
     * PHONE and MobileCarrier a false result does.
     */
    private InputValidator validator = new InputValidator();
    /**
     * One picker instance is reused on every tap of the city field. Its values are rebuilt by
     * initCityPicker.
     */
    private TextPickerDialog cityPicker = new TextPickerDialog();
    /**
     * Receives the partner list in bindUserInfo and is shown from the partner button through
     * clickListener.
     */
    private EditMemberPartnerFragment partnerFragment = new EditMemberPartnerFragment();
    /**
     * Backing list for the city picker. initCityPicker clears it on each call, so repeated calls
     * produce the same entries.
     */
    private ArrayList<String> cityNames = new ArrayList<>();
    private TextView nameRequire;
    private TextView sexRequire;
    private TextView birthdayRequire;
    private TextView emailRequire;
    private TextView addressRequire;
    private EditText cityInput;
    private EditText addressInput;
    private TextView contactNameRequire;
    private TextView contactPhoneRequire;
    private TextView nameTitle;
    private TextView nameTag;
    /**
     * Bound to R.id.textView_name_error. validateInput writes all of the name field's error
     * messages into it.
     */
    private TextView passwordError;
    private TextView sexTitle;
    private TextView sexTag;
    private TextView sexError;
    private TextView birthdayTitle;
    private TextView birthdayTag;
    private TextView birthdayError;
    private SimpleDraweeView memberPhoto;
    private TextView accountText;
    private Button changePasswordButton;
    private TextView emailTag;
    private TextView emailError;
    private View accountLine;
    private TextView deleteAccountButton;

    /**
     * The e-mail as last loaded from the server. onSaveClicked sends a verification request only
     * when the field no longer matches it, and the e-mail watcher shows the verified tag only
     * while the field matches it.
     */
    private String originalEmail = "";
    /**
     * The server's verification flag. Together with originalEmail it decides whether the verified
     * tag or the instruction line is shown.
     */
    private boolean emailVerified = false;

    /**
     * Copies of the settings' required flags, round-tripped through PrefsUtils in applySettings.
     * They drive the asterisk markers, while validateInput reads appSettings directly.
     */
    private boolean phoneRequired;
    private boolean nameRequired;
    private boolean genderRequired;
    private boolean birthRequired;
    private boolean emailRequired;
    private boolean addressRequired;
    private boolean emergContactNameRequired;
    private boolean emergContactPhoneRequired;

    private TextView addressError;
    private TextView contactNameTitle;
    private TextView contactNameTag;
    private TextView contactNameError;
    private EditText contactNameInput;
    private TextView contactPhoneTitle;
    private TextView contactPhoneTag;
    private TextView contactPhoneError;
    private EditText contactPhoneInput;
    private TextView mobileCarrierError;

    private ConstraintLayout mobileCarrierLayout;
    private TextView mobileCarrierTitle;
    private TextView mobileCarrierTag;
    private EditText mobileCarrierInput;
    /**
     * Both watchers are attached in bindUserInfo after the initial text has been set, so loading
     * the stored values does not trigger them.
     */
    private TextWatcher emailWatcher;
    private TextWatcher mobileCarrierWatcher;
    private TextView partnerButton;
    private ImageView nextIcon;

    /**
     * Custom field definitions from the settings, kept in row order. Index i matches inputIds[i]
     * and errorIds[i], which hold the ids of the generated input view and error view for that row.
     */
    private List<AppSettings.CustomField> customFields;
    private ConstraintLayout customItemList;
    /**
     * Both arrays are null until applySettings runs. isCustomFieldsUnchanged treats null as having
     * no custom fields, while onSaveClicked reads their length directly.
     */
    private int[] inputIds;
    private int[] errorIds;

    /**
     * Reused by showCantDeleteNotice and showDeleteNotice1, which reset its title, content and
     * buttons on each call.
     */
    private HintDialog deleteNotice1Dialog = new HintDialog();
    /**
     * The second confirmation dialog. Its OTHER button is the only path in this class that calls
     * deleteAccount.
     */
    private HintDialog deleteNotice2Dialog = new HintDialog();

    /**
     * Reloads settings and member data when the shared DataNotifier posts an IntHolder whose value
     * is 500; other values are only logged. The cast assumes every notification argument is an
     * IntHolder.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            IntHolder holder = (IntHolder) arg;
            Log.i("EditMemberInfoFragment", "mData---->>" + holder.getValue());
            if (holder.getValue() == 500) {
                loadData();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The observer is removed here and re-added in onResume, so repeated calls do not stack
        // duplicate observers on the notifier.
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    /**
     * Registers the observer on every resume but runs the initial load only while isInitialized is
     * false. The loading indicator shown here is hidden by bindUserInfo once the member data
     * arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        DataNotifier.getInstance().addObserver(dataObserver);
        if (!isInitialized) {
            if ((MainActivity) getActivity() != null) {
                ((MainActivity) getActivity()).showLoading();
            }
            loadData();
        }
    }

    /**
     * Whenever this fragment attaches to a MainActivity, it points the activity's no-network
     * cancel button at reloadOnNetworkRetry. Exceptions thrown by the retry are printed and not
     * rethrown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;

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
                LogHelper.logWarning("EditMemberInfoFragment", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("EditMemberInfoFragment", "context null");
        }
    }

    /**
     * Checks the fixed profile fields, shows each field's error line under it, and returns false
     * with a toast when any check fails. hint keeps the first message found, because most checks
     * write it only while it is still empty: with an empty required name and a bad e-mail, the
     * toast shows the name field's hint. Each error view is hidden first, so errors from an
     * earlier attempt disappear once they are fixed.
     */
    public boolean validateInput() {
        String hint = "";

        //檢查姓名欄位
        passwordError.setVisibility(View.GONE);
        // An empty required field uses the field's own hint as the toast text. applySettings picks
        // those hints from the same required flags.
        if (appSettings.isNameRequired() && TextUtils.isEmpty(nameInput.getText()
                .toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = nameInput.getHint().toString();
            }
            passwordError.setVisibility(View.VISIBLE);
            passwordError.setText(getString(R.string.message_input_error_empty));
        }
        // This check writes hint without first testing whether it is empty, so an emoji in the
        // name replaces any earlier toast text. The length check below can still overwrite the
        // text on the error line.
        if (validator.validate(nameInput.getText()
                .toString(), ValidationRule.EMOJI)) {
            hint = getString(R.string.message_input_error_format);
            passwordError.setVisibility(View.VISIBLE);
            passwordError.setText(getString(R.string.message_input_error_input));
        }

        if (validator.validate(nameInput.getText()
                .toString(), ValidationRule.OVER_LENGTH_N_SYNBOL)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_format);
            }
            passwordError.setVisibility(View.VISIBLE);
            passwordError.setText(getString(R.string.message_input_error_input_name));
        }

        //檢查性別欄位
        sexError.setVisibility(View.GONE);
        if (appSettings.isGenderRequired() && TextUtils.isEmpty(sexInput.getText()
                .toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = sexInput.getHint().toString();
            }
            sexError.setVisibility(View.VISIBLE);
            sexError.setText(getString(R.string.message_input_error_empty));
        }

        //檢查生日欄位
        birthdayError.setVisibility(View.GONE);
        if (appSettings.isBirthRequired() && TextUtils.isEmpty(birthdayInput.getText()
                .toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = birthdayInput.getHint().toString();
            }
            birthdayError.setVisibility(View.VISIBLE);
            birthdayError.setText(getString(R.string.message_input_error_empty));
        }

        //檢查電子信箱欄位
        emailError.setVisibility(View.GONE);
        if (appSettings.isEmailRequired() && TextUtils.isEmpty(emailInput.getText()
                .toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = emailInput.getHint().toString();
            }
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_empty));
        }

        // The space check runs even when the e-mail is optional. The EMAIL format rule is applied
        // only when the space check passes, so a value containing a space reports one error, not
        // two.
        if (validator.validate(emailInput.getText()
                .toString(), ValidationRule.SPACE)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_space);
            }
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_input));
        } else {
            if (!validator.validate(emailInput.getText()
                    .toString(), ValidationRule.EMAIL)) {
                if (TextUtils.isEmpty(hint)) {
                    hint = getString(R.string.message_input_error_format);
                }
                emailError.setVisibility(View.VISIBLE);
                emailError.setText(getString(R.string.message_input_error_input));
            }
        }

        //檢查手機載具欄位
        if (AppConfig.hasEinvoiceModule) {
            mobileCarrierError.setVisibility(View.GONE);
            if (mobileCarrierInput.getText()
                    .toString()
                    .length() != 0) {
                if (validator.validate(mobileCarrierInput.getText()
                        .toString(), ValidationRule.SPACE)) {
                    if (TextUtils.isEmpty(hint)) {
                        hint = getString(R.string.message_input_error_space);
                    }
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierError.setTextColor(getContext().getResources()
                            .getColor(R.color.color_FFD0021B));
                    mobileCarrierError.setBackgroundColor(getContext().getResources()
                            .getColor(R.color.color_FFFFDBD9));
                } else {
                    if (!validator.validate(mobileCarrierInput.getText()
                            .toString(), ValidationRule.MobileCarrier)) {
                        if (TextUtils.isEmpty(hint)) {
                            hint = getString(R.string.message_input_error_format2);
                        }
                        mobileCarrierError.setVisibility(View.VISIBLE);
                        mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                        mobileCarrierError.setTextColor(getContext().getResources()
                                .getColor(R.color.color_FFD0021B));
                        mobileCarrierError.setBackgroundColor(getContext().getResources()
                                .getColor(R.color.color_FFFFDBD9));
                    }
                }
            }
        }

        //檢查地址欄位
        addressError.setVisibility(View.GONE);
        // City and address share one error line, so when both are empty the second message
        // overwrites the first with the same text. The toast uses the city's hint because the city
        // is checked first.
        if (appSettings.isAddressRequired()) {
            if (TextUtils.isEmpty(cityInput.getText()
                    .toString())) {
                if (TextUtils.isEmpty(hint)) {
                    hint = cityInput.getHint().toString();
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            }

            if (TextUtils.isEmpty(addressInput.getText()
                    .toString())) {
                if (TextUtils.isEmpty(hint)) {
                    hint = addressInput.getHint().toString();
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            }
        }

        // Applied whether or not the address is required, so an optional address can still fail on
        // spaces.
        if (validator.validate(addressInput.getText()
                .toString(), ValidationRule.SPACE)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_space);
            }
            addressError.setVisibility(View.VISIBLE);
            addressError.setText(getString(R.string.message_input_error_input));
        }

        //檢查緊急聯絡人欄位
        contactNameError.setVisibility(View.GONE);
        // The contact-name checks are nested: empty, then spaces, then emoji, then the 32-byte
        // limit, and only the first failing rule is reported. They run only when the contact name
        // is required, so an optional contact name is never format-checked here.
        if (appSettings.isEmergContactNameRequired()) {
            if (TextUtils.isEmpty(contactNameInput.getText().toString())) {
                if (TextUtils.isEmpty(hint)) {
                    hint = contactNameInput.getHint().toString();
                }
                contactNameError.setVisibility(View.VISIBLE);
                contactNameError.setText(getString(R.string.message_input_error_empty));
            } else {
                if (validator.validate(contactNameInput.getText()
                        .toString(), ValidationRule.SPACE)) {
                    if (TextUtils.isEmpty(hint)) {
                        hint = getString(R.string.message_input_error_space);
                    }
                    contactNameError.setVisibility(View.VISIBLE);
                    contactNameError.setText(getString(R.string.message_input_error_input));
                } else {
                    if (validator.validate(contactNameInput.getText()
                            .toString(), ValidationRule.EMOJI)) {
                        if (TextUtils.isEmpty(hint)) {
                            hint = getString(R.string.message_input_error_format);
                        }
                        contactNameError.setVisibility(View.VISIBLE);
                        contactNameError.setText(getString(R.string.message_input_error_input));
                    } else {
                        if (validator.validate(contactNameInput.getText()
                                .toString(), ValidationRule.OVER_32Bytes)) {
                            if (TextUtils.isEmpty(hint)) {
                                hint = getString(R.string.message_input_error_format);
                            }
                            contactNameError.setVisibility(View.VISIBLE);
                            contactNameError.setText(getString(R.string.message_input_error_input));
                        }
                    }
                }
            }
        }

        // The contact phone follows the same pattern (empty, then spaces, then the PHONE rule) and
        // is also checked only when it is required.
        contactPhoneError.setVisibility(View.GONE);
        if (appSettings.isEmergContactPhoneRequired()) {
            if (TextUtils.isEmpty(contactPhoneInput.getText().toString())) {
                if (TextUtils.isEmpty(hint)) {
                    hint = contactPhoneInput.getHint().toString();
                }
                contactPhoneError.setVisibility(View.VISIBLE);
                contactPhoneError.setText(getString(R.string.message_input_error_empty));
            } else {
                if (validator.validate(contactPhoneInput.getText()
                        .toString(), ValidationRule.SPACE)) {
                    if (TextUtils.isEmpty(hint)) {
                        hint = getString(R.string.message_input_error_space);
                    }
                    contactPhoneError.setVisibility(View.VISIBLE);
                    contactPhoneError.setText(getString(R.string.message_input_error_input));
                } else {
                    if (!validator.validate(contactPhoneInput.getText()
                            .toString(), ValidationRule.PHONE)) {
                        if (TextUtils.isEmpty(hint)) {
                            hint = getString(R.string.message_input_error_format);
                        }
                        contactPhoneError.setVisibility(View.VISIBLE);
                        contactPhoneError.setText(getString(R.string.message_input_error_input));
                    }
                }
            }
        }

        // The keyboard is hidden on both outcomes. A non-empty hint means at least one check
        // failed, and its text becomes the toast.
        hideKeyboard();
        if (!TextUtils.isEmpty(hint)) {
            Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Fetches settings and member data in sequence. The member request starts only inside the
     * settings callback, so applySettings runs before bindUserInfo looks up customFields and
     * inputIds. Both onRequestFinished hooks are empty; the loading indicator is hidden in
     * bindUserInfo.
     */
    public void loadData() {

        // Without a network connection nothing is fetched, and any loading indicator shown in onResume
        // is not hidden here.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            return;
        }

        new MemberCommand(getContext()) {
            @Override
            public void onRequestFinished() {
            }

            @Override
            public void onDataReceived(Object obj) {
                applySettings((AppSettings) obj);

                new MemberCommand(EditMemberInfoFragment.this.getContext()) {
                    @Override
                    public void onRequestFinished() {
                    }

                    @Override
                    public void onDataReceived(Object obj) {
                        bindUserInfo((UserInfoResponse) obj);
                    }
                }.fetchMemberInfo();
            }
        }.fetchBaseSettings();
    }

    /**
     * Opens a date picker that starts at today's date and writes the chosen date into the birthday
     * field using DateUtils.slashDateFormat. DatePicker months are zero-based like Calendar's, so
     * monthOfYear goes to Calendar.set unchanged: May 1, 1990 arrives as (1990, 4, 1).
     */
    public void showBirthdayPicker() {
        final Calendar c = Calendar.getInstance();

        DatePickerDialog dpd = new DatePickerDialog(getContext(), R.style.DefaultDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                birthdayInput.setText(DateUtils.formatDate(c.getTime(), DateUtils.slashDateFormat));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = dpd.getDatePicker();
        // Caps the selectable date at the current moment, so a birthday cannot be set in the
        // future.
        datePicker.setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Inflates the layout, binds each view, wires the shared click and back-key listeners, and
     * builds the two text watchers. No member data is shown yet; loadData fills the fields once
     * the requests return.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_member_info, container, false);

        // AppConfig.accentColor must be a string that Color.parseColor accepts, such as "#FF5722";
        // otherwise parsing throws IllegalArgumentException before any view is bound.
        int primaryColor = Color.parseColor(AppConfig.accentColor);

        cancelIcon = rootView.findViewById(R.id.img_cancel);
        cancelIcon.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelIcon, primaryColor);
        memberPhoto = rootView.findViewById(R.id.imageView_member);

        TextView submitButton = rootView.findViewById(R.id.txt_member_save);
        submitButton.setOnClickListener(clickListener);

        submitButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources()
                        .getColor(R.color.color_textView_disable),
                primaryColor,
                primaryColor,
                primaryColor,
                primaryColor));

        accountText = rootView.findViewById(R.id.textView_account_content);

        changePasswordButton = rootView.findViewById(R.id.btn_change_password);
        changePasswordButton.setOnClickListener(clickListener);

        changePasswordButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources()
                .getColor(R.color.color_button_disable), primaryColor, primaryColor, primaryColor, primaryColor));

        int disable = getContext().getResources()
                .getColor(R.color.color_disable_background);
        ViewTints.setViewBackground(changePasswordButton, DrawableFactory.createOutlineRoundSelector(10, 2, primaryColor, disable));

        nameTitle = rootView.findViewById(R.id.textView_name_title);
        nameTag = rootView.findViewById(R.id.textView_name_tag);
        passwordError = rootView.findViewById(R.id.textView_name_error);
        nameInput = rootView.findViewById(R.id.editText_name);
        nameRequire = rootView.findViewById(R.id.textView_name_require);
        nameInput.setOnClickListener(clickListener);
        // Every input gets keyListener, so pressing back while typing goes through the close check
        // instead of leaving the screen directly.
        nameInput.setOnKeyListener(this.keyListener);

        sexTitle = rootView.findViewById(R.id.textView_sex_title);
        sexTag = rootView.findViewById(R.id.textView_sex_tag);
        sexError = rootView.findViewById(R.id.textView_sex_error);
        sexInput = rootView.findViewById(R.id.editText_sex);
        sexRequire = rootView.findViewById(R.id.textView_sex_require);
        // Taps on the gender, birthday and city fields open their pickers through clickListener
        // instead of a keyboard.
        sexInput.setOnClickListener(clickListener);
        sexInput.setOnKeyListener(this.keyListener);

        birthdayTitle = rootView.findViewById(R.id.textView_birthday_title);
        birthdayTag = rootView.findViewById(R.id.textView_birthday_tag);
        birthdayError = rootView.findViewById(R.id.textView_birthday_error);
        birthdayInput = rootView.findViewById(R.id.editText_birthday);
        birthdayRequire = rootView.findViewById(R.id.textView_birthday_require);
        birthdayInput.setOnClickListener(clickListener);
        birthdayInput.setOnKeyListener(this.keyListener);

        emailTag = rootView.findViewById(R.id.textView_email_tag);

        emailRequire = rootView.findViewById(R.id.textView_email_require);
        emailError = rootView.findViewById(R.id.textView_email_error);
        emailInput = rootView.findViewById(R.id.editText_email);
        emailInput.setOnKeyListener(this.keyListener);

        addressError = rootView.findViewById(R.id.textView_address_error);
        cityInput = rootView.findViewById(R.id.editText_city);
        cityInput.setOnClickListener(clickListener);
        cityInput.setOnKeyListener(this.keyListener);

        addressInput = rootView.findViewById(R.id.editText_address);
        addressInput.setOnKeyListener(this.keyListener);

        addressRequire = rootView.findViewById(R.id.textView_address_require);

        contactNameTitle = rootView.findViewById(R.id.textView_contact_name_title);
        contactNameTag = rootView.findViewById(R.id.textView_contact_name_tag);
        contactNameError = rootView.findViewById(R.id.textView_contact_name_error);
        contactNameInput = rootView.findViewById(R.id.editText_contact_name);
        contactNameInput.setOnKeyListener(this.keyListener);
        contactNameRequire = rootView.findViewById(R.id.textView_contact_name_require);

        contactPhoneTitle = rootView.findViewById(R.id.textView_contact_phone_title);
        contactPhoneTag = rootView.findViewById(R.id.textView_contact_phone_tag);
        contactPhoneError = rootView.findViewById(R.id.textView_contact_phone_error);
        contactPhoneInput = rootView.findViewById(R.id.editText_contact_phone);
        contactPhoneInput.setOnKeyListener(this.keyListener);
        contactPhoneRequire = rootView.findViewById(R.id.textView_contact_phone_require);

        mobileCarrierLayout = rootView.findViewById(R.id.layoutMobileCarrier);

        // Without the e-invoice module, the carrier row is hidden and its title, tag, error and
        // input views stay null.
        if (AppConfig.hasEinvoiceModule) {
            mobileCarrierTitle = rootView.findViewById(R.id.textView_mobile_carrier_title);
            mobileCarrierTag = rootView.findViewById(R.id.textView_mobile_carrier_tag);
            mobileCarrierError = rootView.findViewById(R.id.textView_mobile_carrier_error);
            mobileCarrierInput = rootView.findViewById(R.id.editText_mobile_carrier);
            mobileCarrierInput.setOnKeyListener(this.keyListener);
        } else {
            mobileCarrierLayout.setVisibility(View.GONE);
        }

        // A missing session id sends the user back at once. The rest of the view is still built
        // and returned in that case.
        if (PrefsUtils.getValue(getContext(), "sessionId", "string") == null) {
            getActivity().onBackPressed();
        } else {
            // 初始化縣市選單
            initCityPicker();
        }

        partnerButton = rootView.findViewById(R.id.txt_member_partner);
        partnerButton.setOnClickListener(clickListener);
        nextIcon = rootView.findViewById(R.id.img_next);
        accountLine = rootView.findViewById(R.id.view_account_line2);
        deleteAccountButton = rootView.findViewById(R.id.txt2);
        deleteAccountButton.setOnClickListener(clickListener);

        // initCityPicker can run twice when a session exists. It clears cityNames first, so the
        // picker ends up with the same entries either way.
        initCityPicker();

        // Restyles the e-mail message on every keystroke. Text matching the verified original
        // shows the verified tag; a well-formed new address shows the verification instruction in
        // neutral colours; anything else shows the red invalid-input message and hides the tag.
        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (emailInput.getText()
                        .toString()
                        .equals(originalEmail) && emailVerified) {
                    emailError.setVisibility(View.INVISIBLE);
                    emailTag.setVisibility(View.VISIBLE);
                } else {
                    if (!validator.validate(emailInput.getText()
                            .toString(), ValidationRule.SPACE) && validator.validate(emailInput.getText()
                            .toString(), ValidationRule.EMAIL)) {
                        emailError.setVisibility(View.VISIBLE);
                        emailError.setText(getString(R.string.message_input_email_instruction));
                        emailError.setTextColor(getContext().getResources()
                                .getColor(R.color.color_email_instruction));
                        emailError.setBackgroundColor(getContext().getResources()
                                .getColor(R.color.color_email_instruction_background));
                    } else {
                        emailTag.setVisibility(View.INVISIBLE);
                        emailError.setVisibility(View.VISIBLE);
                        emailError.setText(getString(R.string.message_input_error_input));
                        emailError.setTextColor(getContext().getResources()
                                .getColor(R.color.color_FFD0021B));
                        emailError.setBackgroundColor(getContext().getResources()
                                .getColor(R.color.color_FFFFDBD9));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Keeps the carrier message visible at all times. Empty or valid input shows the neutral
        // instruction, while a non-empty value with spaces or a bad format switches it to the red
        // format error.
        mobileCarrierWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mobileCarrierInput.getText()
                        .toString()
                        .length() != 0
                        && (validator.validate(mobileCarrierInput.getText()
                        .toString(), ValidationRule.SPACE)
                        || !validator.validate(mobileCarrierInput.getText()
                        .toString(), ValidationRule.MobileCarrier))) {
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierError.setTextColor(getContext().getResources()
                            .getColor(R.color.color_FFD0021B));
                    mobileCarrierError.setBackgroundColor(getContext().getResources()
                            .getColor(R.color.color_FFFFDBD9));
                } else {
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.fragment_my_edit_please_key_in_mobile_carrier));
                    mobileCarrierError.setTextColor(getContext().getResources()
                            .getColor(R.color.color_hint_1));
                    mobileCarrierError.setBackgroundColor(getContext().getResources()
                            .getColor(R.color.color_layout_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Container for the generated custom-field rows; applySettings clears and refills it.
        customItemList = rootView.findViewById(R.id.customItemList);

        return rootView;
    }

    /**
     * 初始化縣市選單
     */
    private void initCityPicker() {
        // Index 0 holds the city field's hint, so choosing it means choosing no city. The 22 city
        // and county names follow in a fixed order.
        cityNames.clear();
        cityNames.add(cityInput.getHint()
                .toString());
        cityNames.add("臺北市");
        cityNames.add("基隆市");
        cityNames.add("新北市");
        cityNames.add("宜蘭縣");
        cityNames.add("新竹市");
        cityNames.add("新竹縣");
        cityNames.add("桃園市");
        cityNames.add("苗栗縣");
        cityNames.add("臺中市");
        cityNames.add("彰化縣");
        cityNames.add("南投縣");
        cityNames.add("嘉義市");
        cityNames.add("嘉義縣");
        cityNames.add("雲林縣");
        cityNames.add("臺南市");
        cityNames.add("高雄市");
        cityNames.add("屏東縣");
        cityNames.add("花蓮縣");
        cityNames.add("臺東縣");
        cityNames.add("澎湖縣");
        cityNames.add("金門縣");
        cityNames.add("連江縣");

        // The picker takes an array and starts at index 0, the hint entry.
        String[] cities = cityNames.toArray(new String[cityNames.size()]);
        cityPicker.setValues(cities);
        cityPicker.setSelectedIndex(0);
        cityPicker.setListener(new TextPickerDialog.OnTextPickListener() {
            @Override
            public void onPicked(int index, String value) {
                // Picking the hint entry first sets it as the text and then clears the field, so
                // the field ends empty and the hint shows again.
                cityInput.setText(value);
                if (cityInput.getHint()
                        .toString()
                        .equals(value)) {
                    cityInput.getText().clear();
                }
            }
        });
    }

    /**
     * Leaves the screen directly when neither the fixed fields nor the custom fields differ from
     * userInfo, broadcasting ACTION_UPDATE_INFO first. Otherwise it asks for confirmation before
     * discarding the edits. The tapped view is disabled on entry to block repeated taps until a
     * path re-enables it.
     */
    public void onCloseClicked(final View view) {
        view.setEnabled(false);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_Close);

        if (isBasicInfoUnchanged() && isCustomFieldsUnchanged()) {
            view.setEnabled(true);
            Intent intent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO);
            getContext().sendBroadcast(intent);
            getActivity().onBackPressed();
        } else {
            // Both comparison helpers return true when userInfo is null, so this branch runs only
            // after userInfo has been loaded. A member without a stored name gets different dialog
            // text.
            String c = getString(R.string.fragment_my_dialog_context_04);
            if (TextUtils.isEmpty(userInfo.getUserName())) {
                c = getString(R.string.fragment_my_dialog_context_02);
            }
            final WarnDialogFragment wdf = new WarnDialogFragment();
            wdf.setAnchorView(view);
            wdf.setContentText(c);

            // Confirming discards the edits by going back without saving.
            HintButton confirmButton = new HintButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wdf.dismiss();
                    // 解鎖點擊的按鈕
                    view.setEnabled(true);
                    getActivity().onBackPressed();
                }
            });
            confirmButton.setTextColor(Color.parseColor(AppConfig.accentColor));
            wdf.setButton("CONFIRM", confirmButton);

            HintButton cancelButton = new HintButton(getString(R.string.default_text_cancel));
            cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
            wdf.setButton("CANCEL", cancelButton);

            wdf.show(getChildFragmentManager(), TAG);
        }
    }

    /**
     * Saves the profile in four stages: fixed-field validation, custom-field checks, request
     * building, then the update call with an optional e-mail verification step. Every early return
     * re-enables the button that was disabled on entry.
     */
    public void onSaveClicked(final View view) {
        view.setEnabled(false);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_Save);

        if (!validateInput()) {
            view.setEnabled(true);
            return;
        }

        // The custom-field check stops at the first failure, so only that row's error is shown. A
        // required empty field fails, and any field longer than 150 characters fails: 150
        // characters pass, 151 do not.
        for (int i = 0; i < inputIds.length; i++) {
            EditText editText = rootView.findViewById(inputIds[i]);
            TextView error = rootView.findViewById(errorIds[i]);
            error.setVisibility(View.GONE);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                if (customFields.get(i).isRequired()) {
                    error.setVisibility(View.VISIBLE);
                    error.setText(getString(R.string.message_input_error_empty));
                    view.setEnabled(true);
                    return;
                }
            } else {
                if (editText.getText().length() > 150) {
                    error.setVisibility(View.VISIBLE);
                    error.setText(getString(R.string.txt_custom_item_input_error));
                    view.setEnabled(true);
                    return;
                }
            }
        }

        // Builds one request entry per generated row, copying the definition from customFields at
        // the same index and adding the text currently typed.
        List<MemberInfoRequest.CustomFieldRequest> customFiledList = new ArrayList<>();

        for (int i = 0; i < this.inputIds.length; i++) {
            EditText editText = rootView.findViewById(this.inputIds[i]);
            TextView error = rootView.findViewById(this.errorIds[i]);

            MemberInfoRequest.CustomFieldRequest item = new MemberInfoRequest.CustomFieldRequest();
            item.fieldUUID = customFields.get(i).getFieldUuid();
            item.fieldId = customFields.get(i).getFieldId();
            item.fieldName = customFields.get(i).getFieldName();
            item.fieldValue = editText.getText().toString();
            item.required = customFields.get(i).isRequired();
            customFiledList.add(item);
        }

        MemberInfoRequest updateInfoRequest;
        // Maps the displayed gender text back to the server values. Empty or unrecognised text
        // becomes "unknow", the value bindUserInfo treats as no gender.
        String genderTemp = "unknow";
        String genderText = sexInput.getText().toString();
        if (!TextUtils.isEmpty(genderText)) {
            if (genderText.equals(getString(R.string.fragment_my_edit_sex_miss))) {
                genderTemp = "female";
            } else if (genderText.equals(getString(R.string.fragment_my_edit_sex_mr))) {
                genderTemp = "male";
            } else {
                genderTemp = "unknow";
            }
        }
        // The carrier is sent only when the e-invoice module is on; otherwise null is passed in
        // its place.
        if (AppConfig.hasEinvoiceModule) {
            updateInfoRequest = new MemberInfoRequest(AppConfig.userId, nameInput.getText()
                    .toString(), emailInput.getText()
                    .toString(), cityInput.getText()
                    .toString(), addressInput.getText()
                    .toString(), contactNameInput.getText()
                    .toString(), contactPhoneInput.getText()
                    .toString(), mobileCarrierInput.getText()
                    .toString(), genderTemp, birthdayInput.getText()
                    .toString(), customFiledList);
        } else {
            updateInfoRequest = new MemberInfoRequest(AppConfig.userId, nameInput.getText()
                    .toString(), emailInput.getText()
                    .toString(), cityInput.getText()
                    .toString(), addressInput.getText()
                    .toString(), contactNameInput.getText()
                    .toString(), contactPhoneInput.getText()
                    .toString(), null, genderTemp, birthdayInput.getText()
                    .toString(), customFiledList);
        }

        // onRequestFinished re-enables the button and hides loading. Its cast assumes the fragment
        // is still attached to a MainActivity.
        MemberCommand updateUserInfoCommand = new MemberCommand(getContext()) {
            @Override
            public void onRequestFinished() {
                view.setEnabled(true);
                ((MainActivity) EditMemberInfoFragment.this.getActivity()).hideLoading();
            }

            @Override
            public void onDataReceived(Object obj) {
                view.setEnabled(true);
                // A successful update has three outcomes. An empty e-mail or an unchanged one
                // hides loading and goes back. A changed e-mail starts sendVerifyEmail and
                // returns, leaving sendVerifyEmail to hide loading and navigate back when its
                // response arrives.
                if (TextUtils.isEmpty(emailInput.getText()
                        .toString())) {
                    if ((MainActivity) EditMemberInfoFragment.this.getActivity() != null) {
                        ((MainActivity) EditMemberInfoFragment.this.getActivity()).hideLoading();
                    }
                } else {
                    if (!emailInput.getText()
                            .toString()
                            .equals(originalEmail)) {
                        String newEmail = emailInput.getText()
                                .toString();
                        // Builds the phone number from the account text by dropping its first
                        // character, keeping the next nine and prefixing "886": "0912345678" gives
                        // "886912345678". substring(1, 10) throws if the account text is shorter
                        // than 10 characters.
                        String phoneNumber = "886" + accountText.getText()
                                .toString()
                                .substring(1, 10);
                        String content = AppConfig.brandId + "_" + phoneNumber + "_" + newEmail;
                        String verifyCode = HashUtil2.hash(content);
                        EmailVerifyRequest verifyRequest = new EmailVerifyRequest(verifyCode, phoneNumber);
                        sendVerifyEmail(verifyRequest);
                        return;
                    } else {
                        if ((MainActivity) EditMemberInfoFragment.this.getActivity() != null) {
                            ((MainActivity) EditMemberInfoFragment.this.getActivity()).hideLoading();
                        }
                    }
                }

                EditMemberInfoFragment.this.getActivity().onBackPressed();
            }
        };

        // The name field is editable only while the stored name is empty, because bindUserInfo
        // disables it otherwise. A save in that state first asks for confirmation and sends the
        // request only on CONFIRM.
        if (!TextUtils.isEmpty(userInfo.getUserName())) {
            updateUserInfoCommand.updateMemberInfo(updateInfoRequest);
        } else {
            final WarnDialogFragment wdf = new WarnDialogFragment();
            wdf.setAnchorView(view);
            wdf.setContentText(getString(R.string.fragment_my_dialog_context_01));

            final MemberInfoRequest request = updateInfoRequest;
            HintButton confirmButton = new HintButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wdf.dismiss();
                    updateUserInfoCommand.updateMemberInfo(request);
                }
            });

            confirmButton.setTextColor(Color.parseColor(AppConfig.accentColor));
            wdf.setButton("CONFIRM", confirmButton);

            HintButton cancelButton = new HintButton(getString(R.string.default_text_cancel));
            cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
            wdf.setButton("CANCEL", cancelButton);

            wdf.show(getChildFragmentManager(), TAG);
        }
    }

    /**
     * Opens a single-choice gender dialog. It pre-checks index 0 when the field shows the miss
     * string and index 1 for the mr string, so the array resource must list them in that order; -1
     * checks nothing.
     */
    public void showSexPicker() {
        String[] sexes = getContext().getResources()
                .getStringArray(R.array.fragment_my_edit_sexs);
        int selectedIndex = -1;

        if (sexInput.getText()
                .toString()
                .equals(getString(R.string.fragment_my_edit_sex_miss))) {
            selectedIndex = 0;
        } else if (sexInput.getText()
                .toString()
                .equals(getString(R.string.fragment_my_edit_sex_mr))) {
            selectedIndex = 1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.fragment_my_edit_please_choose_sex));
        builder.setSingleChoiceItems(sexes, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = sexes[which];
                sexInput.setText(text);
                sexInput.setTag(which);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Handles back on any input field. On key-up it hides the keyboard and clicks the cancel icon,
     * which runs the same unsaved-change check as the close button. Returning true consumes the
     * key-up event so the default back handling does not also run; the key-down event is not
     * consumed.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                hideKeyboard();
                cancelIcon.performClick();
                return true;
            }
            return false;
        }
    };

    /**
     * Routes taps by view id. Cases that act immediately return; the others set next to a bottom
     * dialog, which the end of the method shows under TAG. Unlisted ids leave next null, so
     * nothing is shown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseBottomDialogFragment next = null;
            switch (v.getId()) {
                case R.id.img_cancel:
                    onCloseClicked(v);
                    return;
                case R.id.txt_member_save:
                    onSaveClicked(v);
                    return;
                case R.id.btn_change_password: {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_ChangePassword);
                    next = new ChangePasswordDialogFragment();
                    ChangePasswordDialogFragment df = (ChangePasswordDialogFragment) next;
                    // After a successful password change, the member is logged out, the screen is
                    // closed and the MY tab is selected.
                    df.setChangeListener(new PasswordChangeListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onPasswordChanged(String oldPassword, String newPassword) {
                            ((MainActivity) getActivity()).logout(false);
                            getActivity().onBackPressed();
                            ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 0);
                        }
                    });
                }
                break;
                case R.id.editText_birthday:
                    showBirthdayPicker();
                    return;
                case R.id.editText_sex:
                    showSexPicker();
                    return;
                case R.id.editText_city: {
                    // Focus moves to the city field before its picker opens.
                    v.requestFocus();
                    next = cityPicker;
                    break;
                }
                case R.id.txt_member_partner:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_CheckPartner);
                    next = partnerFragment;
                    break;
                case R.id.txt2:
                    // The blocking flags are stored as strings. Boolean.valueOf returns true only
                    // for "true" (ignoring case), so a missing preference counts as false and
                    // allows the deletion notices.
                    boolean cantDelAccount_fromPasscard = Boolean.valueOf(PrefsUtils.getValue(getContext(), "cantDelAccount_fromPasscard", "string"));
                    boolean cantDelAccount_fromTicket = Boolean.valueOf(PrefsUtils.getValue(getContext(), "cantDelAccount_fromTicket", "string"));
                    // Either flag blocks deletion and shows the explanation instead of the
                    // two-step notices.
                    if (cantDelAccount_fromPasscard || cantDelAccount_fromTicket) {
                        showCantDeleteNotice();
                    } else {
                        showDeleteNotice1();
                    }
                    return;
            }

            if (next != null) {
                // Pickers and the partner dialog are shown as child fragments, so they follow this
                // fragment's lifecycle.
                next.show(getChildFragmentManager(), TAG);
            }
        }
    };

    /**
     * Asks the server to delete the account for the brand and for the phone number derived from
     * the account text, exactly as onSaveClicked derives it. On success it logs out, keeping the
     * saved password only if the remember_pwd preference is true, and switches to the INDEX tab.
     * Other responses go through ApiErrorHandler and close the screen; transport failures only
     * report the error and hide loading.
     */
    private void deleteAccount() {
        if (!VersionChecker.checkNetwork(getContext(), 1))
            return;

        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        String phoneNumber = "886" + accountText.getText()
                .toString()
                .substring(1, 10);
        // Retrofit is initialised before each call so that ApiClient.retrofit is set when the
        // service interface is created.
        ApiClient.initRetrofit();
        final API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        // Labels the next request so that ApiClient's logging attributes it to this screen and
        // this operation.
        ApiClient.setLogInfo(TAG, DELETE_ACCOUNT_API);
        Call<Object> call = apiCommand.deleteAccount(AppConfig.brandId, phoneNumber);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Retrofit treats 2xx codes as successful. The errorBody branch here only logs,
                // and the end of the callback then closes the screen.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // 伺服端response error body不為null
                        // 取得errorBody後，記錄其錯誤訊息
                        String message = "";
                        if (response.errorBody() != null) {
                            try {
                                message = response.errorBody()
                                        .string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", DELETE_ACCOUNT_API, response.raw()
                                .request()
                                .url()
                                .toString(), String.valueOf(response.code()), message);

                        LogHelper.logInfo(TAG, message);
                    } else if (response.errorBody() == null) {
                        // API success 回傳成功
                        String message = "";
                        // The success body is serialised back to JSON only for the log entry; a
                        // serialisation error leaves the message empty.
                        if (response.body() != null) {
                            try {
                                message = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent(TAG, "Response", DELETE_ACCOUNT_API, response.raw()
                                .request()
                                .url()
                                .toString(), String.valueOf(response.code()), message);
                        ((MainActivity) getActivity()).logout(Boolean.valueOf(PrefsUtils.getValue(getContext(), "remember_pwd", "boolean")));
                        getActivity().onBackPressed();
                        ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.INDEX, 0);
                    }
                } else if (!response.isSuccessful()) {
                    // The onError override is empty, so nothing beyond handleError's own behaviour
                    // runs for this response.
                    ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                        }
                    };

                    //錯誤處理
                    errorHandler.handleError(response, DELETE_ACCOUNT_API);
                }

                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }

                // The success branch has already navigated away, so the screen is closed here only
                // for the other responses.
                if (!response.isSuccessful() || response.errorBody() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Failures such as a lost connection leave the user on this screen; only logging,
                // the failure handler and hiding the loading indicator run.
                ApiClient.logEvent(TAG, "Response", DELETE_ACCOUNT_API, "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());

                ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                    }
                };
                // API fail
                errorHandler.handleFailure(call.request()
                        .method(), t);

                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Sends the verification request built in onSaveClicked. On success it stores the typed e-mail
     * under verify_email, shows the resend toast and broadcasts ACTION_UPDATE_INFO. For 400, 401
     * and 403 it reads errorCode from the JSON error body and picks a toast for that code; other
     * failure codes show no toast. Every response, successful or not, then hides loading and goes
     * back.
     */
    private void sendVerifyEmail(EmailVerifyRequest request) {
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        final API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo(TAG, EMAIL_VERIFY_API);
        Call<Object> call = apiCommand.sendEmailToVerify(AppConfig.brandId, request);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // 伺服端response error body不為null
                        // 取得errorBody後，記錄其錯誤訊息
                        String message = "";
                        if (response.errorBody() != null) {
                            try {
                                message = response.errorBody()
                                        .string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", EMAIL_VERIFY_API, response.raw()
                                .request()
                                .url()
                                .toString(), String.valueOf(response.code()), message);

                        LogHelper.logInfo(TAG, message);
                    } else if (response.errorBody() == null) {
                        // API success 回傳成功
                        String message = "";
                        if (response.body() != null) {
                            try {
                                message = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent(TAG, "Response", EMAIL_VERIFY_API, response.raw()
                                        .request()
                                        .url()
                                        .toString(), String.valueOf(response.code()),
                                message);
                        PrefsUtils.putValue(getContext(), "verify_email", emailInput.getText()
                                .toString(), "string");
                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT)
                                .show();
                        Intent intent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO);
                        getContext().sendBroadcast(intent);
                    }
                } else {
                    if (!response.isSuccessful()) {
                        // 取得errorBody後，依錯誤碼顯示訊息
                        String message = "";
                        if (response.errorBody() != null) {
                            try {
                                message = response.errorBody()
                                        .string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", EMAIL_VERIFY_API, response.raw()
                                        .request()
                                        .url()
                                        .toString(), String.valueOf(response.code()),
                                message);

                        // A body that is not valid JSON, or JSON without errorCode, ends without a
                        // toast; the JSONException is only printed. -10002 reuses the success
                        // toast, and any unlisted code gets the generic error toast.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                String tt = message;
                                JSONObject json = new JSONObject(tt);

                                if (json.has("errorCode")) {
                                    int errorCode = json.getInt("errorCode");
                                    if (errorCode == -10002) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10004) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10004), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10005) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10005), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10042) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10042), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10045) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10045), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10047) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10047), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10049) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10049), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10050) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10050), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10051) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10051), Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == -10090) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10090), Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                ((MainActivity) getActivity()).hideLoading();
                // Goes back for every response, including errors, so the toast is the only
                // feedback left once the screen closes.
                getActivity().onBackPressed();
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A failed call hides loading but does not go back, so the user stays on the form;
                // the profile update itself had already succeeded before this request was sent.
                ApiClient.logEvent(TAG, "Response", EMAIL_VERIFY_API, "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());

                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Copies the server's member data into the views and records it in userInfo for later
     * comparisons. A null response changes nothing but still hides loading. The name and both
     * emergency-contact fields become read-only, with their tag shown, once they have a value;
     * gender, birthday, e-mail and address stay editable.
     */
    private void bindUserInfo(UserInfoResponse userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            // The multi-booking limits are copied into the global AppConfig, so other code sees
            // them after this load.
            AppConfig.canMultiBooking = userInfo.getCanMultiBooking();
            AppConfig.maxMultiBooking = this.userInfo.getMaxMultiBooking();
            if (!TextUtils.isEmpty(this.userInfo.getUserPhoto())) {
                memberPhoto.setImageURI(this.userInfo.getUserPhoto());
            }
            // The account text comes from the member_account preference, not from the response.
            // onSaveClicked and deleteAccount derive the phone number from it.
            accountText.setText(PrefsUtils.getValue(getContext(), "member_account", "string"));
            // The name title is enabled only while no name is stored, matching the editability of
            // the name input set just below.
            nameTitle.setEnabled(TextUtils.isEmpty(this.userInfo.getUserName()));

            nameTag.setVisibility(TextUtils.isEmpty(this.userInfo.getUserName()) ? View.GONE : View.VISIBLE);
            nameInput.setText(this.userInfo.getUserName());
            nameInput.setEnabled(TextUtils.isEmpty(this.userInfo.getUserName()));

            String gender = this.userInfo.getUserGender();
            // "unknow" and an empty value both mean no gender and leave the field empty. A value
            // other than female or male enables the field but leaves its previous text in place.
            if (!TextUtils.isEmpty(gender) && !gender.equals("unknow")) {
                sexTitle.setEnabled(true);
                sexTag.setVisibility(View.GONE);
                if (gender.equals("female")) {
                    sexInput.setText(getString(R.string.fragment_my_edit_sex_miss));
                } else if (gender.equals("male")) {
                    sexInput.setText(getString(R.string.fragment_my_edit_sex_mr));
                }

                sexInput.setEnabled(true);
            } else {
                sexTitle.setEnabled(true);
                sexTag.setVisibility(View.GONE);
                sexInput.setEnabled(true);
                sexInput.setText("");
            }
            // The raw server value, possibly null, is kept as the field's tag.
            sexInput.setTag(gender);

            String birthday = this.userInfo.getUserBirthday();
            if (TextUtils.isEmpty(birthday)) {
                birthdayTitle.setEnabled(true);
                birthdayTag.setVisibility(View.GONE);
                birthdayInput.setEnabled(true);
                birthdayInput.setText("");
            } else {
                birthdayTitle.setEnabled(true);
                birthdayTag.setVisibility(View.GONE);
                birthdayInput.setEnabled(true);
                // Keeps only the date part and switches the separator: "1990-05-01 00:00:00"
                // becomes "1990/05/01". isBasicInfoUnchanged applies the same normalisation.
                String date = birthday.split(" ")[0].replace("-", "/");
                birthdayInput.setText(date);
            }

            String email = this.userInfo.getUserEmail();
            if (TextUtils.isEmpty(email)) {
                emailInput.setText("");
            } else {
                emailInput.setText(email);
            }
            emailInput.addTextChangedListener(emailWatcher);

            if (AppConfig.hasEinvoiceModule) {
                String mobileCarrier = this.userInfo.getMobileCarrier();
                if (TextUtils.isEmpty(mobileCarrier)) {
                    mobileCarrierInput.setText("");
                } else {
                    mobileCarrierInput.setText(mobileCarrier);
                }
                mobileCarrierInput.addTextChangedListener(mobileCarrierWatcher);
            }

            cityInput.setText(this.userInfo.getCity());
            addressInput.setText(this.userInfo.getAddress());

            String contactName = this.userInfo.getContactName();
            if (TextUtils.isEmpty(contactName)) {
                contactNameTitle.setEnabled(true);
                contactNameTag.setVisibility(View.GONE);
                contactNameInput.setEnabled(true);
            } else {
                contactNameTitle.setEnabled(false);
                contactNameTag.setVisibility(View.VISIBLE);
                contactNameInput.setEnabled(false);
            }
            contactNameInput.setText(contactName);

            String contactPhone = this.userInfo.getContactPhone();
            if (TextUtils.isEmpty(contactPhone)) {
                contactPhoneTitle.setEnabled(true);
                contactPhoneTag.setVisibility(View.GONE);
                contactPhoneInput.setEnabled(true);
            } else {
                contactPhoneTitle.setEnabled(false);
                contactPhoneTag.setVisibility(View.VISIBLE);
                contactPhoneInput.setEnabled(false);
            }
            contactPhoneInput.setText(contactPhone);

            List<PartnerAdapter.PartnerItem> partnerItems = new ArrayList<>();
            // getPartnerVOList must be non-null here. An empty list hides the partner button, its
            // arrow and the divider line together.
            for (UserInfoResponse.PartnerSummary partner : userInfo.getPartnerVOList()) {
                PartnerAdapter.PartnerItem partnerItem = new PartnerAdapter.PartnerItem(partner.getPartnerName(), partner.getPartnerGender(), partner.getPartnerBirthday());
                partnerItems.add(partnerItem);
            }

            partnerFragment.setPartners(partnerItems);

            partnerButton.setVisibility(partnerItems.isEmpty() ? View.GONE : View.VISIBLE);

            nextIcon.setVisibility(partnerItems.isEmpty() ? View.GONE : View.VISIBLE);
            accountLine.setVisibility(partnerItems.isEmpty() ? View.GONE : View.VISIBLE);

            // Set after the e-mail text and watcher; updateEmailHint then uses these values to
            // show either the verified tag or the instruction line.
            originalEmail = this.userInfo.getUserEmail();
            emailVerified = this.userInfo.isVerifyEmail();
            updateEmailHint();

            //帶入自定義欄位值
            for (int i = 0; i < this.userInfo.getCustomFieldList().size(); i++) {
                // Each stored value is matched to a generated row by UUID, so the server's order
                // does not matter and values for unknown UUIDs are ignored. This depends on
                // applySettings having already filled customFields and inputIds.
                String uuid = this.userInfo.getCustomFieldList().get(i).getFieldUUID();
                for (int j = 0; j < customFields.size(); j++) {
                    if (customFields.get(j).getFieldUuid().equals(uuid)) {
                        EditText editText = rootView.findViewById(inputIds[j]);
                        editText.setText(this.userInfo.getCustomFieldList().get(i).getFieldValue());
                    }
                }
            }
        }

        // Runs for both null and non-null data, ending the loading started in onResume.
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Applies the brand's field settings: it records them, mirrors the required flags into
     * preferences and fields, sets the asterisks and hints, and rebuilds one row per custom field.
     * A null settings object leaves everything as it was.
     */
    private void applySettings(AppSettings settings) {
        if (settings != null) {
            this.appSettings = settings;
            // Copied into AppConfig, so other code sees the latest forceRequireData value.
            AppConfig.forceRequireData = settings.isForceRequireData();

            PrefsUtils.putValue(getContext(), "isPhoneRequired", String.valueOf(this.appSettings.isPhoneRequired()), "string");
            PrefsUtils.putValue(getContext(), "isNameRequired", String.valueOf(this.appSettings.isNameRequired()), "string");
            PrefsUtils.putValue(getContext(), "isGenderRequired", String.valueOf(this.appSettings.isGenderRequired()), "string");
            PrefsUtils.putValue(getContext(), "isBirthRequired", String.valueOf(this.appSettings.isBirthRequired()), "string");
            PrefsUtils.putValue(getContext(), "isEmailRequired", String.valueOf(this.appSettings.isEmailRequired()), "string");
            PrefsUtils.putValue(getContext(), "isAddressRequired", String.valueOf(this.appSettings.isAddressRequired()), "string");
            PrefsUtils.putValue(getContext(), "isEmergContactNameRequired", String.valueOf(this.appSettings.isEmergContactNameRequired()), "string");
            PrefsUtils.putValue(getContext(), "isEmergContactPhoneRequired", String.valueOf(this.appSettings.isEmergContactPhoneRequired()), "string");

            // Read back from the preferences just written, so these booleans equal the settings'
            // flags. Boolean.valueOf maps anything other than "true" to false.
            phoneRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isPhoneRequired", "string"));
            nameRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isNameRequired", "string"));
            genderRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isGenderRequired", "string"));
            birthRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isBirthRequired", "string"));
            emailRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmailRequired", "string"));
            addressRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isAddressRequired", "string"));
            emergContactNameRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmergContactNameRequired", "string"));
            emergContactPhoneRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmergContactPhoneRequired", "string"));

            nameRequire.setVisibility(nameRequired ? View.VISIBLE : View.GONE);
            sexRequire.setVisibility(genderRequired ? View.VISIBLE : View.GONE);
            birthdayRequire.setVisibility(birthRequired ? View.VISIBLE : View.GONE);
            emailRequire.setVisibility(emailRequired ? View.VISIBLE : View.GONE);
            addressRequire.setVisibility(addressRequired ? View.VISIBLE : View.GONE);
            contactNameRequire.setVisibility(emergContactNameRequired ? View.VISIBLE : View.GONE);
            contactPhoneRequire.setVisibility(emergContactPhoneRequired ? View.VISIBLE : View.GONE);

            // 姓名
            nameInput.setHint(settings.isNameRequired() ? getString(R.string.fragment_my_edit_please_key_in_16words) : getString(R.string.fragment_my_edit_please_key_16words));
            // 生日
            birthdayInput.setHint(settings.isBirthRequired() ? getString(R.string.fragment_my_edit_please_key_in_birth) : getString(R.string.fragment_my_edit_please_key_birth));
            // email
            emailInput.setHint(settings.isEmailRequired() ? getString(R.string.fragment_my_edit_please_key_in_email) : getString(R.string.fragment_my_edit_please_key_email));

            // city & address
            if (settings.isAddressRequired()) {
                // These hints also serve as validateInput's toast text for empty required fields,
                // which is why the required and optional wording follow the same flags.
                cityInput.setHint(getString(R.string.fragment_my_edit_please_key_in_city));
                addressInput.setHint(getString(R.string.fragment_my_edit_please_key_in_address));
            } else {
                cityInput.setHint(getString(R.string.fragment_my_edit_please_key_city));
                addressInput.setHint(getString(R.string.fragment_my_edit_please_key_address));
            }
            // 緊急聯絡人
            contactNameInput.setHint(settings.isEmergContactNameRequired() ? getString(R.string.fragment_my_edit_please_key_in_16words) : getString(R.string.fragment_my_edit_please_key_16words));

            // 緊急聯絡人電話
            contactPhoneInput.setHint(settings.isEmergContactPhoneRequired() ? getString(R.string.fragment_my_edit_please_key_in_phone) : getString(R.string.fragment_my_edit_please_key_phone));

            // Round-trips the custom field list through JSON. The same string is saved under
            // customFieldItems, and parsing it back gives customFields as new objects, separate
            // from those inside appSettings.
            String jsonString = new Gson().toJson(appSettings.getCustomFieldItems());
            PrefsUtils.putValue(getContext(), "customFieldItems", jsonString, "string");
            customFields = new Gson().fromJson(jsonString, new TypeToken<List<AppSettings.CustomField>>() {
            }.getType());

            // Both id arrays are sized to the number of fields, keeping index i aligned with
            // customFields.
            inputIds = new int[appSettings.getCustomFieldItems().size()];
            errorIds = new int[appSettings.getCustomFieldItems().size()];
            // Old rows are removed first, so a reload through loadData does not stack duplicate
            // rows, and child i of the container is always row i.
            customItemList.removeAllViews();

            // 初始化 ConstraintSet
            ConstraintSet constraintSet = new ConstraintSet();

            // Each row is its own ConstraintLayout holding the title, asterisk, input and error
            // line. The rows are then chained top to bottom inside customItemList.
            for (int i = 0; i < customFields.size(); i++) {
                // 創建一個新的 ConstraintLayout 來容納每對 TextView 和 EditText
                ConstraintLayout rowLayout = new ConstraintLayout(getContext());
                // Generated ids let the ConstraintSet refer to views created in code, and let
                // onSaveClicked and bindUserInfo find the input and error views again through
                // rootView.findViewById.
                rowLayout.setId(ViewGroup.generateViewId());
                ConstraintLayout.LayoutParams rowConstraint = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                rowConstraint.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                rowConstraint.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                rowLayout.setLayoutParams(rowConstraint);

                // 創建 TextView
                TextView textView = new TextView(getContext());
                textView.setId(ViewGroup.generateViewId());
                ConstraintLayout.LayoutParams titleConstraint = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // dpToPx converts the density-independent margins, so 16 dp becomes 32 px on a
                // 2.0-density screen.
                titleConstraint.setMargins(dpToPx(16), dpToPx(12), 0, 0);
                titleConstraint.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                titleConstraint.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                textView.setLayoutParams(titleConstraint);
                textView.setTextColor(getContext().getResources()
                        .getColor(R.color.selector_textview_content));
                textView.setTextSize(13);
                textView.setText(customFields.get(i).fieldName);

                // 創建 TextView（紅色星星）
                TextView textViewStar = new TextView(getContext());
                textViewStar.setId(ViewGroup.generateViewId());
                // A height of 0 means match constraint, so the asterisk spans from the title's top
                // to its bottom and sits at the top through verticalBias 0 and Gravity.TOP.
                ConstraintLayout.LayoutParams titleStarConstraint = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
                titleStarConstraint.topToTop = textView.getId();
                titleStarConstraint.leftToRight = textView.getId();
                titleStarConstraint.bottomToBottom = textView.getId();
                titleStarConstraint.verticalBias = 0;
                textViewStar.setLayoutParams(titleStarConstraint);
                textViewStar.setTextColor(getContext().getResources()
                        .getColor(R.color.color_FFD0021B));
                textViewStar.setTextSize(13);
                textViewStar.setGravity(Gravity.TOP);
                textViewStar.setText("*");
                // The asterisk is created for every row and hidden with GONE when the field is
                // optional.
                if (!customFields.get(i).isRequired()) {
                    textViewStar.setVisibility(View.GONE);
                }

                // 創建 EditText
                TextInputLayout editText = new TextInputLayout(new androidx.appcompat.view.ContextThemeWrapper(getContext(), R.style.DefaultTextInputLayout));
                editText.setId(ViewGroup.generateViewId());
                ConstraintLayout.LayoutParams phoneEditTextParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                phoneEditTextParams.setMargins(dpToPx(16), 0, dpToPx(0), 0);
                phoneEditTextParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                phoneEditTextParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                phoneEditTextParams.topToBottom = textView.getId();
                editText.setLayoutParams(phoneEditTextParams);
                editText.setErrorEnabled(false);
                editText.setHintEnabled(false);

                TextInputEditText editTextInputEditText = new TextInputEditText(getContext());
                editTextInputEditText.setTextAppearance(getContext(), R.style.DefaultEditText);
                editTextInputEditText.setId(ViewGroup.generateViewId());
                // Only the inner TextInputEditText's id is stored, because that is the view whose
                // text is read and written.
                inputIds[i] = editTextInputEditText.getId();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A negative bottom margin of 7 dp pulls the field's bottom edge up inside its
                // wrapper.
                params.setMargins(0, 0, 0, dpToPx(-7)); // 設置底邊距
                editTextInputEditText.setLayoutParams(params);

                // Accepts multi-line text. The 150-character limit is enforced only at save time
                // in onSaveClicked.
                editTextInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 多行文字輸入
                editTextInputEditText.setBackgroundTintList(getResources().getColorStateList(R.color.color_editText_hint));
                // Starts with the value from the settings definition; bindUserInfo later replaces
                // it with the member's stored value wherever the UUID matches.
                editTextInputEditText.setText(customFields.get(i).fieldValue);

                editText.addView(editTextInputEditText);

                // 創建 Error TextView
                TextView textViewInfo = new TextView(getContext());
                textViewInfo.setId(ViewGroup.generateViewId());
                // The error line starts hidden with the empty-field message; onSaveClicked shows
                // it and may change its text.
                errorIds[i] = textViewInfo.getId();
                ConstraintLayout.LayoutParams errorTextViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                errorTextViewParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                errorTextViewParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                errorTextViewParams.topToBottom = editText.getId();
                textViewInfo.setLayoutParams(errorTextViewParams);
                textViewInfo.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), 8);
                textViewInfo.setTextColor(getContext().getResources()
                        .getColor(R.color.color_FFD0021B));
                textViewInfo.setBackgroundColor(getContext().getResources()
                        .getColor(R.color.color_FFFFDBD9));
                textViewInfo.setTextSize(13);
                textViewInfo.setText(R.string.message_input_error_empty);
                textViewInfo.setVisibility(View.GONE);


                // 將 TextView 和 EditText 添加到行容器
                rowLayout.addView(textView);
                rowLayout.addView(textViewStar);
                rowLayout.addView(editText);
                rowLayout.addView(textViewInfo);

                // clone copies the row's current child layout into the set, so the connect calls
                // below adjust it and applyTo writes it back.
                constraintSet.clone(rowLayout);
                // 設置 TextView 的位置
                constraintSet.connect(textView.getId(), START, PARENT_ID, START);
                constraintSet.connect(textView.getId(), TOP, PARENT_ID, TOP);
                // 星星
                constraintSet.connect(textViewStar.getId(), START, textView.getId(), END);
                constraintSet.connect(textViewStar.getId(), TOP, textView.getId(), TOP);

                constraintSet.connect(editText.getId(), START, PARENT_ID, START);
                constraintSet.connect(editText.getId(), TOP, textView.getId(), BOTTOM);
                constraintSet.connect(editText.getId(), END, PARENT_ID, END);

                constraintSet.connect(editTextInputEditText.getId(), START, editText.getId(), START);
                constraintSet.connect(editTextInputEditText.getId(), END, editText.getId(), END);
                constraintSet.connect(editTextInputEditText.getId(), TOP, editText.getId(), TOP);
                constraintSet.connect(editTextInputEditText.getId(), BOTTOM, editText.getId(), BOTTOM);

                constraintSet.connect(textViewInfo.getId(), START, PARENT_ID, START, 0);
                constraintSet.connect(textViewInfo.getId(), END, PARENT_ID, END, 0);
                constraintSet.connect(textViewInfo.getId(), TOP, editText.getId(), BOTTOM, 0);

                // 應用約束
                constraintSet.applyTo(rowLayout);
                // 將行容器添加到主佈局
                customItemList.addView(rowLayout);
                // The same ConstraintSet object is cloned again from customItemList, replacing the
                // row-level constraints, before the row itself is positioned.
                constraintSet.clone(customItemList);
                // 設置行容器的約束
                if (i == 0) {
                    // 第一個行容器約束到頂部
                    constraintSet.connect(rowLayout.getId(), TOP, customItemList.getId(), TOP);
                } else {
                    // 後續行容器約束到前一個行容器的底部
                    View previousRowLayout = customItemList.getChildAt(i - 1);
                    // getChildAt(i - 1) is the previous row because the container was emptied
                    // before the loop and rows are added in order.
                    constraintSet.connect(rowLayout.getId(), TOP, previousRowLayout.getId(), BOTTOM);
                }
                constraintSet.connect(rowLayout.getId(), LEFT, customItemList.getId(), LEFT);
                constraintSet.connect(rowLayout.getId(), RIGHT, customItemList.getId(), RIGHT);

                // 應用約束
                constraintSet.applyTo(customItemList);
            }
        }
    }

    /**
     * Shows the verified tag and returns when the stored e-mail is present and verified, leaving
     * the message line unchanged. In every other case it shows the neutral verification
     * instruction; the tag is hidden only when a stored e-mail exists but is unverified.
     */
    private void updateEmailHint() {
        if (!TextUtils.isEmpty(originalEmail)) {
            if (emailVerified) {
                emailTag.setVisibility(View.VISIBLE);// 已驗證
                return;
            } else {
                emailTag.setVisibility(View.INVISIBLE);// 未驗證
            }
        }
        emailError.setVisibility(View.VISIBLE);
        emailError.setText(getString(R.string.message_input_email_instruction));
        emailError.setTextColor(getContext().getResources()
                .getColor(R.color.color_email_instruction));
        emailError.setBackgroundColor(getContext().getResources()
                .getColor(R.color.color_email_instruction_background));
    }

    /**
     * Returns true when no data has loaded yet or every fixed field still matches userInfo after
     * normalisation; the first difference returns false. The birthday is trimmed as in
     * bindUserInfo, and the gender is turned back into its display text before comparing.
     */
    private boolean isBasicInfoUnchanged() {
        if (userInfo == null) {
            return true;
        }
        // 檢查生日
        String currentBirthday = birthdayInput.getText()
                .toString();
        String originalBirthday = userInfo.getUserBirthday();

        // 確保 originalBirthday 不為 null
        if (!TextUtils.isEmpty(originalBirthday)) {
            // Uses the same date trimming as bindUserInfo, so an untouched birthday compares equal
            // to the field text.
            originalBirthday = originalBirthday.split(" ")[0].replace("-", "/");
        }

        // Two empty values count as unchanged. Otherwise, either side being empty or the texts
        // differing counts as a change. For example, original "" and current "" is unchanged,
        // while original "" and current "1990/05/01" is changed. The other fields below use the
        // same rule.
        if (!(TextUtils.isEmpty(currentBirthday) && TextUtils.isEmpty(originalBirthday)) &&
                (TextUtils.isEmpty(currentBirthday) || TextUtils.isEmpty(originalBirthday) || !currentBirthday.equals(originalBirthday))) {
            return false; // 生日有變更
        }

        // 檢查電子郵件
        String currentEmail = emailInput.getText()
                .toString();
        String originalEmail = userInfo.getUserEmail();

        if (!(TextUtils.isEmpty(currentEmail) && TextUtils.isEmpty(originalEmail)) &&
                (TextUtils.isEmpty(currentEmail) || TextUtils.isEmpty(originalEmail) || !currentEmail.equals(originalEmail))) {
            return false; // 電子郵件有變更
        }

        // 檢查城市
        String currentCity = cityInput.getText()
                .toString();
        String originalCity = userInfo.getCity();

        if (!(TextUtils.isEmpty(currentCity) && TextUtils.isEmpty(originalCity)) &&
                (TextUtils.isEmpty(currentCity) || TextUtils.isEmpty(originalCity) || !currentCity.equals(originalCity))) {
            return false; // 城市有變更
        }

        // 檢查緊急聯絡人
        String currentContactName = contactNameInput.getText()
                .toString();
        String originalContactName = userInfo.getContactName();

        if (!(TextUtils.isEmpty(currentContactName) && TextUtils.isEmpty(originalContactName)) &&
                (TextUtils.isEmpty(currentContactName) || TextUtils.isEmpty(originalContactName) || !currentContactName.equals(originalContactName))) {
            return false; // 緊急聯絡人有變更
        }

        // 檢查緊急聯絡人電話
        String currentContactPhone = contactPhoneInput.getText()
                .toString();
        String originalContactPhone = userInfo.getContactPhone();

        if (!(TextUtils.isEmpty(currentContactPhone) && TextUtils.isEmpty(originalContactPhone)) &&
                (TextUtils.isEmpty(currentContactPhone) || TextUtils.isEmpty(originalContactPhone) || !currentContactPhone.equals(originalContactPhone))) {
            return false; // 緊急聯絡人電話有變更
        }

        // 檢查姓名、性別、地址及手機載具
        String gender = userInfo.getUserGender();
        // Converts the server gender to the text bindUserInfo would display, with "unknow", empty
        // or other values mapping to "". An untouched empty field then counts as unchanged.
        String originalSex = "female".equals(gender) ? getString(R.string.fragment_my_edit_sex_miss)
                : "male".equals(gender) ? getString(R.string.fragment_my_edit_sex_mr) : "";
        if (isTextChanged(nameInput.getText().toString(), userInfo.getUserName())
                || isTextChanged(sexInput.getText().toString(), originalSex)
                || isTextChanged(addressInput.getText().toString(), userInfo.getAddress())
                || (AppConfig.hasEinvoiceModule && isTextChanged(mobileCarrierInput.getText().toString(), userInfo.getMobileCarrier()))) {
            return false;
        }

        return true; // 基本資料未變更
    }

    /**
     * Treats null and "" alike: ("", null) and ("a", "a") are unchanged, while ("a", null) and
     * ("a", "b") are changed.
     */
    private boolean isTextChanged(String current, String original) {
        return !(TextUtils.isEmpty(current) && TextUtils.isEmpty(original))
                && (TextUtils.isEmpty(current) || TextUtils.isEmpty(original) || !current.equals(original));
    }

    /**
     * Compares each generated input with the member's stored value for that field. Returns true
     * when no rows exist or no member data has loaded.
     */
    private boolean isCustomFieldsUnchanged() {
        if (inputIds == null || userInfo == null) {
            return true;
        }
        boolean isUnchanged = true;

        for (int i = 0; i < inputIds.length; i++) {
            EditText editText = rootView.findViewById(inputIds[i]);
            String inputText = editText.getText()
                    .toString();
            // The server's value is matched by field UUID, as bindUserInfo does. A field with no
            // server entry is compared with the default value its row was built with.
            String fieldValue = customFields.get(i).fieldValue;
            for (int j = 0; j < userInfo.getCustomFieldList().size(); j++) {
                if (customFields.get(i).getFieldUuid().equals(userInfo.getCustomFieldList().get(j).getFieldUUID())) {
                    fieldValue = userInfo.getCustomFieldList().get(j).fieldValue;
                }
            }

            // Null and empty stored values both compare as "", so an empty input matches either
            // one.
            if (TextUtils.isEmpty(fieldValue)) {
                fieldValue = "";
            }

            if (!inputText.equals(fieldValue)) {
                isUnchanged = false;
                break;
            }
        }

        return isUnchanged;
    }

    /**
     * Explains why deletion is blocked. The confirm button goes back and opens the INTRODUCTION
     * tab at position 2; the other button only dismisses the dialog.
     */
    private void showCantDeleteNotice() {
        deleteNotice1Dialog.setTitle(getContext().getResources().getString(R.string.cant_del_notice_title));
        deleteNotice1Dialog.setContent(getContext().getResources().getString(R.string.cant_del_notice_content));
        deleteNotice1Dialog.setButtonOrientation(LinearLayout.VERTICAL);

        HintButton confirmButton = new HintButton(getString(R.string.cant_del_notice1_btn1));
        confirmButton.setTextColor(Color.parseColor(AppConfig.primaryColor));
        confirmButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);
            }
        });
        deleteNotice1Dialog.setButton("CONFIRM", confirmButton);

        HintButton otherButton = new HintButton(getString(R.string.cant_del_notice1_btn2));
        otherButton.setTextColor(Color.parseColor(AppConfig.primaryColor));
        otherButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNotice1Dialog.dismiss();
            }
        });

        deleteNotice1Dialog.setButton("CANCEL", otherButton);
        deleteNotice1Dialog.show(getChildFragmentManager(), TAG);
    }

    /**
     * The first deletion notice has three buttons. CONFIRM leaves for the INTRODUCTION tab at
     * position 2, OTHER dismisses and opens the second notice, and CANCEL only dismisses. Deleting
     * the account therefore takes the OTHER button on both notices.
     */
    private void showDeleteNotice1() {
        deleteNotice1Dialog.setTitle(getContext().getResources().getString(R.string.del_notice1_title));
        deleteNotice1Dialog.setContent(getContext().getResources().getString(R.string.del_notice1_content));
        deleteNotice1Dialog.setButtonOrientation(LinearLayout.VERTICAL);

        HintButton confirmButton = new HintButton(getString(R.string.del_notice1_btn1));
        confirmButton.setTextColor(Color.parseColor(AppConfig.primaryColor));
        confirmButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);
            }
        });
        deleteNotice1Dialog.setButton("CONFIRM", confirmButton);

        HintButton otherButton = new HintButton(getString(R.string.del_notice1_btn2));
        otherButton.setTextColor(Color.parseColor(AppConfig.primaryColor));
        otherButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNotice1Dialog.dismiss();
                showDeleteNotice2();
            }
        });

        deleteNotice1Dialog.setButton("OTHER", otherButton);

        HintButton cancelButton = new HintButton(getString(R.string.del_notice1_btn3));
        cancelButton.setTextColor(Color.parseColor(AppConfig.primaryColor));
        cancelButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNotice1Dialog.dismiss();
            }
        });

        deleteNotice1Dialog.setButton("CANCEL", cancelButton);
        deleteNotice1Dialog.show(getChildFragmentManager(), TAG);
    }

    /**
     * The final notice. Its OTHER button dismisses the dialog and calls deleteAccount, which still
     * checks the network before sending; CONFIRM and CANCEL behave as on the first notice.
     */
    private void showDeleteNotice2() {
        deleteNotice2Dialog.setTitle(getContext().getResources().getString(R.string.del_notice2_title));
        deleteNotice2Dialog.setContent(getContext().getResources().getString(R.string.del_notice2_content));
        deleteNotice2Dialog.setButtonOrientation(LinearLayout.VERTICAL);

        HintButton confirmButton = new HintButton(getString(R.string.del_notice2_btn1));
        confirmButton.setTextColor(Color.parseColor(AppConfig.primaryColor));
        confirmButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);
            }
        });
        deleteNotice2Dialog.setButton("CONFIRM", confirmButton);

        HintButton otherButton = new HintButton(getString(R.string.del_notice2_btn2));
        otherButton.setTextColor(Color.parseColor(AppConfig.primaryColor));
        otherButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNotice2Dialog.dismiss();
                deleteAccount();
            }
        });

        deleteNotice2Dialog.setButton("OTHER", otherButton);

        HintButton cancelButton = new HintButton(getString(R.string.del_notice2_btn3));
        cancelButton.setTextColor(Color.parseColor(AppConfig.primaryColor));
        cancelButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNotice2Dialog.dismiss();
            }
        });

        deleteNotice2Dialog.setButton("CANCEL", cancelButton);
        deleteNotice2Dialog.show(getChildFragmentManager(), TAG);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result. 7 dp at density
     * 2.625 is 18.375 px and is returned as 18; -7 gives -18 because the cast truncates toward
     * zero.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Receives a MessageDialog and the tapped TextView and passes them to a new ActionDispatcher,
     * together with the two values tagged on the button under tag_first and tag_second. The casts
     * throw ClassCastException if other types arrive; onDone does nothing.
     */
    private Callback2 dialogCallback = new Callback2() {
        @Override
        public void onResult(Object one, Object two) {
            MessageDialog dialog = (MessageDialog) one;
            TextView button = (TextView) two;
            new ActionDispatcher(getContext(), dialog,
                    button.getTag(R.id.tag_first), button.getTag(R.id.tag_second));
        }

        @Override
        public void onDone() {

        }
    };
}
