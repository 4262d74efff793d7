package request;

import com.google.gson.annotations.SerializedName;

import fcm.UserInfoRequest;

/**
 * Message for the FCM legacy send API: the receiving device token and the data payload.
 */
public class FcmTokenBody {

    /**
     * The keys to and data are fixed by the FCM legacy send format and must not be renamed.
     */
    @SerializedName("to")
    private String to;
    @SerializedName("data")
    private UserInfoRequest data;

    public FcmTokenBody(String to, UserInfoRequest data) {
        this.to = to;
        this.data = data;
    }
}
