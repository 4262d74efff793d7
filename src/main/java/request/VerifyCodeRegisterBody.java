package request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for an SMS code to register or verify an account.
 */
public class VerifyCodeRegisterBody {

    @SerializedName("account")
    private String account;

    public VerifyCodeRegisterBody(String account) {
        this.account = account;
    }
}
