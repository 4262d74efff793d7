/*
 * Robolectric tests of the profile editor opened from the account page. The first checks the
 * loaded name and the partner list, then saves a new address and e-mail and reads both the member
 * record and the recorded verification mail from the fake server. The second saves an empty name
 * after the brand setting makes the name optional. Both end with the editor closed.
 */
package app.member;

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
import start.App;

/** The member views the partners, edits the profile and a new e-mail is sent for verification. */
@RunWith(RobolectricTestRunner.class)
public class EditMemberInfoTest {

    @Test
    public void memberEditsTheProfileAndVerifiesTheNewEmail() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.imgMyInfo));
        // The editor opens asynchronously, so a second passes before its view is fetched.
        app.settle(Duration.ofSeconds(1));

        View edit = app.fragment(EditMemberInfoFragment.class).getView();
        assertEquals("Wang Xiaoming", ((EditText) edit.findViewById(R.id.editText_name)).getText().toString());
        app.click(edit.findViewById(R.id.txt_member_partner));
        assertTrue(App.texts(app.fragment(EditMemberPartnerFragment.class).getView()).contains("Wang Xiaomei"));
        // The partner page is closed before editing, so the fields set next belong to the editor.
        app.click(app.fragment(EditMemberPartnerFragment.class).getView().findViewById(R.id.img_cancel));

        ((EditText) edit.findViewById(R.id.editText_address)).setText("No. 7, Zhongshan Rd.");
        ((EditText) edit.findViewById(R.id.editText_email)).setText("ming@example.com");
        app.click(edit.findViewById(R.id.txt_member_save));
        app.settle(Duration.ofSeconds(1));

        JsonObject member = app.server.backend().member("0912345678");
        assertEquals("No. 7, Zhongshan Rd.", member.get("address").getAsString());
        assertEquals("ming@example.com", member.get("userEmail").getAsString());
        // A changed e-mail is stored as not yet verified.
        assertFalse(member.get("isVerifyEmail").getAsBoolean());
        JsonObject mail = app.server.backend().data().getAsJsonArray("emails").get(0).getAsJsonObject();
        assertEquals("ming@example.com", mail.get("email").getAsString());
        // The first mail record is the one sent for the new address, and the server marks it as
        // matching the stored e-mail.
        assertTrue(mail.get("matchesStoredEmail").getAsBoolean());
        assertFalse(app.has(EditMemberInfoFragment.class));
        app.server.stop();
    }

    @Test
    public void memberSavesTheProfileWithTheNameLeftEmptyWhereTheBrandDoesNotRequireIt() throws Exception {
        App app = new App();
        // The setting is changed before launch so that the launched app loads it.
        app.server.backend().data().getAsJsonObject("baseSetting").addProperty("isNameRequired", false);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.imgMyInfo));
        app.settle(Duration.ofSeconds(1));

        View edit = app.fragment(EditMemberInfoFragment.class).getView();
        ((EditText) edit.findViewById(R.id.editText_name)).setText("");
        app.click(edit.findViewById(R.id.txt_member_save));
        app.settle(Duration.ofSeconds(1));

        // The cleared name reaches the server as an empty string, not as a missing field.
        assertEquals("", app.server.backend().member("0912345678").get("userName").getAsString());
        assertFalse(app.has(EditMemberInfoFragment.class));
        app.server.stop();
    }
}
