package app.passcard;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.account.MyAccountInfoFragment;
import app.dialog3.WarnDialogFragment;
import app.passcard2.PassCardInfosFragment;
import app.program.passcard.ProgramDetailFragment;
import start.App;

/** From a pass card the member opens its usage history, its purchases and the purchased plan. */
@RunWith(RobolectricTestRunner.class)
// A phone-sized screen: on the default 470dp one the card strip leaves the record lists no height.
@Config(qualifiers = "w360dp-h760dp")
public class UsageHistoryTest {

    @Test
    public void cardUsagePurchasesAndPlan() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.my_card_detail));
        // The row is found by its card name, so the seeded card order does not matter.
        app.click(App.row(app.fragment(PassCardInfosFragment.class).getView().findViewById(R.id.pass_card_list), "Time Card"));
        // This option of the card dialog opens the usage history.
        app.clickText(app.fragment(WarnDialogFragment.class).getView(), app.activity.getString(R.string.timecount_slect_item2));
        app.settle(Duration.ofSeconds(1));

        // Usage: the time card pc1's visit at Banqiao (60 minutes) and its top-up.
        View history = app.fragment(UsageHistoryFragment.class).getView();
        RecyclerView usage = history.findViewById(R.id.recyclerview_passcard_usage_list);
        // "-60" is the 60 minutes the Banqiao visit took off the time card.
        assertTrue(App.texts(usage).toString(), App.texts(usage).containsAll(List.of("Entry and exit Kids Island Banqiao", "-60")));

        // Purchases: the card's purchase opens its plan.
        ((TabLayout) history.findViewById(R.id.layout_tab)).getTabAt(1).select();
        app.settle(Duration.ofSeconds(1));
        app.click(App.row(history.findViewById(R.id.recyclerview_passcard_purchase_list), "10-Hour Play Card"));
        List<String> plan = App.texts(app.fragment(ProgramDetailFragment.class).getView());
        // The plan page shows both the plan name and this code.
        assertTrue(plan.toString(), plan.containsAll(List.of("10-Hour Play Card", "OD30001")));
        app.server.stop();
    }

    @Test
    public void unlimitedPassUsageListsItsPurchase() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.click(app.fragment(MyAccountInfoFragment.class).getView().findViewById(R.id.my_card_detail));
        // The Monthly Pass row is below the first screen, so the list is scrolled first.
        app.click(app.scrollTo(app.fragment(PassCardInfosFragment.class).getView().findViewById(R.id.pass_card_list), "Monthly Pass"));
        app.clickText(app.fragment(WarnDialogFragment.class).getView(), app.activity.getString(R.string.timecount_slect_item2));
        app.settle(Duration.ofSeconds(1));
        // The history opens on the first card; the member swipes the card strip to the Monthly Pass.
        View history = app.fragment(UsageHistoryFragment.class).getView();
        // The usage list follows the card centred in the strip.
        app.scrollTo(history.findViewById(R.id.recycler_card_banner), "Monthly Pass");
        app.settle(Duration.ofSeconds(1));

        // The unlimited pass pc3 has no visits yet: its purchase row has no entry or exit time.
        RecyclerView usage = history.findViewById(R.id.recyclerview_passcard_usage_list);
        // The request for pc3's logs shows that the swipe switched the history to the Monthly
        // Pass.
        assertTrue(app.server.calls.toString(), app.server.calls.stream().anyMatch(c -> c.endsWith("/passcards/pc3/use/logs")));
        // The purchase row alone gives the list at least one row.
        assertTrue(app.listTexts(usage).toString(), usage.getAdapter().getItemCount() > 0);
        app.server.stop();
    }
}
