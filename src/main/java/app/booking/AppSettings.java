/*
 * Holds the app-wide configuration that Gson fills from a JSON response, each field bound to its
 * key by @SerializedName: which member profile fields are required, which optional modules are on,
 * store counts, schedule day limits, terms links, password rules and the definitions of extra
 * custom profile fields. The class has getters and no setters, so callers only read it after
 * parsing. Keys missing from the JSON leave booleans false, ints 0 and object fields null, because
 * Gson writes only the fields it finds.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AppSettings
{
    /**
     * This flag and the other profile-requirement flags, including isPhoneRequired and
     * isNameRequired, are independent booleans; a missing key reads as not required.
     */
    @SerializedName("isGenderRequired")
    private boolean isGenderRequired;
    @SerializedName("isBirthRequired")
    private boolean isBirthRequired;
    @SerializedName("isEmailRequired")
    private boolean isEmailRequired;
    @SerializedName("isAddressRequired")
    private boolean isAddressRequired;
    @SerializedName("isEmergContactNameRequired")
    private boolean isEmergContactNameRequired;
    @SerializedName("isEmergContactPhoneRequired")
    private boolean isEmergContactPhoneRequired;
    /**
     * Module names as plain strings; null when the key is absent, since no empty list is preset.
     */
    @SerializedName("additionalModules")
    private List<String> additionalModules;
    /**
     * Per-key lists of module names, kept apart from the app-wide additionalModules list; also
     * null when the key is absent.
     */
    @SerializedName("storeAdditionalModules")
    private Map<String, List<String>> storeAdditionalModules;
    @SerializedName("isMultiStore")
    private boolean isMultiStore;
    /**
     * maxStoreNumber and currentStoreNumber are read as separate ints; nothing here checks that
     * the current count stays within the maximum.
     */
    @SerializedName("maxStoreNumber")
    private int maxStoreNumber;
    @SerializedName("currentStoreNumber")
    private int currentStoreNumber;
    @SerializedName("appScheduleDisplayDays")
    private int appScheduleDisplayDays;
    @SerializedName("hasPrivateCoachModule")
    private boolean hasPrivateCoachModule;
    @SerializedName("hasQRCodeSignInModule")
    private boolean hasQRCodeSignInModule;
    @SerializedName("hasECModule")
    private boolean hasECModule;
    @SerializedName("ECUrl")
    private String ECUrl;
    /**
     * Kept as the raw string from the response; no date parsing happens in this class.
     */
    @SerializedName("ECLastUpdateAt")
    private String ECLastUpdateAt;
    @SerializedName("baseBackgroundColor")
    private String baseBackgroundColor;
    @SerializedName("isAppCanRegister")
    private boolean isAppCanRegister;
    @SerializedName("refundTermsUrl")
    private String refundTermsUrl;
    @SerializedName("serviceTermsUrl")
    private String serviceTermsUrl;
    @SerializedName("hasEinvoiceModule")
    private boolean hasEinvoiceModule;
    @SerializedName("hasNFCModule")
    private boolean hasNFCModule;
    @SerializedName("isIgnorePasscardExit")
    private boolean isIgnorePasscardExit;
    @SerializedName("isForceRequireData")
    private boolean isForceRequireData;
    @SerializedName("isFreeSeatNotification")
    private boolean isFreeSeatNotification;
    @SerializedName("isMinBookingEnabled")
    private boolean isMinBookingEnabled;
    @SerializedName("appScheduleLimitDays")
    private int appScheduleLimitDays;
    @SerializedName("appXApiKey")
    private String appXApiKey;
    @SerializedName("passwordLevel")
    private String passwordLevel; // 密碼強度等級
    @SerializedName("passwordExpression")
    private String passwordExpression;
    /**
     * Each entry describes one extra profile field; see CustomField.
     */
    @SerializedName("customFieldItems")
    private List<CustomField> customFieldItems;
    @SerializedName("isPhoneRequired")
    private boolean isPhoneRequired;
    @SerializedName("isNameRequired")
    private boolean isNameRequired;

    public boolean hasQRCodeSignInModule() {
        return hasQRCodeSignInModule;
    }
    public boolean isIgnorePasscardExit() {
        return isIgnorePasscardExit;
    }
    public boolean isMinBookingEnabled() {
        return isMinBookingEnabled;
    }
    public boolean isMultiStore() {
        return isMultiStore;
    }
    public boolean isNameRequired() {
        return isNameRequired;
    }
    public boolean isPhoneRequired() {
        return isPhoneRequired;
    }
    /**
     * Returns the list held by this object, not a copy, so a caller's changes show up for every
     * later reader.
     */
    public List<String> getAdditionalModules() {
        return additionalModules;
    }
    public int getAppScheduleDisplayDays() {
        return appScheduleDisplayDays;
    }
    public String getAppXApiKey() {
        return appXApiKey;
    }

    public String getBaseBackgroundColor() {
        return baseBackgroundColor;
    }

    public int getCurrentStoreNumber() {
        return currentStoreNumber;
    }
    /**
     * Shares the stored list the same way as getAdditionalModules.
     */
    public List<CustomField> getCustomFieldItems() {
        return customFieldItems;
    }
    public String getECLastUpdateAt() {
        return ECLastUpdateAt;
    }
    public String getECUrl() {
        return ECUrl;
    }
    public String getPasswordExpression() {
        return passwordExpression;
    }
    public String getPasswordLevel() {
        return passwordLevel;
    }
    public String getRefundTermsUrl() {
        return refundTermsUrl;
    }
    public String getServiceTermsUrl() {
        return serviceTermsUrl;
    }
    /**
     * Returns the stored map itself; edits made through it change these settings.
     */
    public Map<String, List<String>> getStoreAdditionalModules() {
        return storeAdditionalModules;
    }
    public boolean isAddressRequired() {
        return isAddressRequired;
    }
    public boolean isAppCanRegister() {
        return isAppCanRegister;
    }
    public boolean isBirthRequired() {
        return isBirthRequired;
    }
    public boolean isEmailRequired() {
        return isEmailRequired;
    }
    public boolean isEmergContactNameRequired() {
        return isEmergContactNameRequired;
    }
    public boolean isEmergContactPhoneRequired() {
        return isEmergContactPhoneRequired;
    }
    public boolean isForceRequireData() {
        return isForceRequireData;
    }
    public boolean isFreeSeatNotification() {
        return isFreeSeatNotification;
    }
    public boolean isGenderRequired() {
        return isGenderRequired;
    }
    /**
     * hasECModule, ECUrl and ECLastUpdateAt are separate fields; the URL and timestamp getters
     * return what was stored, whatever this flag says.
     */
    public boolean hasECModule() {
        return hasECModule;
    }
    public boolean hasEinvoiceModule() {
        return hasEinvoiceModule;
    }
    public boolean hasNFCModule() {
        return hasNFCModule;
    }
    public boolean hasPrivateCoachModule() {
        return hasPrivateCoachModule;
    }

    /**
     * Static, so Gson can build entries without an enclosing AppSettings; its fields are public
     * and can be read directly as well as through the getters.
     */
    public static class CustomField {
        @SerializedName("fieldId")
        public int fieldId;
        @SerializedName("fieldUUID")
        public String fieldUUID;
        @SerializedName("fieldName")
        public String fieldName;
        /**
         * fieldValue and fieldIndex have no getters; read them through the public fields.
         */
        @SerializedName("fieldValue")
        public String fieldValue;
        @SerializedName("fieldIndex")
        public int fieldIndex;
        @SerializedName("isRequired")
        public boolean isRequired;
        @SerializedName("fieldType")
        public String fieldType;

        public int getFieldId() {
            return fieldId;
        }
        public String getFieldName() {
            return fieldName;
        }
        public String getFieldType() {
            return fieldType;
        }
        /**
         * The getter spells Uuid in mixed case, while the field and JSON key use fieldUUID.
         */
        public String getFieldUuid() {
            return fieldUUID;
        }
        public boolean isRequired() {
            return isRequired;
        }
    }
}
