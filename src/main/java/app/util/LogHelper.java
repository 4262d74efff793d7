/*
 * Provides static logging entry points whose bodies are empty, so every tag and msg passed in is
 * discarded.
 */
package app.util;

// Logging calls are no-ops
public class LogHelper {

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    /**
     * d, debug, i and log only forward to logDebug or logInfo, so giving those bodies output turns
     * on the aliases too.
     */
    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void log(String tag, String msg) {
        logInfo(tag, msg);
    }
}
