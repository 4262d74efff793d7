/*
 * Logs in the demo member and taps the row labelled for voided and expired tickets in the account
 * page's ticket list. It then checks that the invalid-ticket list shows "Expired", "Trial Class"
 * and OD20003.
 */
package app.account;

import static org.junit.Assert.assertTrue;

import com.bookfastpos.kidsislandtw.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.App;

/** The last row of the MY tab's tickets opens the voided and expired tickets. */
@RunWith(RobolectricTestRunner.class)
public class TicketInvalidTest {

    @Test
    public void expiredTicketIsListedUnderItsReason() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");

        // The row is found by its text among the list's children, so it must be laid out and
        // visible.
        app.clickText(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.recycler_ticket_list), "Voided and expired tickets");

        List<String> texts = app.listTexts(app.fragment(TicketInvalidFragment.class).getView().findViewById(R.id.invalid_data_list));
        assertTrue(texts.toString(), texts.containsAll(List.of("Expired", "Trial Class", "OD20003")));
        app.server.stop();
    }
}
