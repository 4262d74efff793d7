package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.service.fcm.FCMMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.home.HomeFragment;
import start.App;

/** The plumbing under the jobs: the member's push id, the server's clock, the 429 notice. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    @Test
    public void homeRegistersTheDevicesPushIdForTheMember() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        // FCM hands the app this device's token.
        Robolectric.setupService(FCMMessagingService.class).onNewToken("device-token-1");
        // Pulling to refresh on the home tab is what the assertion below relies on to send the
        // stored token for the logged-in member.
        app.tab(R.string.fragment_main_tab_home_title);
        pullToRefresh(app.fragment(HomeFragment.class).getView().findViewById(R.id.refreshLayout));
        app.settle(Duration.ofSeconds(1));

        assertEquals("device-token-1", app.server.backend().member("0912345678").get("pnId").getAsString());
        app.server.stop();
    }

    @Test
    public void serverTimeComesFromTheServer() throws Exception {
        // The activity is never launched here: only the stub server, the base URLs and App's
        // static set-up (the Dalvik platform) are in place.
        App app = new App();
        List<String> got = new ArrayList<>();
        ServerTimeService.fetchServerTime(callback(got));
        // The callback is posted to the main looper, so settle has to run the looper before the
        // list is read.
        app.settle(Duration.ofMillis(500));

        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("server "));
        assertTrue(app.server.calls.contains("GET /api/v3/common/server-time"));
        app.server.stop();
    }

    @Test
    public void aTooManyRequestsAnswerIsToldOnceAndTheLocalClockServes() throws Exception {
        new App().server.stop();  // the app's set-up (Dalvik platform for Retrofit) without a server
        // Port 0 lets the system pick a free loopback port, which is read back when building the
        // base URL. A backlog of 0 means the default.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            // A length of -1 sends headers with no body, so every request gets a bare 429.
            exchange.sendResponseHeaders(429, -1);
            exchange.close();
        });
        busy.start();
        AppConfig.apiBaseUrl = "http://127.0.0.1:" + busy.getAddress().getPort() + "/";
        // No MainActivity is built in this test, so its static context field is given the
        // Robolectric application directly.
        MainActivity.appContext = RuntimeEnvironment.getApplication();
        List<String> got = new ArrayList<>();

        // One after the other, within the notice's 5 s.
        for (int call = 1; call <= 2; call++) {
            ServerTimeService.fetchServerTime(callback(got));
            // This polls for up to 100 × 20 ms = 2 s of real time, idling the main looper each
            // round so the answer posted from OkHttp's thread is delivered. It stops once the list
            // holds one entry per call made so far, which keeps the two calls strictly one after
            // the other.
            for (int i = 0; i < 100 && got.size() < call; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        // Splitting on the space keeps only the tag, so this asserts that both calls ended in
        // onFinish with the local timestamp and neither reached onSuccess.
        assertEquals(List.of("local", "local"), List.of(got.get(0).split(" ")[0], got.get(1).split(" ")[0]));
        // Two 429 answers produced only one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_msg_429_too_many_request), ShadowToast.getTextOfLatestToast());
        busy.stop(0);
    }

    /**
     * Prefixing each result with "server " or "local " lets the assertions tell from one list
     * which callback method fired, and in what order.
     */
    private static ServerTimeService.ServerTimeCallback callback(List<String> got) {
        return new ServerTimeService.ServerTimeCallback() {
            @Override
            public void onSuccess(String serverTime) {
                got.add("server " + serverTime);
            }

            @Override
            public void onFinish(String currentTimestamp) {
                got.add("local " + currentTimestamp);
            }
        };
    }

    /** What the layout does at the end of a pull: it tells its listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener the fragment registered sits in SwipeRefreshLayout's private mListener
        // field. If no listener was set, the cast value is null and onRefresh throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
