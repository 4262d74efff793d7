package request;

import com.google.gson.annotations.SerializedName;

/**
 * SMS code check while registering or verifying an account.
 */
public class ConfirmCodeBody {

    @SerializedName("account")
    private String account;
    @SerializedName("code")
    private String code;

    /**
     * Same keys as ConfirmCodeForMemberBody; only the flow that sends it differs.
     */
    public ConfirmCodeBody(String account, String code) {
        this.account = account;
        this.code = code;
    }
}
