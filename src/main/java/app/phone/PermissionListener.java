package app.phone;

/**
 * Outcome of PhoneCallHelper.requestCameraPermission: allowed, refused this time (the app may ask
 * again), or refused for good ("don't ask again").
 */
public interface PermissionListener {
    void onAllow();

    /**
     * Unlike onForeverReject, asking again can still show the system prompt.
     */
    void onJustReject();

    void onForeverReject();
}
