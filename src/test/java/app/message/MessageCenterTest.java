/*
 * Reads the message centre opened from home's news item across its three tabs: personal, brand and
 * system. Lists load in pages, so older messages appear only after scrollToEnd flings a list to
 * its last row and lets the app settle. The offline test opens the centre once online, closes it,
 * removes the active network and reopens it, expecting the first personal page to be shown from
 * what was kept, with no new personal request. tab selects a tab by index and settles briefly.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.HomeFragment;
import start.App;

/** The message centre from the home message icon: personal, brand and system messages, paged, kept for offline. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void memberReadsTheirMessagesAndScrollsForOlderOnes() throws Exception {
        App app = openMessageCenter();

        RecyclerView personal = app.fragment(PersonalNotificationFragment.class).getView().findViewById(R.id.personal_notification_list);
        List<String> texts = app.listTexts(personal);
        // The oldest personal message must be absent before scrolling, which shows the first page
        // is partial.
        assertTrue(texts.toString(), texts.contains("Two gifts are waiting in your gift box.") && !texts.contains("Welcome to Kids Island!"));
        scrollToEnd(app, personal);
        // Scrolling to the end must have loaded the later page containing the oldest message.
        assertTrue(app.listTexts(personal).contains("Welcome to Kids Island!"));

        // Index 1 is the brand tab, index 2 the system tab.
        tab(app, 1);
        RecyclerView brand = app.fragment(NotificationBrandFragment.class).getView().findViewById(R.id.brand_notification_list);
        scrollToEnd(app, brand);
        texts = app.listTexts(brand);
        assertTrue(texts.toString(), texts.contains("This weekend: free face painting at Xinyi.") && texts.contains("Kids Island Banqiao is open!"));

        tab(app, 2);
        texts = App.texts(app.fragment(SystemNotificationFragment.class).getView());
        // The view's texts are joined into one string so the sentence is found whichever text view
        // holds it.
        assertTrue(texts.toString(), String.join(" ", texts).contains("Scheduled maintenance tonight 02:00 to 03:00."));
        app.server.stop();
    }

    @Test
    public void offlineTheLastFirstPageIsShown() throws Exception {
        App app = openMessageCenter();
        app.click(app.fragment(MessageCenterFragment.class).getView().findViewById(R.id.img_cancel));
        // The close is allowed to finish before the network is taken away.
        app.settle(Duration.ofMillis(1500));
        // A null active network makes ConnectivityManager report no connection for the reopen.
        shadowOf(app.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        app.click(app.fragment(HomeFragment.class).getView().findViewById(R.id.item_news));

        List<String> texts = app.listTexts(app.fragment(PersonalNotificationFragment.class).getView().findViewById(R.id.personal_notification_list));
        assertTrue(texts.toString(), texts.contains("Two gifts are waiting in your gift box."));
        // Exactly one personal pull: the one from the online opening, so the offline reopen made
        // no request and used kept data.
        assertEquals(1, app.server.calls.stream().filter(c -> c.endsWith("/notificationCenter/pullToRefresh/personal")).count());
        app.server.stop();
    }

    /** Logs in and taps the message entry on the home tab. */
    private static App openMessageCenter() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);
        app.click(app.fragment(HomeFragment.class).getView().findViewById(R.id.item_news));
        return app;
    }

    private static void tab(App app, int index) {
        View center = app.fragment(MessageCenterFragment.class).getView();
        ((TabLayout) center.findViewById(R.id.layout_tab)).getTabAt(index).select();
        // A short settle lets the selected tab's fragment appear before it is looked up.
        app.settle(Duration.ofMillis(500));
    }

    /** Flings the list to its last row, as a finger would, and lets it settle. */
    private static void scrollToEnd(App app, RecyclerView list) {
        // Targets the last adapter position; with an empty adapter that would be position -1.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Two seconds lets the scroll finish and the next page arrive before rows are read.
        app.settle(Duration.ofSeconds(2));
    }
}
