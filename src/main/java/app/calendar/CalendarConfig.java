/*
 * Stores a static cell count and, when it is set, derives the number of whole seven-day weeks and
 * the last week's index.
 */
package app.calendar;

public class CalendarConfig {

    private static int cellCount = 21;

    private static int weekCount;

    private static int lastWeekIndex;

    public static int getDaysPerWeek() {
        return 7;
    }

    public static void setCellCount(int cellCount) {
        CalendarConfig.cellCount = cellCount;
        weekCount = cellCount / getDaysPerWeek();
        lastWeekIndex = weekCount - 1;
    }
}
