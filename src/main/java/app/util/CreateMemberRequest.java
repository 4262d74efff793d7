package app.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar calendar look-ups for the month grid (app.util.CalendarAdapter): the lunar day of a
 * date, and for a year its zodiac animal, its stem-branch name and its leap month.
 */
public class CreateMemberRequest {

    /**
     * These are indexed by the cycle year (ChineseCalendar.YEAR, 1 to 60) minus one. For 2026 the
     * cycle year is 43, so 42 % 10 = 2 gives 丙 and 42 % 12 = 6 gives 午.
     */
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龍蛇馬羊猴雞狗豬";

    /**
     * The leap month of the year last given to getZodiacAnimal, 0 when that year has none.
     */
    public int leapMonth;

    /**
     * The lunar day of the month (1 to 30) of a Gregorian date; the month is 1-based and may run
     * over into the year before or after (0 or 13). The last argument asks for the month with it.
     */
    public String getDayLabel(int year, int month, int day, boolean withMonth) {
        ChineseCalendar lunar = lunarOf(year, month, day);
        String label = String.valueOf(lunar.get(ChineseCalendar.DAY_OF_MONTH));
        // MONTH is 0-based, hence the +1. A leap month shows the same number as the month it
        // repeats.
        return withMonth ? (lunar.get(ChineseCalendar.MONTH) + 1) + "/" + label : label;
    }

    /**
     * The zodiac animal of the lunar year that mostly overlaps the Gregorian year (it starts at
     * the lunar new year, which falls in January or February); also finds that year's leap month.
     */
    public String getZodiacAnimal(int year) {
        // 1 July always falls after that year's lunar new year and before the next one, so it lies
        // in the lunar year that began in this Gregorian year.
        ChineseCalendar lunar = lunarOf(year, 7, 1);
        // The field is reset first so a year without a leap month reports 0, not the previous
        // year's value.
        leapMonth = 0;
        for (int month = 0; month < 12 && leapMonth == 0; month++) {
            // Working on a clone keeps lunar unchanged for the YEAR read below.
            ChineseCalendar leap = (ChineseCalendar) lunar.clone();
            leap.set(ChineseCalendar.MONTH, month);
            leap.set(ChineseCalendar.IS_LEAP_MONTH, 1);
            leap.set(ChineseCalendar.DAY_OF_MONTH, 1);
            // Reading the fields back recomputes them. Only a leap month the year really has keeps
            // both the flag and the month as set. The result is 1-based: 0-based month 5 gives 6.
            if (leap.get(ChineseCalendar.IS_LEAP_MONTH) == 1 && leap.get(ChineseCalendar.MONTH) == month) {
                leapMonth = month + 1;
            }
        }
        // The same index as the branch, so 2026 (cycle year 43) gives 42 % 12 = 6, which is 馬.
        return String.valueOf(ANIMALS.charAt((lunar.get(ChineseCalendar.YEAR) - 1) % 12));
    }

    /**
     * The stem-branch name of that lunar year, e.g. 丙午 for 2026.
     */
    public String getStemBranchYear(int year) {
        int cycleYear = lunarOf(year, 7, 1).get(ChineseCalendar.YEAR) - 1;
        return "" + STEMS.charAt(cycleYear % 10) + BRANCHES.charAt(cycleYear % 12);
    }

    private static ChineseCalendar lunarOf(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear() drops the current time of day, so the instant is local midnight. Calendar months
        // are 0-based, and a month of 0 or 13 rolls into the adjacent year.
        date.clear();
        date.set(year, month - 1, day);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(date.getTimeInMillis());
        return lunar;
    }
}
