package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.kidsislandtw.R;

import com.galdetia.doraemon.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.login.LoginDialogFragment;
import stubserver.StubServer;

/** Runs MainActivity under Robolectric against the server stand-in: shared by the start and the tests. */
public final class App {

    static {
        // Retrofit and OkHttp pick their platform by this property: on a device, Retrofit hands
        // the answers to the main looper, which is where the app's callbacks expect to run.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public final StubServer server;
    public MainActivity activity;

    public App() throws IOException {
        server = StubServer.start();
        AppConfig.apiBaseUrl = server.baseUrl();
        AppConfig.fcmBaseUrl = server.baseUrl();
    }

    /** Starts MainActivity and lets the splash give way to the tabs. */
    public App launch() {
        // What FirebaseInitProvider does when Android starts the app's process.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(Duration.ofSeconds(4));
        return this;
    }

    /**
     * Runs the main looper for the given app time, and waits for the calls to the server to come
     * back (Retrofit posts their answers to the main looper from OkHttp's threads).
     */
    public void settle(Duration appTime) {
        long step = 100;
        for (long t = 0; t < appTime.toMillis(); t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            pause(5);
        }
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 10; i++) {
            int before = server.calls.size();
            pause(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = server.calls.size() == before && !shadowOf(Looper.getMainLooper()).isIdle() ? 0
                    : server.calls.size() == before ? quiet + 1 : 0;
        }
    }

    /** Clicks the view as a finger would, and lets the app answer. */
    public void click(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        settle(Duration.ofMillis(500));
    }

    /** Selects the main tab with the given title string. */
    public void tab(int titleRes) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String title = activity.getString(titleRes);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                settle(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The added fragment of the type, at any depth. */
    public <T extends Fragment> T fragment(Class<T> type) {
        T found = find(activity.getSupportFragmentManager(), type);
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    /** Whether a fragment of the type is added now, at any depth. */
    public boolean has(Class<? extends Fragment> type) {
        return find(activity.getSupportFragmentManager(), type) != null;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Logs in through the MY tab's log-in dialog: phone number, next step, password, start. */
    public void logIn(String account, String password) {
        tab(R.string.fragment_main_tab_my_title);
        View dialog = fragment(LoginDialogFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.edittext_account)).setText(account);
        click(dialog.findViewById(R.id.btn_next_step));
        ((EditText) dialog.findViewById(R.id.edittext_password)).setText(password);
        click(dialog.findViewById(R.id.btn_start_use));
        settle(Duration.ofSeconds(1));
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The fragments shown now, outermost first. */
    public static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                out.add(f);
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child.isVisible()) {
                        out.add(child);
                    }
                }
            }
        }
        return out;
    }

    /** Draws the window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
