// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics is not served by the
// registry here): only the members app/analytics/AnalyticsManager calls. It sends nothing anywhere;
// events are written to logcat under the tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // This stub only logs the event, whereas Firebase Analytics queues it for upload.
        Log.i("FirebaseAnalytics", name + (params == null ? "" : " " + params));
    }
}
