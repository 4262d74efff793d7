/*
 * Holds the login request in the form Gson serializes it, each field under the key in its
 * annotation. Values are set only through the constructor and there are no getters, so the object
 * is built once and sent.
 */
package request;

import com.google.gson.annotations.SerializedName;

/**
 * Login with phone account and encrypted password, plus the device data the server records.
 */
public class LoginBody {

    @SerializedName("account")
    private String account;
    /**
     * Encrypted by the caller.
     */
    @SerializedName("password")
    private String password;
    @SerializedName("androidId")
    private String androidId;
    @SerializedName("pushToken")
    private String pushToken;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("os")
    private String os;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("deviceModel")
    private String deviceModel;

    /**
     * Arguments are stored as given, without checks. Seven of the eight are Strings, so swapping
     * two of them still compiles but sends each value under the wrong key.
     */
    public LoginBody(String account, String password, String androidId, String pushToken, String appVersion, String os, String osVersion, String deviceModel) {
        this.account = account;
        this.password = password;
        this.androidId = androidId;
        this.pushToken = pushToken;
        this.appVersion = appVersion;
        this.os = os;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
    }
}
