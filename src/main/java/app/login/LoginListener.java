package app.login;

/**
 * Told how a log-in ended. LoginDialogFragment reports onLoginResult (true when logged in) and
 * onClose (closed without logging in); by default these pass on to onLoginFinished and to
 * onCancel, which passes on to onLoginCancelled, so a listener overrides whichever it needs.
 */
public interface LoginListener {

    /**
     * Overriding a default here cuts the chain below it. For example, overriding onClose means
     * onCancel and onLoginCancelled are not called.
     */
    default void onLoginResult(boolean login) {
        onLoginFinished(login);
    }

    default void onLoginFinished(boolean login) {
    }

    default void onClose() {
        onCancel();
    }

    default void onCancel() {
        onLoginCancelled();
    }

    default void onLoginCancelled() {
    }
}
