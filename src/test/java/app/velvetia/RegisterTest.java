/*
 * Drives the registration of a phone number the backend does not know, from the log-in sheet
 * through the SMS code sheet to the register sheet's password and profile steps. openCodeStep and
 * openPasswordStep share the path up to each step, typing the code the backend actually issued.
 * The cases cover a finished registration, a failed password request, a wrong code, and a brand
 * whose settings forbid registering. Each case checks the backend's member record, the fragments
 * now added, or the server's call log.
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
import org.robolectric.shadows.ShadowToast;

import app.account.MyAccountInfoFragment;
import app.config.AppConfig;
import app.login.LoginDialogFragment;
import app.ui.password.ForgetPasswordDialogFragment;
import start.App;

/** A new phone number registers (SMS code, password, profile) and is logged in at the end; its refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void newNumberRegistersAndIsLoggedIn() throws Exception {
        App app = new App().launch();
        View info = openPasswordStep(app);
        ((EditText) info.findViewById(R.id.edittext_password)).setText("newpass99");
        // The profile fields live in the same fragment view, so the view found before the password
        // step is still used afterwards.
        app.click(info.findViewById(R.id.btn_set_password));
        app.settle(Duration.ofSeconds(1));
        // The next tap comes on the same sheet; without a second of real time it may be dropped.
        app.waitBetweenTaps();
        ((EditText) info.findViewById(R.id.editText_name)).setText("Chen");
        // This choice must reach the backend as "female", as checked below.
        info.findViewById(R.id.rbtn_miss).performClick();
        ((EditText) info.findViewById(R.id.editText_birthday)).setText("2015/03/04");
        // The privacy box is ticked before completing.
        info.findViewById(R.id.chk_step_privacy).performClick();
        app.click(info.findViewById(R.id.btn_step_complete));
        app.settle(Duration.ofSeconds(2));

        JsonObject member = app.server.backend().member("0933222111");
        assertEquals(0, member.get("status").getAsInt());
        assertEquals("Chen", member.get("userName").getAsString());
        assertEquals("female", member.get("userGender").getAsString());
        // The session takes the new member's id from the backend, which is what leaves the member
        // logged in without the log-in dialog.
        assertEquals(member.get("userId").getAsString(), AppConfig.userId);
        assertFalse(app.has(LoginDialogFragment.class));
        app.fragment(MyAccountInfoFragment.class);
        app.server.stop();
    }

    @Test
    public void setPasswordCanBeTappedAgainWhenTheRequestFails() throws Exception {
        App app = new App().launch();
        View info = openPasswordStep(app);
        ((EditText) info.findViewById(R.id.edittext_password)).setText("newpass99");
        // Stopping the server first makes the set-password request fail.
        app.server.stop();
        app.click(info.findViewById(R.id.btn_set_password));
        app.settle(Duration.ofSeconds(1));

        assertTrue(app.has(RegisterUserInfoFragment.class));
        // After the failure the button is enabled again, so the member can tap it once more.
        assertTrue(info.findViewById(R.id.btn_set_password).isEnabled());
    }

    @Test
    public void wrongSmsCodeKeepsTheMemberOnTheCodeStep() throws Exception {
        App app = new App().launch();
        View code = openCodeStep(app);
        // Chooses a code that surely differs from the issued one: 111111 when the issued code is
        // 000000, otherwise 000000.
        String wrong = app.server.backend().verifyCode("0933222111").equals("000000") ? "111111" : "000000";
        ((EditText) code.findViewById(R.id.editText_verify)).setText(wrong);
        app.click(code.findViewById(R.id.btn_step_next));
        app.settle(Duration.ofSeconds(3));

        // The refusal shows as a toast with exactly this string resource.
        assertEquals(app.activity.getString(R.string.txt_cancel_subscribe_err_10045), ShadowToast.getTextOfLatestToast());
        // The member stays on the code sheet, and the register sheet never opens.
        assertTrue(app.has(ForgetPasswordDialogFragment.class));
        assertFalse(app.has(RegisterUserInfoFragment.class));
        app.server.stop();
    }

    @Test
    public void unknownNumberIsRefusedWhenTheBrandDoesNotRegister() throws Exception {
        App app = new App();
        // Switched off in the backend's base settings before launch, so the app reads it during
        // start-up.
        app.server.backend().data().getAsJsonObject("baseSetting").addProperty("isAppCanRegister", false);
        app.launch();
        app.tab(R.string.fragment_main_tab_my_title);
        View login = app.fragment(LoginDialogFragment.class).getView();
        ((EditText) login.findViewById(R.id.edittext_account)).setText("0933222111");
        app.click(login.findViewById(R.id.btn_next_step));

        // The refusal appears under the account field as the login-error string, instead of
        // opening the register sheet.
        assertEquals(app.activity.getString(R.string.txt_login_account_error), App.texts(login.findViewById(R.id.txt_account_error)).get(0));
        assertFalse(app.has(RegisterNewAccountDialogFragment.class));
        // Each entry of calls is the request line; none may end with the register path, so no
        // request was even sent.
        assertTrue(app.server.calls.stream().noneMatch(c -> c.endsWith("/public/auth/register")));
        app.server.stop();
    }

    /** Enters a new number on the log-in sheet and its SMS code, up to the register sheet's password step. */
    private static View openPasswordStep(App app) {
        View code = openCodeStep(app);
        ((EditText) code.findViewById(R.id.editText_verify)).setText(app.server.backend().verifyCode("0933222111"));
        app.click(code.findViewById(R.id.btn_step_next));
        // Three seconds of app time for the code check to return and the register sheet to open.
        app.settle(Duration.ofSeconds(3));
        return app.fragment(RegisterUserInfoFragment.class).getView();
    }

    /** Enters a new number on the log-in sheet and has the SMS code sent: the code step. */
    private static View openCodeStep(App app) {
        app.tab(R.string.fragment_main_tab_my_title);
        View login = app.fragment(LoginDialogFragment.class).getView();
        ((EditText) login.findViewById(R.id.edittext_account)).setText("0933222111");
        app.click(login.findViewById(R.id.btn_next_step));
        // The send button asks for the SMS code; the code step then shows in
        // ForgetPasswordDialogFragment.
        app.click(app.fragment(RegisterNewAccountDialogFragment.class).getView().findViewById(R.id.btn_send));
        return app.fragment(ForgetPasswordDialogFragment.class).getView();
    }
}
