package app.home;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import action.ActionData;
import ui.adapter.AppointmentAdapter;
import ui.adapter.PassCardAdapter2;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import banner.CardBannerAdapter;
import banner.StepBannerAdapter;
import app.base.HideKeyboardFragment;
import beacons.Beacon;
import beacons.CourseItem;
import booking.BookingAdapter;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.service.ibeacon.ScannerService;
import com.galdetia.doraemon.utils.MovableFloatingActionButton;
import app.config.AppConfig;
import app.config.IntHolder;
import course.CourseAccess;
import custombutton.RecyclerCustomButtonAdapter;
import app.dialog2.NfcDialogFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import loader.DataLoader;
import network.ServerTimeService;
import nfc.NfcManager;
import observer.DataObserver;
import region.RegionEnterEvent;
import region.RegionExitEvent;
import app.shortcut.AdsAdapter;
import app.shortcut.CourseRecentAdapter;
import app.shortcut.CustomShortcutAdapter;
import app.shortcut.ShortcutGridAdapter;
import app.shortcut.TicketListAdapter;
import store.StoreItem;
import ui.MessageDialog;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DialogHelper;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

/**
 * Home screen fragment. Most of its state is static, so broadcast action names, card and banner
 * lists and scan flags are shared by every instance and outlive any one view.
 */
public class HomeFragment extends HideKeyboardFragment {

    /**
     * Binds the scanner service and receives its region events. One instance is kept in a field,
     * so the same object serves as both the service connection and the scan listener.
     */
    private class BeaconConnection implements ServiceConnection, ScannerService.ScanListener {
        @Override
        public void onRegionEnter(RegionEnterEvent event) {
        }

