/*
 * Checks one string against one rule chosen from ValidationRule, mostly by handing it to patterns
 * and helpers of app.util.InputValidator. Only the birthday date-and-age check and the
 * edge-whitespace check are computed here. check only forwards to validate, and the class holds no
 * fields, so calls do not affect each other.
 */
package app.member;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InputValidator {

    public enum ValidationRule {
        EMAIL,
        BIRTHDAY,
        SYMBOL,
        PHONE,
        SPACE,
        OVER_20Bytes,
        OVER_30Bytes,
        OVER_32Bytes,
        OVER_100Bytes,
        OVER_256Bytes,
        MobileCarrier,
        Test,
        PSW_LOW,
        PSW_MEDIUM,
        PSW_HIGH,
        CUSTOM_SYMBOL,
        EMOJI,
        OVER_LENGTH_N_SYNBOL,
    }


    /**
     * The meaning of true differs by rule: for EMAIL, PHONE, BIRTHDAY and the length rules it
     * means the input is acceptable, but for SPACE, SYMBOL and EMOJI it means the unwanted content
     * was found. Empty input gives true for EMAIL, PHONE and BIRTHDAY, and false for the rest
     * except the length rules, which pass it on as is.
     */
    public boolean validate(String input, ValidationRule rule) {

        // A null rule throws NullPointerException at this switch, before the input is looked at.
        switch (rule) {
            case EMAIL:
                if (TextUtils.isEmpty(input)) {
                    return true;
                }
                return app.util.InputValidator.emailPattern.matcher(input).matches();

            case OVER_20Bytes:
                return app.util.InputValidator.isWithinLength20(input);

            case OVER_30Bytes:
                return app.util.InputValidator.isWithinLength30(input);

            case OVER_32Bytes:
                return app.util.InputValidator.isWithinLength32(input);

            case OVER_100Bytes:
                return app.util.InputValidator.isWithinLength100(input);

            case OVER_256Bytes:
                return app.util.InputValidator.isWithinLength256(input);

            case BIRTHDAY: //生日格式(yyyy/MM/dd)
                if (TextUtils.isEmpty(input)) {
                    return true;
                }
                try {
                    // With lenient mode off, impossible dates such as month 13 or day 32 fail
                    // instead of rolling over. A new format is built on each call, so no
                    // SimpleDateFormat instance, which is not thread-safe, is shared.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    format.setLenient(false);
                    ParsePosition pos = new ParsePosition(0);
                    Date date = format.parse(input, pos);
                    // parse stops at the first character it cannot use without failing, so the
                    // index check rejects trailing text: "2000/01/01x" parses up to index 10,
                    // which differs from the length of 11.
                    if (date == null || pos.getIndex() != input.length()) {
                        // Turning both failures into ParseException lets the single catch below
                        // return false for them.
                        throw new ParseException(input, pos.getErrorIndex());
                    }

                    //設最小年齡(5歲)、最大年齡(90歲)
                    int MINAGE = 5;
                    int MAXAGE = 90;
                    Calendar today = Calendar.getInstance();
                    Calendar birthDate = Calendar.getInstance();
                    birthDate.setTime(date);
                    // Age is the year difference, less one when this year's birthday is still
                    // ahead. For example, a birthday 15 calendar years back but later in the year
                    // than today gives 15; the birthday moved to this year falls after now, so age
                    // is 14, which is within the inclusive 5 to 90 range. On the birthday itself,
                    // now is at or past that day's midnight, so no year is taken off.
                    int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
                    birthDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
                    if (today.getTime().getTime() < birthDate.getTime().getTime())
                        age--;
                    return age >= MINAGE && age <= MAXAGE;
                } catch (ParseException e) {
                    e.printStackTrace();
                    return false;
                }

            case SYMBOL:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return app.util.InputValidator.specialCharPattern.matcher(input).find();

            case PHONE:
                if (TextUtils.isEmpty(input)) {
                    return true;
                }
                return app.util.InputValidator.phonePattern.matcher(input).matches();

            //防止第一碼或最後一碼有空白
            case SPACE:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                // Only the first and last characters are tested: " ab" gives true, while "a b"
                // gives false.
                return Character.isWhitespace(input.charAt(0)) || Character.isWhitespace(input.charAt(input.length()-1));

            case MobileCarrier: //手機條碼 (共8碼)
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                // Any string that is not exactly 8 characters long fails before codePattern is
                // tried.
                if (input.length() != 8)
                {
                    return false;
                }
                return app.util.InputValidator.codePattern.matcher(input).matches();

            case Test:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return app.util.InputValidator.memberIdPattern.matcher(input).matches();

            case PSW_LOW:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return app.util.InputValidator.alphanumericPattern.matcher(input).matches();

            case PSW_MEDIUM://中等強度
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return app.util.InputValidator.passwordPattern.matcher(input).matches();

            case PSW_HIGH: //高等強度
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return app.util.InputValidator.strongPasswordPattern.matcher(input).matches();

            case CUSTOM_SYMBOL://特殊符號
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return app.util.InputValidator.customPattern.matcher(input).matches();

            case EMOJI:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return app.util.InputValidator.containsEmoji(input);

            case OVER_LENGTH_N_SYNBOL:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return app.util.InputValidator.isInvalidOrTooLong(input, 32);

            // Every current constant has its own case, so this is reached only by a constant
            // without one.
            default:
                return false;
        }
    }

    /**
     * Gives the same result as validate for every input and rule.
     */
    public boolean check(String input, ValidationRule rule) {
        return validate(input, rule);
    }

}
