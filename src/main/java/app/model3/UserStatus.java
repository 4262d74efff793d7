/*
 * Holds a user status read by Gson from JSON. A missing status code stays null, while a missing
 * requireFieldDone reads as false.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

public class UserStatus {
    @SerializedName("userStatusCode")
    private Integer userStatusCode;

    @SerializedName("requireFieldDone")
    private boolean requireFieldDone;

    public Integer getUserStatusCode() {
        return userStatusCode;
    }

    public boolean getRequireFieldDone() {
        return requireFieldDone;
    }
}
