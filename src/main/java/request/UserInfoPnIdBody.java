package request;

import com.google.gson.annotations.SerializedName;

/**
 * Registers the device's push id for the member.
 */
public class UserInfoPnIdBody {

    @SerializedName("pnId")
    private String pnId;

    /**
     * The push id comes from AppInitializer.getPushId, which is "" until a token is known.
     */
    public UserInfoPnIdBody(String pnId) {
        this.pnId = pnId;
    }
}
