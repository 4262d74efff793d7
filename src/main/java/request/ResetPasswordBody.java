package request;

import com.google.gson.annotations.SerializedName;

/**
 * Sets the password at the end of the register and forgotten-password flows; the password is already encrypted by the caller.
 */
public class ResetPasswordBody {

    @SerializedName("account")
    private String account;
    @SerializedName("password")
    private String password;
    /**
     * Token returned by the SMS code check.
     */
    @SerializedName("token")
    private String token;
    /**
     * Register flow: the required member fields are done; forgotten-password flow: the SMS code was verified.
     */
    @SerializedName("verified")
    private boolean verified;

    /**
     * verified means different things in the two flows. The flow that builds the body must set it
     * to match.
     */
    public ResetPasswordBody(String account, String password, String token, boolean verified) {
        this.account = account;
        this.password = password;
        this.token = token;
        this.verified = verified;
    }
}
