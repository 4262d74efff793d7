/*
 * Carries the account and the typed code as a JSON body with two string keys, set once in the
 * constructor and never read back.
 */
package request;

import com.google.gson.annotations.SerializedName;

/**
 * SMS code check in the forgotten-password flow.
 */
public class ConfirmCodeForMemberBody {

    @SerializedName("account")
    private String account;
    @SerializedName("code")
    private String code;

    public ConfirmCodeForMemberBody(String account, String code) {
        this.account = account;
        this.code = code;
    }
}
