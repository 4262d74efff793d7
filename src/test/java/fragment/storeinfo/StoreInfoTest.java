/*
 * Opens the store list on the About tab, taps a store and checks its page: name, phone, address
 * and four external-link rows. Taps on the address and on two link rows are read back from
 * Robolectric's record of started activities, one intent per tap, in order. The second case
 * refreshes the store list and has the server answer only after the activity is destroyed,
 * checking that the stores request was made meanwhile.
 */
package fragment.storeinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.about.AboutFragment;
import start.App;

/** The About tab's store list -> a store's page: address, phone, hours; the address opens a map, Facebook and LINE the store's pages. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoTest {

    @Test
    public void storePageShowsItsDetailsAndOpensItsMapAndPages() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_about_title);
        // Inner tab 2 holds the store list; tab 1 holds the course intros.
        app.fragment(AboutFragment.class).getTabLayout().getTabAt(2).select();
        RecyclerView stores = app.fragment(AboutStoreListFragment.class).getView().findViewById(R.id.about_store_list);
        assertEquals(2, stores.getAdapter().getItemCount());
        // App.row finds the laid-out row that shows the store's name, and tapping it opens the
        // store's page.
        app.click(App.row(stores, "Kids Island Xinyi"));

        View info = app.fragment(AboutStoreInfoFragment.class).getView();
        assertTrue(App.texts(info).toString(), App.texts(info).containsAll(List.of("Kids Island Xinyi", "02-2700-1234",
                "No. 20, Songshou Rd., Xinyi Dist., Taipei")));
        // Its Facebook, Instagram, LINE and web links (no YouTube).
        RecyclerView links = info.findViewById(R.id.recycler_external_program);
        // The rows are in the order Facebook, Instagram, LINE, web, so index 0 below is Facebook
        // and index 2 is LINE.
        assertEquals(4, links.getAdapter().getItemCount());

        app.click(info.findViewById(R.id.txt_address));
        // The address starts a chooser, and the map intent it wraps is held in EXTRA_INTENT.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent map = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // A geo URI with 0,0 as coordinates and the address as the query, so the map searches for
        // the address text.
        assertEquals("geo:0,0?q=No. 20, Songshou Rd., Xinyi Dist., Taipei", map.getData().toString());

        // Neither app is installed: the store's own pages open on the web.
        app.click(links.getChildAt(0));
        assertEquals("https://www.facebook.com/kidsisland.xinyi", shadowOf(app.activity).getNextStartedActivity().getData().toString());
        // Index 2 skips the Instagram row at index 1.
        app.click(links.getChildAt(2));
        assertEquals("https://page.line.me/kidsisland-xinyi", shadowOf(app.activity).getNextStartedActivity().getData().toString());
        app.server.stop();
    }

    @Test
    public void storeListAnsweredAfterItsActivityIsDestroyedIsLeftAlone() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_about_title);
        app.fragment(AboutFragment.class).getTabLayout().getTabAt(2).select();
        SwipeRefreshLayout list = app.fragment(AboutStoreListFragment.class).getView().findViewById(R.id.layout_refresh);
        // The calls made while the refresh was pending must include the store list's GET.
        assertTrue(app.refreshAnsweredAfterDestroy(list).contains("GET /api/v3/app/brands/PVNA5j2Dz7/public/stores"));
        app.server.stop();
    }
}
