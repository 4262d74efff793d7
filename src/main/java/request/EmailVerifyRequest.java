package request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to send the verification e-mail. The code is the hash of brand, phone and e-mail that the server checks.
 */
public class EmailVerifyRequest {

    /**
     * Computed by the caller; this class only carries it under the verifyCode key.
     */
    @SerializedName("verifyCode")
    private String verifyCode;
    /**
     * Phone as 886XXXXXXXXX (the account page sends its verify token here).
     */
    @SerializedName("phone")
    private String phone;

    /**
     * Code first, then phone. Both are strings, so swapped arguments still compile.
     */
    public EmailVerifyRequest(String verifyCode, String phone) {
        this.verifyCode = verifyCode;
        this.phone = phone;
    }
}
