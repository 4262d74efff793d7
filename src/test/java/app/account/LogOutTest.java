/*
 * Logs the demo member in, taps the log-out icon on the account page and confirms the warning
 * dialog. It then checks that both the in-memory user id and the stored sessionId are cleared, and
 * that the log-in dialog comes up.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.bookfastpos.kidsislandtw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.dialog3.WarnDialogFragment;
import app.login.LoginDialogFragment;
import app.util.PrefsUtils;
import start.App;

/** The member logs out from the account page and the session is gone. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Test
    public void memberLogsOutFromTheAccountPage() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");

        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.imgLogOut));
        View warn = app.fragment(WarnDialogFragment.class).getView();
        // The warning's first text must be the log-out string, which shows that the dialog that
        // opened is the log-out confirmation and not another warning.
        assertEquals(app.activity.getString(R.string.fragment_my_account_logout),
                App.texts(warn.findViewById(R.id.txt_hint_content)).get(0));
        // The confirm button is found by its label, the same string resource the dialog uses.
        app.clickText(warn, app.activity.getString(R.string.default_text_determine));

        assertNull(AppConfig.userId);
        assertNull(PrefsUtils.getValue(app.activity, "sessionId", "string"));
        // The MY tab asks for a log-in again.
        app.fragment(LoginDialogFragment.class);
        app.server.stop();
    }
}
