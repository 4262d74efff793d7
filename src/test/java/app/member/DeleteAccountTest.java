/*
 * Exercises account deletion from the profile edit screen along two paths. A member holding
 * nothing is removed from the fake backend, recorded in deletedMembers, logged out and sent back
 * to the first tab. The demo member, with a paid pass not yet started removed so the app itself
 * lets the request through, sends a DELETE that the server refuses, leaving account and session in
 * place and showing the refusal text. openProfile launches, logs in and opens the profile; confirm
 * answers both warnings in turn.
 */
package app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account.MyAccountInfoFragment;
import app.config.AppConfig;
import app.dialog3.HintDialog;
import start.App;

/** A member holding nothing deletes the account; the server refuses one holding pass cards and tickets. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @Test
    public void memberHoldingNothingDeletesTheAccount() throws Exception {
        App app = openProfile(new App(), "0987654321", "hello5678");
        app.click(app.fragment(EditMemberInfoFragment.class).getView().findViewById(R.id.txt2));
        confirm(app);
        app.settle(Duration.ofSeconds(1));

        assertNull(app.server.backend().member("0987654321"));
        // The last entry of deletedMembers is checked, so an older deletion of the same account
        // cannot satisfy the assertion.
        assertEquals("0987654321", app.server.backend().data().getAsJsonArray("deletedMembers")
                .get(app.server.backend().data().getAsJsonArray("deletedMembers").size() - 1).getAsJsonObject().get("account").getAsString());
        assertNull(AppConfig.userId);
        // Index 0 is the first tab of the main tab layout.
        assertEquals(0, ((TabLayout) app.activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        app.server.stop();
    }

    @Test
    public void memberHoldingPassCardsIsRefused() throws Exception {
        // The app is built without launching so the backend data can be changed before the app
        // first reads it; openProfile launches it.
        App app = new App();
        // Without the summer pass: a paid pass that has not started keeps the app itself from deleting.
        app.server.backend().member("0912345678").getAsJsonArray("passcards").remove(3);
        openProfile(app, "0912345678", "demo1234");
        app.click(app.fragment(EditMemberInfoFragment.class).getView().findViewById(R.id.txt2));
        confirm(app);
        app.settle(Duration.ofSeconds(1));

        // A DELETE call must have reached the server, so the refusal below comes from the server
        // and not from the app holding back.
        assertTrue(app.server.calls.stream().anyMatch(c -> c.startsWith("DELETE")));
        assertNotNull(app.server.backend().member("0912345678"));
        // The session is still the demo member's, id 1001.
        assertEquals("1001", AppConfig.userId);
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                "You still hold pass cards or tickets. Use them up or ask the store to refund them first."));
        app.server.stop();
    }

    private static App openProfile(App app, String account, String password) throws Exception {
        app.launch();
        app.logIn(account, password);
        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.imgMyInfo));
        app.settle(Duration.ofSeconds(1));
        // The same app is returned so a caller can write openProfile(new App(), ...) in one
        // expression.
        return app;
    }

    /** Answers both warnings with the delete button as it reads. */
    private static void confirm(App app) {
        app.clickText(app.fragment(HintDialog.class).getView(), "Delete account");
        // HintDialog is looked up again for the second tap instead of reusing the first view.
        app.clickText(app.fragment(HintDialog.class).getView(), "Delete now");
    }
}
