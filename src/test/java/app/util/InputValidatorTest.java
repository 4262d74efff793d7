/*
 * Checks the validator's static rules with small fixed inputs, most of them in pairs on either
 * side of a limit.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The profile-name and length rules that registration and profile editing rest on. */
public class InputValidatorTest {

    @Test
    public void nameRuleCountsIdeographsTwiceAndRejectsSpecialCharacters() {
        // Three ideographs at two each plus two letters make 8, within the limit. One more letter
        // makes 9 and fails.
        assertFalse(InputValidator.isInvalidOrTooLong("王小明ab", 8));
        assertTrue(InputValidator.isInvalidOrTooLong("王小明abc", 8));
        assertTrue(InputValidator.isInvalidOrTooLong("Tom<b>", 20));
        // The fullwidth exclamation mark is rejected, just like the markup characters in the case
        // above.
        assertTrue(InputValidator.isInvalidOrTooLong("Tom！", 20));
    }

    @Test
    public void lengthChecksAreTrueOnlyPastTheLimit() {
        // Ten ideographs count 20, not past the limit, so the check returns false. One letter more
        // makes 21 and returns true. The empty string returns false.
        assertFalse(InputValidator.isWithinLength20("一二三四五六七八九十"));
        assertTrue(InputValidator.isWithinLength20("一二三四五六七八九十a"));
        assertFalse(InputValidator.isWithinLength20(""));
    }

    @Test
    public void emailAndMobilePatterns() {
        assertTrue(InputValidator.emailPattern.matcher("amy.lin@example.com").matches());
        assertFalse(InputValidator.emailPattern.matcher("amy.lin@").matches());
        assertTrue(InputValidator.mobilePattern.matcher("0912345678").matches());
        // A number without its leading 0 is rejected.
        assertFalse(InputValidator.mobilePattern.matcher("912345678").matches());
    }
}
