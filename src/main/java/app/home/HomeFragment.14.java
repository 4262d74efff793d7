package app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.service.ibeacon.ScannerService;
import com.galdetia.doraemon.utils.MovableFloatingActionButton;
import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import banner.BannerItem;
import banner.CardBannerAdapter;
import banner.StepBannerAdapter;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import course.CourseItem;
import custombutton.RecyclerCustomButtonAdapter;
import listener.OnBannerPageChangeListener;
import phone.PhoneCallHelper;
import app.shortcut.AdsAdapter;
import app.shortcut.CourseRecentAdapter;
import app.shortcut.CustomShortcutAdapter;
import app.shortcut.ShortcutGridAdapter;
import app.ui.WebDialogFragment2;
import app.util.DialogHelper;
import app.util.DrawableFactory;
import app.util.PrefsUtils;
import app.util.ViewTints;

public class HomeFragment extends HideKeyboardFragment {
    /**
     * This field is static, so each new HomeFragment view replaces the button used by every
     * instance.
     */
    private static MovableFloatingActionButton floatingButton;
    public static Handler imageHandler;
    /**
     * This intent action string is public and static, so senders and receivers elsewhere must use
     * exactly this value.
     */
    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO =
            "newpos.starwars.actChangePageToCourseInfo";
    private TextView shortcutStoreText;
    private ImageView checkAllIcon;
    private int themeId;
    private CustomShortcutAdapter customShortcutAdapter;
    private LinearLayout introTeacher1Item;
    private int baseBackgroundColor1;
    private RecyclerView customShortcutRecycler;
    private ImageView introTeacher1Icon;
    private int baseBackgroundColor2;
    ImageView titleLogoView;
    private LinearLayout introBrandItem;
    LinearLayout brandNameLayout;
    private ImageView introBrandIcon;
    TextView brandNameText;
    private LinearLayout entryInfoItem;
    LinearLayout titleLayout;
    private ImageView entryInfoIcon;
    private TextView bannerTitleText;
    private LinearLayout introTeacher2Item;
    private RecyclerView bannerRecycler;
    private ImageView introTeacher2Icon;
    private CardBannerAdapter bannerAdapter;
    private LinearLayout entryItem;
    private ScannerService mService;
    private ImageView entryIcon;
    private RecyclerView bannerStepRecycler;
    private ImageView searchAndNewsImage;
    private StepBannerAdapter bannerStepAdapter;
    private ImageView searchIcon;
    private ImageView activeDaysNumIcon;
    private int recentCount;
    private ImageView newsIcon;
    private TextView recentTitleText;
    private ViewGroup functionsLayout;
    private TextView seeAllText;
    private TextView introTeacher1Text;
    private RecyclerView recentRecycler;
    private TextView introBrandText;
    private CourseRecentAdapter recentAdapter;
    private TextView checkAllText;
    private ConstraintLayout myBookingLayout;
    private TextView entryInfoText;
    private TextView noOrderText;
    private TextView introTeacher2Text;
    private TextView entryText;
    private TextView entryNumText;
    private TextView adsTitleText;
    private ImageView activeDaysIcon;
    private AdsAdapter adsAdapter;
    private TextView activeDaysLabel;
    private RecyclerView adsRecycler;
    private TextView dayText;
    FrameLayout searchItem;
    FrameLayout newsItem;
    View itemDivider;
    private ImageView searchItemIcon;
    private TextView searchItemText;
    private TextView newsItemText;
    private ImageView noticeIcon;
    private RecyclerView customButtonRecycler;
    private Context context;
    private RecyclerCustomButtonAdapter customButtonAdapter;
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons;
    private ViewPager customButtonPager;
    private LinearLayout activeDaysZone;
    private View customButtonPagerBackground;
    private LinearLayout tabSpace;
    private ConstraintLayout nfcLayout;
    DialogHelper dialogHelper;
    private ImageView nfcIcon;
    SwipeRefreshLayout swipeRefresh;
    private TextView nfcText;
    private TextView nfcFeatureText;
    private LinearLayout functionZone;
    private RecyclerView pagerRecycler;
    private ImageView memberIcon;
    private LinearLayout entryNumItem;
    ImageView giftBoxIcon;
    private TextView counterNowText;
    private RecyclerView promoteRecycler;
    private ImageView messageCenterIcon;
    private TextView slashText;
    private ShortcutGridAdapter shortcutAdapter;
    private TextView counterTotalText;
    private TextView promoteTitleText;
    private RecyclerView shortcutRecycler;
    private TextView activeDaysNumText;
    private View backgroundView;
    private ViewGroup shortcutInfoLayout;
    private ImageView newsReceivedIcon;
    private TextView recentCounterText;
    private TextView counterText;
    private TextView teacherShortcutText;
    private TextView peopleText;
    private View rootView;
    private TextView classShortcutText;
    private LinearLayout checkAllItem;
    private long lastRefreshTime = 0L;
    private BeaconConnection mConnection = new BeaconConnection();
    private List<CourseItem> scannedCourses = new ArrayList<>();

