/*
 * Gson model for a user's account details: identity and contact fields, booking permissions,
 * suspension state, a counting pass-card summary, partners and custom form fields. Primitives read
 * as false or 0 when their key is missing. The two lists start empty, so omitted keys still give
 * non-null lists. CountingPasscardInfo and PartnerSummary are inner classes, while CustomField is
 * static and exposes public fields as well as two getters.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserInfoResponse {

    /**
     * userId, userAccount and lineNotify are bound from JSON but have no getters in this class.
     */
    @SerializedName("userId")
    private String userId;
    @SerializedName("userName")
    private String userName;
    @SerializedName("userAccount")
    private String userAccount;
    @SerializedName("userPhoto")
    private String userPhoto;
    @SerializedName("lineNotify")
    private boolean lineNotify;
    @SerializedName("userGender")
    private String userGender;
    @SerializedName("userBirthday")
    private String userBirthday;
    @SerializedName("userEmail")
    private String userEmail;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;
    @SerializedName("contactName")
    private String contactName;
    @SerializedName("contactPhone")
    private String contactPhone;
    /**
     * The flag and the limit are separate keys. The flag's getter is getCanMultiBooking rather
     * than an is-prefixed name.
     */
    @SerializedName("canMultiBooking")
    private boolean canMultiBooking;
    @SerializedName("maxMultiBooking")
    private int maxMultiBooking;
    @SerializedName("mobileCarrier")
    private String mobileCarrier;
    @SerializedName("isVerifyEmail")
    private boolean isVerifyEmail;
    /**
     * Three suspension flags sit beside suspendEndTime, which stays an unparsed string and is null
     * when absent.
     */
    @SerializedName("isSuspend")
    private boolean isSuspend;
    @SerializedName("isAutoSuspend")
    private boolean isAutoSuspend;
    @SerializedName("isSuspendForever")
    private boolean isSuspendForever;
    @SerializedName("suspendEndTime")
    private String suspendEndTime;
    /**
     * Null when the key is absent, and its class has no getters.
     */
    @SerializedName("countingTimePasscardInfo")
    private CountingPasscardInfo countingTimePasscardInfo;
    @SerializedName("partnerVOList")
    private List<PartnerSummary> partnerVOList = new ArrayList<>();
    @SerializedName("customFieldList")
    private List<CustomField> customFieldList = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    public boolean getCanMultiBooking() {
        return canMultiBooking;
    }

    public String getCity() {
        return city;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public List<CustomField> getCustomFieldList() {
        return customFieldList;
    }

    public boolean isAutoSuspend() {
        return isAutoSuspend;
    }

    public boolean isSuspend() {
        return isSuspend;
    }

    public boolean isSuspendForever() {
        return isSuspendForever;
    }

    public int getMaxMultiBooking() {
        return maxMultiBooking;
    }

    public String getMobileCarrier() {
        return mobileCarrier;
    }

    public List<PartnerSummary> getPartnerVOList() {
        return partnerVOList;
    }

    public String getSuspendEndTime() {
        return suspendEndTime;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public boolean isVerifyEmail() {
        return isVerifyEmail;
    }

    /**
     * The amounts use double, so remainAmt and inactiveAmt keep fractional values and read as 0.0
     * when missing.
     */
    public class CountingPasscardInfo {
        @SerializedName("type")
        private String type;
        @SerializedName("countingPasscardStoreId")
        private String countingPasscardStoreId;
        @SerializedName("countingPasscardStoreName")
        private String countingPasscardStoreName;
        @SerializedName("remainAmt")
        private double remainAmt;
        @SerializedName("inactiveAmt")
        private double inactiveAmt;
    }

    /**
     * One entry of partnerVOList, with name, gender and birthday kept as strings.
     */
    public class PartnerSummary {
        @SerializedName("partnerName")
        private String partnerName;
        @SerializedName("partnerGender")
        private String partnerGender;
        @SerializedName("partnerBirthday")
        private String partnerBirthday;

        public String getPartnerBirthday() {
            return partnerBirthday;
        }

        public String getPartnerGender() {
            return partnerGender;
        }

        public String getPartnerName() {
            return partnerName;
        }
    }

    /**
     * Static, so it can be created without a UserInfoResponse. Its fields are public, so callers
     * can read or write them directly besides using the two getters.
     */
    public static class CustomField {
        @SerializedName("fieldId")
        public int fieldId;
        @SerializedName("fieldUUID")
        public String fieldUUID;
        @SerializedName("fieldName")
        public String fieldName;
        @SerializedName("fieldValue")
        public String fieldValue;
        /**
         * Both are primitives and read as 0 and false when their keys are absent.
         */
        @SerializedName("fieldIndex")
        public int fieldIndex;
        @SerializedName("isRequired")
        public boolean isRequired;

        public String getFieldUUID() {
            return fieldUUID;
        }

        public String getFieldValue() {
            return fieldValue;
        }
    }
}
