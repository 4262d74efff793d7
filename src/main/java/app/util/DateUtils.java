/*
 * Converts between date strings, Date objects and epoch milliseconds using shared static
 * SimpleDateFormat patterns that callers pass into each method. All parsing goes through
 * parseDate, so a failed parse never throws ParseException out of the comparison or conversion
 * methods. Comparisons parse both strings with the same formatter and compare the resulting
 * instants. All formatting goes through formatObject, which accepts either a Date or a boxed
 * millisecond count.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Each formatter is built once at class load with the locale current at that moment, so
     * weekday names from the E, EEE and EEEE patterns keep that language even if the default
     * locale changes later.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    public static SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    public static SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
    public static SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    public static SimpleDateFormat shortWeekdayFormat = new SimpleDateFormat("E", Locale.getDefault());
    public static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat yearMonthDashFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    public static SimpleDateFormat yearMonthSpacedFormat = new SimpleDateFormat("yyyy M", Locale.getDefault());
    public static SimpleDateFormat weekdayDateFormat = new SimpleDateFormat("yyyy/MM/dd EEE", Locale.getDefault());
    public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("d", Locale.getDefault());
    /**
     * The T and Z are quoted literals and no time zone is set on this formatter, so it formats in
     * the default zone and the Z is only text.
     */
    protected static final SimpleDateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    public static SimpleDateFormat dateTimeSecondsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat timeSecondsFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat yearMonthAltFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    public static SimpleDateFormat dayAltFormat = new SimpleDateFormat("dd", Locale.getDefault());
    public static SimpleDateFormat dateTimeSecondsAltFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat compactDateAltFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    private static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static String formatNow(SimpleDateFormat sdf) {
        return formatObject(now(), sdf);
    }

    // Unparseable input yields a sentinel date of -1 ms instead of throwing
    private static Date parseDate(String dateStr, SimpleDateFormat formatter) {
        Date date;
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Epoch -1 ms is earlier than any valid date from 1970 on, so a bad string compares as
            // before a valid one, two bad strings count as the same date, and toMillis returns -1.
            date = new Date(-1L);
        }
        return date;
    }

    public static boolean isAfter(String checkDate, String afterDate, SimpleDateFormat sdf) {
        // Equal instants, including two unparseable strings, give false; each string is parsed
        // twice per call, once here and once below.
        if (isSameDate(checkDate, afterDate, sdf)) {
            return false;
        }
        return parseDate(checkDate, sdf).after(parseDate(afterDate, sdf));
    }

    public static boolean isBefore(String checkDate, String afterDate, SimpleDateFormat sdf) {
        if (isSameDate(checkDate, afterDate, sdf)) {
            return false;
        }
        return parseDate(checkDate, sdf).before(parseDate(afterDate, sdf));
    }

    public static boolean isSameDate(String checkDate, String afterDate, SimpleDateFormat sdf) {
        // Fields the pattern lacks take their defaults, so the comparison is only as fine as the
        // pattern: with dateFormat, two strings on the same day are equal.
        return parseDate(checkDate, sdf).equals(parseDate(afterDate, sdf));
    }

    public static String formatDate(Date date, SimpleDateFormat sdf) {
        return formatObject(date, sdf);
    }

    private static String formatObject(Object object, SimpleDateFormat sdf) {
        return sdf.format(object);
    }

    public static Date toDate(String dateStr, SimpleDateFormat formatter) {
        return parseDate(dateStr, formatter);
    }

    public static long toMillis(String dateStr, SimpleDateFormat formatter) {
        return parseDate(dateStr, formatter).getTime();
    }

    public static String formatMillis(long millis, SimpleDateFormat formatter) {
        // millis is boxed to a Long, which DateFormat.format(Object) accepts as epoch
        // milliseconds; for example 0 with timeSecondsFormat gives 00:00:00 when the default zone
        // is UTC.
        return formatObject(millis, formatter);
    }
}
