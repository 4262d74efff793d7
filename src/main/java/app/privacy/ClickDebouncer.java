/*
 * Opens the privacy policy page in the shared web dialog, taking its address when the dialog is
 * constructed.
 */
package app.privacy;

import android.content.Context;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.ui.WebDialogFragment;

/**
 * The privacy policy page (AppConfig.privacyPolicyUrl) in the app's web dialog.
 */
public class ClickDebouncer extends WebDialogFragment {

    public ClickDebouncer() {
        setUrl(AppConfig.privacyPolicyUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title text needs a Context, so it is set here once the dialog is attached.
        setTitle(context.getString(R.string.dialog_privacy_policy_title));
    }
}
