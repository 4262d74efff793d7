package fcm;

import com.google.gson.annotations.SerializedName;

/**
 * Data payload of the FCM message that sends the member's card to a staff phone: who the member
 * is (id, account and name, photo), the message type "app_userinfo", its title and the send and
 * receive times.
 */
public class UserInfoRequest {

    /**
     * There are no getters: Gson serializes the fields directly, and these SerializedName keys are
     * the payload's key names.
     */
    @SerializedName("userId")
    private String userId;
    /**
     * Sent empty.
     */
    @SerializedName("toPage")
    private String toPage;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    /**
     * Member account and name.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("sendTime")
    private String sendTime;
    @SerializedName("receiveTime")
    private String receiveTime;
    @SerializedName("photoUrl")
    private String photoUrl;

    /**
     * Eight String parameters in a row, so a swapped argument compiles unnoticed. Keep the order
     * userId, toPage, type, title, content, sendTime, receiveTime, photoUrl.
     */
    public UserInfoRequest(String userId, String toPage, String type, String title, String content, String sendTime, String receiveTime, String photoUrl) {
        this.userId = userId;
        this.toPage = toPage;
        this.type = type;
        this.title = title;
        this.content = content;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
        this.photoUrl = photoUrl;
    }
}
