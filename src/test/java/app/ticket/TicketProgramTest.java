/*
 * Drives the ticket detail on the MY tab through App: each case launches MainActivity against the
 * server, logs in the demo member, taps a ticket row by its shown name and reads every row of the
 * Actions fragment's detail list. The rows are joined with " | ", so a failing assertion prints
 * everything that was shown. The second case edits the backend's member record before launch, so
 * the app's first fetch already sees the extra ticket. Each case stops the server at its end.
 */
package app.ticket;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyAccountInfoFragment;
import start.App;

/** Tapping a ticket on the MY tab opens its program detail: the purchase, and who shares it. */
@RunWith(RobolectricTestRunner.class)
public class TicketProgramTest {

    @Test
    public void sharedTicketShowsItsOrderAndWhoMayUseIt() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");

        // clickText finds the label by its exact text and climbs to the nearest clickable parent,
        // so the tap lands on the row that holds the label.
        app.clickText(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.recycler_ticket_list), "10-Class Pass");

        // listTexts scrolls through every row, because a row outside the viewport has no view to
        // read.
        String detail = String.join(" | ", app.listTexts(app.fragment(Actions.class).getView().findViewById(R.id.ticket_record_detail_data_list)));
        assertTrue(detail, detail.contains("10-Class Pass") && detail.contains("OD20001") && detail.contains("3600"));
        // Each sharer is listed with the middle of the phone number masked, and both sharers must
        // appear.
        assertTrue(detail, detail.contains("Wang Xiaoming 0912***678") && detail.contains("Lee Meimei 0987***321"));
        app.server.stop();
    }

    @Test
    public void eachTicketShowsOnlyItsOwnSharingWhenAShareMaskedTicketIsLeftOutBeforeThem() throws Exception {
        // Built without launch, so the backend data can be changed before the app first asks for
        // it.
        App app = new App();
        // A share-masked ticket ahead of the others: the MY tab leaves it out of its list.
        JsonObject member = app.server.backend().member("0912345678");
        // A deep copy of the second ticket, so the original stays in the list unchanged; the new
        // pointId keeps the copy a separate ticket.
        JsonObject masked = member.getAsJsonArray("tickets").get(1).getAsJsonObject().deepCopy();
        masked.addProperty("pointId", "tp9");
        masked.addProperty("shareMasked", true);
        JsonArray tickets = new JsonArray();
        tickets.add(masked);
        // The masked copy goes first, so each shown row sits one place earlier than its ticket in
        // the backend's array; a detail that picked sharing by row position would then read the
        // wrong ticket.
        tickets.addAll(member.getAsJsonArray("tickets"));
        member.add("tickets", tickets);
        app.launch();
        app.logIn("0912345678", "demo1234");
        View list = app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.recycler_ticket_list);

        app.clickText(list, "10-Class Pass");
        String detail = String.join(" | ", app.listTexts(app.fragment(Actions.class).getView().findViewById(R.id.ticket_record_detail_data_list)));
        assertTrue(detail, detail.contains("Wang Xiaoming 0912***678") && detail.contains("Lee Meimei 0987***321"));
        // Closes the detail, so the ticket list can be tapped again.
        app.click(app.fragment(Actions.class).getView().findViewById(R.id.img_cancel));

        // Over a second of real time must pass, or the second tap on the list may be dropped.
        app.waitBetweenTaps();
        app.clickText(list, "Play Points 500");
        detail = String.join(" | ", app.listTexts(app.fragment(Actions.class).getView().findViewById(R.id.ticket_record_detail_data_list)));
        // The points ticket shows its own order and none of the other ticket's sharers.
        assertTrue(detail, detail.contains("OD20002") && !detail.contains("Wang Xiaoming"));
        app.server.stop();
    }
}
