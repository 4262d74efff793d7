package app.passcard3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.HomeFragment;
import start.App;

/** In passive mode the member opens the entry QR from home and shows a card's QR for the gate to read. */
@RunWith(RobolectricTestRunner.class)
public class PassiveQrTest {

    @Test
    public void swipedToCardShowsItsQrWithTheServersToken() throws Exception {
        App app = new App();
        // A brand without an admission notice (the notice is the occupancy page's path).
        app.server.backend().data().getAsJsonObject("admissionNotice").addProperty("isAdmissionNoticeEnabled", false);
        app.launch();
        app.logIn("0912345678", "demo1234");
        app.tab(R.string.fragment_main_tab_home_title);

        app.click(app.fragment(HomeFragment.class).getView().findViewById(R.id.txt_entry));
        app.settle(Duration.ofSeconds(2));
        // The member swipes to the last card, the summer pass pc4; the screen selects it and asks for a token.
        RecyclerView cards = app.fragment(QRBitmapFragment.class).getView().findViewById(R.id.recycler_card_banner);
        // Reaching the card is what selects it and asks for a token. The pause lets the token come
        // back and the QR be drawn.
        app.scrollTo(cards, "Summer Pass");
        app.settle(Duration.ofSeconds(1));

        // Its QR: the token just issued, card id, member, phone as 886..., card type.
        ImageView qr = App.row(cards, "Summer Pass").findViewById(R.id.img_qrcode);
        // Null here would mean the screen never asked the backend for a token for this member.
        String token = app.server.backend().qrToken("1001");
        assertNotNull(token);
        // Fields are joined by underscores in this order. The phone loses its leading 0 for the
        // 886 prefix: 0912345678 becomes 886912345678.
        assertEquals(token + "_pc4_1001_886912345678_unlimited", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        app.server.stop();
    }

    /** What a gate's reader reads from the QR image. */
    private static String decode(Bitmap bitmap) throws Exception {
        // One int per pixel, width × height, with the row stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The binarizer turns luminance into black and white before the reader looks for a code.
        // It throws if no QR is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
