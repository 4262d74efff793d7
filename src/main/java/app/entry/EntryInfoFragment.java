/*
 * Builds an info screen whose pages are chosen by the stored "EntryInfotab" value. It can show the
 * store population page, the single notice page, or both in a tabbed pager. onCreateView adds the
 * pages to the adapter first, then wires the ViewPager and TabLayout. When both pages are present,
 * it selects the starting tab through a posted task. Any other value hides the tab bar. The cancel
 * button briefly dims its tint before returning to the previous screen.
 */
package app.entry;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import app.base.HideKeyboardFragment;

import app.config.AppConfig;

import app.util.PrefsUtils;
import app.util.ViewTints;

import app.ui.recycler.SectionPagerAdapter;

public class EntryInfoFragment extends HideKeyboardFragment {
    private Context context;
    private ImageView cancelButton;
    private int tintColor;
    private String tabType;

    TabLayout tabLayout;
    SectionPagerAdapter pagerAdapter;
    ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_entry_info, container, false);

        context = getContext();
        // Alpha 76 out of 255 gives the accent color about 30% opacity. The cancel handler uses
        // this dimmed color as brief press feedback.
        tintColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor), 76);

        TextView fragmentTitle = view.findViewById(com.youth.banner.R.id.title);

        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        LinearLayout llLine = view.findViewById(R.id.llline);

        // Values other than the four tested below add no pages, so the pager stays empty and the
        // final else hides the tabs.
        tabType = PrefsUtils.getValue(context, "EntryInfotab", "string");

        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are looked up by adapter position in the string array, whatever page sits
                // there. With only the notice page added, its title is element 0; the tab bar is
                // hidden in that case anyway.
                return EntryInfoFragment.this.getContext().getResources().getStringArray(R.array.fragment_tabs_entry_info)[position];
            }
        };

        // "-1": 僅人數, "-2": 僅公告, "1" / "2": 兩者皆顯示
        if (tabType.equals("-1")) {
            pagerAdapter.addFragment(new StoresFragment());

            fragmentTitle.setText(getContext().getResources().getString(R.string.fragment_entry_info_check_population_title));
        } else if (tabType.equals("-2")) {
            pagerAdapter.addFragment(new SingleNoticeFragment());

            fragmentTitle.setText(getContext().getResources().getString(R.string.fragment_entry_notice));
        } else if (tabType.equals("1") || tabType.equals("2")) {
            pagerAdapter.addFragment(new StoresFragment());
            pagerAdapter.addFragment(new SingleNoticeFragment());

            fragmentTitle.setText(getContext().getResources().getString(R.string.fragment_entry_info));

            // The separator line is hidden only in the two-page case. It stays visible in the
            // single-page cases, where the tab bar is hidden further down.
            llLine.setVisibility(View.GONE);
        }

        viewPager = view.findViewById(R.id.layout_pager);
        // A limit of 2 keeps both pages alive while the user switches between them, so neither
        // page's view is torn down on a swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.accentColor));
        tabLayout.setTabTextColors(
                getContext().getResources().getColor(R.color.color_tab_textView_content),
                Color.parseColor(AppConfig.accentColor)
        );
        // setupWithViewPager builds one tab per adapter page from getPageTitle. It must therefore
        // follow setAdapter and the addFragment calls.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabListener);

        if (tabType.equals("1")) {
            Handler handlerTab = new Handler();
            // The selection runs as a later message on the main thread's queue, after this view
            // has been returned. Value "1" opens the stores tab at index 0, and "2" opens the
            // notice tab at index 1.
            handlerTab.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(0).select();
                }
            });
        } else if (tabType.equals("2")) {
            Handler handlerTab = new Handler();
            handlerTab.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(1).select();
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        return view;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_cancel) {
                // The dimmed tint shows for 100 ms. After that, the accent tint is restored and
                // the back action runs, so the user sees the press before leaving.
                ViewTints.setImageTint(cancelButton, tintColor);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

                        getActivity().onBackPressed();
                    }
                }, 100);
            }
        }
    };

    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab g_) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab g_) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab g_) {

        }
    };
}
