package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bookfastpos.kidsislandtw.R;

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
        assertEquals("javascript:getEmailFromNative(\"" + email + "\")", shadow.getLastLoadedUrl());
        app.server.stop();
    }
}
