/*
 * Both cases use fillInNewPassword, which logs in, opens the profile editor and its password
 * dialog, and types the old and new passwords. The cases differ only in when the save request is
 * answered. The first checks that the backend stores the new password encrypted, that the
 * session's user id is cleared and that the log-in dialog is up. The second holds the server's
 * monitor across save, close and confirm, so the answer arrives only after the dialog is gone.
 */
package app.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.bookfastpos.kidsislandtw.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyAccountInfoFragment;
import app.config.AppConfig;
import app.dialog3.WarnDialogFragment;
import app.login.LoginDialogFragment;
import app.member.EditMemberInfoFragment;
import app.util.Encryptor;
import start.App;

/** The member changes the password from the profile and is logged out to log in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void memberChangesThePasswordAndIsLoggedOut() throws Exception {
        App app = new App().launch();
        View dialog = fillInNewPassword(app);
        app.click(dialog.findViewById(R.id.edit_passwd_save));
        app.settle(Duration.ofSeconds(1));

        // The backend keeps the value as Encryptor.encrypt produces it, so the expected value is
        // the encrypted form of the new password, not the plain text.
        assertEquals(Encryptor.encrypt("change99"), app.server.backend().member("0912345678").get("password").getAsString());
        assertNull(AppConfig.userId);
        assertFalse(app.has(EditMemberInfoFragment.class));
        // fragment() fails unless the log-in dialog is now added at some depth.
        app.fragment(LoginDialogFragment.class);
        app.server.stop();
    }

    @Test
    public void passwordChangeAnsweredAfterTheDialogIsClosedIsLeftAlone() throws Exception {
        App app = new App().launch();
        View dialog = fillInNewPassword(app);
        // While this thread holds the server's monitor, the server's answer is held back, the same
        // way refreshAnsweredAfterDestroy delays one; the closing taps therefore run before the
        // answer.
        synchronized (app.server) {
            app.click(dialog.findViewById(R.id.edit_passwd_save));
            // The member closes the dialog and confirms leaving it before the server answers.
            app.click(dialog.findViewById(R.id.img_cancel));
            // Confirms the leave warning by the localized text of its confirm button.
            app.clickText(app.fragment(WarnDialogFragment.class).getView(), app.activity.getString(R.string.default_text_determine));
        }
        // With the monitor released, settle lets the late answer arrive; the dialog must stay
        // closed and the profile editor must still be up.
        app.settle(Duration.ofSeconds(1));
        assertFalse(app.has(ChangePasswordDialogFragment.class));
        app.fragment(EditMemberInfoFragment.class);
        app.server.stop();
    }

    /** Logs the demo member in, opens the password change from the profile and types the old and new passwords. */
    private static View fillInNewPassword(App app) {
        app.logIn("0912345678", "demo1234");
        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.imgMyInfo));
        // Opening the profile editor takes a screen change, so the looper runs for a second before
        // its button is looked up.
        app.settle(Duration.ofSeconds(1));
        app.click(app.fragment(EditMemberInfoFragment.class).getView().findViewById(R.id.btn_change_password));
        View dialog = app.fragment(ChangePasswordDialogFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.editText_old_password)).setText("demo1234");
        ((EditText) dialog.findViewById(R.id.editText_new_password)).setText("change99");
        return dialog;
    }
}
