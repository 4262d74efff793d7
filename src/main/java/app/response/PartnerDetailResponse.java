/*
 * Gson model for one partner's details, with userId and partnerId kept as strings. Gender and
 * birthday are bound from JSON but have no getters, so only the name and the two ids can be read.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public class PartnerDetailResponse {
    @SerializedName("userId")
    private String userId;
    @SerializedName("partnerId")
    private String partnerId;
    @SerializedName("name")
    private String name;
    @SerializedName("gender")
    private String gender;
    @SerializedName("birthday")
    private String birthday;

    public String getName() {
        return name;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getUserId() {
        return userId;
    }
}
