/*
 * Drives the app along three routes into ProgramDetailFragment: the payment-fail reminder, the
 * card list under the account screen, and a push tapped while logged out. Each route must end on a
 * detail list that shows the expected card's order number. The shared helper reads that list, so
 * the tests differ only in how they reach the screen. Each test builds its own App and stops its
 * server at the end.
 */
package app.program.passcard;

import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.firebase.messaging.RemoteMessage;

import app.account.MyAccountInfoFragment;
import app.dialog3.DeductFailDialog;
import app.passcard2.PassCardInfosFragment;
import start.App;

/** The pass-card program detail opens for the card a caller names, with no plan period handed in. */
@RunWith(RobolectricTestRunner.class)
public class PasscardDetailTest {

    /**
     * Collects the texts of the detail's data list. The tests look for one order number among
     * them, so the order of the texts and any extra entries don't matter.
     */
    private static List<String> detail(App app) {
        return App.texts(app.fragment(ProgramDetailFragment.class).getView().findViewById(R.id.ticket_record_detail_data_list));
    }

    @Test
    public void thePlanReminderOpensTheDetailOfTheCardWhosePaymentFailed() throws Exception {
        App app = new App();
        // The third of the member's pass cards is marked as failed before launch, so the data the
        // app reads already carries the failed payment.
        JsonObject card = app.server.backend().member("0912345678").getAsJsonArray("passcards").get(2).getAsJsonObject();
        card.addProperty("lastPayStatus", "paymentFail");
        app.launch();
        app.logIn("0912345678", "demo1234");
        // The reminder dialog is looked for only after a restart that follows the log-in, not
        // right after logging in.
        app.restart();

        app.click(app.fragment(DeductFailDialog.class).getView().findViewById(R.id.tv_deduct_fail_button));

        List<String> texts = detail(app);
        // Passing the list as the message shows every text the detail held if the order number is
        // missing.
        assertTrue(texts.toString(), texts.contains("OD30003"));
        app.server.stop();
    }

    @Test
    public void aTapOnAWaitingUnlimitedCardOpensItsDetail() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.my_card_detail));

        RecyclerView list = app.fragment(PassCardInfosFragment.class).getView().findViewById(R.id.pass_card_list);
        // The list is scrolled until the row titled Summer Pass is in view, because a RecyclerView
        // only binds rows near the visible area.
        app.click(app.scrollTo(list, "Summer Pass"));

        List<String> texts = detail(app);
        assertTrue(texts.toString(), texts.contains("OD30004"));
        app.server.stop();
    }

    @Test
    public void aPassCardPushTappedLoggedOutOpensTheCardAfterLogIn() throws Exception {
        App app = new App();
        // The push is tapped before any launch or log-in. Its passcardId pc1 must still lead to
        // that card's detail once logInWith has finished.
        app.tapPush(new RemoteMessage.Builder("kidsisland@fcm.googleapis.com")
                .addData("title", "Pass card").addData("content", "Your card is ready").addData("passcardId", "pc1").build());
        app.logInWith("0912345678", "demo1234");

        List<String> texts = detail(app);
        assertTrue(texts.toString(), texts.contains("OD30001"));
        app.server.stop();
    }
}
