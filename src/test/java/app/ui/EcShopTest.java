package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import start.App;

/** With the brand's EC module on, the centre tab opens the EC shop's plans, signed in as the member. */
@RunWith(RobolectricTestRunner.class)
public class EcShopTest {

    @Test
    public void centreTabOpensTheShopsPlansForTheMember() throws Exception {
        App app = new App();
        // The flag is set before launch; with it on, the centre tab opens the shop.
        app.server.backend().data().getAsJsonObject("baseSetting").addProperty("hasECModule", true);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.click(app.activity.findViewById(R.id.layout_tab_center));

        WebView web = app.fragment(WebDialogFragment2.class).getView().findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://shop.kidsisland.example/explore/?type=plan&from=app", shadow.getLastLoadedUrl());
        // When the page has loaded (as WebView reports it), the app hands the shop the member's
        // details, the e-mail (known since Home loaded the profile after the log-in) last.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        String email = app.server.backend().member("0912345678").get("userEmail").getAsString();
        // Only the last loaded URL is kept, so this also checks that the e-mail call is the last
        // one made.
        assertEquals("javascript:getEmailFromNative(\"" + email + "\")", shadow.getLastLoadedUrl());
        app.server.stop();
    }

    @Test
    public void swipingThePagesOntoTheCentreSlotKeepsTheAppRunning() throws Exception {
        App app = new App();
        app.server.backend().data().getAsJsonObject("baseSetting").addProperty("hasECModule", true);
        app.launch();
        app.logIn("0912345678", "demo1234");

        // On MY, the member swipes the page to the right, onto the centre slot (a tab with no title).
        ViewPager pager = app.activity.findViewById(R.id.main_tab_content);
        // A rightward swipe goes to the previous page, so from MY the pager should land on index
        // 2.
        swipeRight(pager);
        app.settle(Duration.ofMillis(500));

        TabLayout tabs = app.activity.findViewById(R.id.tab_layout);
        // Landing on the slot with no title must not finish the activity.
        assertFalse(app.activity.isFinishing());
        assertEquals(2, pager.getCurrentItem());
        // The tab strip has to follow the pager to the same slot.
        assertEquals(2, tabs.getSelectedTabPosition());
        app.server.stop();
    }

    /**
     * A finger drags across most of the view from left to right. The screen's frames are drawn
     * first, so the page scroll of the last tab change has come to rest, as it has on a phone.
     */
    private static void swipeRight(View view) {
        View window = view.getRootView();
        for (int i = 0; i < 2; i++) {
            // The bitmap is only somewhere for the window to draw; it is dropped afterwards.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // The drag runs from 10% to 90% of the width; on a 1080 px view that is 108 to 972 px.
        float from = view.getWidth() * 0.1f;
        float to = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each 8% of the width further, end at the target at 200 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        // The finger lifts 20 ms after the last move, at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to, y, 0));
    }
}
