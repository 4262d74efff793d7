/*
 * Computes extra charges for a timed stay under two rules and keeps the results in static fields
 * for the getters to read. calculateAdditionalPayment counts whole units past the first, with an
 * optional round-up fee for a short remainder. isOverTime charges units past a minute limit once a
 * grace period is exceeded, with an optional cap. Both parse the start with a slash pattern, and
 * parse the end (or the server's current timestamp when the end is empty) with a dash pattern.
 * Each call overwrites its own group of fields, so read the getters right after the call they
 * belong to.
 */
package app.util;

import android.text.TextUtils;

import network.ServerTimeService;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AdditionalPaymentCalculator {

    private static int additionalCount;
    private static int additionalFee;
    private static int overtimeMinutes;
    private static int totalFee;
    private static boolean roundUp;
    private static int plusTime;
    private static int amount;
    private static int totalAmt;
    private static int addAboveTime;

    public static boolean calculateAdditionalPayment(
        String startTimeStr,
        String endTimeStr,
        boolean roundUpValue,
        int unitMinutes,
        int baseFee,
        int additionalMinutes,
        int additionalRoundUpFee)
    {
        roundUp = roundUpValue;
        boolean isOvertime = false;

        // Only these two results are cleared before the empty-start return. In that case
        // overtimeMinutes and totalFee keep the values from the previous call.
        additionalCount = 0;
        additionalFee = 0;
        // A card not entered yet has no start time, so nothing is owed.
        if (TextUtils.isEmpty(startTimeStr)) {
            return isOvertime;
        }

        SimpleDateFormat startSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat endSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            // 解析開始與結束時間
            long start = startSdf.parse(startTimeStr).getTime();

            // The end text, or the server timestamp used in its place, must use dashes while the
            // start uses slashes. A mismatch throws ParseException, which is only printed, and the
            // method returns false.
            long end = TextUtils.isEmpty(endTimeStr) ? endSdf.parse(ServerTimeService.currentTimestamp()).getTime()
                : endSdf.parse(endTimeStr).getTime();

            long duration = end - start;
            overtimeMinutes = (int) duration / (60 * 1000);

            // 每單位的時間（毫秒）
            long unitDuration = unitMinutes * 60 * 1000;
            // unitMinutes must be above zero; otherwise this long division throws
            // ArithmeticException, which the catch does not handle.
            int baseUnits = (int)(duration / unitDuration);
            int remainder = (int)(duration % unitDuration);

            int totalUnits;

            if (baseUnits > 0) {
                // Example with 60-minute units and additionalMinutes 10: 130 minutes gives 2 units
                // and a 10-minute remainder, so with roundUp it stays at 2 units plus
                // additionalRoundUpFee, while 135 minutes goes up to 3 units. Without roundUp any
                // remainder adds a unit, so 130 minutes counts as 3.
                if (roundUp) {
                    if (remainder <= additionalMinutes * 60 * 1000) {
                        // 不補時，只加補時費
                        totalUnits = baseUnits;
                        additionalFee = additionalRoundUpFee;
                    } else {
                        totalUnits = baseUnits + 1;
                    }
                } else {
                    // 不滿一單位仍以一單位計算
                    totalUnits = (remainder > 0) ? baseUnits + 1 : baseUnits;
                }
                // 扣掉初始第一單位
                additionalCount = totalUnits - 1;
            } else {
                // A stay shorter than one unit, or a negative duration, owes no extra unit.
                additionalCount = 0;
            }

            // Example: baseFee 100 with 1 extra unit and a round-up fee of 50 gives 150.
            totalFee = (additionalCount * baseFee) + additionalFee;

            String info = "需補 : " + additionalCount + " 次 " +
                additionalFee + " 元 | " +
                "總共 : " + totalFee + " 元";

            // Overtime means either an extra unit or a round-up fee is owed.
            if (additionalCount > 0 || additionalFee > 0) {
                isOvertime = true;
                info = "[已超時] " + info;
            }

            LogHelper.logWarning("CheckAdditionalPaymentUtils", info);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isOvertime;
    }
//==============================================================================================

    public static int getAdditionalFee() {
        return additionalFee;
    }

    public static int getAdditionalCount() {
        return additionalCount;
    }

    public static int getOvertimeMinutes() {
        return overtimeMinutes;
    }

    public static int getTotalFee() {
        return totalFee;
    }

    public static boolean isRoundUp() {
        return roundUp;
    }
//==============================================================================================

    /**
     * The stay beyond limitMinutes is overtime once it passes bufferMinutes; it is charged in
     * chargeUnitMinutes units at chargeUnitPrice each, a last part within bufferMinutes not
     * counted, capped at maxChargeAmount when that is above 0. An empty end time means the
     * server's current time.
     */
    public static boolean isOverTime(
        String startTimeStr,
        String endTimeStr,
        int limitMinutes,
        int chargeUnitMinutes,
        int chargeUnitPrice,
        int bufferMinutes,
        int maxChargeAmount)
    {
        boolean isOvertime = false;

        plusTime = 0;
        amount = 0;
        totalAmt = 0;
        addAboveTime = 0;

        SimpleDateFormat startSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat endSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // An empty start fails to parse. The ParseException is printed and the method returns
            // false with all four results still at 0.
            long start = startSdf.parse(startTimeStr).getTime();
            long end = TextUtils.isEmpty(endTimeStr) ? endSdf.parse(ServerTimeService.currentTimestamp()).getTime()
                : endSdf.parse(endTimeStr).getTime();

            int usedMinutes = (int) ((end - start) / (60 * 1000));
            addAboveTime = Math.max(0, usedMinutes - limitMinutes);

            // Example with limit 120, unit 30, price 50 and buffer 5: 190 minutes leaves 70 above
            // the limit, and 70 / 30 = 2 plus 1 because the remainder of 10 exceeds 5, so 3 units
            // cost 150. 125 minutes leaves 5, which is not above the buffer, so nothing is
            // charged.
            if (addAboveTime > bufferMinutes) {
                isOvertime = true;
                // A started unit counts once it passes the grace, as in calculateAdditionalPayment.
                plusTime = addAboveTime / chargeUnitMinutes + (addAboveTime % chargeUnitMinutes > bufferMinutes ? 1 : 0);
                amount = plusTime * chargeUnitPrice;
                // With maxChargeAmount 200, 5 units at 50 make 250 and are capped to 200. A cap of
                // 0 or less means no cap.
                totalAmt = (maxChargeAmount > 0) ? Math.min(amount, maxChargeAmount) : amount;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isOvertime;
    }
//==============================================================================================

    public static int getPlusTime() {
        return plusTime;
    }

    public static int getAmount() {
        return amount;
    }

    public static int getTotalAmt() {
        return totalAmt;
    }

    public static int getAddAboveTime() {
        return addAboveTime;
    }
}
