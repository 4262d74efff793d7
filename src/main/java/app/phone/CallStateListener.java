package app.phone;

/**
 * Phone call state changes seen by PhoneCallHelper between init() and stop(): no call, ringing,
 * or a call in progress.
 */
public interface CallStateListener {
    void onIdle();

    void onRinging();

    /**
     * Off-hook covers both an answered incoming call and an outgoing call.
     */
    void onOffHook();
}
