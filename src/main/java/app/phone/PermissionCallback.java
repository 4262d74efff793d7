package app.phone;

/**
 * Outcome of PhoneCallHelper.requestPermission (the calendar permission): granted, denied, or the
 * request dismissed without an answer.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();

    /**
     * This is distinct from onDenied: the user gave no answer at all.
     */
    void onDismissed();
}
