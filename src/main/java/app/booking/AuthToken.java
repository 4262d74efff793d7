/*
 * Gson model that holds the single token string read from the JSON key token.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

public class AuthToken {
    @SerializedName("token") private String token;

    public String getToken() {
        return token;
    }
}
