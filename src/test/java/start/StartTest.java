package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.HomeFragment;
import app.logo.LogoFragment;

/** The cold start against the server stand-in, up to the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashGivesWayToHomeTabWithTheTabsTheBrandEnables() throws Exception {
        App app = new App();
        // The brand's EC module adds the centre slot between COURSE and MY.
        app.server.backend().data().getAsJsonObject("baseSetting").addProperty("hasECModule", true);
        // The base-setting change has to come before launch, since the reply is built from the
        // server data at the moment the app asks for it.
        app.launch();

        assertTrue(App.fragments(app.activity).stream().anyMatch(f -> f instanceof HomeFragment));
        assertTrue(App.fragments(app.activity).stream().noneMatch(f -> f instanceof LogoFragment));
        TabLayout tabs = app.activity.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(app.activity.getString(R.string.fragment_main_tab_home_title), tabs.getTabAt(0).getText());
        assertEquals(app.activity.getString(R.string.fragment_main_tab_course_title), tabs.getTabAt(1).getText());
        // The centre slot the EC module adds carries no text of its own, so its getText is null.
        assertNull(tabs.getTabAt(2).getText());
        assertEquals(app.activity.getString(R.string.fragment_main_tab_my_title), tabs.getTabAt(3).getText());
        assertEquals(app.activity.getString(R.string.fragment_main_tab_about_title), tabs.getTabAt(4).getText());
        app.server.stop();
    }
}
