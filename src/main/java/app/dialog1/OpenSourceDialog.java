/*
 * Shows the third-party licences page in the app's web dialog.
 */
package app.dialog1;

import android.content.Context;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.ui.WebDialogFragment;

/**
 * The open-source licences page (AppConfig.thirdPartyLicensesUrl) in the app's web dialog.
 */
public class OpenSourceDialog extends WebDialogFragment {

    public OpenSourceDialog() {
        setUrl(AppConfig.thirdPartyLicensesUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title is set here because reading the string resource needs a Context.
        setTitle(context.getString(R.string.dialog_open_source_title));
    }
}
