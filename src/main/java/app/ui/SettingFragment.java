/*
 * Shows the settings screen: it inflates the layout, fills in the version text and sends taps from
 * the close icon, the privacy and open-source entries and both production-team labels through one
 * shared click listener. That listener logs an analytics event before every action except closing.
 * Then it opens the configured website outside the app or shows a dialog on this fragment's child
 * fragment manager.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.privacy.ClickDebouncer;
import app.config.AppConfig;
import app.dialog1.OpenSourceDialog;
import app.util.ViewTints;

public class SettingFragment extends HideKeyboardFragment {

    /**
     * Branches on the tapped view's id, and both team ids fall through to the same branch. The two
     * dialog fields are created once with the listener, so repeated taps show the same instances.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        final ClickDebouncer clickDebouncer = new ClickDebouncer();

        final OpenSourceDialog openSourceDialog = new OpenSourceDialog();

        @Override
        public void onClick(View v) {
            int type = v.getId();
            switch (type) {
                case R.id.img_cancel:
                    // Closing goes through the activity's back handling instead of removing the
                    // fragment here, so whatever back behaviour the activity defines applies.
                    getActivity().onBackPressed();
                    break;
                case R.id.setting_system_team:
                case R.id.setting_system_team_name:

                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Settings_ProductionTeam);
                    // Hands the configured site address to whichever app handles ACTION_VIEW,
                    // which takes the user out of this screen.
                    Intent it_team = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.websiteUrl));
                    SettingFragment.this.startActivity(it_team);
                    break;
                case R.id.setting_privacy:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Settings_PrivacyPolicyList);
                    // The privacy entry is shown as a dialog on the child fragment manager, under
                    // the same tag the open-source dialog uses.
                    clickDebouncer.show(SettingFragment.this.getChildFragmentManager(), "FragmentSetting");
                    break;
                case R.id.setting_opensourcce:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Settings_OpenSourceList);
                    openSourceDialog.show(SettingFragment.this.getChildFragmentManager(), "FragmentSetting");
                    break;
            }
        }
    };


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process death.
     */
    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_setting, container, false);

            ImageView cancel = view.findViewById(R.id.img_cancel);
            cancel.setOnClickListener(clickListener);
            // Tints the close icon with the configured accent colour. Color.parseColor throws
            // IllegalArgumentException if that string is not a valid colour.
            ViewTints.setImageTint(cancel, Color.parseColor(AppConfig.accentColor));

            TextView version = view.findViewById(R.id.setting_system_version_memo);
            // The version label shows this fixed literal and does not read a value from the
            // installed package.
            version.setText("3.11.30.02251");

            TextView privacy = view.findViewById(R.id.setting_privacy);
            privacy.setOnClickListener(clickListener);

            TextView openSource = view.findViewById(R.id.setting_opensourcce);
            openSource.setOnClickListener(clickListener);

            TextView setting_system_team = view.findViewById(R.id.setting_system_team);
            setting_system_team.setOnClickListener(clickListener);

            TextView setting_system_team_name = view.findViewById(R.id.setting_system_team_name);
            setting_system_team_name.setOnClickListener(clickListener);

        return view;
    }
}
