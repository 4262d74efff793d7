package app.passcard2;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyAccountInfoFragment;
import start.App;

/** The member opens "my cards" on the MY tab and sees each pass card held, with what is left. */
@RunWith(RobolectricTestRunner.class)
public class PassCardInfosTest {

    @Test
    public void myCardsListsEveryPassCardWithWhatIsLeft() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");

        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.my_card_detail));

        RecyclerView list = app.fragment(PassCardInfosFragment.class).getView().findViewById(R.id.pass_card_list);
        List<String> texts = App.texts(list);
        // 540 of the time card's minutes left show as hours; 6 of 8 visits left.
        assertTrue(texts.toString(), texts.containsAll(List.of("Time Card", "9 hr", "Count Card", "6 uses")));
        // Only laid-out rows can be read, so the third card (position 2) is scrolled into view
        // first. The pause lets the scroll finish before the texts are read again.
        list.scrollToPosition(2);
        app.settle(Duration.ofMillis(200));
        assertTrue(App.texts(list).toString(), App.texts(list).contains("Monthly Pass"));
        // Each test stops the backend it started.
        app.server.stop();
    }
}
