/*
 * Takes a number that the backend holds as an unverified member through the code, password and
 * profile steps via completeProfile, which types every field and returns the App after completing.
 * When an e-mail is given, the backend records one mail and the app shows a completion sheet
 * naming the address; that sheet's button then finishes the log-in. When the optional e-mail is
 * left empty, no mail is sent, the sheet is skipped and the member is logged in straight away.
 */
package app.velvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyAccountInfoFragment;
import app.config.AppConfig;
import app.login.LoginDialogFragment;
import app.ui.password.ForgetPasswordDialogFragment;
import start.App;

/** An unverified member confirms the SMS code, sets a password and a profile, and is logged in. */
@RunWith(RobolectricTestRunner.class)
public class VerifyMemberTest {

    @Test
    public void unverifiedMemberVerifiesAndIsLoggedIn() throws Exception {
        App app = completeProfile("lin@example.com");

        // The e-mail given asks for verification: the server sent the mail, the app says so.
        assertEquals(1, app.server.backend().data().getAsJsonArray("emails").size());
        JsonObject mail = app.server.backend().data().getAsJsonArray("emails").get(0).getAsJsonObject();
        // The backend flags whether the mail went to the address now stored on the member.
        assertTrue(mail.get("matchesStoredEmail").getAsBoolean());
        View complete = app.fragment(RegisterCompleteDialogFragment.class).getView();
        // Passes if any shown text contains the address, since it may sit inside a longer
        // sentence.
        assertTrue(App.texts(complete).toString(), App.texts(complete).stream().anyMatch(t -> t.contains("lin@example.com")));
        app.click(complete.findViewById(R.id.btn_step_complete));
        app.settle(Duration.ofSeconds(2));

        JsonObject member = app.server.backend().member("0911111111");
        assertEquals(0, member.get("status").getAsInt());
        assertEquals("Lin", member.get("userName").getAsString());
        // The session must hold this member's id only once the completion sheet is closed.
        assertEquals("1003", AppConfig.userId);
        assertFalse(app.has(LoginDialogFragment.class));
        app.fragment(MyAccountInfoFragment.class);
        app.server.stop();
    }

    @Test
    public void memberWhoLeavesTheOptionalEmailEmptyIsLoggedInWithoutVerifying() throws Exception {
        App app = completeProfile("");
        // An empty e-mail leads to no mail at all.
        assertEquals(0, app.server.backend().data().getAsJsonArray("emails").size());
        assertFalse(app.has(RegisterCompleteDialogFragment.class));
        assertEquals("1003", AppConfig.userId);
        app.server.stop();
    }

    /** Confirms the SMS code, sets a password and fills in the profile with the e-mail given, then completes it. */
    private static App completeProfile(String email) throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_my_title);
        View login = app.fragment(LoginDialogFragment.class).getView();
        ((EditText) login.findViewById(R.id.edittext_account)).setText("0911111111");
        // For this number the next step leads straight to the code sheet; no register sheet comes
        // in between, unlike RegisterTest.
        app.click(login.findViewById(R.id.btn_next_step));

        View code = app.fragment(ForgetPasswordDialogFragment.class).getView();
        ((EditText) code.findViewById(R.id.editText_verify)).setText(app.server.backend().verifyCode("0911111111"));
        app.click(code.findViewById(R.id.btn_step_next));
        app.settle(Duration.ofSeconds(3));

        View info = app.fragment(RegisterUserInfoFragment.class).getView();
        ((EditText) info.findViewById(R.id.edittext_password)).setText("verify123");
        app.click(info.findViewById(R.id.btn_set_password));
        app.settle(Duration.ofSeconds(1));
        // The next taps come on the same sheet, so a second of real time must pass first.
        app.waitBetweenTaps();
        ((EditText) info.findViewById(R.id.editText_name)).setText("Lin");
        info.findViewById(R.id.rbtn_mr).performClick();
        ((EditText) info.findViewById(R.id.editText_birthday)).setText("2016/07/08");
        ((EditText) info.findViewById(R.id.editText_email)).setText(email);
        info.findViewById(R.id.chk_step_privacy).performClick();
        app.click(info.findViewById(R.id.btn_step_complete));
        app.settle(Duration.ofSeconds(2));
        return app;
    }
}
