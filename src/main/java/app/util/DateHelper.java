/*
 * Static helpers that read date and time strings in several fixed patterns, compare them with the
 * device clock, and turn numbers, dates and course payment keys into display text or integer
 * codes. The class holds no fields, and each method builds its own SimpleDateFormat or Calendar,
 * so callers must pass exactly the pattern a method parses. Most parse failures are absorbed:
 * getWeekdayFullName and minutesSince return "", isTimeBeforeNow returns false, and the
 * millisecond parses fall back to 0, which later comparisons read as the epoch. Clock-of-day
 * ranges go through parseTimeToSeconds and full date-times through parseDateTime.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig;

import com.bookfastpos.kidsislandtw.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DateHelper {


    /**
     * Month and day are the second and third slash-separated fields of the text before the first
     * space, so input must be shaped like yyyy/MM/dd, and the year and any time part are ignored.
     * A missing field or non-digit text throws instead of returning false.
     */
    public static boolean isTodayMonthDay(Context context, String originalDate)
    {
        String datePart = originalDate.split(" ")[0];
        int month = java.lang.Integer.valueOf(datePart.split("/")[1]);
        int day = java.lang.Integer.valueOf(datePart.split("/")[2]);

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 puts it on the same 1 to 12 scale as the parsed
        // month.
        int currentMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        int currentDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);

        return currentMonth == month && currentDay == day;
    }

    // 獲取完整的星期名稱
    public static String getWeekdayFullName(Context context, String dateStr) {
        // Stays "" when dateStr doesn't start with a yyyy-MM-dd date. Only the start has to match,
        // because parse ignores trailing text such as a time.
        String weekdayName = "";
        try {
            // 解析輸入日期
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = inputFormat.parse(dateStr);

            // 使用 Calendar 獲取星期幾
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            switch (dayOfWeek) {
                case Calendar.MONDAY:
                    weekdayName = context.getString(R.string.monday_full_name);
                    break;
                case Calendar.TUESDAY:
                    weekdayName = context.getString(R.string.tuesday_full_name);
                    break;
                case Calendar.WEDNESDAY:
                    weekdayName = context.getString(R.string.wednesday_full_name);
                    break;
                case Calendar.THURSDAY:
                    weekdayName = context.getString(R.string.thursday_full_name);
                    break;
                case Calendar.FRIDAY:
                    weekdayName = context.getString(R.string.friday_full_name);
                    break;
                case Calendar.SATURDAY:
                    weekdayName = context.getString(R.string.saturday_full_name);
                    break;
                case Calendar.SUNDAY:
                    weekdayName = context.getString(R.string.sunday_full_name);
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekdayName;
    }

    /**
     * Matches only the full English DayOfWeek names, in any letter case: "friday" or "Friday"
     * works, but "Fri" or a localized name throws IllegalArgumentException and gives false. A null
     * name throws NullPointerException from toUpperCase, which isn't caught.
     */
    public static boolean isToday(String dayOfWeek) {
        // 將目標星期字符串轉換為大寫，並獲取對應的 DayOfWeek 枚舉
        DayOfWeek todayDayOfWeek = LocalDate.now().getDayOfWeek();

        try {
            DayOfWeek targetDayOfWeek = DayOfWeek.valueOf(dayOfWeek.toUpperCase());
            return todayDayOfWeek.equals(targetDayOfWeek);
        } catch (IllegalArgumentException e) {
            // 處理無效的星期字符串
            System.out.println("無效的星期名稱: " + dayOfWeek);
            return false;
        }
    }

    /**
     * Type 0 expects slashes (yyyy/MM/dd HH:mm) and any other type expects hyphens. The result is
     * the whole minutes from that time to now as text, or "" when parsing fails.
     */
    public static String minutesSince(int type,  String dateString) {
        // 將字符串格式的日期轉換為 Date 對象
        DateFormat dateFormat;
        if(type == 0) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        String returnString = "";
        try {
            // Example: a time 90 minutes 30 seconds ago gives 5,430,000 ms, and 5,430,000 / 60000
            // truncates to "90". A future time gives a negative count, and one less than a minute
            // ahead truncates toward zero to "0".
            Date date = dateFormat.parse(dateString);
            // 將傳入的日期轉換為毫秒
            long milliseconds = date.getTime();

            // 獲取當前時間的毫秒值
            long currentMilliseconds = Calendar.getInstance().getTime().getTime();

            // 計算兩個時間之間的差（毫秒）
            long differenceInMilliseconds = currentMilliseconds - milliseconds;

            // 將毫秒轉換為分鐘（60000毫秒 = 1分鐘）
            returnString = String.valueOf(differenceInMilliseconds / 60000);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return returnString;
    }

    /**
     * Returns true only when timeStr, read as HH:mm, is later than the current hour and minute. An
     * equal minute or any exception gives false.
     */
    public static boolean isTimeBeforeNow(String timeStr) {
        // Formatting now through HH:mm and parsing it back drops the seconds and puts both values
        // on the same base day, so only hour and minute are compared. Example: at 09:15:40, now
        // becomes 09:15, so "09:16" gives true and "09:15" gives false.
        try {
            // 設置時間格式
            DateFormat sdf = new SimpleDateFormat("HH:mm");

            // 獲取當前時間並格式化
            String currentTimeStr = sdf.format(Calendar.getInstance().getTime());

            // 將傳入時間解析為 Date 對象
            Date inputTime = sdf.parse(timeStr);

            // 比較時間，如果當前時間早於傳入時間，返回 true
            return sdf.parse(currentTimeStr).before(inputTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isPastDateTime(String dateTime) {
        // 設置日期時間格式為 yyyy/MM/dd HH:mm:ss
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // A parse failure leaves this at 0, the epoch, so unparseable or wrongly patterned input
        // counts as past and returns true. A time equal to the current millisecond returns false.
        long inputMilliseconds = 0;
        try {
            // 解析傳入的時間字串為毫秒
            inputMilliseconds = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 獲取當前系統時間（毫秒）
        long currentMilliseconds = System.currentTimeMillis();

        // 比較傳入時間是否小於當前時間
        return currentMilliseconds > inputMilliseconds;
    }

    /**
     * AppConfig.entryExpiryHours is read as a number of hours. With 2, anything more than 7,200,000 ms
     * old is true. A parse failure leaves 0, which also makes the result true.
     */
    public static boolean isOlderThanHours(String dateTime) {
        // 設置日期時間格式為 yyyy/MM/dd HH:mm:ss
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long inputMilliseconds = 0;
        // A dateTime later than now makes the difference negative, so the result is false.
        try {
            // 解析傳入的時間字串為毫秒
            inputMilliseconds = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 獲取當前系統時間（毫秒）
        long currentMilliseconds = System.currentTimeMillis();

        // 計算時間差（毫秒）
        long timeDifferenceInMilliseconds = currentMilliseconds - inputMilliseconds;

        // 比較時間差是否大於指定小時數（換算為毫秒）
        return timeDifferenceInMilliseconds > AppConfig.entryExpiryHours * 60 * 60 * 1000;
    }



    /**
     * Compares seconds since midnight only, with both ends inclusive. Example: "09:00" gives 32400
     * and "10:30" gives 37800, so 10:30:00 (37800) is inside, but 10:30:01 (37801) is not, because
     * an HH:mm bound carries zero seconds.
     */
    public static boolean isNowInTimeRange(Context context, String classStartTime, String classEndTime) {

        if(context == null || TextUtils.isEmpty(classStartTime) || TextUtils.isEmpty(classEndTime)) return false;

        long startSeconds = parseTimeToSeconds(classStartTime);
        long endSeconds = parseTimeToSeconds(classEndTime);


        Calendar now = Calendar.getInstance();
        // Formatting now as HH:mm:ss sends the current time through the same parseTimeToSeconds
        // path as the bounds.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String timeNowString = sdf.format(now.getTime());
        long nowSeconds = parseTimeToSeconds(timeNowString);

        return endSeconds >= nowSeconds && startSeconds <= nowSeconds;
    }

    public static boolean isBookingSignInStore(Context context, String storeId) {

        if(context == null || TextUtils.isEmpty(storeId)) return false;

        String rids = PrefsUtils.getValue(context, "pEnableBookingSignInIDs", "string");

        // A null or empty stored value returns false for every store ID. Entries are split on bare
        // commas with no trimming, so a space next to an ID, as in "1, 2", stops that ID from
        // matching.
        if(TextUtils.isEmpty(rids)) return false;

        // Membership matches storeId against the comma-separated IDs, not as part of a longer ID.
        if(Arrays.asList(rids.split(",")).contains(storeId)) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isCourseAccessStore(Context context, String storeId) {

        if(context == null || TextUtils.isEmpty(storeId)) return false;

        // Null, empty or spaced entries behave as in isBookingSignInStore.
        String rids = PrefsUtils.getValue(context, "pEnableCourseAccessStoreIDs", "string");

        if(TextUtils.isEmpty(rids)) return false;

        // Same whole-ID test as the booking sign-in check, but reading the course access
        // preference.
        if(Arrays.asList(rids.split(",")).contains(storeId)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Both bounds must use the yyyy/MM/dd HH:mm:ss pattern, and both ends are inclusive. An
     * unparseable start becomes 0 and never limits the range, while an unparseable end becomes 0
     * and makes the result false.
     */
    public static boolean isNowInDateRange(Context context, String startDateTime, String endDateTime) {

        if(context == null || TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) return false;

        long startMilliseconds = parseDateTime(startDateTime);
        long endMilliseconds = parseDateTime(endDateTime);

        long currentMilliseconds = Calendar.getInstance().getTimeInMillis();

        return endMilliseconds >= currentMilliseconds && startMilliseconds <= currentMilliseconds;
    }


    /**
     * Returns epoch milliseconds in the default time zone, or 0 on a parse failure, which callers
     * can't tell apart from a real epoch value.
     */
    public static long parseDateTime(String timeString) {
        // 設置時間格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long milliseconds = 0;
        try {
            // 解析字串為毫秒數
            milliseconds = sdf.parse(timeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Whole values print without ".0": 3.0 gives "3" and 2.5 stays "2.5". The int cast clamps
     * whole values beyond the int range to Integer.MAX_VALUE or MIN_VALUE. NaN and infinities fail
     * the % 1 test and print as "NaN" or "Infinity".
     */
    public static String formatNumber(double value) {
        // 判定數字是否是整數
        if (value % 1 == 0) {
            return String.valueOf((int) value); // 是整數，返回沒有小數部分的結果
        } else {
            return String.valueOf(value); // 不是整數，返回原始值
        }
    }

    /**
     * Pads with leading zeros to at least two characters: 5 gives "05", 123 stays "123", and -5
     * gives "-5" because the sign counts toward the width.
     */
    public static String twoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Adding to DAY_OF_YEAR carries over month and year ends, and a negative days value moves
     * backward. The output pattern matches the input that getWeekdayFullName reads.
     */
    public static String getDateAfterDays(int days) {
        // 獲取當前的 Calendar 實例
        Calendar calendar = Calendar.getInstance();

        // 將日期增加指定的天數
        calendar.add(Calendar.DAY_OF_YEAR, days);

        // 設置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 返回加上天數後的日期字串
        return sdf.format(calendar.getTime());
    }

    public static String getWeekdayName(String dayName) {
        // 獲取當前語言環境
        Locale locale = Locale.getDefault();
        // 判斷當前語系是否為中文
        boolean isChinese = locale.getLanguage().equals("zh") || locale.getLanguage().equals("zh-TW");

        String[] weekdaysEnglish = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        String[] weekdaysChinese = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

        try {
            // Like isToday, this accepts full English day names in any case. getValue runs from 1
            // for Monday to 7 for Sunday, so "sunday" maps to index 6, giving "星期日" or "Sun". Only
            // IllegalArgumentException is caught, so a null name throws NullPointerException
            // instead of returning "Day".
            DayOfWeek dayOfWeek = DayOfWeek.valueOf(dayName.toUpperCase());
            int dayNumber = dayOfWeek.getValue();
            if (isChinese) {
                return weekdaysChinese[dayNumber == 7 ? 6 : dayNumber - 1];
            }
            return weekdaysEnglish[dayNumber - 1];
        } catch (IllegalArgumentException e) {
            return "Day";  // 無效輸入時返回英文 "Day"
        }
    }

    /**
     * Gives epoch milliseconds as decimal text.
     */
    public static String getCurrentTimeMillis() {
        // 獲取當前時間的毫秒值
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();

        // 返回毫秒值的文字字串
        return String.valueOf(currentTimeMillis);
    }

    /**
     * A random UUID prints as 36 characters, and dropping its four hyphens leaves 32 hex digits,
     * of which the first 16 are kept. Position 12 of those is the version digit, always 4 for
     * randomUUID, so the ID carries 60 random bits.
     */
    public static String generateShortId() {
        // 生成 UUID 並移除其中的 '-'
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        // 取前 16 個字符作為短 ID 返回
        return uuid.substring(0, 16);
    }

    /**
     * Returns the amount, a space and a resource label, or "" for an unknown key or an empty
     * label. A null key throws NullPointerException from the String switch. The price prints
     * unchanged except for the hour keys, which treat it as minutes.
     */
    public static String getPayWayLabel(Context context, int price, String payWayKey) {
        String priceStr = "";
        String label = "";
        // The private and bothSupport keys, coupon ones included, reuse the plain point, class,
        // hour and package labels. Only couponPoint, couponCount and couponHour use the coupon
        // labels.
        switch (payWayKey) {
            case "onlinePoint":

                label = context.getString(R.string.txt_course_payway_dollar);
                priceStr = String.valueOf(price);

                break;
            case "point":

                label = context.getString(R.string.txt_course_payway_point);
                priceStr = String.valueOf(price);

                break;
            case "count":

                label = context.getString(R.string.txt_course_payway_class);
                priceStr = String.valueOf(price);

                break;
            case "hour":

                // 保留有效小數點
                double hours = price / 60.0;
                // There are three display forms. Whole hours print with no decimals, so 120
                // minutes gives "2". A half hour keeps one decimal: 90 minutes gives 1.5, and
                // (int)(3.0)/2.0 prints "1.5". Anything else gets two decimals, so 100 minutes
                // gives 1.6667 and "1.67", and 45 minutes gives "0.75".
                if (hours % 1 == 0) {
                    priceStr = String.format("%.0f", hours);
                } else if (hours % 0.5 == 0) {
                    priceStr = String.valueOf((int)(hours * 2)/2.0);
                } else {
                    priceStr = String.format("%.2f", hours);
                }

                label = context.getString(R.string.txt_course_payway_hour);

                break;
            case "package":

                label = context.getString(R.string.txt_course_payway_package);
                priceStr = String.valueOf(price);

                break;
            case "couponPoint":

                label = context.getString(R.string.txt_course_payway_coupon_point);
                priceStr = String.valueOf(price);

                break;
            case "couponCount":

                label = context.getString(R.string.txt_course_payway_coupon_class);
                priceStr = String.valueOf(price);

                break;
            // couponHour, privateHour, privateCouponHour, bothSupportHour and
            // bothSupportCouponHour repeat the hour formatting, so a change to it must be made in
            // all six branches.
            case "couponHour":

                // 保留有效小數點
                double couponHours = price / 60.0;
                if (couponHours % 1 == 0) {
                    priceStr = String.format("%.0f", couponHours);
                } else if (couponHours % 0.5 == 0) {
                    priceStr = String.valueOf((int)(couponHours * 2)/2.0);
                } else {
                    priceStr = String.format("%.2f", couponHours);
                }

                label = context.getString(R.string.txt_course_payway_coupon_hour);

                break;
            case "privatePoint":

                label = context.getString(R.string.txt_course_payway_point);
                priceStr = String.valueOf(price);

                break;
            case "privateCount":

                label = context.getString(R.string.txt_course_payway_class);
                priceStr = String.valueOf(price);

                break;
            case "privateHour":

                // 保留有效小數點
                double couponHours2 = price / 60.0;
                if (couponHours2 % 1 == 0) {
                    priceStr = String.format("%.0f", couponHours2);
                } else if (couponHours2 % 0.5 == 0) {
                    priceStr = String.valueOf((int)(couponHours2 * 2)/2.0);
                } else {
                    priceStr = String.format("%.2f", couponHours2);
                }

                label = context.getString(R.string.txt_course_payway_hour);

                break;
            case "privatePackage":

                label = context.getString(R.string.txt_course_payway_package);
                priceStr = String.valueOf(price);

                break;
            case "privateCouponPoint":

                label = context.getString(R.string.txt_course_payway_point);
                priceStr = String.valueOf(price);

                break;
            case "privateCouponCount":

                label = context.getString(R.string.txt_course_payway_class);
                priceStr = String.valueOf(price);

                break;
            case "privateCouponHour":

                // 保留有效小數點
                double privateCouponHours = price / 60.0;
                if (privateCouponHours % 1 == 0) {
                    priceStr = String.format("%.0f", privateCouponHours);
                } else if (privateCouponHours % 0.5 == 0) {
                    priceStr = String.valueOf((int)(privateCouponHours * 2)/2.0);
                } else {
                    priceStr = String.format("%.2f", privateCouponHours);
                }

                label = context.getString(R.string.txt_course_payway_hour);

                break;
            case "bothSupportPoint":

                label = context.getString(R.string.txt_course_payway_point);
                priceStr = String.valueOf(price);

                break;
            case "bothSupportCount":

                label = context.getString(R.string.txt_course_payway_class);
                priceStr = String.valueOf(price);

                break;
            case "bothSupportHour":

                // 保留有效小數點
                double bothSupportHours = price / 60.0;
                if (bothSupportHours % 1 == 0) {
                    priceStr = String.format("%.0f", bothSupportHours);
                } else if (bothSupportHours % 0.5 == 0) {
                    priceStr = String.valueOf((int)(bothSupportHours * 2)/2.0);
                } else {
                    priceStr = String.format("%.2f", bothSupportHours);
                }

                label = context.getString(R.string.txt_course_payway_hour);

                break;
            case "bothSupportPackage":

                label = context.getString(R.string.txt_course_payway_package);
                priceStr = String.valueOf(price);

                break;
            case "bothSupportCouponPoint":

                label = context.getString(R.string.txt_course_payway_point);
                priceStr = String.valueOf(price);

                break;
            case "bothSupportCouponCount":

                label = context.getString(R.string.txt_course_payway_class);
                priceStr = String.valueOf(price);

                break;
            case "bothSupportCouponHour":

                // 保留有效小數點
                double bothSupportCouponHours = price / 60.0;
                if (bothSupportCouponHours % 1 == 0) {
                    priceStr = String.format("%.0f", bothSupportCouponHours);
                } else if (bothSupportCouponHours % 0.5 == 0) {
                    priceStr = String.valueOf((int)(bothSupportCouponHours * 2)/2.0);
                } else {
                    priceStr = String.format("%.2f", bothSupportCouponHours);
                }

                label = context.getString(R.string.txt_course_payway_hour);

                break;
            default:
                break;
        }

        if(!TextUtils.isEmpty(label)) {
            return priceStr + " " + label;
        } else {
            return "";
        }
    }

    /**
     * Maps each key to a fixed code from 0 to 21, in the same order as getPayWayLabel's cases. An
     * unknown key returns 0, the same code as onlinePoint, and a null key throws
     * NullPointerException.
     */
    public static int getPayWayCode(String payWayKey) {
        int payWay = 0;
        switch (payWayKey) {
            case "onlinePoint":

                payWay = 0;

                break;
            case "point":

                payWay = 1;

                break;
            case "count":

                payWay = 2;

                break;
            case "hour":

                payWay = 3;

                break;
            case "package":

                payWay = 4;

                break;
            case "couponPoint":

                payWay = 5;

                break;
            case "couponCount":

                payWay = 6;

                break;
            case "couponHour":

                payWay = 7;

                break;
            case "privatePoint":

                payWay = 8;

                break;
            case "privateCount":

                payWay = 9;

                break;
            case "privateHour":

                payWay = 10;

                break;
            case "privatePackage":

                payWay = 11;

                break;
            case "privateCouponPoint":

                payWay = 12;

                break;
            case "privateCouponCount":

                payWay = 13;

                break;
            case "privateCouponHour":

                payWay = 14;

                break;
            case "bothSupportPoint":

                payWay = 15;

                break;
            case "bothSupportCount":

                payWay = 16;

                break;
            case "bothSupportHour":

                payWay = 17;

                break;
            case "bothSupportPackage":

                payWay = 18;

                break;
            case "bothSupportCouponPoint":

                payWay = 19;

                break;
            case "bothSupportCouponCount":

                payWay = 20;

                break;
            case "bothSupportCouponHour":

                payWay = 21;

                break;
            default:
                break;
        }

        return payWay;
    }


    // 獲取當前日期和時間
    public static String getNowDateTime() {
        // Output uses the yyyy/MM/dd HH:mm:ss pattern that parseDateTime, isPastDateTime and
        // isOlderThanHours read back, to the second.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(now.getTime());
    }

    // 獲取當前日期
    public static String getTodayDate() {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(now.getTime());
    }

    /**
     * Uses the same language test as getWeekdayName, so both agree on when Chinese text is used.
     */
    public static boolean isChineseLocale() {
        Locale currentLocale = Locale.getDefault();
        return currentLocale.getLanguage().equals("zh") || currentLocale.getLanguage().equals("zh-TW");
    }


    // 將字符串轉換為秒數
    public static long parseTimeToSeconds(String timeString) {
        // Accepts HH:mm:ss or HH:mm: "10:30:15" gives 37815 and "10:30" gives 37800. Any other
        // field count gives 0, and non-numeric fields throw NumberFormatException. Fields aren't
        // range-checked, so "25:00" gives 90000.
        String[] parts = timeString.split(":");
        if (parts.length == 3) {
            // HH:mm:ss 格式
            int hours = java.lang.Integer.valueOf(parts[0]);
            int minutes = java.lang.Integer.valueOf(parts[1]);
            int seconds = java.lang.Integer.valueOf(parts[2]);
            return hours * 3600 + minutes * 60 + seconds;
        } else if (parts.length == 2) {
            // HH:mm 格式 (忽略秒數)
            int hours = java.lang.Integer.valueOf(parts[0]);
            int minutes = java.lang.Integer.valueOf(parts[1]);
            return hours * 3600 + minutes * 60;
        } else {
            // 不符合格式的輸入
            return 0;
        }
    }
}
