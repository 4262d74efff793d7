package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.App;

/** The member holds the phone to a store's member-card tag; every staff phone gets a push with the member. */
@RunWith(RobolectricTestRunner.class)
public class StaffCardPushTest {

    @Test
    public void memberCardTagPushesTheMemberToEveryStaffPhone() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);

        app.deliver(App.nfcTag("app_userinfo_st1"));
        app.settle(Duration.ofSeconds(1));

        // Each staff phone got the card once, under its own token, and the push server recorded it.
        JsonArray pushes = app.server.backend().data().getAsJsonArray("pushes");
        // Collects each push's target token. Being a set, it drops repeats, which the count check
        // below catches.
        Set<String> to = new HashSet<>();
        for (int i = 0; i < pushes.size(); i++) {
            to.add(pushes.get(i).getAsJsonObject().get("to").getAsString());
            JsonObject data = pushes.get(i).getAsJsonObject().getAsJsonObject("data");
            assertEquals("app_userinfo", data.get("type").getAsString());
            // userId holds the tag's store id, st1, and not the member's id.
            assertEquals("st1", data.get("userId").getAsString());
            // The member's phone as +886..., then the name when the home screen has loaded it.
            assertTrue(data.get("content").getAsString().startsWith("+886912345678"));
        }
        Set<String> staff = new HashSet<>();
        app.server.backend().data().getAsJsonArray("staffFcmTokens").forEach(t -> staff.add(t.getAsString()));
        // Equal counts together with equal sets mean each staff token got exactly one push and
        // none was missed.
        assertEquals(staff.size(), pushes.size());
        assertEquals(staff, to);
        app.server.stop();
    }
}
