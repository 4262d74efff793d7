package model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The months from a start month to an end month (inclusive; at least the start month), each under
 * a key made with the given format. A month's day list begins with nulls for the cells before its
 * first day, so that day lands in its weekday column (Sunday first).
 */
public class CalendarData {

    private List<String> monthKeys = new ArrayList<>();
    private Map<String, List<CalendarDay>> monthDates = new HashMap<>();
    private List<Calendar> calendars = new ArrayList<>();
    private int currentPosition;
    private int todayPosition;

    /**
     * Months are Calendar.MONTH values (0 for January).
     */
    public CalendarData(int startYear, int startMonth, int endYear, int endMonth, SimpleDateFormat keyFormat) {
        Calendar month = Calendar.getInstance();
        // clear() resets the time of day and all other fields, so every month starts at midnight
        // of day 1, and keys and comparisons do not depend on the current time.
        month.clear();
        month.set(startYear, startMonth, 1);
        // A do-while, so the start month is always built, even when the end month comes before it.
        do {
            Calendar first = (Calendar) month.clone();
            String key = keyFormat.format(first.getTime());
            ArrayList<CalendarDay> days = new ArrayList<>();
            // SUNDAY is 1. A month whose first day is a Wednesday (4) gets 3 nulls, putting day 1
            // in the fourth column.
            for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
                days.add(null);
            }
            Calendar day = (Calendar) first.clone();
            // Stops as soon as adding a day rolls into the next month, giving 28 to 31 days.
            while (day.get(Calendar.MONTH) == first.get(Calendar.MONTH)) {
                days.add(new CalendarDay(day));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            monthKeys.add(key);
            // The key format must tell months apart. If it does not, a later month replaces an
            // earlier one's days here, while monthKeys lists the key twice.
            monthDates.put(key, days);
            // A clone, so advancing month afterwards leaves the stored first day unchanged.
            calendars.add(first);
            // Comparing year*12+month treats a year and month as one number: December of year Y
            // (Y*12+11) comes just before January of Y+1 ((Y+1)*12+0).
            month.add(Calendar.MONTH, 1);
        } while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) <= endYear * 12 + endMonth);

        // today's month, or the first month when today lies outside the range
        todayPosition = Math.max(0, monthKeys.indexOf(keyFormat.format(Calendar.getInstance().getTime())));
        currentPosition = todayPosition;
    }

    public List<String> getMonthKeys() {
        return monthKeys;
    }

    public Map<String, List<CalendarDay>> getMonthDates() {
        return monthDates;
    }

    /**
     * Another name for getMonthDates, returning the same map.
     */
    public Map<String, List<CalendarDay>> getDaysByMonth() {
        return getMonthDates();
    }

    /**
     * The first day of each month, in key order.
     */
    public List<Calendar> getCalendars() {
        return calendars;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getTodayPosition() {
        return todayPosition;
    }
}
