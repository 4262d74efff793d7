/*
 * Checks the static overtime calculator on a fixed entry time with hand-picked exit times. The
 * getters are static and are read right after the call whose result they report, so each assertion
 * must follow its own call and the order inside a test matters. Two entry points are covered. One
 * is the per-unit charge with an optional round-up grace. The other is the count-card overtime
 * with a limit, a buffer and a cap.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overtime rules behind the time-card timer and the exit fee. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalPaymentCalculatorTest {

    /**
     * The entry is written with slashes and every exit with dashes. The expected results rely on
     * both being read as times of the same day.
     */
    private static final String ENTRY = "2025/03/01 10:00:00";

    /** 60-minute units at 100 each, the first unit included; with round-up, a 10-minute grace costs a flat 30. */
    private static boolean stay(String exit, boolean roundUp) {
        // Arguments as passed: entry, exit, the round-up flag, 60-minute units, 100 per unit, a
        // 10-minute grace and a flat 30.
        return AdditionalPaymentCalculator.calculateAdditionalPayment(ENTRY, exit, roundUp, 60, 100, 10, 30);
    }

    @Test
    public void staysAreChargedPerStartedUnitBeyondTheFirst() {
        // 59 minutes stay inside the first unit, so nothing is added and the total is 0.
        assertFalse(stay("2025-03-01 10:59:00", false));
        assertEquals(0, AdditionalPaymentCalculator.getTotalFee());

        // 65 minutes start a second unit. That gives one additional unit and 100 in total, and the
        // overtime reads the whole 65 minutes since entry.
        assertTrue(stay("2025-03-01 11:05:00", false));
        assertEquals(1, AdditionalPaymentCalculator.getAdditionalCount());
        assertEquals(100, AdditionalPaymentCalculator.getTotalFee());
        assertEquals(65, AdditionalPaymentCalculator.getOvertimeMinutes());
    }

    @Test
    public void withRoundUpTheGraceCostsTheFlatFeeAndLaterAWholeUnit() {
        // With round-up, 65 minutes are only 5 past the first unit, inside the 10-minute grace. No
        // unit is counted and only the flat 30 is charged.
        assertTrue(stay("2025-03-01 11:05:00", true));
        assertEquals(0, AdditionalPaymentCalculator.getAdditionalCount());
        assertEquals(30, AdditionalPaymentCalculator.getTotalFee());

        // At 75 minutes the grace is passed. A whole unit of 100 is charged, and the separate
        // additional fee reads 0.
        assertTrue(stay("2025-03-01 11:15:00", true));
        assertEquals(1, AdditionalPaymentCalculator.getAdditionalCount());
        assertEquals(0, AdditionalPaymentCalculator.getAdditionalFee());
        assertEquals(100, AdditionalPaymentCalculator.getTotalFee());
    }

    @Test
    public void countCardOvertimePastTheLimitAndBufferIsChargedPerStartedUnitUpToTheCap() {
        // 120-minute limit, 10-minute buffer, 30-minute units at 100, at most 250.
        assertFalse(AdditionalPaymentCalculator.isOverTime(ENTRY, "2025-03-01 12:10:00", 120, 30, 100, 10, 250));
        // At 130 minutes, exactly limit plus buffer, there is no overtime. One minute later one
        // 30-minute unit has started, costing 100.
        assertTrue(AdditionalPaymentCalculator.isOverTime(ENTRY, "2025-03-01 12:11:00", 120, 30, 100, 10, 250));
        assertEquals(1, AdditionalPaymentCalculator.getPlusTime());
        assertEquals(100, AdditionalPaymentCalculator.getTotalAmt());

        // 225 minutes are far past the 130 of limit plus buffer. Four started units make 400, and
        // the total is cut to the 250 cap.
        assertTrue(AdditionalPaymentCalculator.isOverTime(ENTRY, "2025-03-01 13:45:00", 120, 30, 100, 10, 250));
        assertEquals(4, AdditionalPaymentCalculator.getPlusTime());
        assertEquals(400, AdditionalPaymentCalculator.getAmount());
        assertEquals(250, AdditionalPaymentCalculator.getTotalAmt());
    }
}
