package model;

/**
 * Told when a day is tapped; month is 1 to 12, dayOfWeek a Calendar.DAY_OF_WEEK value and date
 * "yyyy-MM-dd".
 */
public interface OnDateSelectionListener {
    /**
     * Unlike Calendar.MONTH, month starts at 1. dayOfWeek runs from 1 (Sunday) to 7.
     */
    void onDateSelected(int year, int month, int dayOfMonth, int dayOfWeek, String date);
}
