package startup;

import com.google.firebase.messaging.FirebaseMessaging;

import app.util.LogHelper;

/**
 * Keeps the device's push (FCM) token. start asks Firebase Messaging for the current token; a new
 * token reported by FCMMessagingService replaces it. The token goes with the log-in (getToken) and
 * is registered as the member's push id (getPushId). Both are "" until a token is known. Firebase
 * must be initialised (FirebaseApp) before start.
 */
public class AppInitializer {

    private static final String TAG = "AppInitializer";

    private static AppInitializer instance;

    /**
     * Starts as "" and is never set to null, so callers can send it without a null check.
     */
    private String token = "";

    /**
     * synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void start() {
        // Asynchronous, so a log-in right after start can still send "".
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                updateToken(task.getResult());
            } else {
                LogHelper.logWarning(TAG, "FCM token not available: " + task.getException());
            }
        });
    }

    public void updateToken(String token) {
        this.token = token == null ? "" : token;
    }

    public String getToken() {
        return token;
    }

    public String getPushId() {
        return getToken();
    }
}