        @Override
        public void onRegionExit(RegionExitEvent event) {
            System.out.println("onScanDeviceResponse");
            // Old beacon data is cleared only when no scan is marked as running. While isScanning
            // is true, results from successive exit events are added to the data already held.
            if (!isScanning) {
                clearBeaconData();
            }
            // The order is fixed: the event is recorded first, then pending beacons are handled,
            // so the handler sees the beacon from this event.
            onBeaconScanned(event);
            handlePendingBeacons();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to the scanner's LocalBinder. This only works while the service
            // runs in the same process.
            scannerService = ((ScannerService.LocalBinder) binder).getService();
            // The listener is registered before isServiceBound is set. By the time the flag reads
            // true, region events are already routed here.
            scannerService.setListener(this);
            isServiceBound = true;
            LogHelper.logError("FragmentHome", "[iBC] Service Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is dropped here. isServiceBound stays true after the
            // service disconnects, so code reading the flag must still check scannerService for
            // null.
            scannerService = null;
        }
    }

    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO_BY_WIDGET = "newpos.starwars.actChangePageToCourseInfoByWidget";
    public static String ACTION_ENTRY_BOOKING_COURSE_1 = "newpos.starwars.actEntryBookingCourse1";
    public static String ACTION_ENTRY_BOOKING_COURSE_2 = "newpos.starwars.actEntryBookingCourse2";
    public static String ACTION_SHOW_PAYMENT_COMPLETED_DIALOG = "newpos.starwars.actShowPaymentCompletedDialog";
    public static String ACTION_REFRESH_MY_PASSCARD = "newpos.starwars.actRefreshMyPasscard";
    public static String ACTION_ENTRY_ADDITION_PAY = "newpos.starwars.actEntryAdditionPay";
    /**
     * These static fields hold a view and a bitmap. They keep them alive after this fragment's
     * view is destroyed.
     */
    private static MovableFloatingActionButton floatingButton;
    private static Bitmap cachedBitmap;
    public static ArrayList<StoreItem> cachedItems;
    public static ArrayList<PassCardAdapter2.CardItem> cachedCourses;
    /**
     * The observer below posts message -1 to this handler. It must be assigned before any update
     * arrives, or that update throws a NullPointerException.
     */
    public static Handler imageHandler;
    public static boolean isPopulationLoaded;
    public static boolean isDataRefreshing;
    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    public static String actionRefreshPopulationData = "newpos.starwars.actRefreshPopulationData";
    public static String ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA = "newpos.starwars.actRefreshMainPagePopulationData";
    public static String ACTION_UPDATE_PAGE_HEIGHT_HOME = "newpos.starwars.actUpdatePageHeight_Home";
    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO = "newpos.starwars.actChangePageToCourseInfo";
    public static String ACTION_ENTRY_COURSE_INFO = "newpos.starwars.actEntryCourseInfo";
    public static String ACTION_ENTRY_BARCODE = "newpos.starwars.actEntryBarcode";
    public static String ACTION_SET_TIME_CARD_INFO = "newpos.starwars.actSetTimeCardInfo";
    public static String ACTION_ENTRY_BY_NFC = "newpos.starwars.actEntryByNFC";
    public static String ACTION_EXIT_BY_NFC = "newpos.starwars.actExitByNFC";
    public static String ACTION_SEARCH_USER_INFO_BY_NFC = "newpos.starwars.actSearchUserInfoByNFC";
    public static String ACTION_CHECK_IN_BY_NFC = "newpos.starwars.actCheckInByNFC";
    public static String ACTION_CHECK_IN = "newpos.starwars.actCheckIn";
    public static String ACTION_ENTRY_CHECK_IN_BY_NFC = "newpos.starwars.actEntryCheckInByNFC";
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";
    public static String ACTION_CHECK_ACCOUNT_STATUS = "newpos.starwars.actCheckAccountStatus";
    public static String ACTION_SHOW_ENTRY_RESULT = "newpos.starwars.actShowEntryResult";
    public static String ACTION_SHOW_EXIT_RESULT = "newpos.starwars.actShowExitResult";
    public static String ACTION_SHOW_ARREARS_RESULT = "newpos.starwars.actShowArrearsResult";
    public static String ACTION_OPEN_PASSCARD = "newpos.starwars.actOpenPasscard";
    public static String ACTION_UPDATE_WIDGET_UI = "newpos.starwars.actUpdateWidgetUI";
    public static String prepareWidgetDataAction = "newpos.starwars.actPrepareWidgetData";
    /**
     * The card and banner lists are static and created once. Contents added by one fragment
     * instance are still there in the next one unless they are cleared.
     */
    public static ArrayList<PassCardAdapter2.CardItem> cards = new ArrayList<>();
    public static ArrayList<CourseAccess> bannerList = new ArrayList<>();
    /**
     * These public static fields carry the current NFC or booking action between components. Every
     * writer shares them.
     */
    public static boolean fromNfc = false;
    public static String actionType = "";
    public static String accountId = "";
    public static String bookingId = "";
    public static String bookingItemId = "";
    public static String deviceId = "0549E9F7-6548-4185-A3FA-C3CAC0399265";
    public static String pinPrefix = "8069";
    public static String pinSuffix = "6831";
    public static String gateId = "dObRplRKm1";
    public static boolean isServiceBound = false;
    public static boolean beaconReady = false;
    public static boolean isScanning = false;
    private static int courseCount = 0;
    private TextView shortcutStoreText;
    private ImageView headerIcon;
    private int countUsingNow;
    private CustomShortcutAdapter customShortcutAdapter;
    private LinearLayout noticeLayout;
    private int countLimit;
    private RecyclerView courseList;
    private ImageView bannerIconView;
    private int dailyLimitCount;
    ImageView backgroundImage;
    private LinearLayout entryInfoLayout;
    LinearLayout headerLayout;
    private ImageView activeDaysIcon;
    TextView accountStatusText;
    private LinearLayout activeDaysZone;
    private ArrayList<String> cardNumbers;
    LinearLayout bottomBar;
    private ImageView entryInfoIcon;
    protected String entryType;
    private TextView headerText;
    private LinearLayout functionZone;
    private RecyclerView historyRecycler;
    private ImageView entryIcon;
    private CardBannerAdapter cardBannerAdapter;
    private LinearLayout bookingSection;
    private ScannerService scannerService;
    private List<View> buttonViews;
    private ImageView checkAllIcon;
    private RecyclerView bookingList;
    private ImageView brandIcon;
    private StepBannerAdapter stepBannerAdapter;
    private ImageView teacherIcon;
    private int itemWidth;
    private ImageView searchIcon;
    private int itemHeight;
    private ImageView newsIcon;
    private TextView countNowText;
    private ViewGroup bannerContainer;
    private TextView counterText;
    private TextView altCountNowText;
    private RecyclerView listRecycler;
    private TextView countTotalText;
    private CourseRecentAdapter courseRecentAdapter;
    private TextView entryNumText;
    private ConstraintLayout normalShowLayout;
    private TextView daysView;
    private TextView dateText;
    private TextView bookingText;
    private List<CourseRecentAdapter.CourseRecentItem> recentCourses;
    private TextView accountText;
    private List<TicketListAdapter.TicketItem> tickets;
    private TextView brandText;
    private TextView entryInfoTabText;
    private ImageView bottomStateIcon;
    private AdsAdapter adsAdapter;
    private TextView entryInfoButtonText;
    private RecyclerView adsRecycler;
    private TextView labelExtraView;
    private LinearLayout courseSection;
    FrameLayout bannerFrame;
    private FrameLayout cardWidgetFrame;
    FrameLayout bannerFrame1;
    private FrameLayout bannerFrame2;
    View customButtonViewPagerBg;
    private FrameLayout contentFrame;
    private ImageView floatingIcon;
    private TextView dateText2;
    private TextView bookingTitleView;
    private TextView adTitleView;
    private TextView bannerTextView;
    private TextView bookingSecondaryTextView;
    private ImageView iconRight;
    private LinearLayout arrearsSection;
    private RecyclerView customButtonRecycler;
    private Context context;
    private TextView entryInfoText;
    private RecyclerCustomButtonAdapter customButtonAdapter;
    private TextView checkAllText;
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons;
    private TextView entryNumText8;
    private ViewPager bannerPager;
    private BroadcastReceiver receiver;
    private LinearLayout brandIntroItem;
    private View rootView;
    private LinearLayout contentLayout;
    private ConstraintLayout arrearsShowLayout;
    DialogHelper dialogHelper;
    private ImageView nfcIcon;
    SwipeRefreshLayout swipeRefresh;
    private TextView nfcHintText1;
    private MessageDialog messageDialog;
    private TextView nfcFeatureText;
    private LinearLayout bannerLayout;
    private RecyclerView bannerRecycler;
    private ImageView memberIcon;
    private LinearLayout contentLayout2;
    private StepBannerAdapter pageIndicatorAdapter;
    ImageView giftBoxIcon;
    private TextView daysLimitText;
    private RecyclerView bookingRecycler;
    private ImageView messageCenterIcon;
    private TextView leftBoxText;
    private BookingAdapter bookingAdapter;
    private ShortcutGridAdapter shortcutGridAdapter;
    private TextView countLimitText;
    private TextView badgeView;
    private RecyclerView shortcutRecycler;
    private TextView headerTitleText;
    private View backgroundView;
    private ViewGroup shortcutContainer;
    private ImageView iconCenter;
    private LinearLayout.LayoutParams itemParams;
    private TextView noticeText;
    private TextView courseTitleText;
    private LinearLayout.LayoutParams listParams;
    private TextView teacherShortcutText;
    private TextView classTimeText;
    private View dividerView;
    private TextView classShortcutText;
    private LinearLayout populationLayout;
    private int layoutStyle;
    /**
     * 180000 ms is 3 minutes, the refresh interval.
     */
    private int refreshIntervalMs = 180000;
    /**
     * This handler is bound to the main looper, so anything posted to it runs on the UI thread
     * whichever thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastRefreshTime = 0L;
    private int courseEntryGateCode = 0;
    private int courseCrossGate = 0;
    private int courseDays = 0;
    private int pageCounter = 0;
    private DataLoader dataLoader = new DataLoader();
    protected int checkInMode = 1;
    /**
     * The adapter is read once, when the fragment is constructed. It is null on devices without
     * Bluetooth.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * There is one connection object per fragment. Unbinding must pass this same instance that was
     * used to bind.
     */
    private BeaconConnection scannerConnection = new BeaconConnection();
    private List<Beacon> beaconList2 = new ArrayList<>();
    private List<CourseItem> beaconList = new ArrayList<>();
    private String cardNo = "";
    private String accountId2 = "";
    private String memberToken = "";
    private String classTime = "";
    private String courseId = "";
    private String courseName = "";
    private String currentRoom = "";
    private String serverTime = "";
    /**
     * Reacts to data-change notifications. The payload must be an IntHolder, because any other
     * type throws a ClassCastException at the cast.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            IntHolder holder = (IntHolder) data;
            Log.i("FragmentHome", "mData---->>" + holder.getValue());
            // Only the value 500 triggers an image-handler message. All other values are just
            // logged.
            if (holder.getValue() == 500) {
                imageHandler.sendEmptyMessage(-1);
            }
        }
    };
    private HashMap<String, ArrayList<AppointmentAdapter.Appointment>> appointmentMap = new HashMap<>();
    private MovableFloatingActionButton.OnFabClickListener floatingClickListener = new MovableFloatingActionButton.OnFabClickListener() {
        @Override
        public void onClick(View view) {
            onFloatingButtonClick();
        }
    };
    /**
     * Handles the header and population taps. The population cases and entry-info write the
     * "EntryInfotab" preference and then break to openEntryInfo at the end. The icon and shortcut
     * cases return early and navigate later, from a delayed runnable.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This Handler is made with no Looper argument, so it binds to the calling thread's
            // looper. Click callbacks arrive on the main thread, so the runnables below run there.
            Handler handler = new Handler();
            // 76 of 255: pressed-state alpha of the icon tint
            int pressedColor = ColorUtils.setAlphaComponent(context.getResources()
                    .getColor(com.bookfastpos.kidsislandtw.R.color.color_course_home_icon_tint), 76);
            Runnable runnable;
            switch (view.getId()) {
                // This tab value is written as a string, not an int. The reader of "EntryInfotab"
                // must parse the same string form.
                case com.bookfastpos.kidsislandtw.R.id.cPopulationType1:
                    PrefsUtils.setValue(context, "EntryInfotab", "-2", "string");
                    break;
                case com.bookfastpos.kidsislandtw.R.id.cPopulationType2:
                    // Layout styles 3 and 7 open tab -1. Every other style opens tab 1.
                    if (layoutStyle != 3 && layoutStyle != 7) {
                        PrefsUtils.setValue(context, "EntryInfotab", "1", "string");
                        break;
                    }
                    PrefsUtils.setValue(context, "EntryInfotab", "-1", "string");
                    break;
                case com.bookfastpos.kidsislandtw.R.id.cPopulationType3:
                    // Only layout style 5 opens tab -1 from this button. Every other style opens
                    // tab 1.
                    if (layoutStyle == 5) {
                        PrefsUtils.setValue(context, "EntryInfotab", "-1", "string");
                        break;
                    }
                    PrefsUtils.setValue(context, "EntryInfotab", "1", "string");
                    break;
                case com.bookfastpos.kidsislandtw.R.id.imageView_member:
                    {
                        // The icon is shown in the pressed tint first. After 150 ms the runnable
                        // restores the normal tint and then navigates, so the pressed state stays
                        // visible for that delay.
                        ViewTints.tintImage(memberIcon, pressedColor);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ViewTints.tintImage(memberIcon,
                                        context.getResources()
                                        .getColor(com.bookfastpos.kidsislandtw.R.color.color_course_home_icon_tint));
                                ((MainActivity) m()).showPage(MainActivity.Page.MY, 0);
                            }
                        };
                        // This is posted with a delay, not run at once. If the fragment is
                        // detached within 150 ms, m() may no longer be the MainActivity when the
                        // runnable runs.
                        handler.postDelayed(runnable, 150L);
                        // The return skips the shared openEntryInfo call at the end. Navigation
                        // happens only inside the runnable.
                        return;
                    }
                case com.bookfastpos.kidsislandtw.R.id.img_gift_box:
                    {
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseMain_GiftBoxBtn);
                        ViewTints.tintImage(giftBoxIcon, pressedColor);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ViewTints.tintImage(giftBoxIcon,
                                        context.getResources()
                                        .getColor(com.bookfastpos.kidsislandtw.R.color.color_course_home_icon_tint));
                                ((MainActivity) m()).openGiftBox();
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                case com.bookfastpos.kidsislandtw.R.id.img_message_center:
                    {
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.NotificationCenter_Btn);
                        ViewTints.tintImage(messageCenterIcon, pressedColor);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ViewTints.tintImage(messageCenterIcon,
                                        context.getResources()
                                        .getColor(com.bookfastpos.kidsislandtw.R.color.color_course_home_icon_tint));
                                ((MainActivity) m()).openMessageCenter();
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                case com.bookfastpos.kidsislandtw.R.id.layout_search:
                    ((MainActivity) m()).openSearch();
                    return;
                case com.bookfastpos.kidsislandtw.R.id.llPopulation_Entryinfo:
                    {
                        // Tab 2 is stored before navigating. Unlike the other population cases,
                        // this one opens entry info from the delayed runnable.
                        PrefsUtils.setValue(context, "EntryInfotab", "2", "string");
                        entryInfoText.setTextColor(context.getResources()
                                .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_disable));
                        ViewTints.tintText(entryInfoText,
                                context.getResources()
                                .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_disable));
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                entryInfoText.setTextColor(context.getResources()
                                        .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_content));
                                // The text is tinted back to the theme color and not to the
                                // content color set just above. AppConfig.themeColor must be a
                                // string that Color.parseColor accepts, or this throws
                                // IllegalArgumentException.
                                ViewTints.tintText(entryInfoText, Color.parseColor(AppConfig.themeColor));
                                ((MainActivity) m()).openEntryInfo();
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                case com.bookfastpos.kidsislandtw.R.id.txt_see_all:
                    ((MainActivity) m()).showPage(MainActivity.Page.MY, 1);
                    return;
                case com.bookfastpos.kidsislandtw.R.id.txt_shortcut_class:
                    {
                        classShortcutText.setTextColor(context.getResources()
                                .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_disable));
                        ViewTints.tintText(classShortcutText,
                                context.getResources()
                                .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_disable));
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                classShortcutText.setTextColor(context.getResources()
                                        .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_content));
                                ViewTints.tintText(classShortcutText, Color.parseColor(AppConfig.themeColor));
                                ((MainActivity) m()).showPage(MainActivity.Page.INTRODUCTION, 1);
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                case com.bookfastpos.kidsislandtw.R.id.txt_shortcut_store:
                    {
                        shortcutStoreText.setTextColor(context.getResources()
                                .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_disable));
                        ViewTints.tintText(shortcutStoreText,
                                context.getResources()
                                .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_disable));
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                shortcutStoreText.setTextColor(context.getResources()
                                        .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_content));
                                ViewTints.tintText(shortcutStoreText, Color.parseColor(AppConfig.themeColor));
                                ((MainActivity) m()).showPage(MainActivity.Page.INTRODUCTION, 2);
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                case com.bookfastpos.kidsislandtw.R.id.txt_shortcut_teacher:
                    {
                        teacherShortcutText.setTextColor(context.getResources()
                                .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_disable));
                        ViewTints.tintText(teacherShortcutText,
                                context.getResources()
                                .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_disable));
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                teacherShortcutText.setTextColor(context.getResources()
                                        .getColor(com.bookfastpos.kidsislandtw.R.color.color_textView_content));
                                ViewTints.tintText(teacherShortcutText, Color.parseColor(AppConfig.themeColor));
                                ((MainActivity) m()).showPage(MainActivity.Page.INTRODUCTION, 0);
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                // Ids not listed here do nothing. They never reach openEntryInfo.
                default:
                    return;
            }
            ((MainActivity) m()).openEntryInfo();
        }
    };
    /**
     * Handles the NFC button. It shows a 150 ms pressed tint and then picks a dialog based on the
     * device's NFC state.
     */
    private View.OnClickListener nfcClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 76 of 255 is about 30% alpha, applied to the theme color for the pressed look.
            int pressedColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 76);
            ViewTints.tintImage(nfcIcon, pressedColor);
            nfcHintText1.setTextColor(pressedColor);
            nfcFeatureText.setTextColor(pressedColor);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewTints.tintImage(nfcIcon, Color.parseColor(AppConfig.themeColor));
                    nfcHintText1.setTextColor(Color.parseColor(AppConfig.themeColor));
                    nfcFeatureText.setTextColor(Color.parseColor(AppConfig.themeColor));
                }
            }, 150L);
            // Init is called on every tap, before the state is read, so the state reflects the
            // current NFC setting.
            NfcManager.init(context);
            // 0: no NFC hardware, -1: NFC turned off, 1: NFC available
            int nfcState = NfcManager.getNfcState();
            if (nfcState == 0) {
                Log.e("NFC", "-> " + "\u8a2d\u5099\u4e0d\u652f\u63f4 NFC");
                // nfcSupported is written only for states 0 and 1. State -1 opens the settings
                // dialog and leaves the flag as it was. Any other value does nothing.
                AppConfig.nfcSupported = false;
                NfcDialogFragment dialog = new NfcDialogFragment();
                dialog.setNfcSupported(false);
                dialog.P1(s(), "FragmentHome");
            } else if (nfcState == -1) {
                Log.e("NFC", "-> " + "\u8acb\u5728\u7cfb\u7d71\u8a2d\u7f6e\u4e2d\u555f\u52d5 NFC \u529f\u80fd");
                showNfcSettingsDialog();
            } else if (nfcState == 1) {
                AppConfig.nfcSupported = true;
                NfcDialogFragment dialog = new NfcDialogFragment();
                dialog.setNfcSupported(true);
                dialog.P1(s(), "FragmentHome");
            }
        }
    };
    /**
     * Handles the shortcut grid. Cases that break fall through to openEntryInfo after storing a
     * tab. Cases that return navigate somewhere else.
     */
    private View.OnClickListener shortcutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            animateClick(view);
            int id = view.getId();
            // The default tab is "-1". The branches that pass tab without reassigning it store
            // this value.
            String tab = "-1";
            MainActivity activity;
            MainActivity.Page page;
            int index;
            Context ctx;
            switch (id) {
                case com.bookfastpos.kidsislandtw.R.id.img_news:
                case com.bookfastpos.kidsislandtw.R.id.item_news:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.NotificationCenter_Btn);
                    ((MainActivity) m()).openMessageCenter();
                    return;
                case com.bookfastpos.kidsislandtw.R.id.img_search:
                case com.bookfastpos.kidsislandtw.R.id.item_search:
                    ((MainActivity) m()).openSearch();
                    return;
                case com.bookfastpos.kidsislandtw.R.id.item_check_all:
                case com.bookfastpos.kidsislandtw.R.id.txt_check_all:
                    // Layout style 5 stores tab -1 and every other style stores tab 1. This is the
                    // same rule as the header's third population button.
                    if (layoutStyle == 5) {
                        ctx = context;
                        PrefsUtils.setValue(ctx, "EntryInfotab", tab, "string");
                        break;
                    }
                    PrefsUtils.setValue(context, "EntryInfotab", "1", "string");
                    break;
                case com.bookfastpos.kidsislandtw.R.id.item_entry:
                case com.bookfastpos.kidsislandtw.R.id.txt_entry:
                    onEntryClick();
                    return;
                case com.bookfastpos.kidsislandtw.R.id.item_entry_info:
                case com.bookfastpos.kidsislandtw.R.id.txt_entry_info:
                    // Layout style 1 stores tab -2 and every other style stores tab 2.
                    if (layoutStyle == 1) {
                        ctx = context;
                        tab = "-2";
                        PrefsUtils.setValue(ctx, "EntryInfotab", tab, "string");
                        break;
                    }
                    ctx = context;
                    tab = "2";
                    PrefsUtils.setValue(ctx, "EntryInfotab", tab, "string");
                    break;
                case com.bookfastpos.kidsislandtw.R.id.item_entry_num:
                    // As in the header's second population button, only layout styles 3 and 7
                    // store tab -1.
                    if (layoutStyle != 3 && layoutStyle != 7) {
                        PrefsUtils.setValue(context, "EntryInfotab", "1", "string");
                        break;
                    }
                    ctx = context;
                    PrefsUtils.setValue(ctx, "EntryInfotab", tab, "string");
                    break;
                case com.bookfastpos.kidsislandtw.R.id.item_intro_brand:
                case com.bookfastpos.kidsislandtw.R.id.txt_intro_brand:
                    activity = (MainActivity) m();
                    page = MainActivity.Page.INTRODUCTION;
                    index = 2;
                    activity.showPage(page, index);
                    return;
                case com.bookfastpos.kidsislandtw.R.id.item_intro_teacher1:
                case com.bookfastpos.kidsislandtw.R.id.item_intro_teacher2:
                case com.bookfastpos.kidsislandtw.R.id.txt_intro_teacher1:
                case com.bookfastpos.kidsislandtw.R.id.txt_intro_teacher2:
                    activity = (MainActivity) m();
                    page = MainActivity.Page.INTRODUCTION;
                    index = 0;
                    activity.showPage(page, index);
                    return;
                default:
                    return;
            }
            ((MainActivity) m()).openEntryInfo();
        }
    };
    /**
     * Turns a selected action into a dispatch. The item must be an ActionData and the source a
     * TextView, whose two tags are passed along with it.
     */
    Callback2 itemSelectCallback = new Callback2() {
        @Override
        public void onDismiss() {}

        @Override
        public void onItemSelected(Object item, Object source) {
            ActionData data = (ActionData) item;
            TextView view = (TextView) source;
            new ActionDispatcher(t(), data, view.getTag(com.bookfastpos.kidsislandtw.R.id.tag_first),
                    view.getTag(com.bookfastpos.kidsislandtw.R.id.tag_second));
        }
    };

    /**
     * Fetches the server time and then refreshes the home screen. On failure it falls back to
     * local time, so refreshHome runs on either path.
     */
    private void fetchServerTime() {
        ServerTimeService.fetchServerTime(new ServerTimeService.Callback() {
            @Override
            public void onSuccess(String time) {
                serverTime = time;
                refreshHome();
            }

            @Override
            public void onFailure(String error) {
                // The log text is escaped in the source, so the file stays ASCII.
                LogHelper.logFailure("FragmentHome", "\u7372\u53d6\u4f3a\u670d\u5668\u6642\u9593\u5931\u6557: " + error);
                serverTime = ServerTimeService.getLocalTime();
                refreshHome();
            }
        });
    }

    /**
     * Returns the shared static list. It can be null until something assigns it.
     */
    public static ArrayList<StoreItem> getCachedItems() {
        return cachedItems;
    }
}
