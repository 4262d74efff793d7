/*
 * Hosts the app's main tabbed screen and the stack of detail screens drawn over it. onCreate binds
 * the views, shows a logo fragment, installs tab-bar layout listeners and creates a static
 * main-thread handler. The pager tabs are built only when back is handled while that logo is on
 * top; a timer then pops the logo and processes any push-notification payload in the launch
 * intent. Tab choice flows through one TabLayout listener that tracks analytics, sets the status
 * bar and asks each tab's fragments to load by broadcast. The show* methods replace the shared
 * main_root container and push named back-stack entries, often behind a login dialog. NFC tags
 * read while the activity is in front are turned into broadcasts for the home screen.
 */
package com.galdetia.doraemon;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import app.about.AboutFragment;
import app.valrevik.ValreVikFragment;
import app.valrevik.ValreVikInfoFragment;
import app.valrevik.CourseListFragment;
import velnolin.VelnoLinFragment;
import velnolin.FragmentVelnoLinInfo;
import model.CourseAccess;
import app.account.MyAccountInfoFragment;
import app.account.MyAppointmentRecordFragment;
import app.account.MyFragment;
import app.account.TicketInvalidFragment;
import app.ui.recycler.SectionPagerAdapter;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import phone.PhoneCallHelper;
import common.BaseActivity;
import app.config.AppConfig;
import app.config.IntHolder;
import app.course.CourseCategoryAdapter;
import app.program.passcard.ProgramDetailFragment;
import empty.EmptyFragment;
import app.entry.EntryInfoFragment;
import app.entry.EntryNoticeFragment;
import app.entry.SingleNoticeFragment;
import app.entry.StoresFragment;
import app.filter.SearchDialogFragment;
import app.filter.SearchFilter;
import app.filter.SearchFilterFragment;
import app.filter.ValueCallback2;
import app.giftbox.GiftBoxFragment;
import app.home.CourseCancelFragment;
import app.home.FragmentCourseAll;
import app.home.CourseInfoFragment;
import app.home.CoursePayFragment;
import app.home.HomeFragment;
import app.login.LoginDialogFragment;
import app.login.LoginListener;
import app.logo.LogoFragment;
import app.member.EditMemberInfoFragment;
import app.message.MessageCenterFragment;
import ui.adapter.CourseListAdapter;
import ui.adapter.PassCardAdapter2;
import nfc.NfcManager;
import observer.DataNotifier;
import app.passcard.PasscardDecreaseFragment;
import app.passcard.PasscardIncreaseFragment;
import passcard.PasscardPurchaseFragment;
import app.passcard.UsageHistoryFragment;
import app.passcard2.PassCardInfosFragment;
import app.passcard3.QrControlFragment;
import app.ui.SettingFragment;
import app.ui.WebDialogFragment2;
import fragment.storeinfo.AboutStoreInfoFragment;
import fragment.storeinfo.AboutStoreListFragment;
import app.ui.ticket.TicketDecreaseFragment;
import app.ui.ticket.TicketIncreaseFragment;
import app.ui.ticket.TicketRecordFragment;
import app.ticket.Actions;
import app.util.ColorStates;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Statics and AppConfig fields act as the shared state between this activity and its fragments:
 * other screens reach it through appContext and handler. Instance fields cache most detail
 * fragments, so reopening a screen reuses the same object with fresh arguments.
 */
public class MainActivity extends BaseActivity {

    // Main
    public static Context appContext;
    /**
     * Main-looper handler created in onCreate. Code 900 reinstalls the tab-bar layout listeners,
     * 901 rebuilds the tab icons, 902 broadcasts page-height refreshes to the tab fragments, and
     * 911 removes the global layout listener. It stays null until onCreate has run.
     */
    public static Handler handler;

    /**
     * Read by showLoading to switch to the staged booking texts. It is static, so a value set by
     * one screen stays in force until something clears it.
     */
    public static boolean isBookingFlow;

    /**
     * Floating centre button laid over the EMPTY placeholder tab when the EC module is on. It
     * stays GONE until updateTabIcons finds a tab with an empty title.
     */
    FrameLayout centerTabLayout;
    ImageView centerTabIcon;
    TextView centerTabText;

    // Fragments (Main)

    private LogoFragment logoFragment;
    /**
     * Maps tab positions to tab types. initTabs must add entries in the same order as the pager
     * fragments, because indexOfTab and getPageTitle both rely on position i meaning the same page
     * in both lists.
     */
    public ArrayList<TabType> tabTypes = new ArrayList<TabType>();

    // Fragments (Program)
    private AboutStoreInfoFragment storeInfoFragment;
    private FragmentVelnoLinInfo teacherInfoFragment;
    private ValreVikInfoFragment courseDetailFragment;

    /**
     * EMPTY has no title (getTabTitle returns null). That null title is the marker the tab
     * listener and updateTabIcons use to recognise the centre slot.
     */
    public enum TabType {
        EMPTY,  INDEX, COURSE, MY, INTRODUCTION
    }

    /**
     * Holds the tab that was current before the last change, so a cancelled login on the MY tab
     * can switch back to it.
     */
    public TabType previousTab;
    /**
     * Both fields start at INDEX, matching the home tab that initTabs selects first.
     */
    public TabType currentTab = previousTab = TabType.INDEX;
    /**
     * Selected-state drawable ids are resolved only for theme 3, where the selected tab shows a
     * separate icon instead of a tinted one.
     */
    private int infoSelectedIcon;
    /**
     * Intrinsic width of the tab icon drawable in the inflated tab layout. updateTabIcons sets it,
     * and initTabs reads it afterwards to size the centre icon for themes 1 to 3.
     */
    private int tabIconWidth;

    // Layout
    RelativeLayout tabBackground;   // tab background
    /**
     * Rounded background drawn behind the tab bar for themes 1 to 3. Themes 0 and others hide its
     * parent and show the shadow tab layout instead.
     */
    LinearLayout tabBackgroundView; // tab background view

    private CourseInfoFragment courseInfoFragment;
    private CoursePayFragment coursePayFragment;
    private CourseCancelFragment courseCancelFragment;
    private QrControlFragment qrControlFragment;

    private SearchDialogFragment datePickerFragment;

    private MessageCenterFragment messageCenterFragment;
    private PassCardInfosFragment passcardInfosFragment;
    private UsageHistoryFragment passcardUsageHistoryFragment;
    private TicketRecordFragment ticketRecordFragment;
    private TicketInvalidFragment ticketInvalidFragment;
    private SearchFilterFragment passcardDialog;
    private GiftBoxFragment giftBoxFragment;
    private EntryNoticeFragment entryNoticeFragment;
    private EntryInfoFragment populationTabFragment;
    private CourseListFragment scheduleFragment;

    private EditMemberInfoFragment editMemberInfoFragment;
    private SettingFragment settingFragment;

    private AboutFragment introductionFragment;

    /**
     * Bouncing EC hint over the centre button. It exists only after initTabs, which is why
     * onBackPressed checks it for null before starting it.
     */
    private BounceHintAnimator hintAnimator;
    ViewPager mainViewPager;
    SectionPagerAdapter pagerAdapter;

    TabLayout tabLayout;

    // No Network
    RelativeLayout noNetworkLayout;
    /**
     * Public so other screens can reach the retry icon. Its click runs reloadOnNetworkRetry.
     */
    public ImageView noNetworkCancel;

    // Loading
    ViewGroup loadingLayout;
    ImageView loadingImage;
    TextView loadingText;

    // Tab
    TabLayout shadowTabLayout;

    // NFC
    protected NfcAdapter nfcAdapter;
    /**
     * Created in onStart and passed to enableForegroundDispatch in onResume. The lifecycle calls
     * onStart before onResume, so it is set before it is used.
     */
    private PendingIntent pendingIntent;

    /**
     * Kept in a field so removeGlobalLayoutListener can detach this exact listener when message
     * 911 arrives.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Width and height of the tab layout from the first completed layout pass. They are captured
     * only while AppConfig.initialTabBarWidth is still 0, and later theme sizing builds on these
     * first values.
     */
    public int tabLayoutWidth, tabLayoutHeight;

    /**
     * Theme-3 drawable ids for the selected state, looked up by name in updateTabIcons.
     */
    private int homeSelectedIcon, courseSelectedIcon, ecSelectedIcon, mySelectedIcon;

