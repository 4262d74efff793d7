package model;

import java.util.Calendar;

/**
 * Told when the calendar shows another month: that month's first day, its key and its position.
 */
public interface OnDateClickListener {
    /**
     * calendar holds the shown month's first day; monthKey and position identify that month.
     */
    void onDateClick(Calendar calendar, String monthKey, int position);
}
