package app.phone;

/**
 * Outcome of PhoneCallHelper.dial() (the calendar permission): granted, the request dismissed
 * without an answer, or refused / not possible.
 */
public interface PhoneCallListener {
    void onGranted();

    void onCancel();

    /**
     * This covers a refusal as well as a request that cannot be made.
     */
    void onFailure();
}
