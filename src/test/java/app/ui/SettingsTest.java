/*
 * Opens the settings screen from the About tab and checks its entries in turn. The version text
 * must show, and the team name must send a view intent to the browser. The privacy and open-source
 * entries must each load a page into a dialog's WebView. The privacy dialog is closed before the
 * next entry is tapped, and the last check reads the licences page straight from the app's assets.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bookfastpos.kidsislandtw.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.about.AboutFragment;
import app.dialog1.OpenSourceDialog;
import app.privacy.ClickDebouncer;
import start.App;

/** The About tab's settings: the version, the maker's website in the browser, privacy and licences pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowTheVersionAndOpenTheirPages() throws Exception {
        App app = new App().launch();
        app.tab(R.string.fragment_main_tab_about_title);
        app.click(app.fragment(AboutFragment.class).getView().findViewById(R.id.img_setting));

        View settings = app.fragment(SettingFragment.class).getView();
        // The version must match one whole text among the screen's texts, not part of a longer
        // one.
        assertTrue(App.texts(settings).contains("3.11.30.02251"));

        app.click(settings.findViewById(R.id.setting_system_team_name));
        // Robolectric records started activities instead of running them, so the browser intent is
        // read back from the activity's shadow.
        Intent browser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.shopvendor.example/", browser.getDataString());

        app.click(settings.findViewById(R.id.setting_privacy));
        assertEquals("https://s3-ap-northeast-1.amazonaws.com/cdn.mediavendor.example/staging.data/policy.html",
                loaded(app.fragment(ClickDebouncer.class).getView()));
        // The privacy dialog is cancelled first, so the open-source entry is tapped on the
        // settings screen with no dialog over it.
        app.click(app.fragment(ClickDebouncer.class).getView().findViewById(R.id.img_cancel));

        app.click(settings.findViewById(R.id.setting_opensourcce));
        assertEquals("file:///android_asset/third_party.html", loaded(app.fragment(OpenSourceDialog.class).getView()));
        // The page is the app's asset (file:///android_asset/ is the APK's assets folder).
        try (InputStream page = app.activity.getAssets().open("third_party.html")) {
            // readAllBytes reads the whole asset, decoded as UTF-8. The try-with-resources closes
            // the stream even when the assertion fails.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Retrofit: Apache License 2.0"));
        }
        app.server.stop();
    }

    /**
     * Returns the URL last handed to the dialog's WebView, as its shadow recorded it.
     * Robolectric's WebView renders nothing, so this URL is what the tests compare.
     */
    private static String loaded(View dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.web)).getLastLoadedUrl();
    }
}
