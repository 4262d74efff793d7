/*
 * Gson model holding the server time text from the serverTime field.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ServerTimeResponse {

    @SerializedName("serverTime")
    private String serverTime;


    public String getServerTime() {
        return serverTime;
    }

}