    /**
     * A FAB tap only shows the loading dialog and starts no other action here.
     */
    private MovableFloatingActionButton.CustomClickListener onFabClickListener =
            new MovableFloatingActionButton.CustomClickListener() {
        @Override
        public void onClick(View view) {
            showLoadingDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Color.parseColor throws IllegalArgumentException if the accent color string cannot be
        // parsed. Later views pass their colors through ViewTints.validateColorOrWhite first, but
        // this one is parsed as it stands.
        int color = Color.parseColor(AppConfig.accentColor);
        // Integer.valueOf throws NumberFormatException if the stored theme id is not a decimal
        // integer. The switch below only checks the parsed value.
        themeId = Integer.valueOf(PrefsUtils.getValue(t(), "THEME_themeId", "integer"));

        // An empty stored color falls back to opaque white. Any non-empty value is handed to
        // Color.parseColor, which throws if it cannot be parsed. The preference is read twice,
        // once for the check and once for the value.
        baseBackgroundColor1 = Color.parseColor(TextUtils.isEmpty(PrefsUtils.getValue(t(), "THEME_baseBackgroundColor1", "string")) ?
                "#FFFFFFFF" : PrefsUtils.getValue(t(), "THEME_baseBackgroundColor1", "string"));
        // Uses the same fallback rule as baseBackgroundColor1, opaque white when the stored string
        // is empty.
        baseBackgroundColor2 = Color.parseColor(TextUtils.isEmpty(PrefsUtils.getValue(t(), "THEME_baseBackgroundColor2", "string")) ?
                "#FFFFFFFF" : PrefsUtils.getValue(t(), "THEME_baseBackgroundColor2", "string"));

        // Themes 1 to 3 have a title bar; any other theme uses the default home layout
        switch (themeId) {
            case 1:
                rootView = inflater.inflate(R.layout.fragment_home1, container, false);
                rootView.setBackgroundColor(t().getResources().getColor(R.color.color_layout_background));
                titleLogoView = rootView.findViewById(R.id.imgtitle_logo);
                brandNameLayout = rootView.findViewById(R.id.lltitle_brandname);
                brandNameText = rootView.findViewById(R.id.txttitle_brandname);
                loadThemeInfo();
                break;

            case 2:
                rootView = inflater.inflate(R.layout.fragment_home2, container, false);
                rootView.setBackgroundColor(t().getResources().getColor(R.color.color_layout_background));
                titleLogoView = rootView.findViewById(R.id.imgtitle_logo);
                brandNameLayout = rootView.findViewById(R.id.lltitle_brandname);
                brandNameText = rootView.findViewById(R.id.txttitle_brandname);
                loadThemeInfo();
                break;

            case 3:
                rootView = inflater.inflate(R.layout.fragment_home3, container, false);
                rootView.setBackgroundColor(t().getResources().getColor(R.color.color_layout_background));
                titleLogoView = rootView.findViewById(R.id.imgtitle_logo);
                brandNameLayout = rootView.findViewById(R.id.lltitle_brandname);
                brandNameText = rootView.findViewById(R.id.txttitle_brandname);
                titleLayout = rootView.findViewById(R.id.titleLayout);
                loadThemeInfo();
                break;

            default:
                rootView = inflater.inflate(R.layout.fragment_home, container, false);
                rootView.setBackgroundColor(color);
                memberIcon = rootView.findViewById(R.id.imageView_member);
                memberIcon.setOnClickListener(tabClickListener);
                FrameLayout searchLayout = rootView.findViewById(R.id.layout_search);
                searchLayout.setOnClickListener(tabClickListener);

                // The round selector radius differs by layout: 50 here, 200 in theme 2 and 100 in
                // theme 3. The second color is the disabled background.
                ViewTints.setViewBackground(searchLayout, DrawableFactory.createSolidRoundSelector(50, t().getResources().getColor(R.color.color_search_background), t().getResources().getColor(R.color.color_disable_background)));

                TextView buttonText = (TextView) rootView.findViewById(R.id.txt_search);
                // The first color passed is the disabled text color, and the other four share the
                // normal search text color.
                buttonText.setTextColor(DrawableFactory.createRippleTintList(t().getResources().getColor(R.color.color_search_textView_content_disable), t().getResources().getColor(R.color.color_search_textView_content), t().getResources().getColor(R.color.color_search_textView_content), t().getResources().getColor(R.color.color_search_textView_content), t().getResources().getColor(R.color.color_search_textView_content)));
                ViewTints.setCompoundTint(buttonText, t().getResources().getColor(R.color.color_icon_tint));
                giftBoxIcon = rootView.findViewById(R.id.img_gift_box);
                giftBoxIcon.setOnClickListener(tabClickListener);
                // StateListDrawable uses the first matching state. The empty state set matches
                // everything, so it must stay last, or the activated image would never show.
                StateListDrawable drawable1 = new StateListDrawable();
                drawable1.addState(new int[]{android.R.attr.state_activated}, t().getResources().getDrawable(R.drawable.img_gift2));
                drawable1.addState(new int[]{}, t().getResources().getDrawable(R.drawable.img_gift));
                giftBoxIcon.setImageDrawable(drawable1);
                messageCenterIcon = rootView.findViewById(R.id.img_message_center);
                messageCenterIcon.setOnClickListener(tabClickListener);

                StateListDrawable drawable3 = new StateListDrawable();
                drawable3.addState(new int[]{android.R.attr.state_activated}, t().getResources().getDrawable(R.drawable.img_message_center2));
                drawable3.addState(new int[]{}, t().getResources().getDrawable(R.drawable.img_message_center));
                messageCenterIcon.setImageDrawable(drawable3);
                break;
        }

        // These lookups run after the layout switch, so every home layout (fragment_home,
        // fragment_home1 to fragment_home3) must contain llNFC, imgNfc, txtNFC and txtNFCfeature.
        // Otherwise findViewById returns null and the next call throws.
        nfcLayout = rootView.findViewById(R.id.llNFC);
        nfcLayout.setOnClickListener(nfcClickListener);
        nfcIcon = rootView.findViewById(R.id.imgNfc);
        ViewTints.setImageTint(nfcIcon, Color.parseColor(AppConfig.primaryColor));
        nfcText = rootView.findViewById(R.id.txtNFC);
        nfcText.setTextColor(Color.parseColor(AppConfig.primaryColor));
        nfcFeatureText = rootView.findViewById(R.id.txtNFCfeature);
        nfcFeatureText.setTextColor(Color.parseColor(AppConfig.primaryColor));

        updateBannerVisibility();
        // Each theme branch looks up ids that exist only in that theme's layout. The branch here
        // must match the layout inflated for the same themeId above. Any themeId other than 1 to 3
        // falls to the final else, which uses the default layout's shortcut grid.
        if (themeId == 1) {

            functionZone = rootView.findViewById(R.id.zone_function);

            entryNumItem = rootView.findViewById(R.id.item_entry_num);
            entryNumItem.setOnClickListener(shortcutClickListener);

            counterNowText = rootView.findViewById(R.id.txt_counter_now);
            counterNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            counterText = rootView.findViewById(R.id.txt_counter);
            counterText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            slashText = rootView.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            counterTotalText = rootView.findViewById(R.id.txt_counter_total);
            counterTotalText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            peopleText = rootView.findViewById(R.id.txt_people);
            peopleText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            checkAllItem = rootView.findViewById(R.id.item_check_all);
            checkAllItem.setOnClickListener(shortcutClickListener);
            checkAllIcon = rootView.findViewById(R.id.img_check_all);
            ViewTints.setImageTint(checkAllIcon, Color.parseColor(AppConfig.primaryColor));

            introTeacher1Item = rootView.findViewById(R.id.item_intro_teacher1);
            introTeacher1Item.setOnClickListener(shortcutClickListener);
            introTeacher1Icon = rootView.findViewById(R.id.img_intro_teacher1);
            ViewTints.setImageTint(introTeacher1Icon, Color.parseColor(AppConfig.primaryColor));

            introBrandItem = rootView.findViewById(R.id.item_intro_brand);
            introBrandItem.setOnClickListener(shortcutClickListener);
            introBrandIcon = rootView.findViewById(R.id.img_intro_brand);
            ViewTints.setImageTint(introBrandIcon, Color.parseColor(AppConfig.primaryColor));

            entryInfoItem = rootView.findViewById(R.id.item_entry_info);
            entryInfoItem.setOnClickListener(shortcutClickListener);
            entryInfoIcon = rootView.findViewById(R.id.img_entry_info);

            ViewTints.setImageTint(entryInfoIcon, Color.parseColor(AppConfig.primaryColor));

            introTeacher2Item = rootView.findViewById(R.id.item_intro_teacher2);
            introTeacher2Item.setOnClickListener(shortcutClickListener);
            introTeacher2Icon = rootView.findViewById(R.id.img_intro_teacher2);
            ViewTints.setImageTint(introTeacher2Icon, Color.parseColor(AppConfig.primaryColor));

            entryItem = rootView.findViewById(R.id.item_entry);
            entryItem.setOnClickListener(shortcutClickListener);
            entryIcon = rootView.findViewById(R.id.img_entry);

            ViewTints.setImageTint(entryIcon, Color.parseColor(AppConfig.primaryColor));

            // Rounded outline around the search and news icons
            searchAndNewsImage = rootView.findViewById(R.id.img_search_and_news);
            // The corner radius of 24 and the stroke width of 4 are raw pixels, not dp, so the
            // outline looks thinner on denser screens.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(24f);
            gradientDrawable.setStroke(4, Color.parseColor(AppConfig.primaryColor));
            ViewTints.setViewBackground(searchAndNewsImage, gradientDrawable);
            searchIcon = rootView.findViewById(R.id.img_search);
            ViewTints.setImageTint(searchIcon, Color.parseColor(AppConfig.primaryColor));
            searchIcon.setOnClickListener(shortcutClickListener);
            activeDaysZone = rootView.findViewById(R.id.zone_activedays);

            activeDaysNumText = rootView.findViewById(R.id.txt_activedays_num);
            // The counter starts at "0" until data arrives, so the field never shows placeholder
            // text from the layout.
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(AppConfig.primaryColor));
            activeDaysNumIcon = rootView.findViewById(R.id.img_activedays_num);
            ViewTints.setImageTint(activeDaysNumIcon, Color.parseColor(AppConfig.primaryColor));

            newsIcon = rootView.findViewById(R.id.img_news);
            ViewTints.setImageTint(newsIcon, Color.parseColor(AppConfig.primaryColor));
            newsIcon.setOnClickListener(shortcutClickListener);

            newsReceivedIcon = rootView.findViewById(R.id.img_news_recv);

        } else if (themeId == 2) {

            functionZone = rootView.findViewById(R.id.zone_function);

            entryNumItem = rootView.findViewById(R.id.item_entry_num);
            entryNumItem.setOnClickListener(shortcutClickListener);

            counterNowText = rootView.findViewById(R.id.txt_counter_now);
            counterNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            slashText = rootView.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            counterTotalText = rootView.findViewById(R.id.txt_counter_total);
            counterTotalText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            entryNumText = rootView.findViewById(R.id.txt_entrynum);

            checkAllText = rootView.findViewById(R.id.txt_check_all);
            checkAllText.setOnClickListener(shortcutClickListener);
            ViewTints.setCompoundTint(checkAllText, Color.parseColor(AppConfig.primaryColor));

            introTeacher1Text = rootView.findViewById(R.id.txt_intro_teacher1);
            introTeacher1Text.setOnClickListener(shortcutClickListener);
            ViewTints.setCompoundTint(introTeacher1Text, Color.parseColor(AppConfig.primaryColor));

            introBrandText = rootView.findViewById(R.id.txt_intro_brand);
            introBrandText.setOnClickListener(shortcutClickListener);
            ViewTints.setCompoundTint(introBrandText, Color.parseColor(AppConfig.primaryColor));

            entryInfoText = rootView.findViewById(R.id.txt_entry_info);
            entryInfoText.setOnClickListener(shortcutClickListener);
            ViewTints.setCompoundTint(entryInfoText, Color.parseColor(AppConfig.primaryColor));
            introTeacher2Text = rootView.findViewById(R.id.txt_intro_teacher2);
            introTeacher2Text.setOnClickListener(shortcutClickListener);
            ViewTints.setCompoundTint(introTeacher2Text, Color.parseColor(AppConfig.primaryColor));
            entryText = rootView.findViewById(R.id.txt_entry);
            entryText.setOnClickListener(shortcutClickListener);
            ViewTints.setCompoundTint(entryText, Color.parseColor(AppConfig.primaryColor));

            activeDaysZone = rootView.findViewById(R.id.zone_activedays);
            String zoneColor = ViewTints.validateColorOrWhite(AppConfig.secondaryColor);
            // Alpha 102 out of 255 is 40% opacity over the validated secondary color, with white
            // used if that color is invalid.
            ViewTints.setViewBackgroundTint(activeDaysZone, ColorUtils.setAlphaComponent(Color.parseColor(zoneColor), 102));

            activeDaysNumText = rootView.findViewById(R.id.txt_activedays_num);
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            dayText = rootView.findViewById(R.id.txt_day);
            dayText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            searchItem = rootView.findViewById(R.id.item_search);
            searchItem.setOnClickListener(shortcutClickListener);
            ViewTints.setViewBackground(searchItem, DrawableFactory.createSolidRoundSelector(200, t().getResources().getColor(R.color.color_search_background), t().getResources().getColor(R.color.color_disable_background)));

            newsItem = rootView.findViewById(R.id.item_news);
            newsItem.setOnClickListener(shortcutClickListener);
            ViewTints.setViewBackground(newsItem, DrawableFactory.createSolidRoundSelector(200, t().getResources().getColor(R.color.color_search_background), t().getResources().getColor(R.color.color_disable_background)));
            newsReceivedIcon = rootView.findViewById(R.id.item_notice_recv);

            itemDivider = rootView.findViewById(R.id.item_divider);
        } else if (themeId == 3) {
            functionsLayout = (ViewGroup) rootView.findViewById(R.id.layout_functions);
            functionsLayout.setBackgroundColor(Color.parseColor(AppConfig.secondaryColor));
            functionZone = rootView.findViewById(R.id.zone_function);

            entryNumItem = rootView.findViewById(R.id.item_entry_num);
            entryNumItem.setOnClickListener(shortcutClickListener);

            counterNowText = rootView.findViewById(R.id.txt_counter_now);
            counterNowText.setTextColor(Color.parseColor(AppConfig.accentColor));

            slashText = rootView.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(AppConfig.accentColor));

            counterTotalText = rootView.findViewById(R.id.txt_counter_total);
            counterTotalText.setTextColor(Color.parseColor(AppConfig.accentColor));

            entryNumText = rootView.findViewById(R.id.txt_entrynum);
            entryNumText.setTextColor(Color.parseColor(AppConfig.accentColor));

            checkAllText = rootView.findViewById(R.id.txt_check_all);
            checkAllText.setOnClickListener(shortcutClickListener);
            checkAllText.setTextColor(Color.parseColor(AppConfig.accentColor));
            ViewTints.setCompoundTint(checkAllText, Color.parseColor(AppConfig.accentColor));

            introTeacher1Text = rootView.findViewById(R.id.txt_intro_teacher1);
            introTeacher1Text.setOnClickListener(shortcutClickListener);
            introTeacher1Text.setTextColor(Color.parseColor(AppConfig.accentColor));
            ViewTints.setCompoundTint(introTeacher1Text, Color.parseColor(AppConfig.accentColor));

            introBrandText = rootView.findViewById(R.id.txt_intro_brand);
            introBrandText.setOnClickListener(shortcutClickListener);
            introBrandText.setTextColor(Color.parseColor(AppConfig.accentColor));
            ViewTints.setCompoundTint(introBrandText, Color.parseColor(AppConfig.accentColor));

            entryInfoText = rootView.findViewById(R.id.txt_entry_info);
            entryInfoText.setOnClickListener(shortcutClickListener);
            entryInfoText.setTextColor(Color.parseColor(AppConfig.accentColor));
            ViewTints.setCompoundTint(entryInfoText, Color.parseColor(AppConfig.accentColor));
            introTeacher2Text = rootView.findViewById(R.id.txt_intro_teacher2);
            introTeacher2Text.setOnClickListener(shortcutClickListener);
            introTeacher2Text.setTextColor(Color.parseColor(AppConfig.accentColor));
            ViewTints.setCompoundTint(introTeacher2Text, Color.parseColor(AppConfig.accentColor));
            entryText = rootView.findViewById(R.id.txt_entry);
            entryText.setOnClickListener(shortcutClickListener);
            entryText.setTextColor(Color.parseColor(AppConfig.accentColor));
            ViewTints.setCompoundTint(entryText, Color.parseColor(AppConfig.accentColor));

            activeDaysZone = rootView.findViewById(R.id.zone_activedays);
            // Alpha 191 out of 255 is about 75% opacity, giving a mostly opaque white zone behind
            // the active-days counter.
            ViewTints.setViewBackgroundTint(activeDaysZone, ColorUtils.setAlphaComponent(t().getResources().getColor(R.color.color_FFFFFFFF), 191));

            activeDaysNumText = rootView.findViewById(R.id.txt_activedays_num);
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(AppConfig.accentColor));
            dayText = rootView.findViewById(R.id.txt_day);
            dayText.setTextColor(Color.parseColor(AppConfig.accentColor));
            activeDaysIcon = rootView.findViewById(R.id.zone_activedays_iv);
            ViewTints.setImageTint(activeDaysIcon, Color.parseColor(AppConfig.accentColor));
            activeDaysLabel = rootView.findViewById(R.id.zone_activedays_tv);
            activeDaysLabel.setTextColor(Color.parseColor(AppConfig.accentColor));

