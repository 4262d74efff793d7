/*
 * Logs the demo member in and checks that the session reached both in-memory config and stored
 * preferences, that the login dialog closed, and that the account screen is present.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyAccountInfoFragment;
import app.config.AppConfig;
import app.util.PrefsUtils;
import start.App;

/** Log in from the MY tab with phone number and password. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    @Test
    public void memberLogsInAndTheSessionIsKept() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");

        assertEquals("1001", AppConfig.userId);
        // The same id must also be stored under the key userId as a string.
        assertEquals("1001", PrefsUtils.getValue(app.activity, "userId", "string"));
        assertFalse(app.has(LoginDialogFragment.class));
        app.fragment(MyAccountInfoFragment.class);
        app.server.stop();
    }
}