    /**
     * The only tab listener, added after setupWithViewPager. It keeps one LoginDialogFragment for
     * every MY-tab login prompt. Selecting a tab updates the state and status bar first, then
     * sends load requests for data the tab has not loaded yet.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Created once with the listener and reused, so each prompt replaces the previous
        // LoginListener.
        final LoginDialogFragment loginDialog = new LoginDialogFragment();

        @Override
        public void onTabSelected(TabLayout.Tab selectedTab) {
            // Runs first so currentTab and the status bar already match the new tab before any
            // load broadcasts go out.
            handleTabChange(selectedTab, false);

            // Theme 3 marks the chosen tab with a separate drawable. Every tab is reset to its
            // normal icon first, then only the selected position is swapped.
            if (AppConfig.themeId == 3) {
                showAllTabIcons();
                showSelectedTabIcon(selectedTab.getPosition());
            }

            // Tabs are identified by their shown text, compared with the title string resources.
            // The home tab sends no broadcasts, and a null title (the EMPTY slot) skips this
            // block.
            if (selectedTab.getText() != null && !selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_home_title))) {
                Intent intent;
                if (selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_course_title))) {
                    // Each AppConfig loaded flag gates one broadcast, so a tab's fragments are
                    // asked to load only until they report the data loaded. Later selections send
                    // nothing.
                    if (!AppConfig.courseTabLoaded) {
                        intent = new Intent(FragmentCourseAll.actionUpdateInfo);
                        appContext.sendBroadcast(intent);
                    }
                } else if (selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_my_title))) {
                    if (!AppConfig.accountInfoLoaded) {
                        intent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO);
                        appContext.sendBroadcast(intent);
                    }
                    // The MY tab can send two requests, one for account info and one for
                    // appointment records, each gated by its own flag.
                    if (!AppConfig.appointmentsLoaded) {
                        intent = new Intent(MyAppointmentRecordFragment.actionUpdateInfo);
                        appContext.sendBroadcast(intent);
                    }
                } else if (selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_about_title))) {
                    if (!AppConfig.teachersLoaded) {
                        intent = new Intent(VelnoLinFragment.updateInfoAction);
                        appContext.sendBroadcast(intent);
                    }
                    // The about tab asks for both the teacher list and the course intros. After
                    // that, only a multi-store brand also asks for the store list while it is not
                    // yet loaded.
                    if (!AppConfig.courseIntrosLoaded) {
                        intent = new Intent(ValreVikFragment.actionUpdateInfo);
                        appContext.sendBroadcast(intent);
                    }
                    if (!AppConfig.isMultiStore) {
                        if (AppConfig.planEnabled) {
                        }
                    } else {
                        if (!AppConfig.storeListLoaded) {
                            intent = new Intent(AboutStoreListFragment.actionUpdateInfo);
                            appContext.sendBroadcast(intent);
                        }
                    }
                } else if (selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_plan_title))) {

                }
            }

            // Turns off the tab bar for 500 ms after each selection so fast taps cannot pile up
            // tab changes. The Handler uses this thread's looper, which is the main one because
            // tab callbacks run on the UI thread.
            tabLayout.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setEnabled(true);
                }
            }, 500);

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {


        }

        @Override
        public void onTabReselected(TabLayout.Tab selectedTab) {
            // A reselection runs the same state and analytics path with the reselect events. It
            // sends no load broadcasts.
            handleTabChange(selectedTab, true);


        }

        // Records analytics, sets the status bar and moves currentTab to the tab's type. For MY it
        // also starts the login gate. A null title (the EMPTY slot) returns before previousTab is
        // touched.
        private void handleTabChange(TabLayout.Tab selectedTab, boolean reselect) {
            if (selectedTab.getText() == null) {
                return;
            }
            // previousTab takes the old value before any branch changes currentTab, so
            // onLoginCancelled can go back to it.
            previousTab = currentTab;

            if (selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_home_title))) {
                AnalyticsManager.getInstance().getTracker().track(reselect ? AnalyticsEvent.TabBar_Home_Reselected : AnalyticsEvent.TabBar_Home_Selected);
                // Themes 1 and 2 give the home tab the layout background colour with dark
                // status-bar icons. Other themes use setStatusBarStyle(true), which picks the
                // secondary or accent colour.
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2) {
                    setStatusBar(getResources().getColor(R.color.color_layout_background), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    setStatusBarStyle(true);
                }
                currentTab = TabType.INDEX;
            } else if (selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_course_title))) {
                AnalyticsManager.getInstance().getTracker().track(reselect ? AnalyticsEvent.TabBar_Course_Reselected : AnalyticsEvent.TabBar_Course_Selected);
                setStatusBarStyle(false);
                currentTab = TabType.COURSE;
            } else if (selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_my_title))) {
                AnalyticsManager.getInstance().getTracker().track(reselect ? AnalyticsEvent.TabBar_My_Reselected : AnalyticsEvent.TabBar_My_Selected);
                setStatusBarStyle(false);
                currentTab = TabType.MY;
                // A logged-in user is one whose sessionId pref is not empty. In that case the
                // method returns at once and the MY tab stays.
                if (!TextUtils.isEmpty(PrefsUtils.getValue(getBaseContext(), "sessionId", "string"))) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.TabBar_My_Is_Login);
                    return;
                } else {
                    // Without a session, currentTab is already MY when the dialog opens.
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.TabBar_My_Not_Login);
                    loginDialog.setLoginListener(new LoginListener() {
                        @Override
                        public void onLoginCancelled() {
                            // Cancelling sets currentTab back and selects that tab. This fires
                            // onTabSelected again, which sets previousTab and currentTab as for
                            // any normal selection.
                            currentTab = previousTab;
                            selectTab(currentTab, false);
                        }

                        @Override
                        public void onLoginFinished(boolean isCourseInfo) {
                        }
                    });
                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                    return;
                }
            } else if (selectedTab.getText().toString().equals(getString(R.string.fragment_main_tab_about_title))) {
                AnalyticsManager.getInstance().getTracker().track(reselect ? AnalyticsEvent.TabBar_Introduction_Reselected : AnalyticsEvent.TabBar_Introduction_Selected);
                setStatusBarStyle(false);
                currentTab = TabType.INTRODUCTION;
            }


        }
    };

    /**
     * Makes a vertical bounce that starts a fifth of the view's measured height below its place,
     * eases up to it, and reverses for ever. Example: a hint measured at 100 px starts 20 px
     * lower, and each 1500 ms pass moves it up 20 px, then down again.
     */
    public static class BounceHintAnimator {
        private View view;
        private Animation animation;

        public BounceHintAnimator(View view) {
            this.view = view;
            // Measured unconstrained here because the hint may not be laid out yet, and the offset
            // needs a height now.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            this.animation = new TranslateAnimation(0, 0, this.view.getMeasuredHeight() / 5, 0);
            this.animation.setInterpolator(new DecelerateInterpolator());
            this.animation.setDuration(1500);
            this.animation.setRepeatCount(Animation.INFINITE);
            this.animation.setRepeatMode(Animation.REVERSE);
        }

        /**
         * The listener fires for the single animation object, so start2 and stop drive its start
         * and end callbacks.
         */
        public void setAnimationListener(Animation.AnimationListener listener) {
            this.animation.setAnimationListener(listener);
        }

        /**
         * Starting the animation triggers the listener's onAnimationStart, which is where initTabs
         * makes the hint visible and starts its timer.
         */
        public void start2() {
            this.view.startAnimation(this.animation);
        }

        /**
         * clearAnimation ends the running animation. The listener from initTabs then gets
         * onAnimationEnd, where it hides the hint and cancels the timer.
         */
        public void stop() {
            this.view.clearAnimation();
        }
    }

    /**
     * Builds the main pager and tab bar, and it must run after bindViews. The tab types and pager
     * fragments are added in the same order. setupWithViewPager creates one tab per page title,
     * and updateTabIcons then swaps in custom views. The bar and centre button are sized from the
     * first tab, and the home tab is selected. Because this is private, it runs only from the
     * delayed back handler when the logo fragment is on top.
     */
    private void initTabs() {
        ConstraintLayout ecHintLayout = findViewById(R.id.layout_ec_hint);
        TextView txtEcHint = findViewById(R.id.txt_ec_hint);

        centerTabLayout = findViewById(R.id.layout_tab_center);
        centerTabIcon = findViewById(R.id.img_tab_center);
        centerTabText = findViewById(R.id.tabs_text);
        // The centre button stays hidden until updateTabIcons finds the untitled placeholder tab.
        // Its caption stays hidden until a theme chooses to show it.
        centerTabLayout.setVisibility(View.GONE);
        centerTabText.setVisibility(View.GONE);

        // Built from the hint layout's measured height, so the hint view must already be bound.
        hintAnimator = new BounceHintAnimator(ecHintLayout);
        // While the bounce runs the hint is visible. After 5 seconds the timer stops the
        // animation, which hides the hint through onAnimationEnd.
        hintAnimator.setAnimationListener(new Animation.AnimationListener() {
            // 簡單的動畫效果處理，這個在 hintAnimator.start2() 的時候也會跟著一起開始
            final CountDownTimer hideTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    hintAnimator.stop();
                }
            };

            @Override
            public void onAnimationStart(Animation animation) {
                ecHintLayout.setVisibility(View.VISIBLE);
                hideTimer.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cancelling here covers stops from a click on the centre button too, so a stale
                // timer cannot fire later.
                ecHintLayout.setVisibility(View.GONE);
                hideTimer.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Only theme 0 colours the button itself, with the accent string after it passes through
        // ViewTints.validateColorOrWhite. Other themes leave it clear and rely on the tinted icon.
        if (AppConfig.themeId == 0) {
            String primaryColor = ViewTints.validateColorOrWhite(AppConfig.accentColor);
            ViewTints.setViewBackgroundTint(centerTabLayout, Color.parseColor(primaryColor));
        } else {
            ViewTints.setViewBackgroundTint(centerTabLayout, Color.TRANSPARENT);
        }

        // A tap hides the hint and opens the EC page in a web dialog. The base URL is
        // serverBaseUrl followed by brandId when offline, otherwise ecUrl, and exploreUrlPath is
        // added after it.
        centerTabLayout.setOnClickListener(view -> {
            hintAnimator.stop();

            String url = (AppConfig.isOffline ? AppConfig.serverBaseUrl + AppConfig.brandId : AppConfig.ecUrl) + AppConfig.exploreUrlPath;

            WebDialogFragment2 exploreDialog = new WebDialogFragment2();
            exploreDialog.setTitle(getString(R.string.ec_title));
            exploreDialog.setUrl(url);
            exploreDialog.setShowShare(true);
            exploreDialog.show(getSupportFragmentManager(), "MainActivity");
        });

        // The list is rebuilt on each call. Without the EC module the positions are INDEX 0,
        // COURSE 1, MY 2, INTRODUCTION 3. With it, EMPTY takes 2, which shifts MY to 3 and
        // INTRODUCTION to 4.
        tabTypes = new ArrayList<TabType>();
        tabTypes.add(TabType.INDEX);
        tabTypes.add(TabType.COURSE);
        if (AppConfig.hasEcModule) {
            tabTypes.add(TabType.EMPTY);
        }
        tabTypes.add(TabType.MY);
        tabTypes.add(TabType.INTRODUCTION);

        // Titles come from the tab types by position, so the EMPTY page gets a null title, and
        // that marks the centre slot in later steps.
        pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(tabTypes.get(position));
            }
        };
        pagerAdapter.addFragment(new HomeFragment());
        pagerAdapter.addFragment(new FragmentCourseAll());
        if (AppConfig.hasEcModule) {
            // The placeholder page added for the centre slot, at the same position as EMPTY in
            // tabTypes.
            pagerAdapter.addFragment(new EmptyFragment());
        }
        pagerAdapter.addFragment(new MyFragment());
        pagerAdapter.addFragment(new AboutFragment());
        mainViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs and selects the pager's current page (0). The
        // listener is added after that, so this first selection sends no analytics or load
        // broadcasts.
        tabLayout.setupWithViewPager(mainViewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Must follow setupWithViewPager, because it gives each existing tab a custom view and
        // also sets tabIconWidth, which is used below.
        updateTabIcons();
        if (tabLayout.getTabCount() != 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            // First guess for the tab size is an even share of the screen width minus 8 px. It is
            // used only when the first tab has no custom view. Example: 1080 px and 5 tabs give
            // 1080 / 5 - 8 = 208 px.
            int tabWidth = getWindowManager().getDefaultDisplay().getWidth() / tabLayout.getTabCount() - 8; // in pixel
            int tabHeight = tabWidth;
            if (tab.getCustomView() != null) {
                View tabItemView = tab.getCustomView();
                tabItemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                tabHeight = tabItemView.getMeasuredHeight();
            }

            // The bar is fixed to the measured tab height, and the centre button is a square of
            // that size.
            tabLayout.getLayoutParams().height = tabHeight;
            tabLayout.requestLayout();

            centerTabLayout.getLayoutParams().width = tabHeight;
            centerTabLayout.getLayoutParams().height = tabHeight;
            centerTabLayout.requestLayout();

            // Each theme pushes the centre button down by part of the tab height, less when a
            // caption must fit under it. Example: tabHeight 150 gives 54 px with text in themes 1
            // to 3, 78 px without text in themes 1 and 3, 75 px in theme 2, and 60 px for the
            // default theme.
            if (AppConfig.themeId == 1) {
                centerTabIcon.getLayoutParams().width = tabIconWidth;
                centerTabIcon.getLayoutParams().height = tabIconWidth;
                tabLayout.requestLayout();

                if (AppConfig.tabBarTextVisible) {
                    centerTabLayout.setTranslationY((int) (tabHeight * 0.36));
                } else {
                    centerTabLayout.setTranslationY((int) (tabHeight * 0.52));
                }
                centerTabText.setTranslationY(-6);
            } else if (AppConfig.themeId == 2) {
                centerTabIcon.getLayoutParams().width = tabIconWidth;
                centerTabIcon.getLayoutParams().height = tabIconWidth;
                tabLayout.requestLayout();

                if (AppConfig.tabBarTextVisible) {
                    centerTabLayout.setTranslationY((int) (tabHeight * 0.36));
                } else {
                    centerTabLayout.setTranslationY((int) (tabHeight * 0.5));
                }
                centerTabText.setTranslationY(-6);
            } else if (AppConfig.themeId == 3) {
                centerTabIcon.getLayoutParams().width = tabIconWidth;
                centerTabIcon.getLayoutParams().height = tabIconWidth;
                tabLayout.requestLayout();

                if (AppConfig.tabBarTextVisible) {
                    centerTabLayout.setTranslationY((int) (tabHeight * 0.36));
                } else {
                    centerTabLayout.setTranslationY((int) (tabHeight * 0.52));
                }
                centerTabText.setTranslationY(-6);
            } else {
                centerTabLayout.setTranslationY((int) (tabHeight * 0.4));
            }

        }

        // Tab 0 is already selected by setupWithViewPager, so this call reports a reselection.
        // onTabSelected does not run, and theme 3's selected icon has to be shown by hand below.
        selectTab(TabType.INDEX, false);
        if (AppConfig.themeId == 3) {
            showSelectedTabIcon(0);
        }
    }

