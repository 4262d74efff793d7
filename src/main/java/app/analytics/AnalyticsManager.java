/*
 * Keeps one eagerly created, process-wide manager that owns a tracker forwarding named events to
 * Firebase Analytics and Logcat. init must run with a Context before getTracker returns anything
 * but null, and each later call replaces the tracker. track, trackEvent and send all go through
 * logEvent, which sends the event with no parameters and then writes its name to Logcat.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    private AnalyticsTracker tracker;

    public AnalyticsTracker getTracker() {
        return tracker;
    }

    public void init(Context context) {
        this.tracker = new AnalyticsTracker(context);
    }

    /**
     * Non-static inner class, so each tracker is bound to the singleton that created it.
     */
    public class AnalyticsTracker {

        public final String tag = "AnalyticsUtils";
        private FirebaseAnalytics firebaseAnalytics;

        public AnalyticsTracker(Context context) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        public void logEvent(AnalyticsEvent event) {
            // The event's toString() becomes the Firebase event name, sent here with a null
            // parameter bundle.
            logEventWithParams(event, null);

            Log.i(tag, event.toString());
        }

        public void track(AnalyticsEvent event) {
            logEvent(event);
        }

        public void trackEvent(AnalyticsEvent event) {
            logEvent(event);
        }

        public void send(AnalyticsEvent event) {
            logEvent(event);
        }

        public void logEventWithParams(AnalyticsEvent event, Bundle params) {
            firebaseAnalytics.logEvent(event.toString(), params);
        }
    }
}
