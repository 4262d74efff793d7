/*
 * Holds precompiled regular expressions for common input formats and static checks that weigh text
 * length, with Chinese characters counting as two units. Callers use the public patterns directly
 * with matches() or find(). The length helpers share one counting rule and return true when the
 * text fails it.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Local part of 1 to 256 allowed characters, then '@'. Next comes a first domain label that
     * starts with a letter or digit and is up to 65 characters long, then one or more
     * dot-separated labels of up to 26 characters. The pattern is unanchored, so find() accepts an
     * address embedded in other text.
     */
    public static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
            "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
    /**
     * Requires 8 to 16 characters with at least one lowercase letter, one uppercase letter, one
     * digit and one symbol from the listed set; each lookahead scans the whole input on its own.
     */
    public static final Pattern strongPasswordPattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[()\\[\\]{}<>+\\-*\\/\\?,.:;_~`!@#$%^&=]).{8,16}$");
    public static final Pattern memberIdPattern = Pattern.compile("^(/)[A-Z0-9\\-] \\d{8}$");
    public static final Pattern mobilePattern = Pattern.compile("^(09)\\d{8}$");
    public static final Pattern phonePattern = Pattern.compile("^([0-9\\#\\+\\-]*)$");
    public static final Pattern letterPattern = Pattern.compile("[a-zA-Z]+");
    public static final Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
    public static final Pattern digitPattern = Pattern.compile("[0-9]+");
    public static final Pattern eightDigitPattern = Pattern.compile("^[0-9]{8}$");
    public static final Pattern codePattern = Pattern.compile("^\\/{1}[0-9A-Z.+-]{7}$");
    public static final Pattern serialPattern = Pattern.compile("^[A-Z]{2}[0-9]{14}$");
    public static final Pattern digitRangePattern = Pattern.compile("^[0-9]{3,7}$");
    public static final Pattern specialCharPattern = Pattern
            .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~!@#￥%……&*()——+|{}【】‘;:”“’。,、?]");
    public static final Pattern alphanumericPattern = Pattern.compile("^[a-zA-Z0-9]{8,16}$");
    public static final Pattern passwordPattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,16}$");
    public static final Pattern strongPasswordStrictPattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[()\\[\\]{}<>+\\-*\\/\\?,.:;_~`!@#$%^&=]).{8,16}$");


    /**
     * Shared mutable state: null until setCustomPattern runs, and replaced for every user of the
     * class by each later call.
     */
    public static Pattern customPattern;

    /**
     * Pattern.compile throws PatternSyntaxException on invalid syntax before the assignment, so
     * the previous pattern stays in place.
     */
    public static void setCustomPattern(String customPattern) {
        InputValidator.customPattern = Pattern.compile(customPattern);
    }


    /**
     * Returns true as soon as find() sees one character in the Unicode "Symbol, other" category,
     * which includes many emoji; the pattern is recompiled on every call.
     */
    public static boolean containsEmoji(String text) {
        Pattern p = Pattern.compile("[\\p{So}]");
        Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * Returns true at once when the name holds any listed ASCII or full-width punctuation, without
     * measuring length. Otherwise each character in U+4E00 to U+9FA5 adds 2 and every other char
     * adds 1. For example, "ab中" totals 4, so a limit of 3 returns true and a limit of 4 returns
     * false.
     */
    public static boolean isInvalidOrTooLong(String name, int CharCountLimit) {
        // check for any special characters
        Boolean isSpecialChar = name.matches(".*[<>\\&'\":\\(\\?\\<!\\^\\)" + "＜＞＆＇＂：（）？！＾（）！＠＆＿]" +
                ".*");
        if (isSpecialChar) {
            return true;
        }
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            // get one word
            String tmp = Character.toString(name.charAt(i));
            if (tmp.matches("[\u4e00-\u9fa5]")) {
                length += 2;
            } else {
                length++;
            }
        }
        if (length > CharCountLimit) {
            return true;
        }
        return false;
    }

    /**
     * True means the weighted length is over 100 units; the 20, 256, 30 and 32 variants behave the
     * same with their limits.
     */
    public static boolean isWithinLength100(String name) {
        return exceedsByteLength(name, 100);
    }

    public static boolean isWithinLength20(String name) {
        return exceedsByteLength(name, 20);
    }

    public static boolean isWithinLength256(String name) {
        return exceedsByteLength(name, 256);
    }

    public static boolean isWithinLength30(String name) {
        return exceedsByteLength(name, 30);
    }

    public static boolean isWithinLength32(String name) {
        return exceedsByteLength(name, 32);
    }

    // Chinese characters count as two, everything else as one
    private static boolean exceedsByteLength(String name, int maxBytes) {
        int length = 0;
        // Splitting at every position except the start yields one string per character, so arr[i]
        // lines up with name.charAt(i); an empty name runs no iterations and returns false.
        String[] arr = name.split("(?<!^)");
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < name.length(); i++) {
            Matcher matcher = pattern.matcher(arr[i]);
            if (matcher.matches()) {
                length += 2;
            } else {
                length++;
            }
        }
        // The comparison is strictly greater, so ten Chinese characters (20 units) give false for
        // a limit of 20.
        if (length > maxBytes) {
            return true;
        }
        return false;
    }


}
