package request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for an SMS code to reset the password of an account.
 */
public class ForgetPasswordSendCodeBody {

    @SerializedName("account")
    private String account;

    /**
     * Carries only the account; the code that arrives is checked with ConfirmCodeForMemberBody.
     */
    public ForgetPasswordSendCodeBody(String account) {
        this.account = account;
    }
}
