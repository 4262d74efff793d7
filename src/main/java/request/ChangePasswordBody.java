package request;

import com.google.gson.annotations.SerializedName;

/**
 * Password change; both passwords are already encrypted by the caller.
 */
public class ChangePasswordBody {

    @SerializedName("oldPassword")
    private String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;

    /**
     * Both arguments must already be encrypted; this body sends them unchanged.
     */
    public ChangePasswordBody(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
