package app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.HomeFragment;
import app.util.PrefsUtils;
import start.App;

/** The store occupancy on the home tab (follow a store, 3-minute refresh) and the admission notice before entry. */
@RunWith(RobolectricTestRunner.class)
public class StoreOccupancyTest {

    @Test
    public void memberFollowsAStoreSeesItsCountRefreshAndConfirmsTheNoticeBeforeEntry() throws Exception {
        App app = new App();
        // A brand without the package pass-card module shows the entry button on the home tab.
        app.server.backend().data().getAsJsonObject("baseSettingsImmediate").addProperty("hasPasscardPackageModule", false);
        app.launch();
        app.logIn("0987654321", "hello5678");
        app.tab(R.string.fragment_main_tab_home_title);
        View home = app.fragment(HomeFragment.class).getView();
        // With two stores and none followed yet, the home tab asks to pick one instead of showing a count.
        assertFalse(home.findViewById(R.id.item_entry_num).isShown());

        app.click(home.findViewById(R.id.txt_check_all));
        ListView stores = app.fragment(StoresFragment.class).getView().findViewById(R.id.lsStore);
        assertEquals(Arrays.asList("Kids Island Xinyi", "12", " / ", "120"), App.texts(stores.getChildAt(0)).subList(0, 4));
        app.click(stores.getChildAt(0).findViewById(R.id.chk));
        app.click(app.fragment(EntryInfoFragment.class).getView().findViewById(R.id.img_cancel));
        app.settle(Duration.ofSeconds(1));
        assertEquals("12", text(home, R.id.txt_counter_now));
        assertEquals("120", text(home, R.id.txt_counter_total));

        // One more child comes in at Xinyi; the home tab asks again every three minutes.
        JsonObject xinyi = app.server.backend().data().getAsJsonArray("stores").get(0).getAsJsonObject();
        xinyi.addProperty("baseCount", 13);
        app.settle(Duration.ofMinutes(3));
        assertEquals("13", text(home, R.id.txt_counter_now));

        // Before entering, the store's admission notice is shown and confirmed.
        app.click(home.findViewById(R.id.txt_entry));
        View notice = app.fragment(EntryNoticeFragment.class).getView();
        assertEquals("Before you enter", text(notice, R.id.txtNoticeTitle));
        assertTrue(text(notice, R.id.txtNoticeContent).startsWith("Socks are required"));
        app.click(notice.findViewById(R.id.txtConfirm));
        app.click(notice.findViewById(R.id.llnext));
        app.settle(Duration.ofSeconds(2));
        // Confirmed for today: the next entry goes straight on; the same day a year before is not today.
        String confirmed = PrefsUtils.getValue(app.activity, "EntryNoticeConfirmDate", "string");
        assertTrue(HomeFragment.matchesTarget(confirmed));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertFalse(HomeFragment.matchesTarget(confirmed.replace(String.valueOf(year), String.valueOf(year - 1))));
        assertTrue(app.server.calls.toString(), app.server.calls.stream().anyMatch(c -> c.endsWith("/access-gate/users/1002/schedules")));
        app.server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
