/*
 * Seeds the demo member's backend record with a course-fee reminder before launch, logs in, and
 * restarts so the reminder is read at start-up. It then checks the message of the fee-failure
 * dialog and taps its button. The test expects the dialog to close, the ticket's Actions page to
 * open and a wallet points call to be made for the reminder's id.
 */
package app.dialog3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ticket.Actions;
import start.App;

/** After the splash, a member whose course fee could not be charged is reminded and led to the ticket's program. */
@RunWith(RobolectricTestRunner.class)
public class DeductFailDialogTest {

    @Test
    public void memberIsRemindedOfTheFailedCourseFeeAndOpensTheTicket() throws Exception {
        App app = new App();
        // A single COURSE reminder with id tp1, with isTerm, isMultiple and isPassCard all false,
        // and with showDialog set so the dialog appears.
        JsonObject remind = new JsonObject();
        remind.addProperty("id", "tp1");
        remind.addProperty("type", "COURSE");
        remind.addProperty("showDialog", true);
        remind.addProperty("isTerm", false);
        remind.addProperty("isMultiple", false);
        remind.addProperty("isPassCard", false);
        app.server.backend().member("0912345678").add("coverRemind", remind);
        app.launch();
        app.logIn("0912345678", "demo1234");
        // The restart runs the splash again for a logged-in member, and the dialog comes after it.
        app.restart();

        View dialog = app.fragment(DeductFailDialog.class).getView();
        String content = ((TextView) dialog.findViewById(R.id.tv_deduct_fail_content)).getText().toString();
        assertTrue(content, content.startsWith("Payment of the course fee failed."));
        app.click(dialog.findViewById(R.id.tv_deduct_fail_button));

        assertFalse(app.has(DeductFailDialog.class));
        app.fragment(Actions.class);
        // The path ends with the member's id 1001 and the reminder's id tp1, which ties the opened
        // page to that ticket.
        assertTrue(app.server.calls.toString(), app.server.calls.stream().anyMatch(c -> c.endsWith("/wallet/1001/points/tp1")));
        app.server.stop();
    }
}
