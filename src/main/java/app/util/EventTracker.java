/*
 * Two static tracking methods take five or six strings and do nothing with them.
 */
package app.util;

public class EventTracker {

    public static void trackEvent(String s1, String s2, String s3, String s4, String s5) {

    }

    public static void trackEventDetailed(String s1, String s2, String s3, String s4, String s5, String s6) {
    }
}
