package callbacks;

/**
 * Either onCancel is called, or onPasswordChanged is called with the old and new passwords.
 */
public interface PasswordChangeListener {
    void onCancel();
    void onPasswordChanged(String mOldPass, String mNewPass);
}