            searchItem = rootView.findViewById(R.id.item_search);
            searchItem.setOnClickListener(shortcutClickListener);
            ViewTints.setViewBackground(searchItem, DrawableFactory.createSolidRoundSelector(100, t().getResources().getColor(R.color.color_search_background), t().getResources().getColor(R.color.color_disable_background)));
            searchItemIcon = rootView.findViewById(R.id.item_search_iv);
            searchItemText = rootView.findViewById(R.id.item_search_tv);
            ViewTints.setImageTint(searchItemIcon, Color.parseColor(AppConfig.accentColor));
            searchItemText.setTextColor(Color.parseColor(AppConfig.accentColor));
            newsItem = rootView.findViewById(R.id.item_news);
            newsItem.setOnClickListener(shortcutClickListener);
            ViewTints.setViewBackground(newsItem, DrawableFactory.createSolidRoundSelector(100, t().getResources().getColor(R.color.color_search_background), t().getResources().getColor(R.color.color_disable_background)));
            newsItemText = rootView.findViewById(R.id.item_news_tv);
            noticeIcon = rootView.findViewById(R.id.item_notice);
            ViewTints.setImageTint(noticeIcon, Color.parseColor(AppConfig.primaryColor));
            newsReceivedIcon = rootView.findViewById(R.id.item_notice_recv);