    /**
     * The retry icon starts a reload instead of only hiding the banner. The banner is hidden
     * through setStatusBarStyleForNetwork when the network returns.
     */
    private void onNoNetworkCancelClick(View view) {
        reloadOnNetworkRetry();
    }

    /**
     * Walks the tab strip, the TabLayout's first child that holds one view per tab. It shows each
     * tab's normal icon block, shows the text only when the tab-bar text is on, and hides the
     * selected-state icon. Only theme 3 calls it, because only the tabs_main_item2 layout has
     * those views.
     */
    private void showAllTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
            if (AppConfig.tabBarTextVisible) {
                ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).findViewById(R.id.tabs_text).setVisibility(View.VISIBLE);
            }
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).findViewById(R.id.tabs_icon_selected).setVisibility(View.GONE);
        }
    }

    /**
     * setSystemUiVisibility replaces all flags at once. Example: passing 0 clears the
     * light-status-bar flag, so the status-bar icons turn light.
     */
    private void setStatusBar(int color, int systemUiVisibility) {
        getWindow().setStatusBarColor(color);
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Hides the normal icon block and shows the selected drawable for one position. Callers reset
     * the other tabs first with showAllTabIcons.
     */
    private void showSelectedTabIcon(int position) {
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position).findViewById(R.id.tabs_layout).setVisibility(View.GONE);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position).findViewById(R.id.tabs_icon_selected).setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the views that initTabs, setupTabLayoutListeners and the loading and network
     * helpers use, so it has to run before any of them.
     */
    private void bindViews() {


        tabLayout = findViewById(R.id.tab_layout);

        mainViewPager = findViewById(R.id.main_tab_content);
        // A limit of 4 keeps up to four pages on each side alive. With at most five pages, every
        // tab fragment stays created, and their broadcast receivers can answer the load requests.
        mainViewPager.setOffscreenPageLimit(4);
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        shadowTabLayout = findViewById(R.id.tab_shadow);
        tabBackground = findViewById(R.id.tab_background);
        tabBackgroundView = findViewById(R.id.tab_background_view);

        noNetworkLayout = findViewById(R.id.no_network_layout);
        noNetworkCancel = findViewById(R.id.img_no_network_cancel);
        // The retry icon sends the user to reloadOnNetworkRetry instead of closing the banner.
        noNetworkCancel.setOnClickListener(this::onNoNetworkCancelClick);

        loadingLayout = findViewById(R.id.layoutLoading);
        loadingImage = findViewById(R.id.loading_image);
        loadingText = findViewById(R.id.loading_txt);
    }

    /**
     * Maps a tab type to its title. EMPTY, and any type without a case, returns null, which leaves
     * that tab's text null.
     */
    public String getTabTitle(TabType type) {
        int titleRes;
        switch (type) {
            case INDEX:
                titleRes = R.string.fragment_main_tab_home_title;
                break;
            case COURSE:
                titleRes = R.string.fragment_main_tab_course_title;
                break;
            case MY:
                titleRes = R.string.fragment_main_tab_my_title;
                break;
            case INTRODUCTION:
                titleRes = R.string.fragment_main_tab_about_title;
                break;
            default:
                return null;
        }
        return getString(titleRes);
    }

    /**
     * Handles a push-notification payload put in the launch intent as a RemoteMessage under the
     * key "MainActivity". The extra is removed from the intent first, so a later call (from
     * onNewIntent or the logo timer) will not handle it again. The Bundle already taken from
     * getExtras is a copy and keeps the message. Routing checks the data map's text for key names
     * in a fixed order, and the first match wins.
     */
    public void handleIntentExtras() {
        // Extras
        Bundle extras = null;
        Intent intent = getIntent();

        extras = intent.getExtras();
        if (extras != null) {
            intent.removeExtra("MainActivity");
            if (extras.containsKey("MainActivity")) {
                RemoteMessage remoteMessage = (RemoteMessage) extras.getParcelable("MainActivity");
                // The data map's text shows entries as key=value. Each branch below tests for
                // "key=" in it: toPage, bookingOrderId, scheduleId, passcardId, ticketId,
                // isWallet, then isInvalidWallet.
                if (remoteMessage.getData() != null) {
                    LogHelper.logDebug("MainActivity", "[FCM] : " + remoteMessage.getData().toString());
                    String fcmData = remoteMessage.getData().toString();

                    if (fcmData.contains("toPage=")) {
                        String toPage = remoteMessage.getData().get("toPage").toString();
                        if (!TextUtils.isEmpty(toPage)) {
                            // A usage-record notification leaves three prefs for the usage-history
                            // screen: the target page, the card to scroll to (empty when the
                            // payload has no passcardId) and sub-tab "0". The screen opens either
                            // way.
                            if (toPage.equals("countingUseRecord")) {
                                boolean found = false;
                                for (String key : remoteMessage.getData().keySet()) {
                                    if (key.equals("passcardId")) {
                                        String passcardId = remoteMessage.getData().get(key).toString();
                                        LogHelper.logError("MainActivity", "   [passcardID] : " + passcardId);
                                        PrefsUtils.putValue(appContext, "fcmToPage", toPage, "string");
                                        PrefsUtils.putValue(appContext, "fcmSlideToThisCardID", passcardId, "string");
                                        PrefsUtils.putValue(appContext, "fcmSelectTab", "0", "string");
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    PrefsUtils.putValue(appContext, "fcmToPage", toPage, "string");
                                    PrefsUtils.putValue(appContext, "fcmSlideToThisCardID", "", "string");
                                    PrefsUtils.putValue(appContext, "fcmSelectTab", "0", "string");
                                }
                                showPasscardUsageHistory();
                            } else if (toPage.equals("ec")) {
                                String url = (AppConfig.isOffline ? AppConfig.serverBaseUrl + AppConfig.brandId : AppConfig.ecUrl) + AppConfig.timingCardUrlPath;

                                WebDialogFragment2 exploreDialog = new WebDialogFragment2();
                                exploreDialog.setTitle(getString(R.string.ec_title));
                                exploreDialog.setUrl(url);
                                exploreDialog.setShowShare(true);
                                exploreDialog.show(getSupportFragmentManager(), "MainActivity");
                            } else if (toPage.equals("invalidPage")) {
                                for (String key : remoteMessage.getData().keySet()) {
                                    if (key.equals("passcardId")) {
                                        String passcardId = remoteMessage.getData().get(key).toString();
                                        LogHelper.logError("MainActivity", "   [passcardID] : " + passcardId);
                                        PrefsUtils.putValue(appContext, "fcmToPage", toPage, "string");
                                        PrefsUtils.putValue(appContext, "fcmSlideToThisCardID", passcardId, "string");
                                        PrefsUtils.putValue(appContext, "fcmSelectTab", "1", "string");
                                        break;
                                    }
                                }
                                showPasscardUsageHistory();
                            } else if (toPage.equals("purchaseRecord")) {
                                for (String key : remoteMessage.getData().keySet()) {
                                    if (key.equals("passcardId")) {
                                        String passcardId = remoteMessage.getData().get(key).toString();
                                        LogHelper.logError("MainActivity", "   [passcardID] : " + passcardId);
                                        PrefsUtils.putValue(appContext, "fcmToPage", toPage, "string");
                                        PrefsUtils.putValue(appContext, "fcmSlideToThisCardID", passcardId, "string");
                                        PrefsUtils.putValue(appContext, "fcmSelectTab", "1", "string");
                                        break;
                                    }
                                }
                                showPasscardUsageHistory();
                            } else {
                                if (messageCenterFragment == null) {
                                    messageCenterFragment = new MessageCenterFragment();
                                }
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.main_root, messageCenterFragment);
                                ft.addToBackStack("MessageCenterFragment");
                                // In the notification branches and the show* gates, a user counts
                                // as logged in when the sessionId pref is not null.
                                if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
                                    ft.commit();
                                } else {
                                    LoginDialogFragment loginDialog = new LoginDialogFragment();
                                    loginDialog.setLoginListener(new LoginListener() {
                                        @Override
                                        public void onLoginCancelled() {
                                        }

                                        @Override
                                        public void onLoginFinished(boolean isCourseInfo) {
                                            if (isCourseInfo) {
                                                ft.commit();
                                            }
                                        }
                                    });
                                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                }
                            }
                        }
                    } else if (fcmData.contains("bookingOrderId=")) {
                        // A booking-record notification opens the cancel screen for that order id,
                        // after a login if needed.
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_BookingRecord);
                        if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
                            showBookingRecord(remoteMessage.getData().get("bookingOrderId"));
                        } else {
                            LoginDialogFragment loginDialog = new LoginDialogFragment();
                            loginDialog.setLoginListener(new LoginListener() {
                                @Override
                                public void onLoginCancelled() {
                                }

                                @Override
                                public void onLoginFinished(boolean isCourseInfo) {
                                    if (isCourseInfo) {
                                        showBookingRecord(remoteMessage.getData().get("bookingOrderId"));
                                    }
                                }
                            });
                            loginDialog.show(getSupportFragmentManager(), "MainActivity");
                        }
                    } else if (fcmData.contains("scheduleId=")) {
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_CourseRsv);
                        // Course-reserve notifications open the schedule with no login gate.
                        showCourseReserve(remoteMessage.getData().get("scheduleId"));
                    } else if (fcmData.contains("passcardId=")) {
                        // Opens the pass-card detail dialog for the card number in the payload.
                        // After a login, the dialog is shown without setting a title.
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_PasscardId);
                        if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
                            ProgramDetailFragment infoDialog = new ProgramDetailFragment();
                            infoDialog.setTitle(getResources().getString(R.string.fragment_program_passcard_title));
                            infoDialog.setCardNumber(remoteMessage.getData().get("passcardId"));
                            infoDialog.show(getSupportFragmentManager(), "MainActivity");
                        } else {
                            LoginDialogFragment loginDialog = new LoginDialogFragment();
                            loginDialog.setLoginListener(new LoginListener() {
                                @Override
                                public void onLoginCancelled() {
                                }

                                @Override
                                public void onLoginFinished(boolean isCourseInfo) {
                                    if (isCourseInfo) {
                                        ProgramDetailFragment infoDialog = new ProgramDetailFragment();
                                        infoDialog.setCardNumber(remoteMessage.getData().get("passcardId"));
                                        infoDialog.show(getSupportFragmentManager(), "MainActivity");
                                    }

                                }
                            });
                            loginDialog.show(getSupportFragmentManager(), "MainActivity");
                        }
                    } else if (fcmData.contains("ticketId=")) {
                        // Ticket notifications open the Actions dialog for the ticket id, after a
                        // login if needed.
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_TicketId);
                        if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
                            Actions actionsDialog = new Actions();
                            actionsDialog.setTitle(getString(R.string.fragment_program_ticket_title));
                            actionsDialog.setProgramId(remoteMessage.getData().get("ticketId"));
                            actionsDialog.show(getSupportFragmentManager(), "MainActivity");
                        } else {
                            LoginDialogFragment loginDialog = new LoginDialogFragment();
                            loginDialog.setLoginListener(new LoginListener() {
                                @Override
                                public void onLoginCancelled() {
                                }

                                @Override
                                public void onLoginFinished(boolean isCourseInfo) {
                                    if (isCourseInfo) {
                                        Actions actionsDialog = new Actions();
                                        actionsDialog.setProgramId(remoteMessage.getData().get("ticketId"));
                                        actionsDialog.show(getSupportFragmentManager(), "MainActivity");
                                    }
                                }
                            });
                            loginDialog.show(getSupportFragmentManager(), "MainActivity");
                        }
                    } else if (fcmData.contains("isWallet=")) {
                        // Boolean.parseBoolean gives true only for "true" in any case. A true
                        // wallet flag opens the MY tab at its first inner tab. Any other value
                        // does nothing.
                        if (Boolean.parseBoolean(remoteMessage.getData().get("isWallet"))) {
                            selectTabAndScroll(TabType.MY, 0);
                        }
                    } else if (fcmData.contains("isInvalidWallet=")) {
                        // A true flag opens the voided-ticket screen, after a login if needed. A
                        // false or unreadable value sends the user to the message centre instead.
                        if (Boolean.parseBoolean(remoteMessage.getData().get("isInvalidWallet"))) {
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_VoidedTicket);
                            if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
                                showTicketInvalid();
                            } else {
                                LoginDialogFragment loginDialog = new LoginDialogFragment();
                                loginDialog.setLoginListener(new LoginListener() {
                                    @Override
                                    public void onLoginCancelled() {
                                    }

                                    @Override
                                    public void onLoginFinished(boolean isCourseInfo) {
                                        if (isCourseInfo) {
                                            showTicketInvalid();
                                        }

                                    }
                                });
                                loginDialog.show(getSupportFragmentManager(), "MainActivity");
                            }
                        } else {
                            if (messageCenterFragment == null) {
                                messageCenterFragment = new MessageCenterFragment();
                            }
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.main_root, messageCenterFragment);
                            ft.addToBackStack("MessageCenterFragment");
                            if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
                                ft.commit();
                            } else {
                                LoginDialogFragment loginDialog = new LoginDialogFragment();
                                loginDialog.setLoginListener(new LoginListener() {
                                    @Override
                                    public void onLoginCancelled() {
                                    }

                                    @Override
                                    public void onLoginFinished(boolean isCourseInfo) {
                                        if (isCourseInfo) {
                                            ft.commit();
                                        }
                                    }
                                });
                                loginDialog.show(getSupportFragmentManager(), "MainActivity");
                            }
                        }
                    }

                    // After any payload with data, whichever branch ran, HomeFragment's static
                    // handler gets message 201, provided it exists.
                    if (HomeFragment.imageHandler != null) {
                        HomeFragment.imageHandler.sendEmptyMessage(201);
                    }
                }
            }
        }
    }

    /**
     * The loading overlay counts as shown only while its visibility is VISIBLE. onBackPressed and
     * onCreate use this to skip work while loading.
     */
    public boolean isLoadingVisible() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the session fields in AppConfig and the stored session (remember is passed on to
     * PrefsUtils.clearSession). It sets both tab fields to INDEX, then tells the course and home
     * handlers with message -1 and the widget by broadcast. A new QrControlFragment replaces the
     * cached one, so the next QR screen does not keep the old user's lists.
     */
    public void logout(boolean remember) {
        AppConfig.sessionId = null;
        AppConfig.authStatus = 0;
        AppConfig.hasFullUserInfo = false;
        AppConfig.userId = null;
        AppConfig.canMultiBooking = false;
        AppConfig.maxMultiBooking = 0;
        currentTab = previousTab = TabType.INDEX;

        PrefsUtils.clearSession(appContext, remember);

        if (FragmentCourseAll.messageHandler != null) {
            FragmentCourseAll.messageHandler.sendEmptyMessage(-1);
        }

        if (HomeFragment.imageHandler != null) {
            HomeFragment.imageHandler.sendEmptyMessage(-1);
        }

        Intent intent = new Intent(HomeFragment.ACTION_UPDATE_WIDGET_UI);
        appContext.sendBroadcast(intent);

        qrControlFragment = new QrControlFragment();
        HomeFragment.hideFloatingButton();
    }

    /**
     * Selecting a tab fires the tab listener: onTabSelected if it changes, or onTabReselected if
     * it is already current. The type must be one initTabs put in tabTypes, because indexOfTab
     * gives -1 otherwise and no tab is found.
     */
    public void selectTab(TabType tabType, boolean forceRefresh) {
        int tabIndex = indexOfTab(tabType);
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        tab.select();
    }

    /**
     * Logs the retry tap and posts an IntHolder with value 500 through DataNotifier to whatever
     * observers are registered.
     */
    public void reloadOnNetworkRetry() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.NoInternetConnection_ReloadBtn);
        IntHolder payload = new IntHolder();
        payload.setValue(500);
        DataNotifier.getInstance().post(payload);
    }

    /**
     * Undoes resetAppStateNoop: it sets the themed status bar again and stops drawing the window
     * under the system bars. onBackPressed calls it after leaving the QR screen.
     */
    public void restoreWindow(Boolean light) {

        setStatusBarStyle(light);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * courseInfoFragment exists only after showCourseReserve has run at least once, so that call
     * must come first.
     */
    public void resetCourseInfo() {
        courseInfoFragment.setCourseInfo(null);
    }

    /**
     * The pre-draw listener copies the tab bar's layout height into AppConfig before every frame,
     * and returns true so drawing goes on. The global layout listener posts its work so it runs
     * after the pass that called it. It sizes the pager padding and the themed background, then
     * sends 902 to refresh page heights and 911 to remove itself. Each install therefore takes
     * effect on one layout; message 900 installs it again.
     */
    public void setupTabLayoutListeners() {
        tabLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AppConfig.tabBarHeight = tabLayout.getLayoutParams().height;
                return true;
            }
        });
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // AppConfig is static, so the first sizes are captured once for the life
                        // of the process. A zero width means nothing has been recorded yet.
                        if (AppConfig.initialTabBarWidth == 0) {
                            AppConfig.initialTabBarWidth = tabLayout.getWidth();
                            AppConfig.initialTabBarHeight = tabLayout.getHeight();

                            tabLayoutWidth = tabLayout.getWidth();
                            tabLayoutHeight = tabLayout.getHeight();

                            AppConfig.tabBarWidth = tabLayout.getLayoutParams().width;
                            AppConfig.tabBarHeight = tabLayout.getLayoutParams().height;
                        }

                        // If the measured bar is taller than its layout height, the stored height
                        // is the measured height plus 48 px; otherwise it is the layout height.
                        // Example: layout 150 and measured 160 give 208; measured 140 gives 150.
                        AppConfig.tabBarHeight = tabLayout.getHeight() > tabLayout.getLayoutParams().height ? tabLayout.getHeight() + 48 : tabLayout.getLayoutParams().height;
                        // Theme 0 and the fallback theme pad the pager by the stored bar height
                        // and use a shadow bar. Themes 1 to 3 pad by the first measured height and
                        // draw a floating background.
                        if (AppConfig.themeId == 0) {
                            mainViewPager.setPadding(0, 0, 0, AppConfig.tabBarHeight);
                            shadowTabLayout.setVisibility(View.VISIBLE);
                            tabBackground.setVisibility(View.GONE);
                        } else if (AppConfig.themeId == 1) {
                            mainViewPager.setPadding(0, 0, 0, tabLayoutHeight);
                            shadowTabLayout.setVisibility(View.GONE);
                            tabBackground.setVisibility(View.VISIBLE);

                            // The floating bar is inset 16 dp on each side, and the bar's width is
                            // shrunk to match. Example: xdpi 420 makes 16 dp 42 px, so a 1080 px
                            // first width becomes 1080 - 84 = 996 px.
                            int dpMargin = dpToPx(16);
                            RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(tabLayoutWidth, tabLayoutHeight);
                            _params.setMargins(dpMargin, 0, dpMargin, 0);
                            _params.height = tabLayout.getLayoutParams().height;
                            tabBackgroundView.setLayoutParams(_params);

                            AppConfig.tabBarWidth = tabLayoutWidth - dpMargin * 2;

                            tabLayout.getLayoutParams().width = AppConfig.tabBarWidth;
                            tabLayout.requestLayout();

                            // The pill is tinted through a ripple tint list. The first slot is the
                            // disabled tint, the next three are the normal icon tint, and the last
                            // is the theme-1 navigation colour.
                            int normalTabIcon = getResources().getColor(R.color.color_tab_icon_tint);

                            int accentColor = getResources().getColor(R.color.color_theme_1_navigation_color);

                            tabBackgroundView.setBackground(
                                    ViewTints.tintDrawable(
                                            ContextCompat.getDrawable(appContext, R.drawable.tab_rectangle_1),
                                            DrawableFactory.createRippleTintList(
                                                    getResources().getColor(R.color.color_icon_disable_tint),
                                                    normalTabIcon,
                                                    normalTabIcon,
                                                    normalTabIcon,
                                                    accentColor
                                            )
                                    )
                            );
                        } else if (AppConfig.themeId == 2) {
                            mainViewPager.setPadding(0, 0, 0, tabLayoutHeight);
                            shadowTabLayout.setVisibility(View.GONE);
                            tabBackground.setVisibility(View.VISIBLE);

                            int dpMargin = dpToPx(16);
                            RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(tabLayoutWidth, tabLayoutHeight);
                            // Theme 2 uses the same 16 dp insets plus a 10 px bottom margin, and
                            // the capsule shape.
                            _params.setMargins(dpMargin, 0, dpMargin, 10);
                            _params.height = tabLayout.getLayoutParams().height;
                            tabBackgroundView.setLayoutParams(_params);

                            AppConfig.tabBarWidth = tabLayoutWidth - dpMargin * 2;

                            tabLayout.getLayoutParams().width = AppConfig.tabBarWidth;
                            tabLayout.requestLayout();

                            int normalTabIcon = getResources().getColor(R.color.color_tab_icon_tint);

                            int accentColor = getResources().getColor(R.color.color_theme_1_navigation_color);

                            tabBackgroundView.setBackground(
                                    ViewTints.tintDrawable(
                                            ContextCompat.getDrawable(appContext, R.drawable.shape_button_capsule),
                                            DrawableFactory.createRippleTintList(
                                                    getResources().getColor(R.color.color_tab_icon_tint),
                                                    normalTabIcon,
                                                    normalTabIcon,
                                                    normalTabIcon,
                                                    accentColor
                                            )
                                    )
                            );
                        } else if (AppConfig.themeId == 3) {
                            mainViewPager.setPadding(0, 0, 0, tabLayoutHeight);
                            shadowTabLayout.setVisibility(View.GONE);
                            tabBackground.setVisibility(View.VISIBLE);

                            // Theme 3 uses 12 dp insets and sets the bar height to the theme's
                            // action bar size. Example: with xdpi 420, 12 dp is 32 px, so a 1080
                            // px bar becomes 1016 px wide.
                            int dpMargin = dpToPx(12);
                            RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(tabLayoutWidth, tabLayoutHeight);
                            _params.setMargins(dpMargin, 0, dpMargin, 0);
                            _params.height = tabLayout.getLayoutParams().height;

                            // falls back to 0 when actionBarSize cannot be resolved
                            TypedValue typedValue = new TypedValue();
                            int actionBarSize = getTheme().resolveAttribute(
                                    R.attr.actionBarSize,
                                    typedValue,
                                    true)
                                    ? TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics()) : 0;
                            AppConfig.tabBarWidth = tabLayoutWidth - dpMargin * 2;
                            tabLayout.getLayoutParams().width = AppConfig.tabBarWidth;
                            tabLayout.getLayoutParams().height = actionBarSize;
                            tabLayout.requestLayout();


                            // AppConfig.primaryColor must be a string Color.parseColor accepts,
                            // such as #RRGGBB, or this runnable throws. All five tint slots get
                            // that one colour.
                            int primaryColor = Color.parseColor(AppConfig.primaryColor);

                            tabBackgroundView.setBackground(
                                    ViewTints.tintDrawable(
                                            ContextCompat.getDrawable(appContext, R.drawable.shape_tab_background),
                                            DrawableFactory.createRippleTintList(
                                                    primaryColor,
                                                    primaryColor,
                                                    primaryColor,
                                                    primaryColor,
                                                    primaryColor
                                            )
                                    )
                            );
                        } else {
                            mainViewPager.setPadding(0, 0, 0, AppConfig.tabBarHeight);
                            shadowTabLayout.setVisibility(View.VISIBLE);
                            tabBackground.setVisibility(View.GONE);
                        }

                        // Sent in this order: the tab fragments resize to the new bar height, then
                        // this listener is detached.
                        handler.sendEmptyMessage(902);
                        handler.sendEmptyMessage(911);
                    }
                });
            }
        };
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Gives each tab a custom view with an icon and text coloured for the current theme. The theme
     * colour comes from the THEME_baseBackgroundColor1 pref, which must hold a colour string
     * Color.parseColor accepts. The tabs must already exist, because each view goes into
     * getTabAt(i).
     */
    public void updateTabIcons() {
        int primaryColor = Color.parseColor(PrefsUtils.getValue(appContext, "THEME_baseBackgroundColor1", "string"));
        Color.parseColor(PrefsUtils.getValue(appContext, "THEME_baseBackgroundColor2", "string"));
        // Boolean.valueOf is true only for "true" in any case, so a missing or other pref value
        // hides the tab text in themes 1 to 3.
        boolean isTabbarTextVisible = Boolean.valueOf(PrefsUtils.getValue(appContext, "THEME_isTabbarTextVisible", "boolean"));

        LayoutInflater inflater = getLayoutInflater();

        // Drawables are found by name for each theme. getIdentifier returns 0 when the name does
        // not exist.
        int homeIcon, courseIcon, ecIcon, myIcon, infoIcon;
        if (AppConfig.themeId == 1) {
            homeIcon = getResources().getIdentifier("t1_nav_home", "drawable", getPackageName());
            courseIcon = getResources().getIdentifier("t1_nav_course", "drawable", getPackageName());
            ecIcon = getResources().getIdentifier("t1_nav_ec", "drawable", getPackageName());
            myIcon = getResources().getIdentifier("t1_nav_mine", "drawable", getPackageName());
            infoIcon = getResources().getIdentifier("t1_nav_info", "drawable", getPackageName());
        } else if (AppConfig.themeId == 2) {
            homeIcon = getResources().getIdentifier("t2_nav_home", "drawable", getPackageName());
            courseIcon = getResources().getIdentifier("t2_nav_course", "drawable", getPackageName());
            ecIcon = getResources().getIdentifier("t2_nav_ec", "drawable", getPackageName());
            myIcon = getResources().getIdentifier("t2_nav_mine", "drawable", getPackageName());
            infoIcon = getResources().getIdentifier("t2_nav_info", "drawable", getPackageName());
        } else if (AppConfig.themeId == 3) {
            homeIcon = getResources().getIdentifier("t3_nav_home", "drawable", getPackageName());
            courseIcon = getResources().getIdentifier("t3_nav_course", "drawable", getPackageName());
            ecIcon = getResources().getIdentifier("t3_nav_ec", "drawable", getPackageName());
            myIcon = getResources().getIdentifier("t3_nav_mine", "drawable", getPackageName());
            infoIcon = getResources().getIdentifier("t3_nav_info", "drawable", getPackageName());

            homeSelectedIcon = getResources().getIdentifier("t3_nav_home_selected", "drawable", getPackageName());
            courseSelectedIcon = getResources().getIdentifier("t3_nav_course_selected", "drawable", getPackageName());
            ecSelectedIcon = getResources().getIdentifier("t3_nav_ec_selected", "drawable", getPackageName());
            mySelectedIcon = getResources().getIdentifier("t3_nav_mine_selected", "drawable", getPackageName());
            infoSelectedIcon = getResources().getIdentifier("t3_nav_info_selected", "drawable", getPackageName());
        } else {
            homeIcon = getResources().getIdentifier("ico_tabbar_index", "drawable", getPackageName());
            courseIcon = getResources().getIdentifier("ico_tabbar_class", "drawable", getPackageName());
            ecIcon = getResources().getIdentifier("tab_icon_ec", "drawable", getPackageName());
            myIcon = getResources().getIdentifier("ico_tabbar_my", "drawable", getPackageName());
            infoIcon = getResources().getIdentifier("ico_tabbar_introduction", "drawable", getPackageName());
        }

        // One pass per tab type. Position i here matches pager page i and tab i, because initTabs
        // filled all three in the same order.
        for (int i = 0; i < tabTypes.size(); i++) {

            View customTabsView;
            ImageView tabSelectedIcon = null;
            // Themes 1 to 3 inflate the layout with a separate selected-icon view, which
            // showAllTabIcons and showSelectedTabIcon later toggle. The default theme inflates the
            // plain layout.
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                customTabsView = inflater.inflate(R.layout.tabs_main_item2, null);
                tabSelectedIcon = customTabsView.findViewById(R.id.tabs_icon_selected);
            } else {
                customTabsView = inflater.inflate(R.layout.tabs_main_item, null);
            }
            ImageView tabIcon = customTabsView.findViewById(R.id.tabs_icon);
            TextView tabText = customTabsView.findViewById(R.id.tabs_text);
            // Read from the drawable set in the inflated layout, before any theme icon replaces
            // it, so the layout's tabs_icon must carry a drawable. Every tab inflates the same
            // layout, so all passes leave the same value.
            tabIconWidth = tabIcon.getDrawable().getIntrinsicWidth();

            // A null title, the EMPTY slot, becomes "", which sends it to the centre-button branch
            // of each theme below.
            String tabTitle = TextUtils.isEmpty(pagerAdapter.getPageTitle(i)) ? "" : pagerAdapter.getPageTitle(i).toString();
            tabText.setText(tabTitle);

            // In theme 1 the first three colour slots use the base colour and the last uses opaque
            // black, for both text and icons.
            if (AppConfig.themeId == 1) {
                int normalTabText = getResources().getColor(R.color.color_FF000000);
                // tabText
                if (isTabbarTextVisible) {
                    tabText.setVisibility(View.VISIBLE);
                    tabText.setTextColor(
                            ColorStates.createColorStateList(
                                    primaryColor,
                                    primaryColor,
                                    primaryColor,
                                    normalTabText
                            )
                    );
                } else {
                    tabText.setVisibility(View.GONE);
                }

                if (tabTitle.equals(getString(R.string.fragment_main_tab_home_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, homeIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            primaryColor,
                                            primaryColor,
                                            primaryColor,
                                            normalTabText
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_course_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, courseIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            primaryColor,
                                            primaryColor,
                                            primaryColor,
                                            normalTabText
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_my_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, myIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            primaryColor,
                                            primaryColor,
                                            primaryColor,
                                            normalTabText
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_about_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, infoIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            primaryColor,
                                            primaryColor,
                                            primaryColor,
                                            normalTabText
                                    )
                            )
                    );
                } else {
                    // No title matched. An empty title marks the centre slot: the placeholder tab
                    // view is disabled so taps go to the centre button, which shows the EC icon
                    // and, when text is on, the plan caption.
                    tabIcon.setImageDrawable(null);
                    if (TextUtils.isEmpty(tabTitle)) {
                        ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i).setEnabled(false);
                        centerTabLayout.setVisibility(View.VISIBLE);
                        centerTabIcon.setImageDrawable(
                                ViewTints.tintDrawable(
                                        ContextCompat.getDrawable(this, ecIcon),
                                        DrawableFactory.createRippleTintList(
                                                getResources().getColor(R.color.color_icon_disable_tint),
                                                primaryColor,
                                                primaryColor,
                                                primaryColor,
                                                normalTabText
                                        )
                                )
                        );
                        if (isTabbarTextVisible) {
                            centerTabText.setVisibility(View.VISIBLE);
                            centerTabText.setText(R.string.fragment_main_tab_plan_title);
                            centerTabText.setTextColor(ColorStates.createColorStateList(primaryColor, primaryColor, primaryColor, normalTabText));
                        } else {
                            centerTabText.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (AppConfig.themeId == 2) {
                // Theme 2's muted colour mixes the base colour half and half with black at alpha
                // 30 * 255 / 100 = 76 (integer division). The slots are then reversed from theme
                // 1: the muted colour fills the first three and the base colour the last.
                int normalTabText = ColorUtils.blendARGB(primaryColor, ColorUtils.setAlphaComponent(
                        getResources().getColor(R.color.color_FF000000),
                        30 * 255 / 100
                ), 0.5F);

                if (isTabbarTextVisible) {
                    tabText.setVisibility(View.VISIBLE);
                    tabText.setTextColor(ColorStates.createColorStateList(normalTabText, normalTabText, normalTabText, primaryColor));
                } else {
                    tabText.setVisibility(View.GONE);
                }

                if (tabTitle.equals(getString(R.string.fragment_main_tab_home_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(
                                            this,
                                            homeIcon
                                    ),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            primaryColor
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_course_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(
                                            this,
                                            courseIcon
                                    ),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            primaryColor
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_my_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(
                                            this,
                                            myIcon
                                    ),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            primaryColor
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_about_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(
                                            this,
                                            infoIcon
                                    ),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            primaryColor
                                    )
                            )
                    );
                } else {
                    tabIcon.setImageDrawable(null);
                    if (TextUtils.isEmpty(tabTitle)) {
                        ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i).setEnabled(false);
                        centerTabLayout.setVisibility(View.VISIBLE);

                        centerTabIcon.setImageDrawable(
                                ViewTints.tintDrawable(
                                        ContextCompat.getDrawable(this, ecIcon),
                                        DrawableFactory.createRippleTintList(
                                                getResources().getColor(R.color.color_icon_disable_tint),
                                                normalTabText,
                                                normalTabText,
                                                normalTabText,
                                                primaryColor
                                        )
                                )
                        );
                        if (isTabbarTextVisible) {
                            centerTabText.setVisibility(View.VISIBLE);
                            centerTabText.setText(R.string.fragment_main_tab_plan_title);
                            centerTabText.setTextColor(ColorStates.createColorStateList(normalTabText, normalTabText, normalTabText, primaryColor));
                        } else {
                            centerTabText.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (AppConfig.themeId == 3) {
                // Theme 3 tints all states white, so the selected tab is shown by swapping in the
                // separate selected drawable, not by a change of tint.
                int normalTabText = getResources().getColor(R.color.color_FFFFFFFF);
                int accentColor = getResources().getColor(R.color.color_FFFFFFFF);

                if (isTabbarTextVisible) {
                    tabText.setVisibility(View.VISIBLE);

                    tabText.setTextColor(
                            ColorStates.createColorStateList(
                                    normalTabText,
                                    normalTabText,
                                    normalTabText,
                                    accentColor
                            )
                    );
                } else {
                    tabText.setVisibility(View.GONE);
                }

                if (tabTitle.equals(getString(R.string.fragment_main_tab_home_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, homeIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            accentColor
                                    )
                            )
                    );
                    // tabSelectedIcon is set because theme 3 inflates tabs_main_item2, which holds
                    // the selected-icon view.
                    tabSelectedIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, homeSelectedIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            accentColor
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_course_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, courseIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            accentColor
                                    )
                            )
                    );
                    tabSelectedIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, courseSelectedIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            accentColor
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_my_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, myIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            accentColor
                                    )
                            )
                    );
                    tabSelectedIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, mySelectedIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            accentColor
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_about_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, infoIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            accentColor
                                    )
                            )
                    );
                    tabSelectedIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, infoSelectedIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            normalTabText,
                                            normalTabText,
                                            normalTabText,
                                            accentColor
                                    )
                            )
                    );
                } else {
                    tabIcon.setImageDrawable(null);
                    if (TextUtils.isEmpty(tabTitle)) {
                        ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i).setEnabled(false);
                        centerTabLayout.setVisibility(View.VISIBLE);

                        centerTabIcon.setImageDrawable(ViewTints.tintDrawable(ContextCompat.getDrawable(this, ecIcon), DrawableFactory.createRippleTintList(getResources().getColor(R.color.color_icon_disable_tint),
                                normalTabText,
                                normalTabText,
                                normalTabText,
                                accentColor)));

                        if (isTabbarTextVisible) {
                            centerTabText.setVisibility(View.VISIBLE);
                            centerTabText.setText(R.string.fragment_main_tab_plan_title);
                            centerTabText.setTextColor(ColorStates.createColorStateList(normalTabText, normalTabText, normalTabText, accentColor));
                        } else {
                            centerTabText.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // The default theme takes its colours from AppConfig.accentColor instead of the
                // pref. It does not change the text visibility set in the plain layout.
                int accentColor = Color.parseColor(AppConfig.accentColor);
                tabText.setTextColor(ColorStates.createColorStateList(accentColor, accentColor, accentColor,
                        ContextCompat.getColor(this, R.color.color_tab_textView_content)));

                if (tabTitle.equals(getString(R.string.fragment_main_tab_home_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, homeIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            accentColor,
                                            accentColor,
                                            accentColor,
                                            getResources().getColor(R.color.color_tab_icon_tint)
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_course_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, courseIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            accentColor,
                                            accentColor,
                                            accentColor,
                                            getResources().getColor(R.color.color_tab_icon_tint)
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_my_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, myIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            accentColor,
                                            accentColor,
                                            accentColor,
                                            getResources().getColor(R.color.color_tab_icon_tint)
                                    )
                            )
                    );
                } else if (tabTitle.equals(getString(R.string.fragment_main_tab_about_title))) {
                    tabIcon.setImageDrawable(
                            ViewTints.tintDrawable(
                                    ContextCompat.getDrawable(this, infoIcon),
                                    DrawableFactory.createRippleTintList(
                                            getResources().getColor(R.color.color_icon_disable_tint),
                                            accentColor,
                                            accentColor,
                                            accentColor,
                                            getResources().getColor(R.color.color_tab_icon_tint)
                                    )
                            )
                    );
                } else {
                    // Here the centre button is made visible after its icon is set. Both tint
                    // slots are white, and the button itself was tinted with the accent colour in
                    // initTabs.
                    tabIcon.setImageDrawable(null);
                    int normalTabText = getResources().getColor(R.color.color_FFFFFFFF);
                    int selectedTabText = getResources().getColor(R.color.color_FFFFFFFF);
                    if (TextUtils.isEmpty(tabTitle)) {
                        ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i).setEnabled(false);
                        centerTabIcon.setImageDrawable(ViewTints.tintDrawable(ContextCompat.getDrawable(this, ecIcon), DrawableFactory.createRippleTintList(getResources().getColor(R.color.color_icon_disable_tint),
                                normalTabText,
                                normalTabText,
                                normalTabText,
                                selectedTabText)));
                        centerTabLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Replaces the tab's default content. Because the view is new on every pass, calling
            // this again (message 901) rebuilds the icons from scratch.
            tabLayout.getTabAt(i).setCustomView(customTabsView);
        }
    }

    /**
     * Makes the status bar transparent with all UI flags cleared and lets the window draw under
     * the system bars. restoreWindow undoes it.
     */
    public void resetAppStateNoop() {
        setStatusBar(0x00000000, 0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Switches the main tab, then picks an inner tab of that tab's fragment on a later pass of the
     * main loop, once the switch has been handled. The casts need the page at the selected
     * position to be a MyFragment or an AboutFragment. The MY sub-tab is picked only with a
     * session, and other types only switch the main tab.
     */
    public void selectTabAndScroll(TabType tabType, int index) {
        selectTab(tabType, false);
        switch (tabType) {
            case MY:
                if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((MyFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition())).getTabLayout().getTabAt(index).select();
                        }
                    });

                }
                break;
            case INTRODUCTION:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((AboutFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition())).getTabLayout().getTabAt(index).select();
                    }
                });
                break;
            default:
                return;
        }
    }

    /**
     * popBackStack only queues a pop, so one call per entry is queued. Example: three entries
     * queue three pops, and the stack is empty once they run. The home tab is then selected.
     */
    public void clearBackStack() {
        int bc = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = bc - 1; i >= 0; i--) {
            getSupportFragmentManager().popBackStack();
        }

        selectTab(TabType.INDEX, true);
    }

    /**
     * Slides the no-network banner in or out. Each direction returns early when the banner is
     * already in that state, so repeated calls do not restart the animation. The banner becomes
     * visible when the slide-up starts and goes away only when the slide-down ends.
     */
    public void setStatusBarStyleForNetwork(boolean visible, String errorText) {
        // 顯示 No Network Banner
        Animation animation;
        if (visible) {
            if (noNetworkLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            animation = AnimationUtils.loadAnimation(appContext, R.anim.no_network_slide_up);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else { // 隱藏 No Network Banner

            if (noNetworkLayout.getVisibility() == View.GONE) {
                return;
            }

            animation = AnimationUtils.loadAnimation(appContext, R.anim.no_network_slide_down);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    noNetworkLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        noNetworkLayout.startAnimation(animation);
    }

    /**
     * Passes the store's phone number to the shared PhoneCallHelper, which is shown with this
     * activity's fragment manager.
     */
    public void showNoticeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        PhoneCallHelper.getInstance().show(fm, AppConfig.storePhone);
    }

    /**
     * Shows the loading overlay once and blocks all touches on the window until hideLoading clears
     * the flag. During a booking the text changes over time, each step only while the overlay is
     * still up. Example: text 1 at 0 s, text 2 at 3 s, text 3 at 7 s.
     */
    public void showLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingText.setText(appContext.getResources().getString(R.string.loading));
        loadingLayout.setVisibility(View.VISIBLE);

        if (isBookingFlow) {
            loadingText.setText(appContext.getResources().getString(R.string.loading_booking_1));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingText.setText(appContext.getResources().getString(R.string.loading_booking_2));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingLayout.getVisibility() == View.VISIBLE) {
                                    loadingText.setText(appContext.getResources().getString(R.string.loading_booking_3));
                                }
                            }
                        }, 4000);
                    }
                }
            }, 3000);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.progress_loading_animation);
        loadingImage.startAnimation(animation);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    /**
     * Moves the pager to its last page, which is INTRODUCTION in both tab layouts. After 500 ms it
     * selects the inner tab at index 2, the third tab, of the AboutFragment at the selected
     * position.
     */
    public void navigateToSecondTabDelayed() {
        if (introductionFragment == null) {
            introductionFragment = new AboutFragment();
        }

        mainViewPager.setCurrentItem(pagerAdapter.getCount() - 1);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AboutFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition())).getTabLayout().getTabAt(2).select();
            }
        }, 500);
    }

    /**
     * Like most show* methods here, it creates its fragment once and then reuses it. It gives the
     * fragment new arguments on each call, replaces main_root and pushes a named back-stack entry,
     * so back returns to the screen below.
     */
    public void showCourseInfo(String scheduleId) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleCourseInfo);
        if (courseDetailFragment == null) {
            courseDetailFragment = new ValreVikInfoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("COURSE_ID", scheduleId);
        courseDetailFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, courseDetailFragment);
        ft.addToBackStack("FragmentValreVikInfo");
        ft.commit();
    }

    /**
     * Always builds a new list fragment from the category's name and courses. Its back-stack name
     * is the same one showCourseInfo uses.
     */
    public void showSchedule(CourseCategoryAdapter.CourseCategory category) {
        scheduleFragment = new CourseListFragment(category.getName(), category.getCourses());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, scheduleFragment);
        ft.addToBackStack("FragmentValreVikInfo");
        ft.commit();
    }

    public void showStoreInfo(String storeId) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleStoreInfo);
        if (storeInfoFragment == null) {
            storeInfoFragment = new AboutStoreInfoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("STORE_ID", storeId);
        storeInfoFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, storeInfoFragment);
        ft.addToBackStack("FragmentAboutStoreInfo");
        ft.commit();
    }

    public void showTeacherInfo(String teacherId) {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor);

        if (teacherInfoFragment == null) {
            teacherInfoFragment = new FragmentVelnoLinInfo();
        }

        Bundle bundle = new Bundle();
        bundle.putString("TEACHER_ID", teacherId);
        teacherInfoFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, teacherInfoFragment);
        ft.addToBackStack("FragmentVelnoLinInfo");
        ft.commit();
    }

    /**
     * Control type 0 is the active QR mode: showQrControl then sets the passive flag to false and
     * sends no card or course lists.
     */
    public void showQrControlForUser(String courseId, int accessType, ArrayList<String> accessIds, Boolean isBookingList, Boolean isFromHomePage, String userId) {
        showQrControl(0, courseId, accessType, accessIds, isBookingList, null, null, 0, isFromHomePage, userId);
    }

    /**
     * The order id goes into the cancel screen's arguments. The notification handler also calls
     * this, after a login if needed.
     */
    public void showBookingRecord(String orderId) {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord);

        if (courseCancelFragment == null) {
            courseCancelFragment = new CourseCancelFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("BOOKING_ORDER_ID", orderId);
        courseCancelFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, courseCancelFragment);
        ft.addToBackStack("CourseCancelFragment");
        ft.commit();
    }

    /**
     * COURSE takes the default path of selectTabAndScroll, so only the main tab changes and the
     * index is ignored.
     */
    public void showCourseTab() {
        selectTabAndScroll(TabType.COURSE, 0);
    }

    /**
     * The schedule id reaches the reserve screen through its arguments. This is the fragment that
     * resetCourseInfo works on.
     */
    public void showCourseReserve(String scheduleId) {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseReserve);

        if (courseInfoFragment == null) {
            courseInfoFragment = new CourseInfoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("SCHEDULE_ID", scheduleId);
        courseInfoFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, courseInfoFragment);
        ft.addToBackStack("CourseInfoFragment");
        ft.commit();
    }

    /**
     * Checkout needs the schedule, course name, store and the store's invoice flag, all passed as
     * arguments to the pay fragment.
     */
    public void showCheckout(String scheduleId, String courseName, String storeId, int storeHasInvoice) {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Checkout);

        if (coursePayFragment == null) {
            coursePayFragment = new CoursePayFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("SCHEDULE_ID", scheduleId);
        bundle.putString("COURSE_NAME", courseName);
        bundle.putString("STORE_ID", storeId);
        bundle.putInt("STORE_HAS_INVOICE", storeHasInvoice);
        coursePayFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, coursePayFragment);
        ft.addToBackStack("CoursePayFragment");
        ft.commit();
    }

    public void showEditMemberInfo() {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile);

        if (editMemberInfoFragment == null) {
            editMemberInfoFragment = new EditMemberInfoFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, editMemberInfoFragment);
        ft.addToBackStack("EditMemberInfoFragment");
        ft.commit();
    }

    public void showEntryNotice() {
        if (entryNoticeFragment == null) {
            entryNoticeFragment = new EntryNoticeFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, entryNoticeFragment);
        ft.addToBackStack("FragmentEntryNotice");
        ft.commit();
    }

    /**
     * The transaction is built before the login check. It is committed at once with a session, or
     * only after a login that finishes with a true result. onBackPressed clears the cached
     * fragment, so the next opening builds a new one.
     */
    public void showGiftBox() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.GiftBox);

        if (giftBoxFragment == null) {
            giftBoxFragment = new GiftBoxFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, giftBoxFragment);
        ft.addToBackStack("GiftBoxFragment");
        if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
            ft.commit();
        } else {
            LoginDialogFragment loginDialog = new LoginDialogFragment();
            loginDialog.setLoginListener(new LoginListener() {
                @Override
                public void onLoginCancelled() {

                }

                @Override
                public void onLoginFinished(boolean isCourseInfo) {
                    if (isCourseInfo) {
                        ft.commit();
                    }
                }
            });
            loginDialog.show(getSupportFragmentManager(), "MainActivity");
        }
    }

    /**
     * The logo appears without animation. The pop animations fade it in and out when it leaves the
     * stack.
     */
    public void showLogoFragment() {

        if (logoFragment == null) {
            logoFragment = new LogoFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(0, 0, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.main_root, logoFragment);
        ft.addToBackStack("FragmentLogo");
        ft.commit();
    }

    /**
     * The same login gate as the gift box: with no session, the transaction is committed only when
     * the login finishes with a true result.
     */
    public void showMessageCenter() {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.MessageCenter);

        if (messageCenterFragment == null) {
            messageCenterFragment = new MessageCenterFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, messageCenterFragment);
        ft.addToBackStack("MessageCenterFragment");
        if (PrefsUtils.getValue(getBaseContext(), "sessionId", "string") != null) {
            ft.commit();
        } else {
            LoginDialogFragment loginDialog = new LoginDialogFragment();
            loginDialog.setLoginListener(new LoginListener() {
                @Override
                public void onLoginCancelled() {

                }

                @Override
                public void onLoginFinished(boolean isCourseInfo) {
                    if (isCourseInfo) {
                        ft.commit();
                    }
                }
            });
            loginDialog.show(getSupportFragmentManager(), "MainActivity");
        }
    }

    public void showPasscardInfos() {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.PasscardInfos);

        if (passcardInfosFragment == null) {
            passcardInfosFragment = new PassCardInfosFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, passcardInfosFragment);
        ft.addToBackStack("PasscardInfosFragment");
        ft.commit();
    }

    /**
     * The notification handler calls this after writing the fcm prefs, and it sends no analytics
     * event.
     */
    public void showPasscardUsageHistory() {
        if (passcardUsageHistoryFragment == null) {
            passcardUsageHistoryFragment = new UsageHistoryFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, passcardUsageHistoryFragment);
        ft.addToBackStack("FragmentPasscardUsageHistory");
        ft.commit();
    }

    public void showPopulationTab() {
        if (populationTabFragment == null) {
            populationTabFragment = new EntryInfoFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, populationTabFragment);
        ft.addToBackStack("FragmentPopulation_Tab");
        ft.commit();
    }

    /**
     * Builds the arguments for the QR screen, which is reused across calls, and gives it the card
     * and course lists directly. The passive flag is true only for a non-zero control type when
     * the usePasscardQRPassive pref reads "true". isBookingList and isFromHomePage must not be
     * null, because putBoolean unboxes them.
     */
    public void showQrControl(int controlType, String codeValue, int accessType, ArrayList<String> accessIds, Boolean isBookingList, ArrayList<PassCardAdapter2.CardItem> passcardLists, ArrayList<CourseAccess> courseLists, int cardListPosition, Boolean isFromHomePage, String userId) {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.QRControl);

        if (qrControlFragment == null) {
            qrControlFragment = new QrControlFragment();
        }
        qrControlFragment.setDataList(passcardLists);
        qrControlFragment.setItems(courseLists);

        // accessIds is copied, so later changes to the caller's list do not reach the fragment's
        // arguments.
        ArrayList<String> temp = null;
        if (accessIds != null) {
            temp = new ArrayList<>(accessIds);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("QRControlFragment", ((controlType == 0) ? false : Boolean.valueOf(PrefsUtils.getValue(appContext, "usePasscardQRPassive", "string")).booleanValue()));
        bundle.putInt("DATA_TYPE", controlType);
        bundle.putString("DATA_ID", codeValue);
        bundle.putInt("DATA_COUNT", accessType);
        bundle.putStringArrayList("DATA_CHECK_IDs", temp);
        bundle.putBoolean("DATA_IS_PAST", isBookingList);
        bundle.putBoolean("IS_FROM_HOME", isFromHomePage);
        // Marks the call as coming from the home-page card list whenever a card list was passed,
        // even an empty one.
        bundle.putBoolean("HOME_PAGE_PASSCARD", passcardLists != null ? true : false);
        bundle.putInt("PASSCARD_LIST_POSITION", cardListPosition);
        bundle.putString("USER_ID", userId);

        qrControlFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, qrControlFragment);
        ft.addToBackStack("QRControlFragment");
        ft.commit();


    }

    /**
     * Passive mode with control type 1. There are no access ids, the booking flag is false and the
     * user id is null.
     */
    public void showQrControlPassive(String passcardId, int passcardsCount, ArrayList<PassCardAdapter2.CardItem> cardList, ArrayList<CourseAccess> courseList, int cardListPosition, Boolean isFromHomePage) {
        showQrControl(1, passcardId, passcardsCount, null, Boolean.FALSE, cardList, courseList, cardListPosition, isFromHomePage, null);
    }

    /**
     * The same as the passive call, but with list position 0.
     */
    public void showQrControlFromHome(String passcardId, int passcardsCount, ArrayList<PassCardAdapter2.CardItem> cardList, ArrayList<CourseAccess> courseList, Boolean isFromHomePage) {
        showQrControl(1, passcardId, passcardsCount, null, Boolean.FALSE, cardList, courseList, 0, isFromHomePage, null);
    }

    /**
     * Fills a SearchFilter by position: orderId goes to setName, keyword to setTeacherName,
     * passcard to setCourseName and proposer to setKeyword. An empty proposer becomes "", and
     * missing times become 00:00 and 23:59, so the range covers the whole day. The dialog instance
     * is reused, and the callback gets the result.
     */
    public void showDateTimePicker(SearchFilter.FilterType searchType, String orderId, String keyword, String passcard, String proposer, String startTime, String endTime, ValueCallback2<CourseListAdapter.CourseSection> filterListener) {
        if (datePickerFragment == null) {
            datePickerFragment = new SearchDialogFragment();
        }

        SearchFilter filter = new SearchFilter(searchType);
        filter.setName(orderId);
        filter.setTeacherName(keyword);
        filter.setCourseName(passcard);
        filter.setKeyword(TextUtils.isEmpty(proposer) ? "" : proposer);
        filter.setStartTime(TextUtils.isEmpty(startTime) ? "00:00" : startTime);
        filter.setEndTime(TextUtils.isEmpty(endTime) ? "23:59" : endTime);
        datePickerFragment.setSearchParams(filter);

        datePickerFragment.setResultListener(filterListener);
        datePickerFragment.show(getSupportFragmentManager(), "MainActivity");
    }

    /**
     * Ignored while loading. Otherwise, after a 1-second delay, it acts on the fragment shown in
     * main_root without calling super. With an empty back stack the loop body never runs, so the
     * press does nothing here. A fragment type that is not listed runs continue and leads to no
     * pop.
     */
    @Override
    public void onBackPressed() {
        if (isLoadingVisible()) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager fm = null;
                    for (int i = 0, bc = getSupportFragmentManager().getBackStackEntryCount(); i < bc; i++) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_root);
                        // When the logo is on top, the tabs are built at once. After 3 seconds the
                        // logo is popped (not once state is saved, where a pop would throw), the
                        // EC hint may start, HomeFragment's handler gets message 301, and the
                        // notification extras are handled. This order means a payload that
                        // switches tabs finds them already built.
                        if (fragment instanceof LogoFragment) {
                            initTabs();

                            new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long millis) {

                                }

                                @Override
                                public void onFinish() {
                                    try {
                                        if (!getSupportFragmentManager().isStateSaved()) {
                                            getSupportFragmentManager().popBackStack();
                                        }

                                        if (AppConfig.hasEcModule) {
                                            if (AppConfig.ecNeedsUpdate) {
                                                if (hintAnimator != null) {
                                                    hintAnimator.start2();
                                                }
                                            }
                                        }

                                        if (HomeFragment.imageHandler != null) {
                                            HomeFragment.imageHandler.sendEmptyMessage(301);
                                        }

                                        handleIntentExtras();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }

                        if (fragment instanceof MessageCenterFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof CourseInfoFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof CoursePayFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof QrControlFragment) {
                            getSupportFragmentManager().popBackStack();
                            restoreWindow(Boolean.TRUE);
                            return;
                        } else if (fragment instanceof CourseCancelFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof EditMemberInfoFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof SettingFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof FragmentVelnoLinInfo) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof ValreVikInfoFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof AboutStoreInfoFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof TicketInvalidFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof TicketRecordFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof PasscardPurchaseFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof CourseListFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof GiftBoxFragment) {
                            selectTab(currentTab, false);
                            getSupportFragmentManager().popBackStack();
                            if (pagerAdapter.getItem(indexOfTab(currentTab)) instanceof HomeFragment) {
                                ((HomeFragment) pagerAdapter.getItem(mainViewPager.getCurrentItem())).refresh();
                            }
                            giftBoxFragment = null;
                            break;
                        } else if (fragment instanceof PassCardInfosFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof SettingFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof EntryNoticeFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof SingleNoticeFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof StoresFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof EntryInfoFragment) {
                            fm = getSupportFragmentManager();
                        } else if (fragment instanceof UsageHistoryFragment) {
                            fm = getSupportFragmentManager();
                        } else {
                            continue;
                        }
                        // Each listed detail screen pops exactly one entry, and break keeps one
                        // press to one pop.
                        fm.popBackStack();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco draws every SimpleDraweeView, so it is started before the first layout.
        Fresco.initialize(this);
        // The layout must be set before bindViews looks up any view.
        setContentView(R.layout.activity_main);

        // A static reference to this activity. The broadcasts, prefs and toasts in this class and
        // in other screens use it as their context.
        appContext = this;
        AnalyticsManager.getInstance().init(this);

        // 記錄手機 system 的語系
        PrefsUtils.putValue(this, "LANGUAGE", Locale.getDefault().getLanguage(), "string");

        FragmentManager fm = getSupportFragmentManager();
        // Pops any entries left in the fragment manager before the logo is pushed, so the logo
        // ends up on top of an empty stack.
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            fm.popBackStack();
        }
        bindViews();
        // logo fragment
        if (!isLoadingVisible()) {
            showLogoFragment();
        }

        // Themes 1 and 2 start with the layout background colour and dark status-bar icons. Theme
        // 3 leaves the status bar alone, and other themes use setStatusBarStyle(true).
        if (AppConfig.themeId == 1 || AppConfig.themeId == 2) {
            setStatusBar(getResources().getColor(R.color.color_layout_background), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (AppConfig.themeId != 3) {
            setStatusBarStyle(true);
        }

        // The listeners are installed before the handler exists. This works because the posted
        // layout work, which sends 902 and 911 to the handler, runs only after onCreate returns.
        setupTabLayoutListeners();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 900:
                        setupTabLayoutListeners();
                        break;
                    case 901:
                        updateTabIcons();
                        break;
                    case 902:
                        // Seven page-height broadcasts, one per tab fragment and section, so each
                        // can use the new tab-bar height in AppConfig.
                        Intent intent = new Intent(HomeFragment.ACTION_UPDATE_PAGE_HEIGHT_HOME);
                        appContext.sendBroadcast(intent);

                        intent = new Intent(FragmentCourseAll.actionUpdatePageHeight);
                        appContext.sendBroadcast(intent);

                        intent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_PAGE_HEIGHT);
                        appContext.sendBroadcast(intent);

                        intent = new Intent(MyAppointmentRecordFragment.actionUpdateHeight);
                        appContext.sendBroadcast(intent);

                        intent = new Intent(VelnoLinFragment.updatePageHeightAction);
                        appContext.sendBroadcast(intent);

                        intent = new Intent(ValreVikFragment.actionUpdatePageHeight);
                        appContext.sendBroadcast(intent);

                        intent = new Intent(AboutStoreListFragment.actionUpdatePageHeight);
                        appContext.sendBroadcast(intent);
                        break;
                    case 911:
                        removeGlobalLayoutListener();
                        break;
                }
            }
        };

        // May be null, for example on a device without NFC. onPause and onResume check for that
        // before using it.
        nfcAdapter = NfcManager.getAdapter(appContext);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While AppConfig.customerMemoRequired is set, the back key is returned without calling
        // super, so the default back handling in super.onKeyDown is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogHelper.logInfo("MainActivity", "onKeyDown .....");
            if (AppConfig.customerMemoRequired) {
                LogHelper.logWarning("MainActivity", "..... Cannot Back .....");
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so handleIntentExtras reads this new intent instead of the one the
        // activity started with.
        setIntent(intent);
        handleIntentExtras();

        if (intent != null) {
            intent.getStringExtra("source");
            // An intent from the home widget asks the home screen to open the pass card after 700
            // ms.
            if (intent.getStringExtra("source") != null && intent.getStringExtra("source").equals("widget_entry")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeFragment.ACTION_OPEN_PASSCARD);
                        appContext.sendBroadcast(intent);
                    }
                }, 700);
            }
        }

        // NFC tags are acted on only when the NFC module is on, a session is loaded in AppConfig
        // and AppConfig.nfcReady is set. The tag arrives as an extra of the intent sent by
        // foreground dispatch.
        if (AppConfig.hasNfcModule && !TextUtils.isEmpty(AppConfig.sessionId) && AppConfig.nfcReady) {

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                Ndef ndef = Ndef.get(tag);
                if (ndef != null) {
                    ndef.getType();
                    ndef.getMaxSize();
                }

                String content = NfcManager.readTag(intent);
                Log.e("NFC", "[NFC][讀取] " + content);

                if (!TextUtils.isEmpty(content)) {

                    Intent newIntent;
                    // Order matters: content is tested with contains(), so a tag holding
                    // "app_entrycheckin_" also contains "checkin_"; the "checkin_" branch skips
                    // such tags. Earlier branches win whenever patterns overlap.
                    if (content.contains("entry_")) {
                        // "entry_" and "exit_" take the token after the first underscore as the
                        // gate id. Example: "entry_G1" splits into ["entry", "G1"], so the gate id
                        // is "G1".
                        String[] str = content.split("_");
                        newIntent = new Intent(HomeFragment.ACTION_ENTRY_BY_NFC);
                        newIntent.putExtra("gateID", str[1]);
                    } else if (content.contains("exit_")) {
                        String[] str = content.split("_");
                        newIntent = new Intent(HomeFragment.ACTION_EXIT_BY_NFC);
                        newIntent.putExtra("gateID", str[1]);
                    } else if (content.contains("app_userinfo")) {
                        // The store id is whatever follows "app_userinfo_". Example:
                        // "app_userinfo_S1" splits into ["", "S1"].
                        String[] str = content.split("app_userinfo_");
                        newIntent = new Intent(HomeFragment.ACTION_SEARCH_USER_INFO_BY_NFC);
                        newIntent.putExtra("storeID", str[1]);
                    } else if (content.contains("checkin_") && !content.contains("app_entrycheckin_")) {
                        String[] str = content.split("_");
                        newIntent = new Intent(HomeFragment.ACTION_CHECK_IN_BY_NFC);
                        newIntent.putExtra("storeID", str[1]);
                    } else if (content.contains("app_entrycheckin_")) {
                        // The text after the prefix holds a gate id and a store id joined by an
                        // underscore. Example: "app_entrycheckin_G1_S2" gives "G1_S2", which
                        // yields gate "G1" and store "S2".
                        String[] arrayStr = content.split("app_entrycheckin_");
                        String[] str = arrayStr[1].split("_");

                        newIntent = new Intent(HomeFragment.ACTION_ENTRY_CHECK_IN_BY_NFC);
                        newIntent.putExtra("gateID", str[0]);
                        newIntent.putExtra("storeID", str[1]);
                    } else {
                        // Tag text that matches no pattern shows a toast and sends no broadcast.
                        Toast.makeText(appContext, appContext.getResources().getString(R.string.txt_unknow_nfctag), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    appContext.sendBroadcast(newIntent);
                }
            }
        }
    }

    /**
     * Foreground dispatch is turned off while the activity is not in front. Only the visible
     * activity may hold it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null filters and tech lists send every discovered tag to this activity through
        // pendingIntent. The tag then arrives in onNewIntent.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // From Android 12 a PendingIntent must state its mutability. It is mutable here because
        // the system has to add the tag extras to the intent it sends back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
        }
    }

    /**
     * Shows the search filter dialog. The instance is created once and reused for later calls.
     */
    public void showActivityLogDialog() {
        if (passcardDialog == null) {
            passcardDialog = new SearchFilterFragment();
        }

        passcardDialog.show(getSupportFragmentManager(), "MainActivity");
    }

    /**
     * Gives -1 for a type not in tabTypes. Example: EMPTY when the EC module is off.
     */
    public int indexOfTab(TabType type) {
        return tabTypes.indexOf(type);
    }

    /**
     * Settings are pushed onto main_root like the other detail screens, so back pops them.
     */
    public void showSettings() {

        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Settings);

        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, settingFragment);
        ft.addToBackStack("FragmentSetting");
        ft.commit();
    }

    /**
     * true gives the themed colour: theme 3 uses the secondary colour with dark icons, other
     * themes use the accent colour with light icons. false gives the layout background with dark
     * icons. The colour strings must parse with Color.parseColor.
     */
    public void setStatusBarStyle(boolean state) {
        int visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        int color;
        if (state) {
            if (AppConfig.themeId == 3) {
                color = Color.parseColor(AppConfig.secondaryColor);
            } else {
                color = Color.parseColor(AppConfig.accentColor);
                visibility = 0;
            }
        } else {
            color = getResources().getColor(R.color.color_layout_background);
        }
        setStatusBar(color, visibility);
    }

    /**
     * Opens the voided-ticket screen. The notification handler calls this after a login if there
     * was no session.
     */
    public void showTicketInvalid() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.VoidedTicket);

        if (ticketInvalidFragment == null) {
            ticketInvalidFragment = new TicketInvalidFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, ticketInvalidFragment);
        ft.addToBackStack("TicketInvalidFragment");
        ft.commit();
    }

    /**
     * Opens the ticket record screen from the main container. resetAppState clears it from the
     * stack on logout.
     */
    public void showActivityLog() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLog);

        if (ticketRecordFragment == null) {
            ticketRecordFragment = new TicketRecordFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_root, ticketRecordFragment);
        ft.addToBackStack("TicketRecordFragment");
        ft.commit();
    }

    /**
     * Detaches the listener kept by setupTabLayoutListeners. The pre-draw listener added there
     * stays attached.
     */
    public void removeGlobalLayoutListener() {
        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Returns early if the overlay is already gone. Otherwise it hides the overlay, stops the
     * spinner and gives touch input back to the window.
     */
    public void hideLoading() {
        if (loadingLayout.getVisibility() == View.GONE) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    /**
     * Resets the app to a logged-out state. With no detail screen open, it selects the home tab.
     * If the top screen is one of the listed account or purchase screens, it clears the whole
     * stack, which also selects home. Other open screens stay. Then it logs out and keeps the
     * remembered login only when the remember_pwd pref reads "true".
     */
    public void resetAppState() {

        if (getSupportFragmentManager().findFragmentById(R.id.main_root) == null) {
            selectTab(TabType.INDEX, true);
        } else
            if ((getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CoursePayFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof GiftBoxFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketInvalidFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketIncreaseFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketDecreaseFragment)

                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof PasscardPurchaseFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof PasscardIncreaseFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof PasscardDecreaseFragment)

                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CourseCancelFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof EditMemberInfoFragment)

            ) {

            clearBackStack();

        }

        boolean useSession = Boolean.valueOf(PrefsUtils.getValue(appContext, "remember_pwd", "boolean"));
        logout(useSession);
    }

    /**
     * Converts with the screen's measured horizontal dpi, not the density bucket, and rounds to
     * the nearest pixel. Example: xdpi 420 turns 16 dp into 16 * 420 / 160 = 42 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics resources = getResources().getDisplayMetrics();
        float px = dp * (resources.xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }
}
