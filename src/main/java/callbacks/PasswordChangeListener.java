package callbacks;

/**
 * Either onCancel is called, or onAction is called with the old and new passwords.
 */
public interface PasswordChangeListener {
    void onCancel();
    void onAction(String mOldPass, String mNewPass);
}
