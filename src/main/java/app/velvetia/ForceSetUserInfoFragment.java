/*
 * Shows a full-size bottom dialog in which a signed-in member completes profile data. When the
 * view is created, loadUserProfile fetches the brand's base settings. bindUserProfile then marks
 * which fixed fields are required and builds one input row per custom field, after which
 * fetchMemberInfo loads the member's saved values and bindMemberInfo fills the form. The complete
 * button runs validateInputs, which marks every failing field and focuses the first one, then
 * submitForm and saveMemberInfo send the data. If the email is new or unverified, a verification
 * mail is requested before the dialog closes.
 */
package app.velvetia;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import request.EmailVerifyRequest;
import request.MemberInfoRequest;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.account.MyAccountInfoFragment;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.booking.AppSettings;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.member.InputValidator;
import app.member.MemberCommand;
import app.model2.ErrorResponse2;
import app.picker.dialog.TextPickerDialog;
import app.response.UserInfoResponse;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.HashUtil2;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import network.ApiClient;
import errors.ApiErrorHandler;
import app.privacy.ClickDebouncer;

public class ForceSetUserInfoFragment extends BaseBottomDialogFragment {
    /**
     * One validator serves the two TextWatchers and validateInputs. The code reads a true result
     * for SPACE, SYMBOL, EMOJI, OVER_LENGTH_N_SYNBOL and OVER_32Bytes as "the text has this
     * problem", and a true result for EMAIL, PHONE and MobileCarrier as "the text matches the
     * format".
     */
    private InputValidator validator = new InputValidator();

    private ConstraintLayout userInfoLayout;
    private ImageView cancelButton;
    private ConstraintLayout nameLayout;
    private EditText nameEditText;
    private RadioGroup genderGroup;
    private RadioButton maleRadio, femaleRadio;
    private ConstraintLayout sexLayout;
    private EditText cityEditText;
    private EditText addressEditText;
    private ConstraintLayout mobileCarrierLayout;
    private EditText mobileCarrierEditText;
    private EditText birthdayEditText;
    private ConstraintLayout birthdayLayout;
    private ConstraintLayout emailLayout;
    private EditText emailEditText;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    /**
     * Epoch milliseconds of the last accepted tap on the complete button. clickListener ignores
     * further taps until more than 1000 ms have passed since this value.
     */
    private long lastClickTime = 0;
    private ConstraintLayout addressLayout;
    private ConstraintLayout contactNameLayout;
    private ConstraintLayout contactPhoneLayout;
    private EditText contactNameEditText;

    private TextView titleText;
    private TextView hint1Text;
    private TextView hint2Text;
    private TextView accountContentText;
    private TextView nameTitleText;
    private TextView nameErrorText;
    private TextView nameTagText;
    private TextView nameRequireText;
    private TextView sexRequireText;
    private TextView sexErrorText;
    private TextView birthdayErrorText;
    private TextView birthdayTagText;
    private TextView birthdayRequireText;
    private TextView emailRequireText;
    private TextView emailTagText;
    private TextView emailErrorText;
    private TextView addressRequireText;
    private TextView addressErrorText;
    private TextView contactNameRequireText;
    private TextView contactNameTagText;
    private TextView contactNameErrorText;
    private TextView contactPhoneRequireText;
    private TextView contactPhoneTagText;
    private TextView contactPhoneErrorText;
    private TextView mobileCarrierTitleText;
    private TextView mobileCarrierTagText;
    private TextView mobileCarrierErrorText;
    private EditText contactPhoneEditText;
    private Button completeButton;
    /**
     * Set in bindUserProfile from the brand settings and read by validateInputs. They stay false
     * until a non-null profile has been bound.
     */
    private boolean phoneRequired, nameRequired, genderRequired, birthRequired, emailRequired, addressRequired, emergContactNameRequired, emergContactPhoneRequired;

    private View rootView;
    /**
     * Last member data handed to bindMemberInfo. The form is filled from it, but submitForm builds
     * its request from the current view contents instead.
     */
    private UserInfoResponse memberInfo;
    private AppSettings userProfile;
    /**
     * Three parallel structures with the same index: customFields[i] describes a custom field,
     * customFieldIds[i] is the generated id of its EditText, and customErrorIds[i] is the
     * generated id of its error TextView. bindUserProfile fills all three; validateInputs,
     * submitForm and bindMemberInfo look the views up again through rootView.findViewById.
     */
    private List<AppSettings.CustomField> customFields;
    private int[] customFieldIds;
    private int[] customErrorIds;
    /**
     * Container that receives one generated ConstraintLayout per custom field. bindUserProfile
     * chains these children vertically by their child index.
     */
    private ConstraintLayout customItemList;
    /**
     * The email exactly as loaded from the server, and whether the server reported it verified.
     * emailWatcher, refreshEmailHint and saveMemberInfo compare the current text with these to
     * decide whether a verification mail is needed.
     */
    private String originalEmail = "";
    private boolean emailVerified = false;

    /**
     * Moves focus to the field that produced the first validation failure. Codes 1 to 9 are the
     * focusId values that validateInputs assigns; any other code, including 0 and the 10 used for
     * custom fields, falls through the switch and changes nothing.
     */
    private void focusField(int errorCode) {
        switch (errorCode) {
            case 1:
                nameEditText.requestFocus();
                // Besides taking focus, the view is reported to its parent as the focused child,
                // so a scrolling container above it can bring the field into view.
                nameEditText.getParent().requestChildFocus(nameEditText, nameEditText);
                return;
            case 2:
                genderGroup.requestFocus();
                genderGroup.getParent().requestChildFocus(genderGroup, genderGroup);
                return;
            case 3:
                birthdayEditText.requestFocus();
                birthdayEditText.getParent().requestChildFocus(birthdayEditText, birthdayEditText);
                return;
            case 4:
                cityEditText.requestFocus();
                cityEditText.getParent().requestChildFocus(cityEditText, cityEditText);
                return;
            case 5:
                addressEditText.requestFocus();
                addressEditText.getParent().requestChildFocus(addressEditText, addressEditText);
                return;
            case 6:
                emailEditText.requestFocus();
                emailEditText.getParent().requestChildFocus(emailEditText, emailEditText);
                return;
            case 7:
                mobileCarrierEditText.requestFocus();
                mobileCarrierEditText.getParent().requestChildFocus(mobileCarrierEditText, mobileCarrierEditText);
                return;
            case 8:
                contactNameEditText.requestFocus();
                contactNameEditText.getParent().requestChildFocus(contactNameEditText, contactNameEditText);
                return;
            case 9:
                contactPhoneErrorText.requestFocus();
                contactPhoneErrorText.getParent().requestChildFocus(contactPhoneErrorText, contactPhoneErrorText);
                return;
        }
    }

