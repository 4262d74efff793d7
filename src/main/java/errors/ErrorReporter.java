package errors;

import android.util.Log;

/**
 * Reports an error that is caught and not otherwise handled: it is written to the log.
 */
public class ErrorReporter {

    public static void report(Throwable t) {
        // String.valueOf turns a missing message into "null", so an exception without a message is
        // still logged with its stack trace.
        Log.e("ErrorReporter", String.valueOf(t.getMessage()), t);
    }
}
