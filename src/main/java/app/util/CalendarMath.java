/*
 * Gregorian helpers for month length, the weekday of a month's first day, and leap years. The two
 * fields only cache each method's last result.
 */
package app.util;

import java.util.Calendar;

//抽離出行事曆的共用處理
public class CalendarMath {

    private int daysInMonth = 0;
    private int firstWeekday = 0;

    //取得此月共多少天
    public int daysInMonth(boolean isLeapYear, int month) {
        // A month outside 1 to 12 hits no case and returns the previous call's value, or 0 on a
        // new instance.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            case 2: // 2月视年闰平判断
                daysInMonth = isLeapYear ? 29 : 28;
                break;
        }

        return daysInMonth;
    }

    //取得該月第一天是星期幾（0 為星期日）
    public int getFirstWeekday(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1. The subtraction maps Sunday's DAY_OF_WEEK
        // of 1 to 0 and Saturday's 7 to 6.
        cal.set(year, month - 1, 1);// 月份会自动修正
        firstWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return firstWeekday;
    }

    //判斷是否為閏年
    public boolean isLeapYear(int year) {
        // A year divisible by 100 is a leap year only if it is also divisible by 400. Any other
        // year is a leap year when divisible by 4.
        int yearMod100 = year % 100;
        boolean flag;
        if (yearMod100 == 0 && year % 400 == 0) {
            flag = true;
        } else {
            flag = yearMod100 != 0 && (year % 4 == 0);
        }
        return flag;
    }
}