    // 加入顧客自定義資訊
    private void bindUserProfile(AppSettings profile) {
        // A null profile leaves everything untouched: the layouts keep their XML visibility, the
        // required flags stay false and customFields and both id arrays stay null.
        if (profile != null) {
            this.userProfile = profile;

            // 帳號、補充資料內容
            nameLayout.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            contactNameLayout.setVisibility(View.VISIBLE);
            contactPhoneLayout.setVisibility(View.VISIBLE);

            // Copies the force flag into the global AppConfig so code outside this dialog can read
            // it.
            AppConfig.forceRequireData = userProfile.isForceRequireData();

            // Each required flag is written to preferences as the text of its boolean and then
            // read back into the field below. The stored copies remain available to other screens
            // under these keys.
            PrefsUtils.putValue(getContext(), "isPhoneRequired", String.valueOf(userProfile.isPhoneRequired()), "string");
            PrefsUtils.putValue(getContext(), "isNameRequired", String.valueOf(userProfile.isNameRequired()), "string");
            PrefsUtils.putValue(getContext(), "isGenderRequired", String.valueOf(userProfile.isGenderRequired()), "string");
            PrefsUtils.putValue(getContext(), "isBirthRequired", String.valueOf(userProfile.isBirthRequired()), "string");
            PrefsUtils.putValue(getContext(), "isEmailRequired", String.valueOf(userProfile.isEmailRequired()), "string");
            PrefsUtils.putValue(getContext(), "isAddressRequired", String.valueOf(userProfile.isAddressRequired()), "string");
            PrefsUtils.putValue(getContext(), "isEmergContactNameRequired", String.valueOf(userProfile.isEmergContactNameRequired()), "string");
            PrefsUtils.putValue(getContext(), "isEmergContactPhoneRequired", String.valueOf(userProfile.isEmergContactPhoneRequired()), "string");

            // Boolean.valueOf(String) yields true only for "true" in any letter case. A missing or
            // null preference value therefore makes the flag false rather than throwing.
            phoneRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isPhoneRequired", "string"));
            nameRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isNameRequired", "string"));
            genderRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isGenderRequired", "string"));
            birthRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isBirthRequired", "string"));
            emailRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmailRequired", "string"));
            addressRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isAddressRequired", "string"));
            emergContactNameRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmergContactNameRequired", "string"));
            emergContactPhoneRequired = Boolean.valueOf(PrefsUtils.getValue(getContext(), "isEmergContactPhoneRequired", "string"));

            // 設置項目的"必填"字串
            nameRequireText.setVisibility(nameRequired ? View.VISIBLE : View.GONE);
            sexRequireText.setVisibility(genderRequired ? View.VISIBLE : View.GONE);
            birthdayRequireText.setVisibility(birthRequired ? View.VISIBLE : View.GONE);
            emailRequireText.setVisibility(emailRequired ? View.VISIBLE : View.GONE);
            addressRequireText.setVisibility(addressRequired ? View.VISIBLE : View.GONE);
            contactNameRequireText.setVisibility(emergContactNameRequired ? View.VISIBLE : View.GONE);
            // The phone's "required" mark follows the contact-phone flag, which matches how
            // validateInputs checks the phone.
            contactPhoneRequireText.setVisibility(emergContactPhoneRequired ? View.VISIBLE : View.GONE);

            // The mobile carrier row appears only when the e-invoice module is on. bindMemberInfo,
            // validateInputs and submitForm check the same AppConfig flag before touching that
            // field.
            if (AppConfig.hasEinvoiceModule) {
                mobileCarrierLayout.setVisibility(View.VISIBLE);
            } else {
                mobileCarrierLayout.setVisibility(View.GONE);
            }

            // The custom field items take a round trip through JSON. They are stored under
            // "customFieldItems" and then parsed into a fresh list, so customFields holds its own
            // objects, separate from the profile's list.
            String json = new Gson().toJson(userProfile.getCustomFieldItems());
            PrefsUtils.putValue(getContext(), "customFieldItems", json, "string");

            Type listType = new TypeToken<List<AppSettings.CustomField>>() {
            }.getType();
            customFields = new Gson().fromJson(json, listType);
            // Both arrays have the size of the profile's item list, which equals the size of
            // customFields parsed from it. Each index i therefore refers to the same field in all
            // three structures.
            customFieldIds = new int[userProfile.getCustomFieldItems().size()];
            customErrorIds = new int[userProfile.getCustomFieldItems().size()];

            // One ConstraintSet is reused for every row. Each clone() call replaces its contents
            // with the constraints of the layout being cloned, so nothing from the previous row
            // leaks into the next.
            ConstraintSet set = new ConstraintSet();

            // 顯示自定義項目欄位
            for (int i = 0; i < customFields.size(); i++) {
                // 最外層
                ConstraintLayout containerLayout = new ConstraintLayout(getContext());
                // Views built in code get ids from View.generateViewId. Those ids are what the
                // ConstraintSet connections and the later findViewById lookups depend on.
                containerLayout.setId(View.generateViewId());
                ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                containerParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                containerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                containerLayout.setLayoutParams(containerParams);

                // 自定義項目的欄位名稱
                TextView name = new TextView(getContext());
                name.setId(View.generateViewId());
                ConstraintLayout.LayoutParams nameParams = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Margins are given in dp and converted by dpToPx, so the 16 dp left and 12 dp top
                // spacing scales with screen density.
                nameParams.setMargins(dpToPx(16), dpToPx(12), 0, 0);
                nameParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                nameParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                name.setLayoutParams(nameParams);
                name.setTextColor(getContext().getResources().getColor(R.color.selector_textview_content));
                name.setTextSize(13);
                name.setText(customFields.get(i).fieldName);

                // 顯示必填/選填
                TextView requireTag = new TextView(getContext());
                requireTag.setId(View.generateViewId());
                ConstraintLayout.LayoutParams requireTagParams = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                );
                // The red "*" is pinned to the right of the field name with matching top and
                // bottom edges. With verticalBias 0 and top gravity, the mark sits at the top of
                // the name's line.
                requireTagParams.topToTop = name.getId();
                requireTagParams.leftToRight = name.getId();
                requireTagParams.bottomToBottom = name.getId();
                requireTagParams.verticalBias = 0f;
                requireTag.setLayoutParams(requireTagParams);
                requireTag.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                requireTag.setTextSize(13);
                requireTag.setGravity(Gravity.TOP);
                requireTag.setText("*");

                // 如果不是必填,隱藏"*"
                if (!customFields.get(i).isRequired()) {
                    requireTag.setVisibility(View.GONE);
                }

                // 保存自定義項目輸入欄位
                TextInputLayout textInputLayout = new TextInputLayout(
                        new ContextThemeWrapper(getContext(), R.style.DefaultTextInputLayout)
                );

                // The TextInputLayout is built with a themed context so the DefaultTextInputLayout
                // style applies. Its own error and hint display are turned off because a separate
                // red TextView below it shows errors.
                textInputLayout.setId(View.generateViewId());
                ConstraintLayout.LayoutParams textLayoutParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayoutParams.setMargins(dpToPx(16), 0, dpToPx(16), 0);
                textLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                textLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                textLayoutParams.topToBottom = name.getId();

                textInputLayout.setLayoutParams(textLayoutParams);
                textInputLayout.setErrorEnabled(false);
                textInputLayout.setHintEnabled(false);

                TextInputEditText editText = new TextInputEditText(getContext());
                editText.setTextAppearance(getContext(), R.style.DefaultEditText);

                editText.setId(View.generateViewId());
                // Keeps the EditText's id at index i so the user's value can be found again later.
                customFieldIds[i] = editText.getId();
                LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The negative bottom margin of 7 dp pulls whatever follows the edit text up by
                // that amount.
                editTextParams.setMargins(0, 0, 0, dpToPx(-7));
                editText.setLayoutParams(editTextParams);
                // Multi-line plain text, so a custom value may contain line breaks. validateInputs
                // rejects values longer than 150 characters.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setBackgroundTintList(getResources().getColorStateList(R.color.color_editText_hint));
                // Starts with the value carried in the profile's own field data. bindMemberInfo
                // later overwrites it with the member's saved value when their UUIDs match.
                editText.setText(customFields.get(i).fieldValue);

                textInputLayout.addView(editText);

                // 放入輸入錯誤提示
                TextView errorText = new TextView(getContext());
                errorText.setId(View.generateViewId());
                // Keeps the error view's id at index i, parallel to customFieldIds.
                customErrorIds[i] = errorText.getId();
                ConstraintLayout.LayoutParams errorTextParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                errorTextParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                errorTextParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                errorTextParams.topToBottom = textInputLayout.getId();
                errorText.setLayoutParams(errorTextParams);
                errorText.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), 8);
                errorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                errorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                errorText.setTextSize(13);
                // The error view starts with the empty-input message and hidden. validateInputs
                // reads this current text as its toast message before it replaces the text.
                errorText.setText(R.string.message_input_error_empty2);
                errorText.setVisibility(View.GONE);

