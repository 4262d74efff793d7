package start;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs MainActivity under Robolectric against the server stand-in, prints what the
 * screen shows after the splash (the current tab and fragments, the visible texts of the page and
 * of the tab bar) and saves a PNG of it to target/start.png; the app's log goes to
 * target/start-log.txt. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        // What the app writes to its log (logcat on a device) goes to a file, not to the screen.
        System.setErr(new PrintStream(new FileOutputStream("target/start-log.txt"), true));
        // Running through JUnit lets the Robolectric runner set up Android; main itself runs
        // outside it.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only if the start test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        App app = new App().launch();
        TabLayout tabs = app.activity.findViewById(R.id.tab_layout);
        ViewPager pages = app.activity.findViewById(R.id.main_tab_content);
        System.out.println("Tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        for (Fragment f : App.fragments(app.activity)) {
            // The pager keeps neighbour pages laid out beside the current one. Only the page at
            // its scroll offset is on screen.
            if (f.getView() != null && f.getView().getParent() == pages
                    && f.getView().getLeft() - pages.getScrollX() == 0) {
                System.out.println("Fragment: " + f.getClass().getName());
                System.out.println("Texts:");
                print(f.getView());
            }
        }
        System.out.println("Tab bar:");
        print(tabs);
        System.out.println("Server calls: " + app.server.calls);
        // The NATIVE graphics mode on the class is what gives the PNG real pixels.
        App.screenshot(app.activity, "target/start.png");
        System.out.println("Screenshot: target/start.png");
        app.server.stop();
    }

    private static void print(View view) {
        for (String text : App.texts(view)) {
            // Newlines are flattened so each text prints on one line.
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
