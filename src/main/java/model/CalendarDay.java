/*
 * Copies a Calendar's year, month, day, weekday and formatted date into fields once, at
 * construction, so later changes to that Calendar do not alter this day. The date string is
 * formatted with DateUtils.isoDateFormat, and getDate returns the same string as getDateString.
 */
package model;

import java.util.Calendar;

import app.util.DateUtils;

/**
 * One day cell of a month grid. The month is 1 to 12, and the date string is "yyyy-MM-dd".
 */
public class CalendarDay {

    private int year;
    private int month;
    private int dayOfMonth;
    private int dayOfWeek;
    private String dateString;

    public CalendarDay(Calendar calendar) {
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January (0) is stored as 1.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        this.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        this.dateString = DateUtils.formatDate(calendar.getTime(), DateUtils.isoDateFormat);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getDateString() {
        return dateString;
    }

    public String getDate() {
        return getDateString();
    }
}
