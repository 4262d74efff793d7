/*
 * Gson model with the same id, content and timestamp keys as AlertMessage and ReminderMessage; the
 * timestamp stays an unparsed string.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

public class NoticeMessage {
    @SerializedName("id") private int id;

    @SerializedName("content") private String content;

    @SerializedName("timestamp") private String timestamp;

    public int getId() {
        return id;
    }
    public String getContent() {
        return content;
    }
    public String getTimestamp() {
        return timestamp;
    }
}