                containerLayout.addView(name);
                containerLayout.addView(requireTag);
                containerLayout.addView(textInputLayout);
                containerLayout.addView(errorText);
                // The clone is taken after all four children have been added, so the set knows
                // their ids. applyTo then writes the connections back to the container.
                set.clone(containerLayout);

                // 自定義欄位名稱
                set.connect(name.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.connect(name.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                // 必填/選填
                set.connect(requireTag.getId(), ConstraintSet.START, name.getId(), ConstraintSet.END);
                set.connect(requireTag.getId(), ConstraintSet.TOP, name.getId(), ConstraintSet.TOP);
                // 欄位輸入matchparent
                set.connect(textInputLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.connect(textInputLayout.getId(), ConstraintSet.TOP, name.getId(), ConstraintSet.BOTTOM);
                set.connect(textInputLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                // editText欄位
                set.connect(editText.getId(), ConstraintSet.START, textInputLayout.getId(), ConstraintSet.START);
                set.connect(editText.getId(), ConstraintSet.END, textInputLayout.getId(), ConstraintSet.END);
                set.connect(editText.getId(), ConstraintSet.TOP, textInputLayout.getId(), ConstraintSet.TOP);
                set.connect(editText.getId(), ConstraintSet.BOTTOM, textInputLayout.getId(), ConstraintSet.BOTTOM);
                // 錯誤欄位
                set.connect(errorText.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
                set.connect(errorText.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
                set.connect(errorText.getId(), ConstraintSet.TOP, textInputLayout.getId(), ConstraintSet.BOTTOM, 0);

                set.applyTo(containerLayout);
                // The row is added to the list first and the list is cloned afterwards, so the new
                // container is part of the set whose top, left and right edges are connected next.
                customItemList.addView(containerLayout);
                set.clone(customItemList);

                // Rows are chained by child index. With three fields, row 0 hangs from the list's
                // top, row 1 from the bottom of child 0 and row 2 from the bottom of child 1. This
                // relies on customItemList having no children before the loop, so that child i-1
                // is the previous row.
                if (i == 0) {
                    set.connect(containerLayout.getId(), ConstraintSet.TOP, customItemList.getId(), ConstraintSet.TOP);
                } else {
                    set.connect(containerLayout.getId(), ConstraintSet.TOP, customItemList.getChildAt(i - 1).getId(), ConstraintSet.BOTTOM);
                }
                set.connect(containerLayout.getId(), ConstraintSet.LEFT, customItemList.getId(), ConstraintSet.LEFT);
                set.connect(containerLayout.getId(), ConstraintSet.RIGHT, customItemList.getId(), ConstraintSet.RIGHT);
                set.applyTo(customItemList);

            }// end for
        }
    }

    /**
     * An existing and verified email shows the verified tag and returns with the error view left
     * as it is. Otherwise the tag is hidden when an email exists, and the error view is restyled
     * as the neutral email instruction.
     */
    private void refreshEmailHint() {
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
     * Fills the form from the member data. Each section is filled only when its layout is visible,
     * which bindUserProfile has already ensured. The activity's loading indicator is hidden at the
     * end even when the response is null.
     */
    private void bindMemberInfo(UserInfoResponse response) {
        // 顧客資料
        if (response != null) {
            memberInfo = response;
            // The account text comes from the "member_account" preference. saveMemberInfo later
            // cuts the phone number for the verification request out of this text.
            accountContentText.setText(PrefsUtils.getValue(getContext(), "member_account", "string"));
            // 姓名
            if (nameLayout.getVisibility() == View.VISIBLE) {
                // An existing name cannot be edited and shows its tag. An empty name stays
                // editable with the tag hidden.
                String name = memberInfo.getUserName();
                nameEditText.setText(name);
                nameEditText.setEnabled(TextUtils.isEmpty(name));
                nameTagText.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
            }
            // 性別
            if (sexLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(memberInfo.getUserGender())) {
                // Only the exact strings "male" and "female" check a button. Any other value
                // leaves both unchecked, so a required gender fails validation until the member
                // picks one.
                if (memberInfo.getUserGender().equals("male")) {
                    maleRadio.setChecked(true);
                } else if (memberInfo.getUserGender().equals("female")) {
                    femaleRadio.setChecked(true);
                }
            }
            // 生日
            if (birthdayLayout.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(memberInfo.getUserBirthday())) {
                    // 只取日期部分, "-" 換成 "/"
                    String birthdayData = memberInfo.getUserBirthday().split(" ")[0].replace("-", "/");
                    birthdayEditText.setText(birthdayData);
                } else {
                    birthdayEditText.setText("");
                }

                // Unlike name and emergency contact, the birthday stays editable and untagged even
                // when a date already exists.
                birthdayEditText.setEnabled(true);
                birthdayTagText.setVisibility(View.GONE);
            }
            // Email
            if (emailLayout.getVisibility() == View.VISIBLE) {
                // The watcher is attached only after setText. Filling in the loaded email
                // therefore does not run emailWatcher; refreshEmailHint below sets the first hint
                // instead.
                emailEditText.setText(memberInfo.getUserEmail());
                emailEditText.addTextChangedListener(emailWatcher);
            }

            // Stored even when the email layout is hidden, because saveMemberInfo compares against
            // these values on every successful save.
            originalEmail = memberInfo.getUserEmail();
            emailVerified = memberInfo.isVerifyEmail();

            refreshEmailHint();

            if (AppConfig.hasEinvoiceModule) {
                // As with email, the watcher is attached after the loaded value is set, so the
                // carrier hint only appears once the member edits the field.
                mobileCarrierEditText.setText(memberInfo.getMobileCarrier());
                mobileCarrierEditText.addTextChangedListener(mobileWatcher);
            }

            // city & address
            if (addressLayout.getVisibility() == View.VISIBLE) {
                cityEditText.setText(memberInfo.getCity());
                addressEditText.setText(memberInfo.getAddress());
            }
            if (contactNameLayout.getVisibility() == View.VISIBLE) {
                // An emergency contact name that already exists is locked and tagged. An empty one
                // stays editable with its text cleared.
                if (TextUtils.isEmpty(memberInfo.getContactName())) {
                    contactNameEditText.setEnabled(true);
                    contactNameTagText.setVisibility(View.GONE);
                    contactNameEditText.setText("");
                } else {
                    contactNameEditText.setEnabled(false);
                    contactNameTagText.setVisibility(View.VISIBLE);
                    contactNameEditText.setText(memberInfo.getContactName());
                }
            }

            if (contactPhoneLayout.getVisibility() == View.VISIBLE) {
                // Same locking rule for the emergency contact phone: present means disabled and
                // tagged, absent means editable and empty.
                if (TextUtils.isEmpty(memberInfo.getContactPhone())) {
                    contactPhoneEditText.setEnabled(true);
                    contactPhoneTagText.setVisibility(View.GONE);
                    contactPhoneEditText.setText("");
                } else {
                    contactPhoneEditText.setEnabled(false);
                    contactPhoneTagText.setVisibility(View.VISIBLE);
                    contactPhoneEditText.setText(memberInfo.getContactPhone());
                }
            }

            // 加入自訂項目值
            for (int i = 0; i < memberInfo.getCustomFieldList().size(); i++) {
                // Each saved custom value is matched against every configured field by UUID, and
                // each match overwrites that row's EditText. Saved values whose UUID matches no
                // configured field are skipped. This step needs customFields and the id arrays set
                // by bindUserProfile.
                String userCustomFieldUUID = memberInfo.getCustomFieldList().get(i).getFieldUUID();
                for (int j = 0; j < customFields.size(); j++) {
                    if (customFields.get(j).getFieldUuid().equals(userCustomFieldUUID)) {
                        EditText customEditText = rootView.findViewById(customFieldIds[j]);
                        customEditText.setText(memberInfo.getCustomFieldList().get(i).getFieldValue());
                    }
                }
            }
        }
        ((MainActivity) getActivity()).hideLoading();
    }

    /**
     * Converts dp to pixels with the display density, truncating the fraction. At density 2.0,
     * dpToPx(16) gives 32; at 2.625 it gives 42.
     */
    private int dpToPx(int intPx) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, intPx, getResources().getDisplayMetrics());
    }

    // 取得使用者資料
    private void fetchMemberInfo() {
        // Shows this dialog's own overlay through the Handler; every branch of the callback below
        // hides it again.
        showLoading();
        // Sets the client's no-cache flag before Retrofit is rebuilt, so the new instance is
        // created after the flag changes.
        ApiClient.setNoCache(true);
        ApiClient.initRetrofit();
        String LOG_TAG = "ForceSetAccountInfoDialogFragment";
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        String apiName = "GetMemberInfoAPI";
        ApiClient.setLogInfo(LOG_TAG, apiName);
        // The call is keyed by the global brand id and user id, so both must be set before this
        // dialog opens.
        Call<UserInfoResponse> call = api_command.getMemberInfo(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new retrofit2.Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    // A successful status that still carries an error body is only logged; the
                    // form is not filled in that case.
                    if (response.errorBody() != null) {
                        String err_response = "";
                        try {
                            err_response = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), err_response);
                        LogHelper.logInfo(LOG_TAG, err_response);
                    } else {
                        String response_log = "";
                        // The body is serialized only for the log line. A serialization failure
                        // leaves the log text empty and does not stop the data from being bound.
                        if (response.body() != null) {
                            try {
                                response_log = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), response_log);
                        // A null body still reaches bindMemberInfo, which then only hides the
                        // activity's loading indicator.
                        ForceSetUserInfoFragment.this.bindMemberInfo(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String err_response = null;
                        if (response.errorBody() != null) {
                            try {
                                // The error body stream is read once into err_response, and all
                                // later parsing uses that string.
                                err_response = response.errorBody().string();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), "");
                        // For 400, 401 and 403 the body is parsed as ErrorResponse2. Three known
                        // codes map to string resources. Any other code shows the code and message
                        // joined by a space, so code -1 with message "Bad" shows "-1 Bad".
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            Gson gson = new Gson();
                            try {
                                ErrorResponse2 error_response = gson.fromJson(err_response, ErrorResponse2.class);
                                int code = error_response.getErrorCode();
                                final String message = error_response.getMessage();
                                Toast toast = null;
                                if (code == -10002) {
                                    toast = Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT);
                                } else if (code == -10040) {
                                    toast = Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT);
                                } else if (code == -10045) {
                                    toast = Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(getContext(), code + " " + message, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            } catch (Exception ex) {
                                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Other status codes go to ApiErrorHandler. Its onShowAlert override
                            // is empty, so anything that handler routes to onShowAlert shows
                            // nothing here.
                            LogHelper.logWarning(LOG_TAG, "onFailure code = " + response.code());
                            new ApiErrorHandler(getContext(), getFragmentManager()) {
                                @Override
                                public void onShowAlert(String alertTitle, String alertMessage) {

                                }
                            }.handleErrorResponse(response, "GetMemberInfoAPI");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                // A transport failure is logged and passed to ApiErrorHandler, and the overlay is
                // hidden last. The form stays empty in this case.
                ApiClient.logEvent(LOG_TAG, "Response", apiName, "", "", t.getMessage());
                LogHelper.logInfo(LOG_TAG, "onFailure " + t.getMessage());

                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onShowAlert(String alertTitle, String alertMessage) {
                    }
                }.handleFailure(call.request().method(), t);

                hideLoading();
            }
        });
    }

