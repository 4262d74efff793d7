/*
 * Gson model for a profile: account, name, sex, birthday, email, emergency contact, city, address,
 * mobile carrier, email verification, partners, custom fields and photo info. Only birthday,
 * mobileCarrier, name and photoInfo have getters.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import media.Photo;

public class UserProfileResponse {
    @SerializedName("account")
    private String account;
    @SerializedName("name")
    private String name;
    /**
     * Starts as an empty string, so a response without this key leaves it non-null.
     */
    @SerializedName("sex")
    private String sex = "";
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("email")
    private String email;
    @SerializedName("emergContactName")
    private String emergContactName;
    @SerializedName("emergContactPhone")
    private String emergContactPhone;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;
    /**
     * Both lists are typed Object, so Gson fills them with generic maps and lists. They start
     * empty, so omitted keys still give non-null lists.
     */
    @SerializedName("partnerList")
    private List<Object> partnerList = new ArrayList<>();
    @SerializedName("mobileCarrier")
    private String mobileCarrier;
    @SerializedName("isVerifyEmail")
    private boolean isVerifyEmail;
    @SerializedName("customFieldList")
    private List<Object> customFieldList = new ArrayList<>();
    /**
     * Deserialized into the app's Photo type and null when the key is absent.
     */
    @SerializedName("photoInfo")
    private Photo photoInfo;

    public String getBirthday() {
        return birthday;
    }

    public String getMobileCarrier() {
        return mobileCarrier;
    }

    public String getName() {
        return name;
    }

    public Photo getPhotoInfo() {
        return photoInfo;
    }
}
