package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.WebDialogFragment2;
import start.App;

/** The home tab as a visitor sees it: the brand's theme, banners, buttons and contact row; pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowseTest {

    @Test
    public void visitorSeesTheBrandsHomeAndPullingRefreshesIt() throws Exception {
        App app = new App().launch();
        View home = app.fragment(HomeFragment.class).getView();
        RecyclerView banners = home.findViewById(R.id.recycler_banner);

        List<String> texts = App.texts(home);
        assertEquals("Kids Island", ((TextView) home.findViewById(R.id.txttitle_brandname)).getText().toString());
        // The seeded slideshow holds two slides.
        assertEquals(2, banners.getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Classes", "Call us", "Facebook", "Mail us")));
        assertTrue(texts.toString(), texts.contains("Ask us on LINE"));

        // The brand adds a slide; the visitor pulls the page down.
        JsonObject slide = app.server.backend().data().getAsJsonObject("banner").getAsJsonArray("slideshow").get(0).getAsJsonObject();
        // deepCopy avoids putting the same JsonObject into the array twice, where an edit to one
        // entry would show in both.
        app.server.backend().data().getAsJsonObject("banner").getAsJsonArray("slideshow").add(slide.deepCopy());
        // The refresh reloads from the backend, so the added slide raises the count from 2 to 3.
        pullToRefresh(home.findViewById(R.id.refreshLayout));
        // The reload is asynchronous and must finish before the count is read.
        app.settle(Duration.ofSeconds(1));
        assertEquals(3, banners.getAdapter().getItemCount());

        // A custom button of the web kind opens the brand's page inside the app.
        app.clickText(home.findViewById(R.id.layout_custom_button), "Classes");
        // The button's web kind is what opens WebDialogFragment2 and not another screen.
        assertTrue(app.has(WebDialogFragment2.class));
        app.server.stop();
    }

    /** Theme 1's home sets its own search and news icons. */
    @Test
    public void brandWithThemeOneOpensHome() throws Exception {
        App app = new App();
        // Set before launch, because the theme is read while the app starts.
        app.server.backend().data().getAsJsonObject("theme").addProperty("themeId", 1);
        app.launch();
        View home = app.fragment(HomeFragment.class).getView();
        // The brand name shows that theme 1's home was built and bound.
        assertEquals("Kids Island", ((TextView) home.findViewById(R.id.txttitle_brandname)).getText().toString());
        app.server.stop();
    }

    /** What the finger's pull does: SwipeRefreshLayout calls its refresh listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // This reads the library's private listener field; a rename in SwipeRefreshLayout makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
