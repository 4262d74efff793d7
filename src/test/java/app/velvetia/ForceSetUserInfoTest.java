/*
 * Blanks the member's birthday in the backend before launch, logs in and opens the home tab, where
 * the profile form must appear. After the birthday is typed and submitted, the backend must hold
 * the typed value and the form must be gone.
 */
package app.velvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.bookfastpos.kidsislandtw.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.App;

/** A member whose required profile data is missing is made to fill it in on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ForceSetUserInfoTest {

    @Test
    public void memberMissingTheBirthdayFillsItIn() throws Exception {
        App app = new App();
        // The empty birthday is set before launch, so the data the app reads already lacks it.
        app.server.backend().member("0987654321").addProperty("userBirthday", "");
        app.launch();
        app.logIn("0987654321", "hello5678");
        app.tab(R.string.fragment_main_tab_home_title);

        View form = app.fragment(ForceSetUserInfoFragment.class).getView();
        ((EditText) form.findViewById(R.id.editText_birthday)).setText("1992/11/08");
        app.click(form.findViewById(R.id.btn_step_complete));
        // One second of settling lets the save reach the backend before the stored value is read.
        app.settle(Duration.ofSeconds(1));

        assertEquals("1992/11/08", app.server.backend().member("0987654321").get("userBirthday").getAsString());
        assertFalse(app.has(ForceSetUserInfoFragment.class));
        app.server.stop();
    }
}
