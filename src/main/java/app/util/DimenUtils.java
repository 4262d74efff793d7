package app.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Pixel conversion and screen brightness helpers. Brightness values are on the system's 0-255
 * scale.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The system brightness setting; -1 when it cannot be read, which setBrightness turns into
     * "no override".
     */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /**
     * Sets this window's brightness only, not the system setting. A negative value gives a negative
     * screenBrightness, which means the window follows the system brightness again.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Scales 0–255 to 0.0–1.0: 128 gives about 0.502, -1 gives about -0.004 (follow the
        // system), and values above 255 go past 1.0.
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }
}
