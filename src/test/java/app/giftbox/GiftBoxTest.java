package app.giftbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog3.HintDialog;
import app.home.HomeFragment;
import start.App;

/** The home gift icon opens the gift box (after log-in), a gift is taken, and home then pops up the gifts still new. */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {

    @Test
    public void memberTakesAGiftFromTheGiftBoxAndHomePopsUpTheOthers() throws Exception {
        App app = new App();
        // The brand's default home style has the gift icon in its header.
        app.server.backend().data().getAsJsonObject("theme").addProperty("themeId", 0);
        app.launch();
        View home = app.fragment(HomeFragment.class).getView();
        app.click(home.findViewById(R.id.img_gift_box));
        app.logInWith("0912345678", "demo1234");

        RecyclerView gifts = app.fragment(GiftBoxFragment.class).getView().findViewById(R.id.gift_data_list);
        assertEquals(Arrays.asList("Birthday Cookie", "A free cookie at the counter."), App.texts(gifts.getChildAt(0)).subList(0, 2));
        assertEquals("Take", App.texts(gifts.getChildAt(0)).get(App.texts(gifts.getChildAt(0)).size() - 1));
        app.click(gifts.getChildAt(0).findViewById(R.id.btn_receive));

        View hint = app.fragment(HintDialog.class).getView();
        assertTrue(App.texts(hint).toString(), App.texts(hint).contains("Gift taken"));
        app.clickText(hint, "OK");
        JsonObject cookie = app.server.backend().member("0912345678").getAsJsonArray("gifts").get(0).getAsJsonObject();
        assertTrue(cookie.get("taken").getAsBoolean());
        assertEquals("Taken", App.texts(gifts.getChildAt(0)).get(App.texts(gifts.getChildAt(0)).size() - 1));
        assertTrue(!gifts.getChildAt(0).findViewById(R.id.btn_receive).isEnabled());

        // Back home, the gifts not taken yet pop up once and are marked as seen.
        app.click(app.fragment(GiftBoxFragment.class).getView().findViewById(R.id.img_cancel));
        app.settle(Duration.ofSeconds(2));
        assertTrue(app.server.backend().member("0912345678").get("giftPopupRead").getAsBoolean());
        assertTrue(home.findViewById(R.id.img_gift_box).isActivated());
        app.server.stop();
    }

    @Test
    public void aGiftTappedJustAfterClosingTheBoxIsTakenAfterTheBoxIsGone() throws Exception {
        App app = new App();
        app.server.backend().data().getAsJsonObject("theme").addProperty("themeId", 0);
        app.launch();
        app.click(app.fragment(HomeFragment.class).getView().findViewById(R.id.img_gift_box));
        app.logInWith("0912345678", "demo1234");

        // Closing takes effect 1 s after the tap; the gift tapped in between is answered after the box has gone.
        View box = app.fragment(GiftBoxFragment.class).getView();
        synchronized (app.server) {
            app.click(box.findViewById(R.id.img_cancel));
            app.click(((RecyclerView) box.findViewById(R.id.gift_data_list)).getChildAt(0).findViewById(R.id.btn_receive));
            app.settle(Duration.ofSeconds(1));
            assertFalse(app.has(GiftBoxFragment.class));
        }
        app.settle(Duration.ofSeconds(1));
        assertTrue(app.server.backend().member("0912345678").getAsJsonArray("gifts").get(0).getAsJsonObject().get("taken").getAsBoolean());
        assertFalse(app.activity.isLoadingVisible());
        app.server.stop();
    }
}
