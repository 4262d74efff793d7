package errors;

import android.util.Log;

/**
 * Reports an error that the caller catches and does not pass on, by writing it to the log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