            newsItemText.setTextColor(Color.parseColor(AppConfig.accentColor));
            itemDivider = rootView.findViewById(R.id.item_divider);

            // In theme 3 every shortcut tile is tinted white, so the accent-colored text and icons
            // set above sit on white tiles over the secondary-colored function area.
            searchItem.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
            newsItem.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
            entryNumItem.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
            checkAllText.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
            introTeacher1Text.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
            introBrandText.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
            entryInfoText.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
            introTeacher2Text.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
            entryText.setBackgroundTintList(ContextCompat.getColorStateList(m(), R.color.color_FFFFFFFF));
        } else {
            // The grid does not duplicate any navigation. Teacher, class and store entries replay
            // clicks on the text shortcuts, so they share tabClickListener. Those text views are
            // assigned just below, which is fine because the grid cannot be clicked until the view
            // is shown.
            shortcutAdapter = new ShortcutGridAdapter() {
                @Override
                public void onItemClick(ShortcutGridAdapter.ShortcutModel item) {
                    switch (item.getType()) {
                        case TEACHER:
                            teacherShortcutText.performClick();
                            break;
                        case CLASS:
                            classShortcutText.performClick();
                            break;
                        case STORE:
                            shortcutStoreText.performClick();
                            break;
                        case RECORD:
                            ((MainActivity) m()).selectTabAndScroll(MainActivity.TabType.MY, 1);
                            break;
                        case TICKET:
                            ((MainActivity) m()).selectTabAndScroll(MainActivity.TabType.MY, 0);
                            break;
                        case BARCODE:
                            checkAdmissionNotice();
                            break;
                        default:
                            break;
                    }
                }
            };
            shortcutRecycler = rootView.findViewById(R.id.recycler_shortcut);
            shortcutRecycler.setAdapter(shortcutAdapter);

            shortcutInfoLayout = (ViewGroup) rootView.findViewById(R.id.layout_shortcut_info);
            recentCounterText = rootView.findViewById(R.id.txt_recent_counter);
            // Starts the recent-booking count at "0", matching recentCount being reset below.
            recentCounterText.setText("0");

            teacherShortcutText = rootView.findViewById(R.id.txt_shortcut_teacher);
            teacherShortcutText.setOnClickListener(tabClickListener);
            ViewTints.setCompoundTint(teacherShortcutText, color);
            classShortcutText = rootView.findViewById(R.id.txt_shortcut_class);
            classShortcutText.setOnClickListener(tabClickListener);
            ViewTints.setCompoundTint(classShortcutText, color);
            shortcutStoreText = rootView.findViewById(R.id.txt_shortcut_store);
            shortcutStoreText.setOnClickListener(tabClickListener);
            ViewTints.setCompoundTint(shortcutStoreText, color);

            customShortcutAdapter = new CustomShortcutAdapter(new ArrayList<>()) {
                @Override
                public void onItemClick(CustomShortcutAdapter.ShortcutItem item) {
                    // For custom shortcuts, the label holds the target: a URL, phone number, email
                    // address or account handle, depending on the type. Unknown types do nothing.
                    switch (item.getType2()) {
                        case web:
                            WebDialogFragment2 webDialogFragment = new WebDialogFragment2();
                            webDialogFragment.setTitle(item.getTitle());
                            webDialogFragment.setUrl(item.getLabel());
                            webDialogFragment.setShowShare(true);
                            webDialogFragment.P1(s(), "FragmentHome");
                            break;
                        case phone:
                            PhoneCallHelper.getInstance().call(s(), item.getLabel());
                            break;
                        case email:
                            // dialogHelper is only created further down in onCreateView. This
                            // works because item clicks cannot happen until after the method
                            // returns.
                            dialogHelper.openEmail(item.getLabel());
                            break;
                        case fb:
                            dialogHelper.openFacebook(item.getLabel());
                            break;
                        case yt:
                            dialogHelper.openYoutube(item.getLabel());
                            break;
                        case ig:
                            dialogHelper.openInstagram(item.getLabel());
                            break;
                        case line:
                            dialogHelper.openLine(item.getLabel());
                            break;
                        default:
                            break;
                    }
                }
            };
            customShortcutRecycler = rootView.findViewById(R.id.recycler_custom_shortcut);
            customShortcutRecycler.setAdapter(customShortcutAdapter);

        }

        // bannerTitleText and adsTitleText exist only in the style-2 layout. They stay null for
        // the other styles.
        if (AppConfig.homeStyle == 2) {
            bannerTitleText = rootView.findViewById(R.id.txt_banner_title);
        }

        bannerAdapter = new CardBannerAdapter(t(), new ArrayList<>()) {
            @Override
            public void onItemClick(BannerItem item) {
                AnalyticsManager.getInstance().getTracker().send(AnalyticsEvent.CourseMain_BannerAD);
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    // The banner's image URL is also the link opened in a VIEW intent. Items with
                    // an empty URL log the analytics event but open nothing.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(item.getImageUrl()));
                    startActivity(intent);
                }
            }
        };
        bannerAdapter.setPageListener(new OnBannerPageChangeListener() {
            @Override
            public void onPageChanged(int pageIndex, int count) {
                // bannerStepAdapter is only assigned further down, after this listener is
                // registered. This is safe only while no page change fires before that assignment.
                bannerStepAdapter.setSelectedPosition(pageIndex);
            }
        });
        bannerRecycler = rootView.findViewById(R.id.recycler_banner);
        bannerRecycler.setAdapter(bannerAdapter);

        // Starts with zero step indicators. The page listener above moves the selected dot as the
        // banner pages.
        bannerStepAdapter = new StepBannerAdapter(0);
        bannerStepRecycler = rootView.findViewById(R.id.recycler_banner_step);
        bannerStepRecycler.setAdapter(bannerStepAdapter);

        customButtonPagerBackground = rootView.findViewById(R.id.layout_custom_button_viewpager_bg);
        customButtonPager = rootView.findViewById(R.id.layout_custom_button_viewpager);
        pagerRecycler = rootView.findViewById(R.id.recycler_pager);

        customButtonAdapter = new RecyclerCustomButtonAdapter(context, s(), customButtons) {
        };
        // Only home styles 1 to 3 bind the custom button recycler and load buttons. For any other
        // style, customButtonRecycler stays null and the pager background keeps its layout
        // defaults. Style 3 keeps the pager background visible and tints it with the secondary
        // color.
        switch (AppConfig.homeStyle) {
            case 1:
                customButtonPagerBackground.setVisibility(View.GONE);
                customButtonRecycler = rootView.findViewById(R.id.layout_custom_button);
                customButtonRecycler.setAdapter(customButtonAdapter);
                loadCustomButtons();
                break;
            case 2:
                customButtonPagerBackground.setVisibility(View.GONE);
                customButtonRecycler = rootView.findViewById(R.id.layout_custom_button);
                customButtonRecycler.setAdapter(customButtonAdapter);
                loadCustomButtons();
                break;
            case 3:
                String pagerColor = ViewTints.validateColorOrWhite(AppConfig.secondaryColor);
                ViewTints.setViewBackgroundTint(customButtonPagerBackground, Color.parseColor(pagerColor));
                customButtonRecycler = rootView.findViewById(R.id.layout_custom_button);
                customButtonRecycler.setAdapter(customButtonAdapter);
                loadCustomButtons();
                break;
        }

        recentCount = 0;
        recentTitleText = rootView.findViewById(R.id.txt_recent_title);

        // Styles outside 0 to 3 leave seeAllText and noOrderText null. Both start invisible until
        // recent bookings decide what to show.
        switch (AppConfig.homeStyle) {
            case 0:
            case 1:
            case 2:
            case 3:
                seeAllText = rootView.findViewById(R.id.txt_see_all);
                seeAllText.setOnClickListener(tabClickListener);
                seeAllText.setVisibility(View.INVISIBLE);
                noOrderText = rootView.findViewById(R.id.item_no_order);
                noOrderText.setVisibility(View.INVISIBLE);
                break;
        }

        recentAdapter = new CourseRecentAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(CourseRecentAdapter.CourseRecentItem item) {
                if (TextUtils.isEmpty(item.getOrderId())) {
                    ((MainActivity) m()).selectTabAndScroll(MainActivity.TabType.MY, 1);
                    return;
                }
                ((MainActivity) m()).showBookingRecord(item.getOrderId());
            }
        };
        recentRecycler = rootView.findViewById(R.id.recycler_recent);
        myBookingLayout = rootView.findViewById(R.id.layout_mybooking);

        dialogHelper = new DialogHelper(t());

        adsAdapter = new AdsAdapter(t()) {
            @Override
            public void onItemClick(AdsAdapter.PopulationItem item) {
                // Ads carry their target in getUrl rather than a label. Unlike custom shortcuts,
                // web ads open without the share action.
                switch (item.getType()) {
                    case web:
                        WebDialogFragment2 webDialogFragment = new WebDialogFragment2();
                        webDialogFragment.setTitle(item.getTitle());
                        webDialogFragment.setUrl(item.getUrl());
                        webDialogFragment.setShowShare(false);
                        webDialogFragment.P1(s(), "FragmentHome");
                        break;
                    case phone:
                        PhoneCallHelper.getInstance().call(s(), item.getUrl());
                        break;
                    case email:
                        dialogHelper.openEmail(item.getUrl());
                        break;
                    case fb:
                        dialogHelper.openFacebook(item.getUrl());
                        break;
                    case yt:
                        dialogHelper.openYoutube(item.getUrl());
                        break;
                    case ig:
                        dialogHelper.openInstagram(item.getUrl());
                        break;
                    case line:
                        dialogHelper.openLine(item.getUrl());
                        break;
                    default:
                        break;
                }
            }
        };

        if (AppConfig.homeStyle == 2) {
            adsTitleText = rootView.findViewById(R.id.txt_ads_title);
        }
        adsRecycler = rootView.findViewById(R.id.recycler_ads);
        adsRecycler.setAdapter(adsAdapter);
        // The background tint follows the style: style 1 uses the primary color, styles 2 and 3
        // use the secondary color, and other styles keep the layout default.
        if (AppConfig.homeStyle == 1) {
            backgroundView = rootView.findViewById(R.id.view_background);
            String primaryBackground = ViewTints.validateColorOrWhite(AppConfig.primaryColor);
            ViewTints.setViewBackgroundTint(backgroundView, Color.parseColor(primaryBackground));
        }
        switch (AppConfig.homeStyle) {
            case 2:
            case 3:
                backgroundView = rootView.findViewById(R.id.view_background);
                String secondaryBackground = ViewTints.validateColorOrWhite(AppConfig.secondaryColor);
                ViewTints.setViewBackgroundTint(backgroundView, Color.parseColor(secondaryBackground));
                break;
            default:
                break;
        }
        promoteTitleText = rootView.findViewById(R.id.txt_promote_title);
        promoteRecycler = rootView.findViewById(R.id.recycler_promote_info);

        // Theme 1 colors the tab spacer with the primary color and theme 2 with the secondary
        // color. Both give it a height of AppConfig.tabSpaceHeight, where dividing by 1 leaves the
        // value unchanged. Every other theme only looks the spacer up. The RelativeLayout params
        // assume the spacer's parent is a RelativeLayout.
        if (themeId == 1) {
            tabSpace = (LinearLayout) rootView.findViewById(R.id.tab_space);
            tabSpace.setBackgroundColor(Color.parseColor(AppConfig.primaryColor));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabSpaceHeight / 1);
            tabSpace.setLayoutParams(layoutParams);
        } else if (themeId != 2) {
            tabSpace = (LinearLayout) rootView.findViewById(R.id.tab_space);
        } else {
            tabSpace = (LinearLayout) rootView.findViewById(R.id.tab_space);
            tabSpace.setBackgroundColor(Color.parseColor(AppConfig.secondaryColor));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabSpaceHeight / 1);
            tabSpace.setLayoutParams(layoutParams);
        }

        initLayoutParams();

        swipeRefresh = rootView.findViewById(R.id.refreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // imageHandler is a static field that is never assigned in this method. It must
                // already be set before a refresh gesture, or this call throws
                // NullPointerException. Message -1 is the same signal sent at the end of
                // onCreateView.
                imageHandler.sendEmptyMessage(-1);
                // The spinner is cleared at once, so the indicator never waits for the reload that
                // the message triggers.
                swipeRefresh.setRefreshing(false);
            }
        });

        // The FAB tint goes through validateColorOrWhite, so an invalid accent color gives white
        // here instead of an exception.
        floatingButton = (MovableFloatingActionButton) rootView.findViewById(R.id.fab);
        String fabColor = ViewTints.validateColorOrWhite(AppConfig.accentColor);
        ViewTints.setViewBackgroundTint(floatingButton, Color.parseColor(fabColor));
        floatingButton.setCustomClickListener(onFabClickListener);
        // The button is linked to the refresh layout, presumably so the two can coordinate while
        // dragging. It then starts hidden.
        floatingButton.setSwipeRefreshLayout(swipeRefresh);

        floatingButton.setVisibility(View.GONE);

        // Sends the same message as pull-to-refresh, so the first load goes through the same path.
        // This also depends on imageHandler being non-null when the view is created.
        imageHandler.sendEmptyMessage(-1);

        return rootView;
    }

}
