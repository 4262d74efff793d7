/*
 * Builds a three-page tabbed screen: the inflated layout holds a ViewPager fed by a
 * SectionPagerAdapter and a TabLayout linked to it, with page titles read by position from a
 * string array. Tab colours come from AppConfig.accentColor, and a settings icon asks the hosting
 * MainActivity to show settings. A tab listener, added after the tabs are linked to the pager,
 * logs an analytics event. The event depends on the tab's title and on whether the tab was newly
 * selected or tapped again.
 */
package app.about;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;
import com.galdetia.doraemon.MainActivity;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.ui.recycler.SectionPagerAdapter;

import velnolin.VelnoLinFragment;
import app.valrevik.ValreVikFragment;
import fragment.storeinfo.AboutStoreInfoFragment;
import fragment.storeinfo.AboutStoreListFragment;

public class AboutFragment extends HideKeyboardFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Exposes the TabLayout assigned in onCreateView; it is null until the view has been created.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Matches the tab's visible text against three title strings, and text that matches none
        // of them logs nothing. The flag is true only on reselection, where it picks the _NoChange
        // variant of each event.
        private void updateTab(TabLayout.Tab tab, boolean tabSelectedChanged) {
            CharSequence tabTitle = tab.getText();
            if (tabTitle.equals(getString(R.string.fragment_about_tab_store_title2))) {
                AnalyticsManager.getInstance().getTracker().logEvent(tabSelectedChanged ? AnalyticsEvent.About_Tab_Store_NoChange : AnalyticsEvent.About_Tab_Store);
            } else if (tabTitle.equals(getString(R.string.fragment_about_tab_course_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(tabSelectedChanged ? AnalyticsEvent.About_Tab_Class_NoChange : AnalyticsEvent.About_Tab_Class);
            }else if (tabTitle.equals(getString(R.string.fragment_about_tab_teacher_title))){
                AnalyticsManager.getInstance().getTracker().logEvent(tabSelectedChanged ? AnalyticsEvent.About_Tab_Teacher_NoChange: AnalyticsEvent.About_Tab_Teacher);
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
        View root = inflater.inflate(R.layout.fragment_about, container, false);

        ImageView img_setting = root.findViewById(R.id.img_setting);
        img_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() is null once the fragment is detached, so a click then does
                    // nothing.
                    MainActivity inMainActivity = ((MainActivity) getActivity());
                    if (inMainActivity != null) {
                        inMainActivity.showSettings();
                    }
                }
            });

        SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are taken from the array by position, so it needs at least as many
                // entries as the pages added below. Its texts must also equal the strings checked
                // in updateTab, or selecting those tabs logs no event.
                return AboutFragment.this.getContext().getResources().getStringArray(R.array.fragment_about_tabs)[position];
            }
        };

        sectionPagerAdapter.addFragment(new VelnoLinFragment());
        sectionPagerAdapter.addFragment(new ValreVikFragment());
        // Which store page is shown is decided once, when the view is created. A later change to
        // AppConfig.isMultiStore only takes effect when the view is rebuilt.
        sectionPagerAdapter.addFragment(AppConfig.isMultiStore ? new AboutStoreListFragment() : new AboutStoreInfoFragment());

        viewPager = root.findViewById(R.id.layout_pager);
        // With three pages, a limit of two keeps all of them built and retained whichever tab is
        // showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(sectionPagerAdapter);

        tabLayout = root.findViewById(R.id.layout_tab);
        // Color.parseColor throws IllegalArgumentException if accentColor is not a colour string
        // such as #RRGGBB.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.accentColor));
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.accentColor));
        tabLayout.setupWithViewPager(viewPager);
        // Added after setupWithViewPager, so the tab selected while the tabs are being filled in
        // is not logged; only later selections reach this listener.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        return root;
    }
}
