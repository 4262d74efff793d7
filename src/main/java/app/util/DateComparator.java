package app.util;

import java.util.Comparator;

/**
 * Orders "yyyy-MM-dd" date strings from earliest to latest; unparseable strings come first.
 */
public class DateComparator implements Comparator<String> {

    @Override
    public int compare(String first, String second) {
        // Long.compare avoids the overflow that casting a difference of millis to int could cause.
        return Long.compare(DateUtils.toMillis(first, DateUtils.isoDateFormat), DateUtils.toMillis(second, DateUtils.isoDateFormat));
    }
}
