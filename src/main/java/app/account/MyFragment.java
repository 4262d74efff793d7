/*
 * Shows a two-page tabbed screen: a ViewPager holding the account info and appointment record
 * fragments, and a TabLayout linked to it. The tab titles are read by position from a string
 * array, and the tab colours follow AppConfig.accentColor. A tab listener logs an analytics event
 * chosen from the tab's title and from whether the tab was selected anew or tapped again.
 */
package app.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.ui.recycler.SectionPagerAdapter;

public class MyFragment extends HideKeyboardFragment {
    /**
     * Set in onCreateView and readable both directly and through getTabLayout; it is null until
     * the view is created.
     */
    public TabLayout tabLayout;
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Only the two title strings below log anything. tabSelectedChanged is true on reselection
        // and then selects the _NoChange event.
        private void updateTab(TabLayout.Tab tab, boolean tabSelectedChanged) {
            CharSequence tabTitle = tab.getText();
            if (tabTitle.equals(getString(R.string.fragment_my_tab_account_info_title))){
                AnalyticsManager.getInstance().getTracker().logEvent(tabSelectedChanged ? AnalyticsEvent.My_Tab_AccountDetail_NoChange : AnalyticsEvent.My_Tab_AccountDetail);
            }else if (tabTitle.equals(getString(R.string.fragment_my_tab_appointment_record_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(tabSelectedChanged ? AnalyticsEvent.My_Tab_MyBooking_NoChange : AnalyticsEvent.My_Tab_MyBooking);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            updateTab(tab, true);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            updateTab(tab, false);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my, container, false);

        SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // The array needs an entry for each of the two pages. Its texts must equal the
                // title strings in updateTab for tab events to be logged.
                return MyFragment.this.getContext().getResources().getStringArray(R.array.fragment_my_tabs)[position];
            }
        };

        sectionPagerAdapter.addFragment(new MyAccountInfoFragment());
        sectionPagerAdapter.addFragment(new MyAppointmentRecordFragment());

        ViewPager viewPager = root.findViewById(R.id.layout_pager);
        // Two pages fall within the limit of two, so both stay built while either one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(sectionPagerAdapter);

        tabLayout = root.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.accentColor));
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.accentColor));
        tabLayout.setupWithViewPager(viewPager);
        // Registered after setupWithViewPager, so selections made while the tabs are being filled
        // in are not logged.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        return root;
    }
}
