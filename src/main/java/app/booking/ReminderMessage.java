/*
 * Gson model of a reminder with a numeric id, text and a raw timestamp string; the id reads 0 when
 * its key is absent.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

public class ReminderMessage {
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
