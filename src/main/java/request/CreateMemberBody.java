package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * New member's profile sent at the end of registration, with the brand's custom fields. Keys as
 * in the member info the server returns.
 */
public class CreateMemberBody {

    /**
     * The Java names differ from the JSON keys. Fields can be renamed, but the SerializedName
     * values are what the server reads.
     */
    @SerializedName("userAccount")
    private String account;
    @SerializedName("userName")
    private String name;
    /**
     * "female", "male" or "unknow".
     */
    @SerializedName("userGender")
    private String gender;
    @SerializedName("userBirthday")
    private String birthday;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;
    @SerializedName("contactName")
    private String contactName;
    @SerializedName("contactPhone")
    private String contactPhone;
    @SerializedName("userEmail")
    private String email;
    @SerializedName("mobileCarrier")
    private String mobileCarrier;
    /**
     * One entry per custom field of the brand's form. Gson leaves a null list out of the JSON by
     * default.
     */
    @SerializedName("customFieldList")
    private List<MemberFieldEntry> customFieldList;

    public CreateMemberBody(String account, String name, String gender, String birthday, String city, String address, String contactName, String contactPhone, String email, String mobileCarrier, List<MemberFieldEntry> customFieldList) {
        this.account = account;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.city = city;
        this.address = address;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.email = email;
        this.mobileCarrier = mobileCarrier;
        this.customFieldList = customFieldList;
    }

    public String getEmail() {
        return email;
    }

    /**
     * One custom field; the caller fills the public fields directly. id is the field's position on
     * the form.
     */
    public static class MemberFieldEntry {
        /**
         * An int, so an entry whose id is never set is sent as 0.
         */
        @SerializedName("id")
        public int id;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("fieldName")
        public String fieldName;
        @SerializedName("fieldType")
        public String fieldType;
        @SerializedName("fieldValue")
        public String fieldValue;
        /**
         * A primitive boolean, so an unset entry is always sent as false and never left out.
         */
        @SerializedName("isRequired")
        public boolean isRequired;
    }
}
