/*
 * Hosts a three-tab message screen: a ViewPager holds the personal, brand and system notification
 * fragments, and a TabLayout bound to it uses the configured accent color for its indicator and
 * selected text. Tab changes are logged as analytics events by matching each tab's title against
 * the tab-title string resources. A cancel icon dims its tint as press feedback, then restores it
 * and runs the activity's back action after a short delay. On attach it sends an empty message
 * with code 200 to HomeFragment's shared image handler.
 */
package app.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.home.HomeFragment;
import app.ui.recycler.SectionPagerAdapter;
import app.util.ViewTints;

public class MessageCenterFragment extends HideKeyboardFragment {
    private ImageView cancelButton;
    /**
     * Shared click listener; the id check limits it to the cancel image.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.img_cancel) {
                // Alpha 76 of 255 draws the accent color semi-transparent while pressed;
                // Color.parseColor throws IllegalArgumentException if accentColor is not a
                // parseable color string.
                final int toolbarIcColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor), 76);
                ViewTints.setImageTint(cancelButton, toolbarIcColor);
                // After 150 ms the full-opacity tint comes back and the back action runs.
                // getActivity() is checked because the fragment may have detached during the
                // delay. Handler() binds to the looper of the thread that runs onClick, which is
                // the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));
                        if (getActivity() != null)
                            getActivity().onBackPressed();
                    }
                }, 150);
            }
        }
    };

    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        // Picks an analytics event by comparing the tab title to the three tab-title strings; a
        // title matching none of them logs nothing. isSelected chooses the plain event on
        // selection and the NoChange variant on unselection.
        private void logTabSelection(TabLayout.Tab tab, boolean isSelected) {
            if (tab.getText().equals(getString(R.string.fragment_message_tab_personal_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(isSelected
                        ? AnalyticsEvent.NotificationCenter_Personal
                        : AnalyticsEvent.NotificationCenter_Personal_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_message_tab_brand_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(isSelected
                        ? AnalyticsEvent.NotificationCenter_Announcement
                        : AnalyticsEvent.NotificationCenter_Announcement_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_message_tab_system_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(isSelected
                        ? AnalyticsEvent.NotificationCenter_System
                        : AnalyticsEvent.NotificationCenter_System_NoChange);
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            logTabSelection(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            logTabSelection(tab, false);
        }

        // Reselecting the current tab logs nothing.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            return;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        HomeFragment.imageHandler.sendEmptyMessage(200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        // Titles come from a string array indexed by page position, so the array order must match
        // the order the fragments are added below. getContext() must be non-null when the
        // TabLayout asks for titles.
        SectionPagerAdapter pagerAdapter = new SectionPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return getContext().getResources().getStringArray(R.array.fragment_message_center_tabs)[position];
            }
        };
        pagerAdapter.addFragment(new PersonalNotificationFragment());
        pagerAdapter.addFragment(new NotificationBrandFragment());
        pagerAdapter.addFragment(new SystemNotificationFragment());

        ViewPager pager = (ViewPager) view.findViewById(R.id.layout_pager);
        // A limit of 2 keeps both neighbors of any page alive, so with three pages all three
        // fragments stay created while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.accentColor));
        // Unselected tabs use the resource text color; the selected tab uses the accent color.
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.accentColor));
        // setupWithViewPager builds the tabs from the adapter titles, so logTabSelection only logs
        // for tabs whose array title equals one of the tab-title strings.
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(tabListener);
        return view;
    }

}
