package start;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs MainActivity under Robolectric against the server stand-in, prints what the
 * screen shows after the splash (the current tab and fragments, the visible texts) and saves a PNG
 * of it to target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        App app = new App().launch();
        TabLayout tabs = findTabs(app.activity.getWindow().getDecorView());
        if (tabs != null && tabs.getTabAt(tabs.getSelectedTabPosition()) != null) {
            System.out.println("Tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        }
        for (Fragment f : App.fragments(app.activity)) {
            System.out.println("Fragment: " + f.getClass().getName());
        }
        System.out.println("Texts:");
        for (String text : App.texts(app.activity.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        System.out.println("Server calls: " + app.server.calls);
        App.screenshot(app.activity, "target/start.png");
        System.out.println("Screenshot: target/start.png");
        app.server.stop();
    }

    static TabLayout findTabs(View view) {
        if (view instanceof TabLayout) {
            return (TabLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TabLayout found = findTabs(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
