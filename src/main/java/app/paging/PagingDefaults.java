package app.paging;

/**
 * Default paging: the number of schedule days shown until the server's
 * appScheduleDisplayDays is known (LogoFragment falls back to the same 21).
 */
public class PagingDefaults {

    /**
     * Static and not final, so any code can change the shared default.
     */
    public static int defaultScheduleDisplayDays = 21;
}
