/*
 * Holds a user session as Gson reads it from JSON: authentication status, session id, user id and
 * a flag for full user info. Missing numeric or boolean keys leave the primitives at 0 or false.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

public class UserSession {

    @SerializedName("authStatus")
    private int authStatus;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("hasFullUserInfo")
    private boolean hasFullUserInfo;


    public int getAuthStatus() {
        return authStatus;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {return userId;}

    public boolean getHasFullUserInfo() {return hasFullUserInfo;}

}
