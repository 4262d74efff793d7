package app.util;

// Logging calls are no-ops
public class LogHelper {

    /**
     * Each method ignores its arguments, so nothing is written anywhere.
     */
    public static void logInfo(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }
}
