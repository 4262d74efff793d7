/*
 * Opens the ticket log from the account screen and checks both of its tabs. The added tab must
 * list the months of thirty and sixty days ago. On the used tab, the current month's records must
 * show today's booking deduction of one ticket, with no purchase among them. Month titles are
 * built from today's date, so the expected texts move with the day the test runs.
 */
package app.ui.ticket;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyAccountInfoFragment;
import app.ticketrecord.DecreaseDetailsFragment;
import start.App;

/** The tickets' activity log: the months with tickets added and used, and a month's records. */
@RunWith(RobolectricTestRunner.class)
public class TicketRecordTest {

    @Test
    public void usedTabShowsTheMonthsBookingDeductions() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");

        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.my_ticket_detail));

        View log = app.fragment(TicketRecordFragment.class).getView();
        List<String> added = app.listTexts(app.fragment(TicketIncreaseFragment.class).getView().findViewById(R.id.ticket_increase_list));
        // containsAll ignores order and any other months, so only these two titles are required.
        assertTrue(added.toString(), added.containsAll(List.of(month(30), month(60))));

        ((TabLayout) log.findViewById(R.id.layout_tab)).getTabAt(1).select();
        // Half a second of settling lets the tab switch finish before the used list is read.
        app.settle(java.time.Duration.ofMillis(500));
        app.clickText(app.fragment(TicketDecreaseFragment.class).getView().findViewById(R.id.ticket_decrease_list), month(0));

        String records = String.join(" | ", App.texts(app.fragment(DecreaseDetailsFragment.class).getView()));
        // LocalDate.now() prints in ISO form, year-month-day with dashes, so the record must show
        // today's date in that form.
        assertTrue(records, records.contains("Booked Trampoline Fun " + LocalDate.now() + " (-1)"));
        assertTrue(records, !records.contains("Purchased"));
        app.server.stop();
    }

    /** The month title of the day the given days ago, as the log shows it. */
    private static String month(int daysAgo) {
        // The pattern gives the full English month name and the four-digit year, and
        // Locale.ENGLISH keeps the title independent of the device locale.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
    }
}
