package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Member profile update, with the brand's custom fields. Keys as in the member info the server
 * returns.
 */
public class MemberInfoRequest {

    /**
     * Keyed by userId, not by account as in CreateMemberBody.
     */
    @SerializedName("userId")
    private String userId;
    @SerializedName("userName")
    private String name;
    @SerializedName("userEmail")
    private String email;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;
    @SerializedName("contactName")
    private String contactName;
    @SerializedName("contactPhone")
    private String contactPhone;
    /**
     * Null when the brand has no e-invoice module.
     */
    @SerializedName("mobileCarrier")
    private String mobileCarrier;
    /**
     * "female", "male" or "unknow".
     */
    @SerializedName("userGender")
    private String gender;
    @SerializedName("userBirthday")
    private String birthday;
    /**
     * Gson leaves a null list out of the JSON by default.
     */
    @SerializedName("customFieldList")
    private List<CustomFieldRequest> customFieldList;

    /**
     * The argument order differs from CreateMemberBody: mobileCarrier, gender and birthday come
     * last. All are strings, so a wrong order still compiles.
     */
    public MemberInfoRequest(String userId, String name, String email, String city, String address, String contactName, String contactPhone, String mobileCarrier, String gender, String birthday, List<CustomFieldRequest> customFieldList) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.city = city;
        this.address = address;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.mobileCarrier = mobileCarrier;
        this.gender = gender;
        this.birthday = birthday;
        this.customFieldList = customFieldList;
    }

    public String getEmail() {
        return email;
    }

    /**
     * One custom field; the callers fill the public fields directly, each screen its own set
     * (position as id or order, the field's uuid under one of three names, required under one of
     * two), so every name is its own key.
     */
    public static class CustomFieldRequest {
        /**
         * The int and boolean keys are primitives and are always written. Keys a screen does not
         * set therefore go out as 0 or false beside the ones it does set.
         */
        @SerializedName("id")
        public int id;
        @SerializedName("fieldId")
        public int fieldId;
        @SerializedName("order")
        public int order;
        /**
         * Unset String keys stay null and Gson omits them by default, so only the uuid names a
         * screen fills are sent.
         */
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("fieldUuid")
        public String fieldUuid;
        @SerializedName("fieldUUID")
        public String fieldUUID;
        @SerializedName("fieldName")
        public String fieldName;
        @SerializedName("fieldType")
        public String fieldType;
        @SerializedName("fieldValue")
        public String fieldValue;
        @SerializedName("isRequired")
        public boolean isRequired;
        @SerializedName("required")
        public boolean required;
    }
}
