package app.home;

import com.bookfastpos.kidsislandtw.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.App;

/** J30: the member holds the phone to a gate's NFC tag to enter. */
@RunWith(RobolectricTestRunner.class)
public class NfcGateTest {

    @Test
    public void entryTagEnters() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);
        app.deliver(App.nfcTag("entry_GATEXINYI1"));
        app.settle(Duration.ofSeconds(2));
        System.out.println("J30 fragments " + App.fragments(app.activity));
        System.out.println("J30 calls " + app.server.calls);
        System.out.println("J30 logs " + app.server.backend().data().get("accessLogs"));
        System.out.println("J30 checkio " + (app.has(app.dialog2.CheckIoDialogFragment.class) ? App.texts(app.fragment(app.dialog2.CheckIoDialogFragment.class).getView()) : null));
        System.out.println("J30 hint " + App.texts(app.fragment(app.dialog3.HintDialog.class).getView()));
        app.settle(Duration.ofSeconds(5));
        app.deliver(App.nfcTag("exit_GATEXINYI1"));
        app.settle(Duration.ofSeconds(2));
        System.out.println("J30 fragments2 " + App.fragments(app.activity));
        System.out.println("J30 logs2 " + app.server.backend().data().get("accessLogs"));
        System.out.println("J30 checkio2 " + (app.has(app.dialog2.CheckIoDialogFragment.class) ? App.texts(app.fragment(app.dialog2.CheckIoDialogFragment.class).getView()) : null));
        System.out.println("J30 hint2 " + (app.has(app.dialog3.HintDialog.class) ? App.texts(app.fragment(app.dialog3.HintDialog.class).getView()) : null));
        app.server.stop();
    }

    @Test
    public void pickerWhenNoDefaultCard() throws Exception {
        App app = new App();
        com.google.gson.JsonArray cards = app.server.backend().member("0912345678").getAsJsonArray("passcards");
        cards.remove(2);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);
        app.deliver(App.nfcTag("entry_GATEXINYI1"));
        app.settle(Duration.ofSeconds(2));
        android.view.View dlg = app.fragment(app.dialog2.CheckIoDialogFragment.class).getView();
        System.out.println("J30b texts " + App.texts(dlg));
        androidx.recyclerview.widget.RecyclerView list = dlg.findViewById(R.id.recycler_pending_ticket_list);
        System.out.println("J30b list " + app.listTexts(list));
        app.scrollTo(list, "Time Card");
        app.click(dlg.findViewById(R.id.btn_entry));
        app.settle(Duration.ofSeconds(2));
        System.out.println("J30b logs " + app.server.backend().data().get("accessLogs"));
        System.out.println("J30b hint " + (app.has(app.dialog3.HintDialog.class) ? App.texts(app.fragment(app.dialog3.HintDialog.class).getView()) : null));
        app.server.stop();
    }
}