    /**
     * Asks the server to send a verification mail for the token and phone built in saveMemberInfo.
     * Every response, success or error, ends by dismissing the dialog; a transport failure only
     * hides the overlay and leaves the dialog open.
     */
    private void sendVerifyEmail(EmailVerifyRequest request) {
        showLoading();
        ApiClient.initRetrofit();
        String LOG_TAG = "ForceSetAccountInfoDialogFragment";
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        String apiName = "emailVerifyAPI";
        ApiClient.setLogInfo(LOG_TAG, apiName);
        Call<Object> call = api_command.sendEmailToVerify(AppConfig.brandId, request);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String err_response = "";
                        try {
                            err_response = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), err_response);
                        LogHelper.logInfo(LOG_TAG, err_response);
                    } else {
                        String response_log = "";
                        if (response.body() != null) {
                            try {
                                response_log = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), response_log);

                        // The email that was just submitted is saved under "verify_email" before
                        // the toast and the broadcast.
                        PrefsUtils.putValue(getContext(), "verify_email", emailEditText.getText().toString(), "string");

                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT).show();

                        // Broadcasts MyAccountInfoFragment's update action so that any receiver
                        // registered for it can reload the account data.
                        Intent intent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO);
                        getContext().sendBroadcast(intent);
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String err_response = "";
                        if (response.errorBody() != null) {
                            try {
                                err_response = response.errorBody().string();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), err_response);
                        // Only 400, 401 and 403 bodies are inspected as JSON. Other error statuses
                        // are logged, and the dialog is still dismissed below.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                // 錯誤內容已在上方讀出, 不可再次讀取
                                String errBodyStr = err_response;
                                // A body without "errorCode" shows no toast. A body that is not
                                // JSON, including the empty string left when no body was read,
                                // throws JSONException, which is caught without a toast.
                                JSONObject json = new JSONObject(errBodyStr);
                                if (json.has("errorCode")) {
                                    int errorCode = json.getInt("errorCode");
                                    Toast toast;
                                    // This code shows the same toast as a successful send, and the
                                    // dialog is closed as in every other case.
                                    if (errorCode == -10002) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10004) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10004), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10005) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10005), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10042) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10042), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10045) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10045), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10047) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10047), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10049) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10049), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10050) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10050), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10051) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10051), Toast.LENGTH_SHORT);
                                    } else if (errorCode == -10090) {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10090), Toast.LENGTH_SHORT);
                                    } else {
                                        toast = Toast.makeText(getContext(), getString(R.string.email_verify_toast_error), Toast.LENGTH_SHORT);
                                    }
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Reached after every success and error branch, so the dialog closes whatever the
                // server answered. The second hideLoading is harmless because the Handler skips an
                // overlay that is already hidden.
                hideLoading();
                ForceSetUserInfoFragment.this.dismiss();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(LOG_TAG, "Response", apiName, "", "", t.getMessage());
                LogHelper.logInfo(LOG_TAG, "onFailure " + t.getMessage());
                hideLoading();
            }
        });
    }

    /**
     * Sends the completed profile. On success it either closes the dialog or goes on to
     * sendVerifyEmail; on any error it leaves the dialog open with the complete button enabled
     * again.
     */
    private void saveMemberInfo(MemberInfoRequest request) {
        showLoading();
        ApiClient.initRetrofit();
        String LOG_TAG = "ForceSetAccountInfoDialogFragment";
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        String apiName = "SetMemberInfoAPI";
        ApiClient.setLogInfo(LOG_TAG, apiName);
        Call<Object> call = api_command.setMemberInfo(AppConfig.brandId, request);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideLoading();
                // Re-enables the button that clickListener disabled before validation, whatever
                // the response turns out to be.
                completeButton.setEnabled(true);
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String err_response = "";
                        try {
                            err_response = response.errorBody().string();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), err_response);
                        LogHelper.logInfo(LOG_TAG, err_response);
                    } else {
                        String response_log = "";
                        if (response.body() != null) {
                            try {
                                response_log = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), response_log);

                        if (TextUtils.isEmpty(emailEditText.getText().toString())
                                || (emailEditText.getText().toString().equals(originalEmail) && emailVerified)) {
                            // Email未輸入或與原來的Email值相同且已驗證
                            dismiss();
                        } else {
                            // Email有更新,呼叫發送驗證信
                            String email = emailEditText.getText().toString();
                            // The phone is "886" plus characters 1 through 9 of the account text.
                            // Account "0912345678" gives "912345678", so phone is "886912345678".
                            // An account text shorter than 10 characters makes substring throw.
                            String phone = "886" + accountContentText.getText().toString().substring(1, 10);
                            String token = HashUtil2.hash(AppConfig.brandId + "_" + phone + "_" + email);
                            EmailVerifyRequest request = new EmailVerifyRequest(token, phone);
                            // The dialog stays open here; sendVerifyEmail dismisses it once the
                            // server answers.
                            sendVerifyEmail(request);
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String err_response = null;
                        if (response.errorBody() != null) {
                            try {
                                err_response = response.errorBody().string();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(LOG_TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), "");
                        // Error handling mirrors fetchMemberInfo: three codes map to string
                        // resources, any other code shows code and message, and parsing failures
                        // show the exception text.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            Gson gson = new Gson();
                            try {
                                ErrorResponse2 error_response = gson.fromJson(err_response, ErrorResponse2.class);
                                int code = error_response.getErrorCode();
                                final String message = error_response.getMessage();
                                Toast toast = null;
                                if (code == -10002) {
                                    toast = Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT);
                                } else if (code == -10040) {
                                    toast = Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT);
                                } else if (code == -10045) {
                                    toast = Toast.makeText(getContext(), getContext().getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(getContext(), code + " " + message, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            } catch (Exception ex) {
                                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            LogHelper.logWarning(LOG_TAG, "onFailure code = " + response.code());
                            new ApiErrorHandler(getContext(), getFragmentManager()) {
                                @Override
                                public void onShowAlert(String alertTitle, String alertMessage) {

                                }
                            }.handleErrorResponse(response, "SetMemberInfoAPI");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent(LOG_TAG, "Response", apiName, "", "", t.getMessage());
                LogHelper.logInfo(LOG_TAG, "onFailure " + t.getMessage());

                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onShowAlert(String alertTitle, String alertMessage) {
                    }
                }.handleFailure(call.request().method(), t);

                // After a transport failure the button is enabled again so the member can retry
                // without reopening the dialog.
                completeButton.setEnabled(true);
                hideLoading();
            }
        });
    }

    // 送出顧客資料
    public void submitForm(View view) {
        // The analytics event is recorded before the request is built, so it counts save attempts
        // whatever the server answers.
        AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.UserProfile_Save);
        List<MemberInfoRequest.CustomFieldRequest> list = new ArrayList<>();

        // One request item per custom field in display order. order is the row index i, and the
        // value is read from the row's live EditText, so a field's text is sent even when it is
        // empty.
        for (int i = 0; i < customFieldIds.length; i++) {
            EditText userInput = rootView.findViewById(customFieldIds[i]);
            TextView errorText = rootView.findViewById(customErrorIds[i]);

            MemberInfoRequest.CustomFieldRequest data = new MemberInfoRequest.CustomFieldRequest();
            data.order = i;   // Order
            data.fieldUuid = customFields.get(i).getFieldUuid();  // UUID
            data.fieldId = customFields.get(i).getFieldId();    // ID
            data.fieldName = customFields.get(i).getFieldName(); // Name
            data.fieldValue = userInput.getText().toString();    // Value
            data.required = customFields.get(i).isRequired();    // Required
            list.add(data);
        }

        // 性別預設值
        String gender = "unknow";
        // With neither button checked the gender keeps the default string above. Male is checked
        // last, so it would take precedence if both reported checked.
        if (femaleRadio.isChecked()) {
            gender = "female";
        }
        if (maleRadio.isChecked()) {
            gender = "male";
        }

        MemberInfoRequest request = null;
        // Without the e-invoice module the carrier argument is null instead of the hidden field's
        // text.
        if (AppConfig.hasEinvoiceModule) {
            request = new MemberInfoRequest(AppConfig.userId, nameEditText.getText().toString(),
                    emailEditText.getText().toString(), cityEditText.getText().toString(),
                    addressEditText.getText().toString(),
                    contactNameEditText.getText().toString(),
                    contactPhoneEditText.getText().toString(),
                    mobileCarrierEditText.getText().toString(),
                    gender, birthdayEditText.getText().toString(), list);
        } else {
            request = new MemberInfoRequest(AppConfig.userId, nameEditText.getText().toString(),
                    emailEditText.getText().toString(), cityEditText.getText().toString(),
                    addressEditText.getText().toString(),
                    contactNameEditText.getText().toString(),
                    contactPhoneEditText.getText().toString(),
                    null,
                    gender, birthdayEditText.getText().toString(), list);
        }
        saveMemberInfo(request);
    }

    // Listener
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Back is handled on key release only. It is routed through the cancel button's click,
            // which dismisses the dialog; returning true consumes the key. This listener is
            // attached to the name and mobile carrier fields only.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // 返回鍵
                cancelButton.performClick();
                return true;
            } else {
                return false;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        private ClickDebouncer debouncer = new ClickDebouncer();

        @Override
        public void onClick(View view) {
            // Taken before the switch, but only the complete button uses it for the one-second
            // guard.
            long now = System.currentTimeMillis();
            switch (view.getId()) {
                case R.id.btn_step_complete:
                    // Taps count from the last accepted tap. With accepted taps at 0 ms, a tap at
                    // 600 ms is ignored (600 is not over 1000) and one at 1200 ms is accepted.
                    if (now - lastClickTime > 1000) {
                        lastClickTime = now;
                        hideKeyboard();
                        // Disabled before validation so a second tap cannot start another save. A
                        // failed validation re-enables it at once; otherwise saveMemberInfo's
                        // callback does.
                        view.setEnabled(false);
                        if (validateInputs()) {
                            submitForm(completeButton);
                        } else {
                            view.setEnabled(true);
                        }
                    }
                    break;
                case R.id.editText_birthday:
                    // The birthday field opens a date picker instead of the keyboard for input.
                    showBirthdayPicker(view);
                    break;
                case R.id.editText_city:
                    // The picker list starts with the field's hint text, followed by the fixed
                    // city and county names. Picking the hint entry clears the field, which leaves
                    // the city empty for validation.
                    view.requestFocus();
                    List<String> list = new ArrayList<>();
                    list.add(cityEditText.getHint().toString());
                    list.add("臺北市");
                    list.add("基隆市");
                    list.add("新北市");
                    list.add("宜蘭縣");
                    list.add("新竹市");
                    list.add("新竹縣");
                    list.add("桃園市");
                    list.add("苗栗縣");
                    list.add("臺中市");
                    list.add("彰化縣");
                    list.add("南投縣");
                    list.add("嘉義市");
                    list.add("嘉義縣");
                    list.add("雲林縣");
                    list.add("臺南市");
                    list.add("高雄市");
                    list.add("屏東縣");
                    list.add("花蓮縣");
                    list.add("臺東縣");
                    list.add("澎湖縣");
                    list.add("金門縣");
                    list.add("連江縣");
                    String[] items = list.toArray(new String[list.size()]);

                    TextPickerDialog dialog = new TextPickerDialog();
                    dialog.setValues(items);
                    // The picker opens on the hint entry each time, not on the city currently in
                    // the field.
                    dialog.setSelectedIndex(0);
                    dialog.setListener(new TextPickerDialog.OnTextPickListener() {
                        @Override
                        public void onPicked(int position, String text) {
                            cityEditText.setText(text);
                            if (cityEditText.getHint().toString().equals(text)) {
                                cityEditText.getText().clear();
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager(), "ForceSetAccountInfoDialogFragment");
                    break;
                // The cancel image closes the dialog without validation or saving; back-key
                // presses also end up here.
                case R.id.img_cancel:
                    dismiss();
                    break;
            }
        }
    };

    public void showBirthdayPicker(final View view) {
        // The tapped view stays disabled while the picker is showing, so it cannot open a second
        // picker; the dismiss listener re-enables it.
        view.setEnabled(false);
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DefaultDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker reports a zero-based month, and Calendar.set also takes a zero-based
                // month, so the value passes through unchanged before being formatted with
                // slashes.
                calendar.set(year, month, day);
                birthdayEditText.setText(DateUtils.formatDate(calendar.getTime(), DateUtils.slashDateFormat));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the present moment cannot be chosen. The picker opens on today's date
        // because the calendar starts as the current time.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setEnabled(true);
            }
        });
        datePickerDialog.show();
    }

    // Email textChanged 顯示錯誤提示
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // 如果Email和原來的一樣,且有驗證過
            if (emailEditText.getText().toString().equals(originalEmail) && emailVerified) {
                // Returning to the original verified address hides the error and shows the
                // verified tag again.
                emailErrorText.setVisibility(View.INVISIBLE);
                emailTagText.setVisibility(View.VISIBLE);
            } else {
                if (validator.validate(emailEditText.getText().toString(), InputValidator.ValidationRule.SPACE) ||
                        !validator.validate(emailEditText.getText().toString(), InputValidator.ValidationRule.EMAIL)) {

                    emailTagText.setVisibility(View.INVISIBLE);
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailErrorText.setText(getString(R.string.message_input_error_input));
                    emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                } else {
                    // A valid address that differs from the verified one shows the neutral
                    // instruction, since saving it will trigger a verification mail.
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailErrorText.setText(getString(R.string.message_input_email_instruction));
                    emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
                    emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
                }
            }
        }
    };

    public void showEmailInstruction() {
        // Runs from onViewCreated before any settings arrive, so whether it shows anything depends
        // on the email layout's visibility from XML.
        if (emailLayout.getVisibility() == View.VISIBLE) {
            emailErrorText.setVisibility(View.VISIBLE);
            emailErrorText.setText(getString(R.string.message_input_email_instruction));
            emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
            emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
        }
    }

    // 手機載具條碼 textChanged 顯示錯誤提示
    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty carrier is allowed and only shows the neutral prompt. A non-empty value
            // must be free of spaces and match the MobileCarrier rule, or it is shown as a format
            // error.
            if (mobileCarrierEditText.getText().toString().length() != 0) {
                if (validator.validate(mobileCarrierEditText.getText().toString(), InputValidator.ValidationRule.SPACE) ||
                        !validator.validate(mobileCarrierEditText.getText().toString(), InputValidator.ValidationRule.MobileCarrier)) {

                    // 手機條碼格式錯誤
                    mobileCarrierErrorText.setVisibility(View.VISIBLE);
                    mobileCarrierErrorText.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    mobileCarrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                } else {
                    mobileCarrierErrorText.setVisibility(View.VISIBLE);
                    mobileCarrierErrorText.setText(getString(R.string.fragment_my_edit_please_key_in_mobile_carrier));
                    mobileCarrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_hint_1));
                    mobileCarrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
                }
            } else {
                mobileCarrierErrorText.setVisibility(View.VISIBLE);
                mobileCarrierErrorText.setText(getString(R.string.fragment_my_edit_please_key_in_mobile_carrier));
                mobileCarrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_hint_1));
                mobileCarrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
            }
        }
    };

    // 檢查欄位資料
    public boolean validateInputs() {

        // Every section first hides its error view, then flags the problem when it fails. Every
        // failing field shows its error, but only the first failure, in the order name, gender,
        // birthday, city/address, email, carrier, contact name, contact phone, custom fields, sets
        // the toast text and focus.
        nameErrorText.setVisibility(View.GONE);

        // msg1 stays null until the first failure. Every later check sets msg1 and focusId only
        // while msg1 is still empty, so the earliest failing field wins.
        int focusId = 0;
        String msg1 = null;
        if (nameRequired) {
            if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                // Name為空
                if (TextUtils.isEmpty(msg1)) {
                    // The toast text is the error view's current text, read before the empty-input
                    // message is set on it.
                    msg1 = nameErrorText.getText().toString();
                    focusId = 1;
                }
                nameErrorText.setVisibility(View.VISIBLE);
                nameErrorText.setText(getString(R.string.message_input_error_empty2));
            } else {
                // 姓名包含表情符號
                if (validator.validate(nameEditText.getText().toString(), InputValidator.ValidationRule.EMOJI)) {
                    // Name text with emoji, or over the validator's length limit, fails with the
                    // same format message and the same name error text.
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_format);
                        focusId = 1;
                    }
                    nameErrorText.setVisibility(View.VISIBLE);
                    nameErrorText.setText(getString(R.string.message_input_error_input_name));
                    // 姓名字數大於最大長度
                } else if (validator.validate(nameEditText.getText().toString(), InputValidator.ValidationRule.OVER_LENGTH_N_SYNBOL)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_format);
                        focusId = 1;
                    }
                    nameErrorText.setVisibility(View.VISIBLE);
                    nameErrorText.setText(getString(R.string.message_input_error_input_name));
                }
            }
        }

        // 性別
        sexErrorText.setVisibility(View.GONE);
        // Clears the group's activated state, then sets it again when a required gender is
        // missing. The group's checked-change listener clears it once a button is chosen.
        genderGroup.setActivated(false);
        if (genderRequired && genderGroup.getCheckedRadioButtonId() == -1) {
            if (TextUtils.isEmpty(msg1)) {
                msg1 = getString(R.string.message_input_error_format);
                focusId = 2;
            }
            genderGroup.setActivated(true);
            sexErrorText.setVisibility(View.VISIBLE);
            sexErrorText.setText(getString(R.string.message_input_error_empty2));
        }

        // 生日
        birthdayErrorText.setVisibility(View.GONE);
        // A required but empty birthday uses the field's hint as the toast text.
        if (birthRequired && TextUtils.isEmpty(birthdayEditText.getText().toString())) {
            if (TextUtils.isEmpty(msg1)) {
                msg1 = birthdayEditText.getHint().toString();
                focusId = 3;
            }
            birthdayErrorText.setVisibility(View.VISIBLE);
            birthdayErrorText.setText(getString(R.string.message_input_error_empty2));

        }

        // city & address
        addressErrorText.setVisibility(View.GONE);
        // The label lets a valid address break out before the shared error display that follows
        // the three checks.
        addressCheck:
        if (addressRequired) {
            // An empty city fails a required address using the address error view; the detailed
            // address is not checked in that case.
            if (TextUtils.isEmpty(cityEditText.getText().toString())) {
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = cityEditText.getHint().toString();
                    focusId = 4;
                }
                addressErrorText.setVisibility(View.VISIBLE);
                addressErrorText.setText(getString(R.string.message_input_error_empty2));

            } else {
                if (!TextUtils.isEmpty(addressEditText.getText().toString())) {
                    // 詳細地址包含空格
                    if (validator.validate(addressEditText.getText().toString(), InputValidator.ValidationRule.SPACE)) {
                        if (TextUtils.isEmpty(msg1)) {
                            msg1 = getString(R.string.message_input_error_space);
                            focusId = 5;
                        }
                        // 詳細地址包含特殊符號
                    } else if (validator.validate(addressEditText.getText().toString(), InputValidator.ValidationRule.SYMBOL)) {
                        if (TextUtils.isEmpty(msg1)) {
                            msg1 = getString(R.string.message_input_error_symbol);
                            focusId = 5;
                        }
                        // 詳細地址包含表情符號
                    } else if (validator.validate(addressEditText.getText().toString(), InputValidator.ValidationRule.EMOJI)) {
                        if (TextUtils.isEmpty(msg1)) {
                            msg1 = getString(R.string.message_input_error_symbol);
                            focusId = 5;
                        }
                    } else {
                        // A non-empty address that passes the space, symbol and emoji checks skips
                        // the error display.
                        break addressCheck;
                    }

                    // Any of the three address problems shows the same generic input-error text,
                    // while the toast keeps the more specific message chosen above.
                    addressErrorText.setVisibility(View.VISIBLE);
                    addressErrorText.setText(getString(R.string.message_input_error_input));
                } else {
                    if (TextUtils.isEmpty(msg1)) {
                        // An empty detailed address takes its toast text from the address error
                        // view's current text before it is replaced.
                        msg1 = addressErrorText.getText().toString();
                        focusId = 5;
                    }
                    addressErrorText.setVisibility(View.VISIBLE);
                    addressErrorText.setText(getString(R.string.message_input_error_empty2));
                }
            }
        }

        // EMAIL
        emailErrorText.setVisibility(View.GONE);
        // Same labeled-block pattern as the address: a well-formed email breaks out before the
        // error display.
        emailCheck:
        if (emailRequired) {
            if (TextUtils.isEmpty(emailEditText.getText().toString())) {
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = emailErrorText.getText().toString();
                    focusId = 6;
                }
                emailErrorText.setVisibility(View.VISIBLE);
                emailErrorText.setText(getString(R.string.message_input_error_empty2));
                // The email error view also shows the neutral instruction in other colors, so
                // every error path recolors it red through showEmailError.
                showEmailError();

            } else {
                // Email包含空格
                if (validator.validate(emailEditText.getText().toString(), InputValidator.ValidationRule.SPACE)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_space);
                        focusId = 6;
                    }
                    // 非Email格式
                } else if (!validator.validate(emailEditText.getText().toString(), InputValidator.ValidationRule.EMAIL)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_format);
                        focusId = 6;
                    }
                } else {
                    break emailCheck;
                }

                emailErrorText.setVisibility(View.VISIBLE);
                emailErrorText.setText(getString(R.string.message_input_error_input));
                showEmailError();
            }
        }

        // The carrier is optional; it is checked only when the module is on and the text is not
        // empty. The red styling is set here directly because mobileWatcher also gives this view
        // neutral colors.
        if (AppConfig.hasEinvoiceModule) {
            // 手機條碼錯誤提示
            mobileCarrierErrorText.setVisibility(View.GONE);
            if (mobileCarrierEditText.getText().toString().length() != 0) {
                // 手機條碼包含空格
                if (validator.validate(mobileCarrierEditText.getText().toString(), InputValidator.ValidationRule.SPACE)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_space);
                        focusId = 7;
                    }

                    mobileCarrierErrorText.setVisibility(View.VISIBLE);
                    mobileCarrierErrorText.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    mobileCarrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    // 手機條碼格式錯誤
                } else if (!validator.validate(mobileCarrierEditText.getText().toString(), InputValidator.ValidationRule.MobileCarrier)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_format2);
                        focusId = 7;
                    }

                    mobileCarrierErrorText.setVisibility(View.VISIBLE);
                    mobileCarrierErrorText.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    mobileCarrierErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                }
            }
        }

        // 緊急聯絡人姓名
        contactNameErrorText.setVisibility(View.GONE);
        // Checks a required emergency contact name in order: empty, space, symbol, emoji, then
        // over 32 bytes. The first problem found sets the message, and every problem shows the
        // same error text.
        contactNameCheck:
        if (emergContactNameRequired) {
            if (TextUtils.isEmpty(contactNameEditText.getText().toString())) {
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = contactNameEditText.getHint().toString();
                    focusId = 8;
                }
                contactNameErrorText.setVisibility(View.VISIBLE);
                contactNameErrorText.setText(getString(R.string.message_input_error_empty2));

            } else {
                // 緊急聯絡人姓名包含空格
                if (validator.validate(contactNameEditText.getText().toString(), InputValidator.ValidationRule.SPACE)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_space);
                        focusId = 8;
                    }
                    // 緊急聯絡人姓名包含特殊符號
                } else if (validator.validate(contactNameEditText.getText().toString(), InputValidator.ValidationRule.SYMBOL)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_symbol);
                        focusId = 8;
                    }
                    // 緊急聯絡人姓名包含表情符號
                } else if (validator.validate(contactNameEditText.getText().toString(), InputValidator.ValidationRule.EMOJI)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_symbol);
                        focusId = 8;
                    }
                } else if (validator.validate(contactNameEditText.getText().toString(), InputValidator.ValidationRule.OVER_32Bytes)) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_length);
                        focusId = 8;
                    }
                } else {
                    // A name that passes all four checks skips the error display.
                    break contactNameCheck;
                }

                contactNameErrorText.setVisibility(View.VISIBLE);
                contactNameErrorText.setText(getString(R.string.message_input_error_input));
            }
        }

        // 緊急聯絡人電話
        contactPhoneErrorText.setVisibility(View.GONE);
        // The phone check follows the contact-phone flag, so a phone left empty is flagged only
        // when the contact phone is required.
        if (emergContactPhoneRequired) {
            // An empty required phone uses the field's hint as the toast text.
            if (TextUtils.isEmpty(contactPhoneEditText.getText().toString().toString())) {
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = contactPhoneEditText.getHint().toString();
                    focusId = 9;
                }
                contactPhoneErrorText.setVisibility(View.VISIBLE);
                contactPhoneErrorText.setText(getString(R.string.message_input_error_empty2));

            } else {
                // A non-empty phone must match the validator's PHONE rule, or it is flagged with
                // the format message.
                if (!validator.validate(contactPhoneEditText.getText().toString(), InputValidator.ValidationRule.PHONE)) {

                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = getString(R.string.message_input_error_format);
                        focusId = 9;
                    }

                    contactPhoneErrorText.setVisibility(View.VISIBLE);
                    contactPhoneErrorText.setText(getString(R.string.message_input_error_input));
                }
            }
        }

        // Custom rows are checked by looking their views up by the stored ids. An empty value
        // fails only when the field is required, while the 150-character limit applies to every
        // field.
        for (int i = 0; i < customFieldIds.length; i++) {
            EditText userInput = rootView.findViewById(customFieldIds[i]);
            TextView errorText = rootView.findViewById(customErrorIds[i]);
            errorText.setVisibility(View.GONE);

            if (TextUtils.isEmpty(userInput.getText().toString())) {

                if (customFields.get(i).isRequired()) {
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = errorText.getText().toString();
                        // focusId 10 has no case in focusField, so a custom-field failure shows
                        // its toast and error text but leaves focus where it was.
                        focusId = 10;
                    }
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.message_input_error_empty2));
                }

            } else if (userInput.getText().length() > 150) {
                // Example: 151 characters fail and 150 pass, because the check is strictly greater
                // than 150.
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = getString(R.string.message_input_error_length);
                    focusId = 10;
                }
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.txt_custom_item_input_error));
            }
        }

        // The keyboard is hidden before the toast so the focused field and toast are not covered.
        hideKeyboard();
        // Any non-empty msg1 means at least one failure. The toast shows that first message and
        // focus moves to that field before false is returned.
        if (!TextUtils.isEmpty(msg1)) {
            Toast.makeText(getContext(), msg1, Toast.LENGTH_SHORT).show();
            focusField(focusId);
            return false;
        }

        return true;
    }


    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because the custom field views created in code are later found by
        // id through rootView.
        rootView = inflater.inflate(R.layout.fragment_force_set_user_info, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds every view and listener first, and starts loadUserProfile last, because binding
        // the settings and member data needs all these references.
        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        titleText = view.findViewById(com.youth.banner.R.id.title);
        hint1Text = view.findViewById(R.id.hint1);
        hint2Text = view.findViewById(R.id.hint2);

        // For a Chinese default locale the first hint gets the app's label appended. If the label
        // cannot be read or is empty, the hint keeps its XML text.
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            if (language.equals("zh") || language.equals("zh-TW")) {
                String appname = "";
                try {
                    appname = getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo()).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(appname)) {
                    String preHint1 = getString(R.string.txt_force_complete_hint1)+" "+appname+" ，";
                    hint1Text.setText(preHint1);
                }
            }
        }

        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);
        loadingText = view.findViewById(R.id.loading_txt);
        // The loading overlay is shown without its text label.
        loadingText.setVisibility(View.INVISIBLE);

        userInfoLayout = view.findViewById(R.id.layoutUserInfo);
        accountContentText = rootView.findViewById(R.id.textView_account_content);

        // 姓名
        nameLayout = view.findViewById(R.id.layoutName);
        nameTitleText = rootView.findViewById(R.id.textView_name_title);
        nameEditText = rootView.findViewById(R.id.editText_name);
        // The name field gets the click listener and the back-key listener, so back pressed while
        // typing a name closes the dialog.
        nameEditText.setOnClickListener(clickListener);
        nameEditText.setOnKeyListener(keyListener);
        nameErrorText = rootView.findViewById(R.id.textView_name_error);
        nameRequireText = view.findViewById(R.id.textView_name_require);
        nameTagText = rootView.findViewById(R.id.textView_name_tag);

        // 性別
        sexLayout = view.findViewById(R.id.layoutSex);
        genderGroup = view.findViewById(R.id.layoutGender);
        // The group is marked activated while nothing is checked and cleared once a button is
        // chosen, matching the state validateInputs sets for a missing required gender.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonID = group.getCheckedRadioButtonId();
                group.setActivated(radioButtonID == -1);
            }
        });
        sexRequireText = view.findViewById(R.id.textView_sex_require);
        sexErrorText = rootView.findViewById(R.id.textView_sex_error);
        maleRadio = view.findViewById(R.id.rbtn_mr);
        // Both gender buttons use the brand accent color from AppConfig for their text and
        // background states, alongside fixed resource colors.
        maleRadio.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_radiobutton_disable),
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_radiobutton_focus),
                getContext().getResources().getColor(R.color.color_radiobutton_content),
                getContext().getResources().getColor(R.color.color_radiobutton_content)));
        ViewTints.setViewBackground(maleRadio, DrawableFactory.createRoundedSelector(10, 2,
                getContext().getResources().getColor(R.color.color_enable_background),
                getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_FFD0021B)));

        femaleRadio = view.findViewById(R.id.rbtn_miss);
        femaleRadio.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_radiobutton_disable),
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_radiobutton_focus),
                getContext().getResources().getColor(R.color.color_radiobutton_content),
                getContext().getResources().getColor(R.color.color_radiobutton_content)));
        ViewTints.setViewBackground(femaleRadio, DrawableFactory.createRoundedSelector(10, 2, getContext().getResources().getColor(R.color.color_enable_background),
                getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_FFD0021B)));

        // 生日
        birthdayLayout = view.findViewById(R.id.layoutBirthday);
        birthdayTagText = view.findViewById(R.id.textView_birthday_tag);
        birthdayEditText = view.findViewById(R.id.editText_birthday);
        birthdayEditText.setOnClickListener(clickListener);
        birthdayErrorText = view.findViewById(R.id.textView_birthday_error);
        birthdayRequireText = view.findViewById(R.id.textView_birthday_require);

        // EMAIL
        emailLayout = view.findViewById(R.id.layoutEmail);
        emailTagText = view.findViewById(R.id.textView_email_tag);
        emailEditText = view.findViewById(R.id.editText_email);
        emailEditText.setOnClickListener(clickListener);
        emailErrorText = view.findViewById(R.id.textView_email_error);
        emailRequireText = view.findViewById(R.id.textView_email_require);
        // Shows the email instruction right away, before any member data has arrived.
        showEmailInstruction();

        // 地址
        addressLayout = view.findViewById(R.id.layoutAddress);
        cityEditText = view.findViewById(R.id.editText_city);
        cityEditText.setOnClickListener(clickListener);
        addressEditText = view.findViewById(R.id.editText_address);
        addressEditText.setOnClickListener(clickListener);
        addressErrorText = view.findViewById(R.id.textView_address_error);
        addressRequireText = view.findViewById(R.id.textView_address_require);

        // Contact Name
        contactNameLayout = view.findViewById(R.id.layoutContactName);
        contactNameTagText = view.findViewById(R.id.textView_contact_name_tag);
        contactNameEditText = view.findViewById(R.id.editText_contact_name);
        contactNameEditText.setOnClickListener(clickListener);
        contactNameErrorText = view.findViewById(R.id.textView_contact_name_error);
        contactNameRequireText = view.findViewById(R.id.textView_contact_name_require);

        // Contact Phone
        contactPhoneLayout = view.findViewById(R.id.layoutContactPhone);
        contactPhoneTagText = view.findViewById(R.id.textView_contact_phone_tag);
        contactPhoneEditText = view.findViewById(R.id.editText_contact_phone);
        contactPhoneEditText.setOnClickListener(clickListener);
        contactPhoneErrorText = view.findViewById(R.id.textView_contact_phone_error);
        contactPhoneRequireText = view.findViewById(R.id.textView_contact_phone_require);

        // Mobile Carrier
        mobileCarrierLayout = view.findViewById(R.id.layoutMobileCarrier);
        mobileCarrierTitleText = view.findViewById(R.id.textView_mobile_carrier_title);
        mobileCarrierTagText = view.findViewById(R.id.textView_mobile_carrier_tag);
        mobileCarrierErrorText = view.findViewById(R.id.textView_mobile_carrier_error);
        mobileCarrierEditText = view.findViewById(R.id.editText_mobile_carrier);
        // The carrier field shares the back-key handling with the name field.
        mobileCarrierEditText.setOnKeyListener(keyListener);

        // 顧客自訂項目內容
        customItemList = view.findViewById(R.id.customItemList);

        // 完成
        completeButton = view.findViewById(R.id.btn_step_complete);
        // The complete button goes through clickListener, which applies the one-second guard,
        // validation and then submission.
        completeButton.setOnClickListener(clickListener);
        completeButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        ViewTints.setViewBackground(completeButton, DrawableFactory.createSolidRoundSelector(10,
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_disable_background)));

        // 載入設定並顯示資料
        loadUserProfile();
    }

    public void showLoading() {
        // Message 100 asks the Handler to show the overlay; any other value hides it.
        handler.sendEmptyMessage(100);
    }

    public void hideLoading() {
        // Sent as -100, which the Handler treats as hide because it only tests for 100.
        handler.sendEmptyMessage(-100);
    }

    // 100 顯示載入中, 其他值隱藏
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //處理訊息
            if (msg.what == 100) {
                // Only a hidden overlay is shown and animated, so repeated show requests do not
                // restart the animation.
                if (loadingLayout.getVisibility() != View.VISIBLE) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation));
                }
            } else {
                // Hiding also stops the spinner's animation. An overlay that is already gone is
                // left alone, so repeated hides are harmless.
                if (loadingLayout.getVisibility() != View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                }
            }
        }
    };

    public void showEmailError() {
        // Only changes colors; each caller sets the error text and visibility itself.
        emailErrorText.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
        emailErrorText.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
    }

    // 載入個人資料
    public void loadUserProfile() {
        // Settings are bound before member data is requested, so the required flags, visible
        // sections and custom field rows exist before bindMemberInfo fills them.
        new MemberCommand(getContext()) {
            @Override
            public void onRequestFinished() {
            }

            @Override
            public void onDataReceived(Object response) {
                // The response is cast to AppSettings; bindUserProfile ignores a null value, and
                // fetchMemberInfo runs either way.
                ForceSetUserInfoFragment.this.bindUserProfile((AppSettings) response);

                // 開始取得使用者資料
                ForceSetUserInfoFragment.this.fetchMemberInfo();
            }
        }.fetchBaseSettings();
    }

}
