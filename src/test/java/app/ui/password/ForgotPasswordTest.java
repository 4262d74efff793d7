/*
 * Walks the forgot-password flow end to end. The account number is entered on the log-in dialog,
 * the SMS code is read straight from the test backend, and a new password is set. The checks then
 * look at the backend, which must store the new password in encrypted form. They also look at the
 * app, which must be logged in as that member with the log-in dialog gone.
 */
package app.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.bookfastpos.kidsislandtw.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyAccountInfoFragment;
import app.config.AppConfig;
import app.login.LoginDialogFragment;
import app.util.Encryptor;
import start.App;

/** A member who forgot the password resets it with an SMS code and is logged in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void memberResetsThePasswordAndIsLoggedIn() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_my_title);
        View login = app.fragment(LoginDialogFragment.class).getView();
        ((EditText) login.findViewById(R.id.edittext_account)).setText("0987654321");
        app.click(login.findViewById(R.id.btn_next_step));
        // The forgot-password link is tapped only after the next-step button, once the account
        // number has been submitted.
        app.click(login.findViewById(R.id.txt_forgot_password));

        View code = app.fragment(ForgetPasswordDialogFragment.class).getView();
        ((EditText) code.findViewById(R.id.editText_verify)).setText(app.server.backend().verifyCode("0987654321"));
        app.click(code.findViewById(R.id.btn_step_next));
        // Three seconds of settling let the code check finish before the password step is looked
        // for.
        app.settle(Duration.ofSeconds(3));

        View reset = app.fragment(PasswordStepFragment.class).getView();
        ((EditText) reset.findViewById(R.id.edittext_password)).setText("fresh2024");
        app.click(reset.findViewById(R.id.btn_step_complete));
        app.settle(Duration.ofSeconds(1));

        // The stored value is compared with Encryptor's output, so the backend must hold the
        // encrypted form and not the plain text.
        assertEquals(Encryptor.encrypt("fresh2024"), app.server.backend().member("0987654321").get("password").getAsString());
        // 1002 is the id of the member behind 0987654321, so a log-in with the new password must
        // set it.
        assertEquals("1002", AppConfig.userId);
        assertFalse(app.has(LoginDialogFragment.class));
        app.fragment(MyAccountInfoFragment.class);
        app.server.stop();
    }
}
