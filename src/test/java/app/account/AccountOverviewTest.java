/*
 * Runs the app under Robolectric against the App's test server. One test logs in the demo member
 * and checks the overview texts and the card banner. The other first marks that member as
 * auto-suspended in the backend data, then checks the suspension line and the dialog it opens.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog3.HintDialog;
import start.App;

/** The MY tab's account overview: welcome, tickets (shared ones marked), pass cards, suspension. */
@RunWith(RobolectricTestRunner.class)
public class AccountOverviewTest {

    @Test
    public void memberSeesTheirTicketsAndCardsAfterLoggingIn() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");

        View page = app.fragment(MyAccountInfoFragment.class).getView();
        List<String> texts = App.texts(page);
        // containsAll ignores order and extra texts. The list's toString is the failure message,
        // so a failed run shows what the page held.
        assertTrue(texts.toString(), texts.containsAll(List.of("Welcome back,", "Wang Xiaoming", "10-Class Pass", "Shared", "Play Points 500")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_my_card_info).getVisibility());
        // Each pass card's balance in its own unit: the time card's 540 minutes as hours, the visit card's visits.
        List<String> cards = app.listTexts(page.findViewById(R.id.recycler_card_banner));
        assertTrue(cards.toString(), cards.containsAll(List.of("9 hr", "6 uses")));
        // A member who is not suspended keeps the suspension block hidden.
        assertEquals(View.GONE, page.findViewById(R.id.layout_suspend_info).getVisibility());
        app.server.stop();
    }

    @Test
    public void autoSuspendedMemberSeesUntilWhenAndWhy() throws Exception {
        App app = new App();
        // The backend record is changed before launch, so the log-in already returns the suspended
        // state. An end time in 2099 keeps the suspension in force whenever the test runs.
        JsonObject member = app.server.backend().member("0912345678");
        member.addProperty("isSuspend", true);
        member.addProperty("isAutoSuspend", true);
        member.addProperty("suspendEndTime", "2099-01-02 03:04:05");
        app.launch();
        app.logIn("0912345678", "demo1234");

        View page = app.fragment(MyAccountInfoFragment.class).getView();
        // The end time is shown to the minute: "2099-01-02 03:04:05" becomes "2099/01/02 03:04",
        // with the seconds dropped.
        assertTrue(App.texts(page).toString(), App.texts(page).contains("Suspended until 2099/01/02 03:04"));
        app.click(page.findViewById(R.id.layout_suspend_info));
        String dialog = String.join(" ", App.texts(app.fragment(HintDialog.class).getView()));
        // All dialog texts are joined with spaces into one string, so the end time and the reason
        // are found whichever views hold them.
        assertTrue(dialog, dialog.contains("2099/01/02 03:04") && dialog.contains("Absent 3 times within 30 days"));
        app.server.stop();
    }
}
