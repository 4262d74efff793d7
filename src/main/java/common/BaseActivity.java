package common;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import app.util.PrefsUtils;

/**
 * Base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Reloads the brand theme id (AppConfig.themeId) from the value LogoFragment saved under
     * "THEME_themeId", so views bound from now on use the current theme.
     */
    public void refreshTheme() {
        // Integer.parseInt throws NumberFormatException unless the stored value is a decimal
        // integer, so call this only after the theme id has been saved.
        AppConfig.themeId = Integer.parseInt(PrefsUtils.getValue(this, "THEME_themeId", "integer"));
    }
}
