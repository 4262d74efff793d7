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
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import ui.adapter.AppointmentAdapter;
import ui.adapter.PassCardAdapter2;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import banner.CardBannerAdapter;
import banner.StepBannerAdapter;
import app.base.HideKeyboardFragment;
import beacon.Beacon;
import beacon.CourseItem;
import app.promote.BookingAdapter;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.service.ibeacon.ScannerService;
import com.galdetia.doraemon.utils.MovableFloatingActionButton;
import app.config.AppConfig;
import app.config.IntHolder;
import model.CourseAccess;
import custombutton.RecyclerCustomButtonAdapter;
import app.dialog2.NfcDialogFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import network.ServerTimeService;
import nfc.NfcManager;
import observer.DataObserver;
import event.RegionEnterEvent;
import event.RegionExitEvent;
import app.shortcut.AdsAdapter;
import app.shortcut.CourseRecentAdapter;
import app.shortcut.CustomShortcutAdapter;
import app.shortcut.ShortcutGridAdapter;
import app.shortcut.TicketListAdapter;
import app.model.StoreItem;
import ui.MessageDialog;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DialogHelper;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import app.account.MyAccountInfoFragment;
import app.booking.BookingInfo2;
import app.booking.BookingViewModel;
import app.booking.PasscardAccessRecord;
import app.booking.PromoTarget;
import app.booking.ServiceConfig;
import app.dialog.TimeCardDialogFragment;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog2.CheckInDialogFragment;
import app.dialog2.CheckIoDialogFragment;
import app.dialog3.DeductFailDialog;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.entry.StoresFragment;
import app.model2.ErrorResponse2;
import app.model3.ProgramInfo;
import app.model3.UserStatus;
import app.payment.AdditionalPaymentFragment;
import app.payment.AdditionalPaymentHolder;
import app.picker.dialog.PickerNoneDialog;
import app.response.UserInfoResponse;
import app.response.UserProfileResponse;
import app.shortcut.ServiceItem;
import app.ui.WebDialogFragment2;
import app.ui.recycler.OnBannerPageChangeListener;
import app.util.AdditionalPaymentCalculator;
import app.util.DateHelper;
import app.util.DateUtils;
import app.util.DimenUtils;
import app.util.DrawableFactory;
import app.util.ErrorDialog;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import app.velvetia.ForceSetUserInfoFragment;
import banner.BannerItem;
import capacity.AdmissionNotice;
import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.receiver.widget.MyWidgetProvider_medium;
import com.galdetia.doraemon.receiver.widget.MyWidgetProvider_small;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import custombutton.GridCustomButtonAdapter;
import custombutton.ViewPagerAdapter;
import request.FcmTokenBody;
import fcm.UserInfoRequest;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import network.ApiClient;
import network.FcmClient;
import observer.DataNotifier;
import passcard.PassCardInfoResponse;
import passcard.PasscardResponse;
import phone.PhoneCallHelper;
import pushmodel.PnIdResult;
import request.QrCodeCheckInBody;
import request.ScanQrCodeBody;
import request.UserInfoPnIdBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import startup.AppInitializer;
import ui.PaymentDetailDialog;
import ui.adapter.PassCardAdapter3;
import ui.adapter.PassCardQrAdapter;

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
            registerBeacons();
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
     * The card and course lists are static and created once. Contents added by one fragment
     * instance are still there in the next one unless they are cleared.
     */
    public static ArrayList<PassCardAdapter2.CardItem> cards = new ArrayList<>();
    public static ArrayList<CourseAccess> bookedCourseCards = new ArrayList<>();
    /**
     * These public static fields carry the current NFC or booking action between components. Every
     * writer shares them.
     */
    public static boolean fromNfc = false;
    public static String actionType = "";
    public static String accountId = "";
    public static String bookingId = "";
    public static String bookingItemId = "";
    public static String beaconUuid = "0549E9F7-6548-4185-A3FA-C3CAC0399265";
    public static String beaconMajor = "8069";
    public static String beaconMinor = "6831";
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
    private int dailyLimitCount;
    ImageView backgroundImage;
    private LinearLayout entryInfoLayout;
    private ImageView activeDaysIcon;
    private LinearLayout activeDaysZone;
    private ArrayList<String> cardNumbers;
    private ImageView entryInfoIcon;
    protected String entryType;
    private TextView headerText;
    private LinearLayout functionZone;
    private ImageView entryIcon;
    private CardBannerAdapter cardBannerAdapter;
    private ScannerService scannerService;
    private List<View> buttonViews;
    private ImageView checkAllIcon;
    private StepBannerAdapter stepBannerAdapter;
    private ImageView teacherIcon;
    private int itemWidth;
    private ImageView searchIcon;
    private int itemHeight;
    private ImageView newsIcon;
    private TextView countNowText;
    private ViewGroup bannerContainer;
    private TextView counterText;
    private RecyclerView listRecycler;
    private TextView countTotalText;
    private CourseRecentAdapter courseRecentAdapter;
    private TextView entryNumText;
    private ConstraintLayout normalShowLayout;
    private TextView dateText;
    private List<CourseRecentAdapter.CourseRecentItem> recentCourses;
    private TextView entryInfoTabText;
    private ImageView bottomStateIcon;
    private AdsAdapter adsAdapter;
    private TextView entryInfoButtonText;
    private RecyclerView adsRecycler;
    FrameLayout bannerFrame;
    private FrameLayout cardWidgetFrame;
    FrameLayout bannerFrame1;
    private FrameLayout bannerFrame2;
    View customButtonViewPagerBg;
    private FrameLayout contentFrame;
    private ImageView floatingIcon;
    private TextView dateText2;
    private RecyclerView customButtonRecycler;
    private Context context;
    private TextView entryInfoText;
    private RecyclerCustomButtonAdapter customButtonAdapter;
    private TextView checkAllText;
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons;
    private BroadcastReceiver receiver;
    private View rootView;
    private ConstraintLayout arrearsShowLayout;
    DialogHelper dialogHelper;
    private ImageView nfcIcon;
    SwipeRefreshLayout swipeRefresh;
    private MessageDialog messageDialog;
    private TextView nfcFeatureText;
    private RecyclerView bannerRecycler;
    private ImageView memberIcon;
    private StepBannerAdapter pageIndicatorAdapter;
    ImageView giftBoxIcon;
    private TextView daysLimitText;
    private RecyclerView bookingRecycler;
    private ImageView messageCenterIcon;
    private TextView leftBoxText;
    private BookingAdapter bookingAdapter;
    private ShortcutGridAdapter shortcutGridAdapter;
    private TextView countLimitText;
    private RecyclerView shortcutRecycler;
    private TextView headerTitleText;
    private View backgroundView;
    private ViewGroup shortcutContainer;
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
    private MovableFloatingActionButton.ClickListener floatingClickListener = new MovableFloatingActionButton.ClickListener() {
        @Override
        public void onClick(View view) {
            showLoadingDialog();
        }
    };
    /**
     * Handles the header and population taps. The population cases and entry-info write the
     * "EntryInfotab" preference and then break to openEntryInfo at the end. The icon and shortcut
     * cases return early and navigate later, from a delayed runnable.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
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
                                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 0);
                            }
                        };
                        // This is posted with a delay, not run at once. If the fragment is
                        // detached within 150 ms, getActivity() may no longer be the MainActivity when the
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
                                ((MainActivity) getActivity()).showGiftBox();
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
                                ((MainActivity) getActivity()).showMessageCenter();
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                case com.bookfastpos.kidsislandtw.R.id.layout_search:
                    ((MainActivity) getActivity()).showActivityLogDialog();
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
                                // content color set just above. AppConfig.primaryColor must be a
                                // string that Color.parseColor accepts, or this throws
                                // IllegalArgumentException.
                                ViewTints.tintText(entryInfoText, Color.parseColor(AppConfig.primaryColor));
                                ((MainActivity) getActivity()).showPopulationTab();
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                case com.bookfastpos.kidsislandtw.R.id.txt_see_all:
                    ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 1);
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
                                ViewTints.tintText(classShortcutText, Color.parseColor(AppConfig.primaryColor));
                                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 1);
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
                                ViewTints.tintText(shortcutStoreText, Color.parseColor(AppConfig.primaryColor));
                                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);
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
                                ViewTints.tintText(teacherShortcutText, Color.parseColor(AppConfig.primaryColor));
                                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 0);
                            }
                        };
                        handler.postDelayed(runnable, 150L);
                        return;
                    }
                // Ids not listed here do nothing. They never reach openEntryInfo.
                default:
                    return;
            }
            ((MainActivity) getActivity()).showPopulationTab();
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
            int pressedColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.primaryColor), 76);
            ViewTints.tintImage(nfcIcon, pressedColor);
            nfcText.setTextColor(pressedColor);
            nfcFeatureText.setTextColor(pressedColor);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewTints.tintImage(nfcIcon, Color.parseColor(AppConfig.primaryColor));
                    nfcText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    nfcFeatureText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                }
            }, 150L);
            // Init is called on every tap, before the state is read, so the state reflects the
            // current NFC setting.
            NfcManager.init(context);
            // 0: no NFC hardware, -1: NFC turned off, 1: NFC available
            int nfcState = NfcManager.getNfcState();
            if (nfcState == 0) {
                Log.e("NFC", "-> " + "\u8a2d\u5099\u4e0d\u652f\u63f4 NFC");
                // nfcReady is written only for states 0 and 1. State -1 opens the settings
                // dialog and leaves the flag as it was. Any other value does nothing.
                AppConfig.nfcReady = false;
                NfcDialogFragment dialog = new NfcDialogFragment();
                dialog.setNfcSupported(false);
                dialog.show(getChildFragmentManager(), "FragmentHome");
            } else if (nfcState == -1) {
                Log.e("NFC", "-> " + "\u8acb\u5728\u7cfb\u7d71\u8a2d\u7f6e\u4e2d\u555f\u52d5 NFC \u529f\u80fd");
                showNfcNoteDialog();
            } else if (nfcState == 1) {
                AppConfig.nfcReady = true;
                NfcDialogFragment dialog = new NfcDialogFragment();
                dialog.setNfcSupported(true);
                dialog.show(getChildFragmentManager(), "FragmentHome");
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
            applyClickFeedback(view);
            int id = view.getId();
            // The default tab is "-1". The branches that pass tab without reassigning it store
            // this value.
            String tab = "-1";
            MainActivity activity;
            MainActivity.TabType page;
            int index;
            Context ctx;
            switch (id) {
                case com.bookfastpos.kidsislandtw.R.id.img_news:
                case com.bookfastpos.kidsislandtw.R.id.item_news:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.NotificationCenter_Btn);
                    ((MainActivity) getActivity()).showMessageCenter();
                    return;
                case com.bookfastpos.kidsislandtw.R.id.img_search:
                case com.bookfastpos.kidsislandtw.R.id.item_search:
                    ((MainActivity) getActivity()).showActivityLogDialog();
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
                    checkAdmissionNotice();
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
                    activity = (MainActivity) getActivity();
                    page = MainActivity.TabType.INTRODUCTION;
                    index = 2;
                    activity.selectTabAndScroll(page, index);
                    return;
                case com.bookfastpos.kidsislandtw.R.id.item_intro_teacher1:
                case com.bookfastpos.kidsislandtw.R.id.item_intro_teacher2:
                case com.bookfastpos.kidsislandtw.R.id.txt_intro_teacher1:
                case com.bookfastpos.kidsislandtw.R.id.txt_intro_teacher2:
                    activity = (MainActivity) getActivity();
                    page = MainActivity.TabType.INTRODUCTION;
                    index = 0;
                    activity.selectTabAndScroll(page, index);
                    return;
                default:
                    return;
            }
            ((MainActivity) getActivity()).showPopulationTab();
        }
    };
    /**
     * Turns a selected action into a dispatch. The item must be a MessageDialog and the source a
     * TextView, whose two tags are passed along with it.
     */
    Callback2 cardActionListener = new Callback2() {
        @Override
        public void onDone() {}

        @Override
        public void onResult(Object item, Object source) {
            MessageDialog data = (MessageDialog) item;
            TextView view = (TextView) source;
            new ActionDispatcher(getContext(), data, view.getTag(com.bookfastpos.kidsislandtw.R.id.tag_first),
                    view.getTag(com.bookfastpos.kidsislandtw.R.id.tag_second));
        }
    };

    final static String debugTag = "FragmentHome";
    private ImageView storeIcon, historyIcon;
    private LinearLayout.LayoutParams contentLayoutParams, bannerLayoutParams;
    private TextView activeDaysText;
    private ImageView activeDaysNumIcon;
    private ImageView activeDaysImage;
    TextView brandNameText;

    private List<CourseRecentAdapter.CourseRecentItem> cardItems;
    private int itemCount;
    private ImageView activeDaysNumIcon1;
    private TextView activeDaysNumText;
    private TextView warningText;
    private TextView entryText;

    private int controlStyle = 0;
    private String courseCode = "";

    private ViewGroup shortCutZone;
    private ImageView iconView;
    private StepBannerAdapter bannerStepAdapter;
    private FrameLayout contentFrame1, contentFrame2;
    private HashMap<String, ArrayList<AppointmentAdapter.AppointmentItem>> cardsByDate = new HashMap<>();

    private int selectedPosition;

    // Number of custom button pages
    private int loadAttempts = 0;
    private List<TicketListAdapter.MatchedBooking> itemList;
    private HintDialog dialog = new HintDialog();
    private TimeCardDialogFragment dataLoader;

    private ImageView extraIcon;
    private TextView checkInText;
    FrameLayout frameContainer;
    private int themeId;
    private LinearLayout introTeacher1Item;
    private int baseBackgroundColor1;
    private RecyclerView customShortcutRecycler;
    private ImageView introTeacher1Icon;
    private int baseBackgroundColor2;
    ImageView titleLogoView;
    private LinearLayout introBrandItem;
    LinearLayout brandNameLayout;
    private ImageView introBrandIcon;
    private LinearLayout entryInfoItem;
    LinearLayout titleLayout;
    private TextView bannerTitleText;
    private LinearLayout introTeacher2Item;
    private ImageView introTeacher2Icon;
    private CardBannerAdapter bannerAdapter;
    private LinearLayout entryItem;
    private RecyclerView bannerStepRecycler;
    private ImageView searchAndNewsImage;
    private int recentCount;
    private TextView recentTitleText;
    private ViewGroup functionsLayout;
    private TextView seeAllText;
    private TextView introTeacher1Text;
    private RecyclerView recentRecycler;
    private TextView introBrandText;
    private CourseRecentAdapter recentAdapter;
    private ConstraintLayout myBookingLayout;
    private TextView noOrderText;
    private TextView introTeacher2Text;
    private TextView adsTitleText;
    private TextView activeDaysLabel;
    private TextView dayText;
    FrameLayout searchItem;
    FrameLayout newsItem;
    View itemDivider;
    private ImageView searchItemIcon;
    private TextView searchItemText;
    private TextView newsItemText;
    private ImageView noticeIcon;
    private ViewPager customButtonPager;
    private View customButtonPagerBackground;
    private LinearLayout tabSpace;
    private ConstraintLayout nfcLayout;
    private TextView nfcText;
    private RecyclerView pagerRecycler;
    private LinearLayout entryNumItem;
    private TextView counterNowText;
    private RecyclerView promoteRecycler;
    private TextView slashText;
    private ShortcutGridAdapter shortcutAdapter;
    private TextView counterTotalText;
    private TextView promoteTitleText;
    private ViewGroup shortcutInfoLayout;
    private ImageView newsReceivedIcon;
    private TextView recentCounterText;
    private TextView peopleText;
    private LinearLayout checkAllItem;

    private ImageView checkAllIconView;

    /**
     * Fetches the server time and then refreshes the home screen. On failure it falls back to
     * local time, so startCountdown runs on either path.
     */
    private void fetchServerTime() {
        ServerTimeService.fetchServerTime(new ServerTimeService.ServerTimeCallback() {
            @Override
            public void onSuccess(String time) {
                serverTime = time;
                startCountdown();
            }

            @Override
            public void onFinish(String error) {
                // The log text is escaped in the source, so the file stays ASCII.
                LogHelper.logError("FragmentHome", "\u7372\u53d6\u4f3a\u670d\u5668\u6642\u9593\u5931\u6557: " + error);
                serverTime = ServerTimeService.currentTimestamp();
                startCountdown();
            }
        });
    }

    /**
     * Returns the shared static list. It can be null until something assigns it.
     */
    public static ArrayList<StoreItem> getCachedItems() {
        return cachedItems;
    }


    /**
     * The banner gets weight 0 and the content weight 10. With width 0 in a horizontal
     * LinearLayout, the content takes all the leftover space and the banner collapses.
     */
    private void initLayoutParams() {
        bannerLayoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
        contentLayoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 10f);
    }
    /**
     * Matches the PickerNoneDialog button-callback signature, so the button argument goes unused.
     */
    private void openNfcSettings(PickerNoneDialog dialog, View button) {
        //開啟NFC設定
        Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
        startActivity(intent);
        dialog.dismiss();
    }


    /**
     * Builds local time as "yyyy/MM/dd HH:mm" with zero padding; for example, March 5 at 9:07
     * gives "2024/03/05 09:07". Calendar.MONTH is zero-based, hence the +1.
     */
    public static String formatDateTime() {
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH)+1;
        int date = rightNow.get(Calendar.DATE);
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int min = rightNow.get(Calendar.MINUTE);
        String monthString=String.valueOf(month);
        if(Integer.valueOf(monthString)<10){
            monthString="0"+monthString;
        }
        String dateString=String.valueOf(date);
        if(Integer.valueOf(dateString)<10){
            dateString="0"+dateString;
        }
        String hourString=String.valueOf(hour);
        if(Integer.valueOf(hourString)<10){
            hourString="0"+hourString;
        }
        String minString=String.valueOf(min);
        if(Integer.valueOf(minString)<10){
            minString="0"+minString;
        }
        return String.valueOf(year) + "/" + monthString + "/" + dateString + " " + hourString + ":" +
                minString ;
    }
    /**
     * The parts are not zero-padded and the hour is absent; the first part holds the year and the
     * month. For example, March 5, 2026 at minute 7 gives "2026/3_5_7", so the same key repeats
     * every hour of that day but not in another year.
     */
    public static String buildTimeKey() {
        Calendar rightNow = Calendar.getInstance();
        int month = rightNow.get(Calendar.MONTH)+1;
        int date = rightNow.get(Calendar.DATE);
        int minute = rightNow.get(Calendar.MINUTE);
        return  rightNow.get(Calendar.YEAR) + "/" + String.valueOf(month) + "_" + String.valueOf(date) + "_" + String.valueOf(minute);
    }

    /**
     * Same callback signature as openNfcSettings; only closes the dialog.
     */
    private static void dismissDialog(PickerNoneDialog dialog, View button) {
        dialog.dismiss();
    }
    /**
     * Formats as "HH:mm" and drops seconds. For example, 3,723,000 ms is 1 h 2 min 3 s, giving
     * "01:02". Hours are not capped, so 36 hours gives "36:00".
     */
    private static String formatDuration(long millis) {
        // millis 是輸入的毫秒數
        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            if(hours>=10)
            sb.append(hours );
            else {
                sb.append("0"+hours );
            }
        } else {
            sb.append("00");
        }
        sb.append(":");
        if (minutes > 0) {
            if(minutes>=10)
            sb.append(minutes );
            else {
                sb.append("0"+minutes );
            }
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    private boolean isEntryTimeValid() {
        // An empty stored entryTime means no card entry is recorded.
        String entryTimeString = PrefsUtils.getValue(getContext(), "CourseCard_entryTime", "string");
        // 判斷 entryTime 是否為空，空值返回 false
        if (TextUtils.isEmpty(entryTimeString)) return false;
        // An expired entry time is cleared from prefs, so later checks return false from the empty
        // test without re-parsing.
        final boolean isExpired = DateHelper.isOlderThanHours(entryTimeString);
        if (isExpired) {
            PrefsUtils.putValue(getContext(), "CourseCard_entryTime", "", "string");
            return false;
        } else {
            return true;
        }
    }
    private void loadPopulation() {
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(debugTag, "CheckCurrentPopulation");
        Call<ArrayList<StoreItem>> call = service.CheckCurrentPopulation(AppConfig.brandId);
        //非同步
        call.enqueue(new Callback<ArrayList<StoreItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StoreItem>> call, Response<ArrayList<StoreItem>> response) {
                String detailString = "";
                if (response.isSuccessful()) {
                    // A successful response that still carries an error body is logged as an error
                    // and the store list is not applied.
                    if (response.errorBody() != null) {
                        try {
                            detailString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(debugTag, "Response", "CheckCurrentPopulation", response.raw().request().url().toString(), String.valueOf(response.code()), detailString);
                        LogHelper.logDebug(debugTag, detailString);
                    } else if (response.body() == null) {
                        LogHelper.logDebug(debugTag, "response.body() == null");
                    } else {//成功
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                detailString = gson.toJson(response.body());
                                // An empty list means no store has the capacity feature enabled,
                                // so applyStoreList is skipped rather than called with nothing.
                                if (response.body().size() > 0) {
                                    applyStoreList(response.body());
                                }else {
                                    LogHelper.logDebug(debugTag, "未有store開啟容留功能");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(debugTag, "Response", "CheckCurrentPopulation", response.raw().request().url().toString(), String.valueOf(response.code()), detailString);
                    }
                    // The update time is saved for every 2xx response, including the error-body
                    // and null-body cases, but not for non-2xx responses or network failures.
                    String updateTime = formatDateTime();
                    PrefsUtils.putValue(context, "latestUpdateTime", updateTime, "string");

                } else {
                    if (response.errorBody() != null) {
                        try {
                            detailString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(debugTag, "Response", "CheckCurrentPopulation", response.raw().request().url().toString(), String.valueOf(response.code()), detailString);
                    LogHelper.logDebug(debugTag, response.message().toString());
                }

                // checkStoreNotice runs after every HTTP response, successful or not; onFailure
                // skips it.
                checkStoreNotice();
            }

            @Override
            public void onFailure(Call<ArrayList<StoreItem>> call, Throwable t) {
                ApiClient.logEvent(debugTag, "Response", "CheckCurrentPopulation", "", "", t.getMessage());
            }
        });
    }

    private void loadBaseSettings() {
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(debugTag, "BaseSettingImmediateAPI");
        Call<ServiceConfig> call = service.BaseSettingImmediate(AppConfig.brandId);
        //非同步
        call.enqueue(new Callback<ServiceConfig>() {

            @Override
            public void onResponse(Call<ServiceConfig> call, Response<ServiceConfig> response) {
                String detailString = "";
                if (response.isSuccessful()) {
                    if (response.body() != null) {//成功
                        try {
                            Gson gson = new Gson();
                            detailString = gson.toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(debugTag, "Response", "BaseSettingImmediateAPI", response.raw().request().url().toString(), String.valueOf(response.code()), detailString);
                    //設定全域參數
                    AppConfig.hasPasscardModule = response.body().hasPasscardModule();
                    AppConfig.hasPasscardTimeModule = response.body().hasPasscardTimeModule();
                    AppConfig.hasPasscardCountModule = response.body().hasPasscardCountModule();
                    AppConfig.hasPasscardPackageModule = response.body().hasPasscardPackageModule();
                    AppConfig.usePasscardQrPassive = response.body().usePasscardQRPassive();
                    AppConfig.hasCourseAccessModule = app.config.CourseAccess.hasFullCourseAccess();
                    AppConfig.courseAccessPositive = app.config.CourseAccess.hasPositiveAccess();
                    // The course access flags are stored as "true"/"false" strings, because
                    // PrefsUtils is called with the "string" type for every key.
                    PrefsUtils.putValue(getContext(), "hasCourseAccessModule", String.valueOf(AppConfig.hasCourseAccessModule), "string");
                    PrefsUtils.putValue(getContext(), "isCourseAccessPositive", String.valueOf(AppConfig.courseAccessPositive), "string");
                    if (giftBoxIcon != null) {
                        giftBoxIcon.setVisibility(response.body().hasCustomerPoint() ? View.GONE : View.VISIBLE);
                    }
                    //回應資料儲存
                    PrefsUtils.putValue(getContext(), "hasPasscardModule", String.valueOf(AppConfig.hasPasscardModule), "string");
                    PrefsUtils.putValue(getContext(), "hasPasscardTimeModule", String.valueOf(AppConfig.hasPasscardTimeModule), "string");
                    PrefsUtils.putValue(getContext(), "hasPasscardCountModule", String.valueOf(AppConfig.hasPasscardCountModule), "string");
                    PrefsUtils.putValue(getContext(), "hasPasscardPackageModule", String.valueOf(AppConfig.hasPasscardPackageModule), "string");
                    PrefsUtils.putValue(getContext(), "usePasscardQRPassive", String.valueOf(AppConfig.usePasscardQrPassive), "string");

                    //自訂按鈕
                    ArrayList<CustomShortcutAdapter.ShortcutItem> data = new ArrayList<>();
                    // A protocolType that matches no ActionType constant (or is null) makes
                    // valueOf throw, and the item falls back to ActionType.non instead of being
                    // dropped. Every button in the list therefore yields exactly one shortcut
                    // item.
                    for (final ServiceConfig.CustomButton el : response.body().getCustomButtonList()) {
                        CustomShortcutAdapter.ShortcutItem.ActionType action;
                        try {
                            action = CustomShortcutAdapter.ShortcutItem.ActionType.valueOf(el.getProtocolType());
                        } catch (Exception ignored) {
                            action = CustomShortcutAdapter.ShortcutItem.ActionType.non;
                        }
                        CustomShortcutAdapter.ShortcutItem item = new CustomShortcutAdapter.ShortcutItem(action);
                        item.setTitle(el.getName());
                        item.setUrl(el.getImageUrl());
                        item.setIconName(el.getImageId());
                        item.setLabel(el.getConnectUrl());
                        item.setColor(el.getBackgroundColor());
                        data.add(item);
                    }

                    // The custom button list is only pushed into customShortcutAdapter when themeId
                    // is not 1, 2 or 3; in those states the banner keeps its previous items and
                    // visibility.
                    if ((AppConfig.themeId != 1 && AppConfig.themeId != 2&& AppConfig.themeId !=3)) {
                        customShortcutAdapter.setItems(data);
                        customShortcutRecycler.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);

                    }
                    updateBannerVisibility();
                    String sessionId = PrefsUtils.getValue(getContext(), "sessionId", "string");
                    // A non-null sessionId is treated as logged in: the contact/ads row is hidden.
                    // Only logged-out users get the contact item built from the response.
                    if (sessionId != null) {//有登入
                        if (AppConfig.themeId == 2) {
                            adsTitleText.setVisibility(View.GONE);
                        }
                        adsRecycler.setVisibility(View.GONE);
                    } else {//沒有登入
                        AdsAdapter.PopulationItem.PopulationLevel action;
                        try {
                            // The same fallback applies to the contact protocol: an unknown or
                            // null value becomes PopulationLevel.non.
                            action = AdsAdapter.PopulationItem.PopulationLevel.valueOf(response.body().getContactProtocolType());
                        } catch (Exception ignored) {
                            action = AdsAdapter.PopulationItem.PopulationLevel.non;
                        }
                        applyThemeInfo();
                        adsAdapter.setAd(new AdsAdapter.PopulationItem(action, response.body().getContactText(), response.body().getContactImageUrl(), response.body().getContactConnectUrl()));
                        // The ads row is shown only when a contact image URL exists; an empty or
                        // null URL hides it even though the item was set.
                        adsRecycler.setVisibility(TextUtils.isEmpty(response.body().getContactImageUrl()) ? View.GONE : View.VISIBLE);
                    }
                    //推薦項目
                    ArrayList<ServiceItem> recommendationItems = new ArrayList<>();
                    for(ServiceConfig.RecommendItem item :  response.body().getPopularRecommendList()){
                        recommendationItems.add(new ServiceItem(item));
                    }
                }

                // Runs after both the success and the error branch, so even a failed settings
                // response still picks MY or ABOUT for the account grid. When themeId is 1,
                // 2 or 3 the grid and shortcutInfoLayout are left untouched, matching the skipped
                // banner update above.
                if ((AppConfig.themeId == 1 || AppConfig.themeId == 2|| AppConfig.themeId ==3)) {
                    return;
                } else if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") != null) {
                    shortcutAdapter.loadCategory(ShortcutGridAdapter.ShortcutModel.Category.MY);
                    shortcutInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    shortcutAdapter.loadCategory(ShortcutGridAdapter.ShortcutModel.Category.ABOUT);
                    shortcutInfoLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ServiceConfig> call, Throwable t) {
                ApiClient.logEvent(debugTag, "Response", "BaseSettingImmediateAPI", "", "", t.getMessage());
                // On a network failure the same grid selection as after a response runs, so the
                // home layout still matches the login state.
                if ((AppConfig.themeId == 1 || AppConfig.themeId == 2|| AppConfig.themeId ==3)) {
                    return;
                } else if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") != null) {
                    shortcutAdapter.loadCategory(ShortcutGridAdapter.ShortcutModel.Category.MY);
                    shortcutInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    shortcutAdapter.loadCategory(ShortcutGridAdapter.ShortcutModel.Category.ABOUT);
                    shortcutInfoLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    private void registerBroadcastReceiver2(){
        if (null != receiver) return;
        LogHelper.log("FragmentHome", "registerBroadcastReceiver()");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.log("FragmentHome", "[Receive MSG] : " +  intent.getAction());
                if (intent.getAction().equals(ACTION_PASS_CARD_INFOS)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadCourseAccessList();
                        }
                    }, 600);
                }
                else if (intent.getAction().equals(ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA)) {
                    refreshMainPageData();
                }
                else if (intent.getAction().equals(ACTION_UPDATE_PAGE_HEIGHT_HOME)) {
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {

                        int defaultHeight = AppConfig.tabBarHeight;
                        int medium = defaultHeight;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, medium
                        );
                        tabSpace.setLayoutParams(layoutParams);
                    }
                }
                else if (intent.getAction().equals(ACTION_CHANGE_PAGE_TO_COURSE_INFO)) {
                    ((MainActivity) getActivity()).showCourseTab();
                }
                else if (intent.getAction().equals(ACTION_ENTRY_COURSE_INFO)) { //預約的一筆資訊
                    AppConfig.bookingOrderReceived = false;

                    String bookingOrderID = PrefsUtils.getValue(getContext(), "mBookingOrderID", "string");
                    ((MainActivity) getActivity()).showBookingRecord(bookingOrderID);
                }
                else if (intent.getAction().equals(ACTION_ENTRY_BARCODE)) { //Admission Notice 票券 開卡倒數
                    clearPendingCheckIn();
                    checkAdmissionNotice();
                }
                else if (intent.getAction().equals(ACTION_SET_TIME_CARD_INFO)) { //開卡倒數
                    fetchPasscardUsing();
                }
                else if (intent.getAction().equals(ACTION_ENTRY_BY_NFC)) {
                    String gateId = intent.getStringExtra("gateID");
                    if (TextUtils.isEmpty(gateId)) {
                        return;
                    }
                    fromNfc = true;
                    actionType = "entry_nfc";
                    HomeFragment.gateId = gateId;
                    loadCourseAccessList();
                }
                else if (intent.getAction().equals(ACTION_EXIT_BY_NFC)) {
                    String gateId = intent.getStringExtra("gateID");
                    if (TextUtils.isEmpty(gateId)) {
                        return;
                    }
                    fromNfc = true;
                    actionType = "exit_nfc";
                    HomeFragment.gateId = gateId;
                    loadCourseAccessList();
                }
                else if (intent.getAction().equals(ACTION_CHECK_IN_BY_NFC)) {
                    String storeId = intent.getStringExtra("storeID");
                    if (TextUtils.isEmpty(storeId)) {
                        return;
                    }
                    if (TextUtils.isEmpty(bookingId)) {
                        if(!hasBookingToday()){
                            //無預約紀錄
                            Toast.makeText(getContext(), getString(R.string.today_no_booking), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        fromNfc = true;
                        actionType = "checkin";
                        accountId = storeId;


                        String session = PrefsUtils.getValue(getContext(), "sessionId", "string");
                        if (session == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(bookingId)) {
                            showCheckInDialog();
                        } else {
                            checkInWithSession();
                        }
                        return;
                    }
                    fromNfc = true;
                    actionType = "checkin";
                    accountId = storeId;
                    checkIn(0, storeId, "", "");
                }
                else if (intent.getAction().equals(ACTION_CHECK_IN)) { // 報到
                    checkInWithSession();
                }
                else if (intent.getAction().equals(ACTION_SEARCH_USER_INFO_BY_NFC)) { // 報到 查找會員資料
                    Toast.makeText(getContext(), getString(R.string.request_find_user), Toast.LENGTH_SHORT).show();
                    String storeId = intent.getStringExtra("storeID");
                    if (TextUtils.isEmpty(storeId)) {
                        return;
                    }
                    accountId = storeId;
                    loadFcmToken();
                }
                else if (intent.getAction().equals(ACTION_ENTRY_CHECK_IN_BY_NFC)) {
                    String gateId = intent.getStringExtra("gateID");
                    String storeId = intent.getStringExtra("storeID");
                    if (TextUtils.isEmpty(gateId)) {
                        return;
                    }
                    fromNfc = true;
                    actionType = "entry_checkin_nfc";
                    HomeFragment.gateId = gateId;
                    accountId = storeId;
                    loadCourseAccessList();
                }
                else if (intent.getAction().equals(closeNfcAction)) {
                    AppConfig.nfcReady = true;
                }
                else if (intent.getAction().equals(ACTION_CHECK_ACCOUNT_STATUS)) {
                   if (!TextUtils.isEmpty(AppConfig.sessionId)) {
                       String memberAccount = PrefsUtils.getValue(getContext(), "member_account", "string");
                       if (!TextUtils.isEmpty(memberAccount)) {
                           checkAccountStatus(AppConfig.brandId, memberAccount);
                       }
                   }
                }
                else if (intent.getAction().equals(ACTION_SHOW_ENTRY_RESULT)) {
                    String cardType = intent.getStringExtra("cardType");
                    String ioStatus = intent.getStringExtra("ioStatus");
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    String entryTime = intent.getStringExtra("entryTime");

                    if (cardType.equals("count")) {
                        String entryTime_ = entryTime.replace("-", "/");
                        String par1 = "1"; // default=1
                        String tmp2 = String.format(getString(R.string.txt_xx_times), par1);
                        PaymentDetailDialog.showPaymentDetail(getContext(), title, entryTime_, "", "", tmp2, "", "", "", "", "");
                    }
                    else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultDialog("SUCCESS", title, content);
                            }
                        }, 500);
                    }
                }
                else if (intent.getAction().equals(ACTION_SHOW_EXIT_RESULT)) {
                    String cardType = intent.getStringExtra("cardType");
                    String ioStatus = intent.getStringExtra("ioStatus");
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    String passcardId = intent.getStringExtra("passcardId");
                    String exitTime = intent.getStringExtra("exitTime");
                    String duration = intent.getStringExtra("duration");
                    String countingCurrentUsing = intent.getStringExtra("countingCurrentUsing");
                    String quantityOverdueCount = intent.getStringExtra("quantityOverdueCount");
                    String quantityOverdueAmt = intent.getStringExtra("quantityOverdueAmt");

                    if (TextUtils.isEmpty(quantityOverdueCount) || quantityOverdueCount.equals("null")) {
                        quantityOverdueCount = "0";
                    }

                    if (TextUtils.isEmpty(quantityOverdueAmt) || quantityOverdueAmt.equals("null")) {
                        quantityOverdueAmt = "0";
                    }

                    if (cardType.equals("count")) {
                        content.split(" ");
                        String entryTime = PrefsUtils.getValue(getContext(), "passcard_entryTime", "string");
                        String entryTime_ = entryTime;
                        if (!TextUtils.isEmpty(entryTime_)){
                            entryTime_ = entryTime_.replace("-", "/");
                            entryTime_ = entryTime_.substring(0, 16);
                        }
                        String exitTime_ = exitTime.replace("-", "/");
                        String duration_ = String.format(getString(R.string.txt_xx_minutes), duration);
                        String par1 = "1"; // default=1
                        String tmp2 = String.format(getString(R.string.txt_xx_times), par1);
                        String countingUsingTime = tmp2; //自行處理次數綁定1次
                        String currentOverDutyCount = tmp2;
                        String currentOverDutyAmount = "";
                        AdditionalPaymentCalculator.isRoundUp();

                        String futureOverDutyCount = tmp2;
                        String showMessage = "";

                        //檢查是否 超過時間
                        if (Integer.valueOf(quantityOverdueCount) > 0 || Integer.valueOf(quantityOverdueAmt) > 0) {
                            //已超時
                            int int_TechCountingAmount = Integer.valueOf(quantityOverdueCount) + 1;
                            String str_TechCountingAmount = String.valueOf(int_TechCountingAmount);

                            //已經使用的時間
                            currentOverDutyCount = String.format(getString(R.string.txt_xx_times), quantityOverdueCount);
                            currentOverDutyAmount = String.format(getString(R.string.txt_xx_dollars), quantityOverdueAmt);

                            if (quantityOverdueAmt.equals("0")) {
                                //金額為 0
                                futureOverDutyCount = String.format(getString(R.string.txt_xx_times), str_TechCountingAmount);
                            }
                            else {
                                futureOverDutyCount = String.format(getString(R.string.txt_xx_times_and_dollars), str_TechCountingAmount, quantityOverdueAmt);
                                showMessage = String.format(getString(R.string.txt_exit_overdueafee), currentOverDutyAmount);
                            }
                        }
                        else {
                            //還沒超時
                            int int_TechCountingAmount = Integer.valueOf(1);
                            String str_TechCountingAmount = String.valueOf(int_TechCountingAmount);

                            futureOverDutyCount = String.format(getString(R.string.txt_xx_times), str_TechCountingAmount);
                            currentOverDutyCount = String.format(getString(R.string.txt_xx_times), "0");
                            currentOverDutyAmount = String.format(getString(R.string.txt_xx_dollars), "0");
                        }

                        PaymentDetailDialog.showPaymentDetail(getContext(),title, entryTime_, exitTime_, duration_, "",
                                futureOverDutyCount, countingUsingTime, currentOverDutyCount, currentOverDutyAmount, showMessage);
                    }
                    else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultDialog("SUCCESS", title, content);
                            }
                        }, 500);
                    }
                }
                else if (intent.getAction().equals(ACTION_SHOW_ARREARS_RESULT)) {
                    String cardType = intent.getStringExtra("cardType");
                    String ioStatus = intent.getStringExtra("ioStatus");
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");

                    showResultDialog("OVERDRAFT", title, content);
                }
                else if (intent.getAction().equals(ACTION_OPEN_PASSCARD)) {
                    LogHelper.d("FragmentHome", "XXXXXXXX  actOpenPasscard   XXXXXXXX");
                    String sessionId = PrefsUtils.getValue(getContext(), "sessionId", "string");
                    final String hasPasscardModule = PrefsUtils.getValue(getContext(), "hasPasscardModule", "string");
                    if (TextUtils.isEmpty(sessionId)) {
                        ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 0);
                        return;
                    }
                    else if (!TextUtils.isEmpty(hasPasscardModule) && hasPasscardModule.equals("true")) {
                        checkAdmissionNotice();
                    }
                }
                else if (intent.getAction().equals(ACTION_UPDATE_WIDGET_UI)) {
                    updateWidgetUi();
                }
                else if (intent.getAction().equals(prepareWidgetDataAction)) {
                    loadHomeAfterLogin();
                    loadTodayBookingOrders();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateWidgetUi();
                        }
                    }, 6000);
                }
                else if (intent.getAction().equals(ACTION_CHANGE_PAGE_TO_COURSE_INFO_BY_WIDGET)) {
                    ((MainActivity) context).clearBackStack();
                    //切換至預約頁面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) getActivity()).showCourseTab();
                        }
                    }, 500);
                }
                else if (intent.getAction().equals(ACTION_ENTRY_BOOKING_COURSE_1)) {
                    ((MainActivity) context).clearBackStack();
                    //切換至預約頁面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String courseBookingId = PrefsUtils.getValue(context, "course_1_bookingid", "string");
                            if (TextUtils.isEmpty(courseBookingId)) {
                                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 1);
                                return;
                            }
                            ((MainActivity) getActivity()).showBookingRecord(courseBookingId);
                        }
                    }, 500);
                }
                else if (intent.getAction().equals(ACTION_ENTRY_BOOKING_COURSE_2)) {
                    ((MainActivity) context).clearBackStack();
                    //切換至預約頁面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String courseBookingId = PrefsUtils.getValue(context, "course_2_bookingid", "string");
                            if (TextUtils.isEmpty(courseBookingId)) {
                                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 1);
                                return;
                            }
                            ((MainActivity) getActivity()).showBookingRecord(courseBookingId);
                        }
                    }, 500);
                }
                else if (intent.getAction().equals(ACTION_SHOW_PAYMENT_COMPLETED_DIALOG)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           String title = getContext().getString(R.string.txt_notice_payment_completed_content);
                            List<String> messageListButton = new ArrayList<>();
                            messageListButton.clear();
                            messageListButton.add(getString(R.string.txt_confirm2));

                            //打開
                            MessageDialog dialog = new MessageDialog();
                            dialog.showWithCancelListener(getActivity(), null, title, "", messageListButton);
                            // 設定按鈕點擊事件
                            dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    checkAdmissionNotice();
                                }
                            });
                        }
                    }, 200);
                }
                else if(intent.getAction().equals(ACTION_REFRESH_MY_PASSCARD)){
                    if (MyAccountInfoFragment.handler != null) {
                        loadCourseAccessList();
                        MyAccountInfoFragment.handler.sendEmptyMessage(-1);
                    }
                }
                else if(intent.getAction().equals(ACTION_ENTRY_ADDITION_PAY)){
                    if (AdditionalPaymentHolder.getItems() != null && AdditionalPaymentHolder.getHolder() != null) {
                        AdditionalPaymentFragment.newInstance(
                                AdditionalPaymentHolder.getItems(),
                                AdditionalPaymentHolder.getHolder()
                        ).show(getChildFragmentManager(), "AdditionalPaymentDialogFragment");
                        // 使用後清空
                        AdditionalPaymentHolder.setItems(null);
                        AdditionalPaymentHolder.setHolder(null);
                    }

                }
            }
        };

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(ACTION_PASS_CARD_INFOS);
        ifilter.addAction(ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA);
        ifilter.addAction(ACTION_UPDATE_PAGE_HEIGHT_HOME);

        ifilter.addAction(ACTION_CHANGE_PAGE_TO_COURSE_INFO); //切換到預約頁面
        ifilter.addAction(ACTION_ENTRY_COURSE_INFO);
        ifilter.addAction(ACTION_ENTRY_BARCODE); //Admission Notice 打開 開卡倒數
        ifilter.addAction(ACTION_SET_TIME_CARD_INFO); //Set time card information
        ifilter.addAction(ACTION_ENTRY_BY_NFC); //NFC 入進場
        ifilter.addAction(ACTION_EXIT_BY_NFC); //NFC 退出場
        ifilter.addAction(ACTION_CHECK_IN_BY_NFC); //NFC 報到掃描卡號
        ifilter.addAction(ACTION_CHECK_IN); //NFC 執行報到
        ifilter.addAction(ACTION_SEARCH_USER_INFO_BY_NFC); //NFC 查找用戶
        ifilter.addAction(ACTION_ENTRY_CHECK_IN_BY_NFC); //NFC 入退場報到
        ifilter.addAction(closeNfcAction);

        ifilter.addAction(ACTION_CHECK_ACCOUNT_STATUS); //check account status
        ifilter.addAction(ACTION_SHOW_ENTRY_RESULT);
        ifilter.addAction(ACTION_SHOW_EXIT_RESULT);
        ifilter.addAction(ACTION_SHOW_ARREARS_RESULT);
        ifilter.addAction(ACTION_OPEN_PASSCARD);
        ifilter.addAction(ACTION_UPDATE_WIDGET_UI);
        ifilter.addAction(prepareWidgetDataAction);

        ifilter.addAction(ACTION_CHANGE_PAGE_TO_COURSE_INFO_BY_WIDGET);

        ifilter.addAction(ACTION_ENTRY_BOOKING_COURSE_1);
        ifilter.addAction(ACTION_ENTRY_BOOKING_COURSE_2);

        ifilter.addAction(ACTION_SHOW_PAYMENT_COMPLETED_DIALOG);
        ifilter.addAction(ACTION_REFRESH_MY_PASSCARD);

        ifilter.addAction(ACTION_ENTRY_ADDITION_PAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, ifilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            context.registerReceiver(receiver, ifilter);
        }
    }

    private void loadCourseAccessList() {
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);

        String methods1 = "GetCourseAccessListAPI";

        ApiClient.setLogInfo("FragmentHome", methods1);
        Call<ArrayList<CourseAccess>> call1 = api_command.getCourseAccessList(AppConfig.brandId, AppConfig.userId);

        call1.enqueue(new retrofit2.Callback<ArrayList<CourseAccess>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseAccess>> call, Response<ArrayList<CourseAccess>> response) {
                ((MainActivity) getActivity()).hideLoading();

                String methods = "GetCourseAccessListAPI";
                String url = response.raw().request().url().toString();
                String statusCode = String.valueOf(response.code());
                String message = "";

                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", methods, url, statusCode, message);
                        LogHelper.log("FragmentHome", message);
                    }
                    else {
                        ArrayList<CourseAccess> result = new ArrayList<>();
                        if (response.body() != null) {
                            try {
                                result = response.body();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("FragmentHome", "Response", methods, url, statusCode, "");
                        buildPasscardList(result);
                    }
                }
                else {
                    if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            try {
                                message = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentHome", "Response", methods, url, statusCode, message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CourseAccess>> call, Throwable t) {
                String methods = "GetCourseAccessListAPI";
                String url = "";
                String statusCode= "";

                ApiClient.logEvent("FragmentHome", "Response", methods, url, statusCode, t.getMessage());
                LogHelper.log("FragmentHome", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }


    private void hideSections() {
        entryInfoItem.setVisibility(View.GONE);
        checkAllItem.setVisibility(View.GONE);

        introTeacher1Item.setVisibility(View.GONE);
        introBrandItem.setVisibility(View.GONE);

        entryNumItem.setVisibility(View.GONE);
        entryItem.setVisibility(View.GONE);
        introTeacher2Item.setVisibility(View.GONE);

    }

    // Picks the index of the card used by default, or -1 when none fits.
    private int pickDefaultCard(ArrayList<PassCardAdapter2.CardItem> cardArrayList) {
        int defaultIndex = -1;
        // counts: activated unlimited, inactive unlimited, time with amount, course
        int[] premiumCardNum = {0, 0, 0, 0};
        int[] premiumCardindex = {-1, -1, -1};
        // An empty list matches no branch and returns -1.
        if (cardArrayList.size() == 1) {
            // a single card is the default whatever its kind
            defaultIndex = 0;
        } else if (cardArrayList.size() == 2) {
            // Cards of other types, and time cards with amount 0 or less, fall through every test
            // and are counted nowhere.
            for (int a = 0; a < cardArrayList.size(); a++) {
                String cardType = cardArrayList.get(a).getCardType().toString();
                if (cardType.equals("unlimited") && cardArrayList.get(a).isActivated()) {
                    premiumCardindex[0] = a;
                    premiumCardNum[0] = premiumCardNum[0] + 1;
                } else if (cardType.equals("unlimited") && cardArrayList.get(a).isActivated() == false) {
                    premiumCardNum[1] = premiumCardNum[1] + 1;
                } else if (cardType.equals("time") && cardArrayList.get(a).getAmount() > 0) {
                    premiumCardindex[1] = a;
                    premiumCardNum[2] = premiumCardNum[2] + 1;
                } else if (cardType.equals("course")) {
                    premiumCardindex[2] = a;
                    premiumCardNum[3] = premiumCardNum[3] + 1;
                }
            }

            // Two activated unlimited cards leave no single choice, so none is the default.
            if (premiumCardNum[0] == 2) {
                defaultIndex = -1;
            } else if (premiumCardNum[0] == 1 && premiumCardNum[2] == 1) {
                defaultIndex = premiumCardindex[0];
            } else if (premiumCardNum[0] == 1 && premiumCardNum[3] == 0 && premiumCardNum[2] == 0 && premiumCardNum[1] == 0) {
                defaultIndex = premiumCardindex[0];
            } else if (premiumCardNum[0] == 1 && premiumCardNum[3] == 0 && premiumCardNum[2] == 0 && premiumCardNum[1] == 1) {
                defaultIndex = -1;
            } else if (premiumCardNum[0] == 1 && premiumCardNum[3] == 1 && premiumCardNum[2] == 0 && premiumCardNum[1] == 0) {
                defaultIndex = premiumCardindex[0];
            } else if (premiumCardNum[0] == 0 && premiumCardNum[3] == 0 && premiumCardNum[2] == 1 && premiumCardNum[1] == 1) {
                defaultIndex = premiumCardindex[1];
            } else if (premiumCardNum[0] == 0 && premiumCardNum[3] == 1 && premiumCardNum[2] == 0 && premiumCardNum[1] == 1) {
                if (courseCount > 0) {
                    defaultIndex = premiumCardindex[2];
                } else {
                    defaultIndex = -1;
                }
            } else if (premiumCardNum[0] == 0 && premiumCardNum[3] == 1 && premiumCardNum[2] == 1 && premiumCardNum[1] == 0) {
                if (courseCount > 0) {
                    PrefsUtils.putValue(getContext(), "tapngo_entry_cardid", "course", "string");
                    defaultIndex = premiumCardindex[2];
                } else {
                    PrefsUtils.putValue(getContext(), "tapngo_etry_cardid", cardArrayList.get(premiumCardindex[1]).getExtra(), "string");
                    defaultIndex = premiumCardindex[1];
                }
            } else if (premiumCardNum[0] == 0 && premiumCardNum[3] == 1 && premiumCardNum[2] == 0 && premiumCardNum[1] == 0) {
                if (courseCount > 0) {
                    defaultIndex = premiumCardindex[2];
                    PrefsUtils.putValue(getContext(), "tapngo_entry_cardid", "course", "string");
                } else {
                    defaultIndex = -1;
                }
            } else {
                defaultIndex = -1;
            }
        } else if (cardArrayList.size() >= 3) {
            // If several cards share a kind, the index of the last one is kept.
            for (int a = 0; a < cardArrayList.size(); a++) {
                String cardType = cardArrayList.get(a).getCardType().toString();
                if (cardType.equals("unlimited") && cardArrayList.get(a).isActivated()) {
                    premiumCardNum[0] = premiumCardNum[0] + 1;
                    premiumCardindex[0] = a;
                } else if (cardType.equals("unlimited") && !cardArrayList.get(a).isActivated()) {
                    premiumCardNum[1] = premiumCardNum[1] + 1;
                } else if (cardType.equals("time") && cardArrayList.get(a).getAmount() > 0) {
                    premiumCardNum[2] = premiumCardNum[2] + 1;
                    premiumCardindex[1] = a;
                } else if (cardType.equals("course")) {
                    premiumCardindex[2] = a;
                    premiumCardNum[3] = premiumCardNum[3] + 1;
                }
            }

            if (premiumCardNum[0] == 1 && premiumCardNum[1] == 0 && premiumCardNum[2] == 1 && premiumCardNum[3] == 1) {
                defaultIndex = premiumCardindex[0];
            } else if (premiumCardNum[0] == 1 && premiumCardNum[1] == 0 && premiumCardNum[2] == 0 && premiumCardNum[3] == 1) {
                defaultIndex = premiumCardindex[0];
            } else {
                defaultIndex = -1;
            }
        }
        return defaultIndex;
    }

    /**
     * Requests member info for the current user; only a successful response with no error body
     * reaches applySuspendInfo.
     */
    private void fetchMemberInfo() {
        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "GetMemberInfoAPI");
        Call<UserInfoResponse> call = apiService.getMemberInfo(AppConfig.brandId, AppConfig.userId);

        call.enqueue(new retrofit2.Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                String logJson = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                        LogHelper.logError("FragmentHome", logJson);
                    } else {
                        if (response.body() != null) {
                            try {
                                logJson = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                        // The body passed here may be null, because the null check above only
                        // guards the logging.
                        applySuspendInfo(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentHome", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "GetMemberInfoAPI", "", "", t.getMessage());
                LogHelper.logError("FragmentHome", t.getMessage());
            }
        });
    }

    /**
     * Collapses the detail views with GONE so they take no layout space.
     */
    private void hideDetailViews() {
        this.activeDaysZone.setVisibility(View.GONE);
        this.entryText.setVisibility(View.GONE);
        this.checkAllText.setVisibility(View.GONE);
        this.introTeacher1Text.setVisibility(View.GONE);
        this.entryInfoText.setVisibility(View.GONE);
        this.introTeacher2Text.setVisibility(View.GONE);
        this.introBrandText.setVisibility(View.GONE);
    }

    /**
     * Fetches bookings and exercise days; without a selected store no request is made and the
     * views keep their current state.
     */
    private void loadHomeAfterLogin() {
        if (TextUtils.isEmpty(AppConfig.sessionId)) {
            return;
        }

        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "HomeAfterLoginAPI");
        Call<BookingInfo2> call = apiService.HomeAfterLogin(AppConfig.brandId);

        call.enqueue(new retrofit2.Callback<BookingInfo2>() {

            @Override
            public void onResponse(Call<BookingInfo2> call, Response<BookingInfo2> response) {

                String logJson = "";
                // The previous list is emptied before a fresh one replaces it.
                if (cardItems != null) {
                    cardItems.clear();
                }

                cardItems = new ArrayList<>();

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            logJson = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    ApiClient.logEvent("FragmentHome", "Response", "HomeAfterLoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                    // The flag is read straight from the body, so this step relies on a successful
                    // response carrying a body.
                    AppConfig.emailRequiredForUserInfo = response.body().getIsEmailRequiredForUserInfo();

                    PrefsUtils.putValue(context, "user_email", response.body().getEmail(), "string");

                    PrefsUtils.putValue(getContext(), "ExerciseDays", String.valueOf(response.body().getDays()), "string");
                    // themeId values 1 to 3 use the layout with activeDaysNumText and a
                    // tinted icon; any other value writes the count to recentCounterText.
                    if (themeId == 1 || themeId == 2 || themeId == 3) {
                        activeDaysNumText.setText(String.valueOf(response.body().getDays()));
                        ViewTints.setCompoundTint(activeDaysNumText, Color.parseColor(AppConfig.primaryColor));
                    } else {
                        recentCounterText.setText(String.valueOf(response.body().getDays()));
                    }

                    // Each booking order becomes one list item, in server order; setEntryDate
                    // receives the store id.
                    for (int i = 0; i < response.body().getBookingOrderList().size(); i++) {
                        CourseRecentAdapter.CourseRecentItem item = new CourseRecentAdapter.CourseRecentItem(response.body().getBookingOrderList().get(i).getBookingOrderId());
                        item.setCourseName(response.body().getBookingOrderList().get(i).getCourseName());
                        item.setTeacherName(response.body().getBookingOrderList().get(i).getTeacherName());
                        item.setOrderTime(response.body().getBookingOrderList().get(i).getStartTime());
                        item.setEarlyEntryEnabled(response.body().getBookingOrderList().get(i).isEnableAccess());
                        item.setEarlyEntryTime(response.body().getBookingOrderList().get(i).getBeforeBufferTime());
                        item.setEntryDate(response.body().getBookingOrderList().get(i).getStoreId());
                        cardItems.add(item);
                    }

                    // itemCount is updated only on success, so after a failure it keeps the
                    // earlier count.
                    itemCount = cardItems.size();
                } else {

                    if (response.body() != null) {
                        try {
                            logJson = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("FragmentHome", "Response", "HomeAfterLoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);

                    // Only 400, 401 and 403 bodies are parsed as ErrorResponse; error code -10006
                    // logs the user out and shows a dialog, and any other parsed code shows
                    // nothing. A body that cannot be parsed is logged as a warning instead of
                    // shown.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            Gson gson = new Gson();
                            ErrorResponse errResponse = gson.fromJson(logJson, ErrorResponse.class);
                            if (errResponse.getCode() == -10006) {
                                ((MainActivity) getActivity()).logout(false);
                                new ErrorDialog(getContext(), cardActionListener, true, response.isSuccessful(), logJson, 0);
                            }
                        } catch (Exception e) {
                            LogHelper.logWarning("FragmentHome", logJson);
                        }
                    } else {
                        // Any other HTTP status shows a generic error dialog with no message.
                        new ErrorDialog(getContext(), cardActionListener, false, false, null, 0);
                    }

                }

                // These follow-up requests run after both success and failure, provided a user id
                // is set.
                if (!TextUtils.isEmpty(AppConfig.userId)) {
                    fetchUserInfo();
                    fetchMemberInfo();
                }

                // Theme and list refresh also run on failure, so the list is redrawn with the
                // empty item list.
                applyBookingTheme();

                // The drawable name is built from themeId, for example 2 gives
                // "t2_nav_course"; getIdentifier returns 0 when no such drawable exists.
                int iconId = getResources().getIdentifier("t" + AppConfig.themeId + "_nav_course", "drawable", getContext().getPackageName());
                recentAdapter.setIconResId(iconId);
                recentAdapter.updateItems(cardItems);

                // the booking area is shown only while logged in
                if (PrefsUtils.getValue(getContext(),"sessionId","string") != null) {
                    recentTitleText.setVisibility(cardItems.isEmpty() ? View.GONE : View.VISIBLE);
                    recentRecycler.setVisibility(cardItems.isEmpty() ? View.GONE : View.VISIBLE);
                    if (themeId == 1 || themeId == 2 || themeId == 3) {
                        // A single booking without a teacher name hides the badge with INVISIBLE,
                        // so its space stays reserved.
                        if (cardItems.size() == 1 && cardItems.get(0).getTeacherName() == null) {
                            seeAllText.setVisibility(View.INVISIBLE);
                        } else {
                            seeAllText.setVisibility(View.VISIBLE);
                        }
                    }
                    myBookingLayout.setVisibility(View.VISIBLE);
                } else {
                    recentTitleText.setVisibility(View.GONE);
                    recentRecycler.setVisibility(View.GONE);
                    // Logged out, the badge and secondary text are hidden only for themeId
                    // values 0 to 3.
                    if (themeId == 0 || themeId == 1 || themeId == 2 || themeId == 3) {
                        seeAllText.setVisibility(View.GONE);
                        noOrderText.setVisibility(View.GONE);
                    }
                    myBookingLayout.setVisibility(View.GONE);

                }
            }

            // A network failure is only logged; no dialog is shown and the views are left
            // unchanged.
            @Override
            public void onFailure( Call<BookingInfo2> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "HomeAfterLoginAPI", "", "", t.getMessage());
            }
        });
    }

    /**
     * Loads the wallet cards; the loading indicator shown here is hidden in both callbacks.
     */
    private void fetchPassCardInfos() {
        // The null check only guards showing the indicator; the callbacks cast getActivity() without
        // checking.
        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "MyWalletWithPointTypeAPI");

        Call<PassCardInfoResponse> call = apiService.PassCardInfo_v3(AppConfig.brandId, AppConfig.userId);

        call.enqueue(new retrofit2.Callback<PassCardInfoResponse>() {
            @Override
            public void onResponse(Call<PassCardInfoResponse> call, Response<PassCardInfoResponse> response) {
                ((MainActivity) getActivity()).hideLoading();
                String logJson = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                        LogHelper.logError("FragmentHome", logJson);
                    } else {
                        if (response.body() != null) {
                            try {
                                logJson = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);

                        // The raw response is cached as JSON under "passCardInfos" before it is
                        // applied, so other readers see the same data.
                        PrefsUtil.putString(getContext(), "passCardInfos", new Gson().toJson(response.body()));
                        applyPasscardResponse(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentHome", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                }
            }

            @Override
            public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "MyWalletWithPointTypeAPI", "", "", t.getMessage());
                LogHelper.logError("FragmentHome", t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Rebuilds the static store cache and marks the focused store.
     */
    private void applyStoreList(ArrayList<StoreItem> items) {
        // The cache is replaced even when items is null or empty, so such input leaves it empty.
        cachedItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            // Only stores whose id equals the saved focus id are marked focused; every other store
            // has its flag cleared.
            String storeId = PrefsUtils.getValue(getContext(),"store_focusID", "string");
            for (int a = 0; a < items.size(); ++a) {
                cachedItems.add(items.get(a));
                if (items.get(a).getStoreId().equals(storeId)) {
                    // Index a is valid here because cachedItems grows in step with the loop and
                    // started empty.
                    cachedItems.get(a).setFocused(true);
                } else {
                    cachedItems.get(a).setFocused(false);
                }
            }

            // The store screen is updated and the refresh broadcast sent only while it is visible;
            // otherwise only the cache changes.
            if (StoresFragment.isPageVisible()) {
                StoresFragment.setStores(cachedItems);
                Intent intent = new Intent(actionRefreshPopulationData);
                getActivity().sendBroadcast(intent);
            }
        }
    }

    //Check In Or nOut action
    private void checkIn(int action, final String snNo, final String scanCode, final String course_Type) {
        // Stops before showing the loading indicator, so no hideLoading call is needed on this
        // path.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {return;} //網路連線失敗

        //Show loading
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        final String idcode = PrefsUtils.getValue(getContext(), "member_account", "string"); //會員帳號
        final String bookId = bookingId;
        final String user_Id = AppConfig.userId;
        // A non-empty booking item id replaces the card list with a single-element list; when it
        // is empty, whatever list an earlier call left in the field is reused.
        if (!TextUtils.isEmpty(bookingItemId)) {
            cardNumbers = new ArrayList<>();
            cardNumbers.add(bookingItemId);
        }

        //時間制課程資訊
        String startDate = PrefsUtils.getValue(getContext(), "passcard_startDate", "string");
        // The stored pass start date is reformatted once here so the error dialog for -710013 can
        // show it; an empty preference stays empty.
        final String passStartDate = TextUtils.isEmpty(startDate) ? "" : toSlashDate(startDate);


        final String eventIn = "NFC_In";
        final String eventOut = "NFC_Out";
        final String eventInOut = "NFC_In_CheckIn";
        final String eventName;
        // Action codes map to event names used only for request and response logging: 0 check-in,
        // 1 entry, 2 exit, 11 entry with check-in; any other code logs an empty name.
        if (action == 0) eventName = "NFC_CheckIn";
        else if (action == 1) eventName = eventIn;
        else if (action == 2) eventName = eventOut;
        else if (action == 11) eventName = eventInOut;
        else eventName = "";

        // For course scans the course id, name and first account come from the first booked course,
        // so bookedCourseCards and its account list must each hold at least one element; other course
        // types send whatever values an earlier course scan left in these fields.
        if (course_Type.equals("course")) {
            courseId = bookedCourseCards.get(0).getCourseId();
            courseName = bookedCourseCards.get(0).getCourseName();
            accountId2 = bookedCourseCards.get(0).getAccountList().get(0);
        }

        memberToken = DateHelper.generateShortId();
        cardNo = ServerTimeService.currentTimestamp();
        ApiClient.setLogInfo("FragmentHome", eventName);
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        Call<PasscardAccessRecord> call = null;

        final String finalEventName = eventName;
        // entryType is reset before the switch and later read inside the callbacks to pick dialog
        // texts and to decide whether to store or clear the course entry time.
        entryType = "";
        // Any other action leaves the call unset
        switch (action){
            case 0:
                // An empty or never-filled card list is sent as null rather than as an empty list.
                call = apiCommand.QRCodeCheckIn(AppConfig.brandId, new QrCodeCheckInBody(snNo, bookId, checkInMode, cardNumbers != null && cardNumbers.size() != 0 ? cardNumbers : null, user_Id));
                entryType = "checkin";
                break;
            case 1:
                call = apiCommand.scanQRCodeInNOut(AppConfig.brandId, new ScanQrCodeBody(AppConfig.userId, course_Type, scanCode, "entry", "app", "", "", snNo, "", "", idcode, courseId, courseName, accountId2, memberToken, true, classTime, cardNo, courseCode));
                entryType = "entry";
                break;
            case 2:
                call = apiCommand.scanQRCodeInNOut(AppConfig.brandId, new ScanQrCodeBody(AppConfig.userId, course_Type, scanCode, "exit", "app", "", "", snNo, "", "", idcode, courseId, courseName, accountId2, memberToken, true, classTime, cardNo, courseCode));
                entryType = "exit";
                break;
            case 11:
                // Action 11 sends the same "entry" direction as action 1; only the local entryType
                // differs, which selects the generic overdraft text instead of the entry-specific
                // one.
                call = apiCommand.scanQRCodeInNOut(AppConfig.brandId, new ScanQrCodeBody(AppConfig.userId, course_Type, scanCode, "entry", "app", "", "", snNo, "", "", idcode, courseId, courseName, accountId2, memberToken, true, classTime, cardNo, courseCode));
                entryType = "entry_checkin";
                break;
        }

            // The request is queued asynchronously, so both callbacks run after this method
            // returns and read the shared fields and the final locals captured here, not values
            // taken at response time.
            call.enqueue(new Callback<PasscardAccessRecord>() {
                // Button presses in the error dialogs hand the dialog and the two tags stored on
                // the pressed button to ActionDispatcher, which decides what happens next.
                private Callback2 actionListener = new Callback2() {
                    @Override
                    public void onResult(Object finalDialog, Object finalTvButton) {
                        final MessageDialog dialog = (MessageDialog) finalDialog;
                        final TextView tvBtn = (TextView) finalTvButton;
                        new ActionDispatcher(getContext(), dialog, tvBtn.getTag(com.bookfastpos.kidsislandtw.R.id.tag_first), tvBtn.getTag(com.bookfastpos.kidsislandtw.R.id.tag_second));
                    }

                    @Override
                    public void onDone() {

                    }
                };

                @Override
                public void onResponse(Call<PasscardAccessRecord> call, final Response<PasscardAccessRecord> response) {
                    // The static booking id is cleared on every server reply, success or error, so
                    // the next check-in starts without it; it is not cleared in onFailure, so a
                    // network failure keeps it for a retry.
                    bookingId = "";

                    if (response.isSuccessful()) {
                        ((MainActivity) getActivity()).hideLoading();
                        if (response.errorBody() != null) {
                            try {
                                response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (response.errorBody() == null) {
                            ApiClient.logResponse("FragmentHome", "Response", finalEventName, response.raw().request().url().toString(), String.valueOf(response.code()), "");
                            LogHelper.log("FragmentHome", "");

                            // Notifies receivers of ACTION_SET_TIME_CARD_INFO that the time card
                            // data should be refreshed after a successful reply.
                            Intent intent = new Intent(ACTION_SET_TIME_CARD_INFO);
                            getContext().sendBroadcast(intent);

                            ApiClient.logResponse("FragmentHome", "Response", finalEventName, response.raw().request().url().toString(), String.valueOf(response.code()), "");

                            // Only course-type passes track an entry time: an entry stores the
                            // current time, an exit clears it, and check-in variants leave it
                            // unchanged.
                            if(!TextUtils.isEmpty(course_Type)&&course_Type.equals("course")){
                                if(entryType.equals("entry")){
                                    PrefsUtils.putValue(getContext(),"CourseCard_entryTime", DateHelper.getNowDateTime(),"string");
                                }else if(entryType.equals("exit")){
                                    PrefsUtils.putValue(getContext(),"CourseCard_entryTime","","string");
                                }
                            }

                            // The result dialog is shown half a second later, after the broadcasts
                            // and the preference write, on the thread that created the handler.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCheckinResult(response.body());
                                }
                            },500);

                            intent = new Intent(ACTION_SET_TIME_CARD_INFO);
                            getContext().sendBroadcast(intent);
                        }
                    } else if (!response.isSuccessful()) {
                        String err = null;
                        if (response.errorBody() != null) {
                            try {
                                err = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("FragmentHome", "Response", finalEventName, response.raw().request().url().toString(), String.valueOf(response.code()), "");

                        ((MainActivity) getActivity()).hideLoading();
                        // Only 400, 401 and 403 carry a structured error body; the body read above
                        // is parsed into an error code that selects localized title and message
                        // strings.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                Gson gson = new Gson();
                                ErrorResponse2 errObj = gson.fromJson(err, ErrorResponse2.class);
                                int code = errObj.getErrorCode();
                                String message = errObj.getMessage();
                                if (code == -710012) {

                                    String title = getContext().getString(R.string.err_title_710012);
                                    String context = getContext().getString(R.string.err_msg_710012);
                                    showResultDialog("SUCCESS",title, context);

                                } else if (code == -710013) {
                                    String title = getContext().getString(R.string.err_title_710013);
                                    String context = String.format(getContext().getString(R.string.err_msg_710013), passStartDate);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710014) {
                                    String title = getContext().getString(R.string.err_title_710014);
                                    String context = getContext().getString(R.string.err_msg_710014);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710015) {
                                    String title = getContext().getString(R.string.err_title_710015);
                                    String context = getContext().getString(R.string.err_msg_710015);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710016) {
                                    String title = getContext().getString(R.string.err_title_710016);
                                    String context = getContext().getString(R.string.err_msg_710016);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710017) {
                                    String title = getContext().getString(R.string.err_title_710017);
                                    String context = getContext().getString(R.string.err_msg_710017);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710018 || code == -710019) {
                                    String title ="";
                                    String context ="";

                                    if (code == -710018) {
                                        // The stored remaining amount must be an integer string;
                                        // an empty or non-numeric value throws and lands in the
                                        // generic failure dialog below.
                                        int val = Integer.valueOf(PrefsUtils.getValue(getContext(), "passcard_remainAmt", "string"));

                                        // Shown as an absolute value with a decimal part, for
                                        // example a stored "-30" becomes "30.0".
                                        String remainAmt = String.valueOf(Math.abs((double) val));

                                        if (entryType.equals("entry")) {
                                            title = getContext().getString(R.string.err_title_710018_entry);
                                            context = getContext().getString(R.string.err_msg_710018_entry);
                                        } else if (entryType.equals("exit")) {
                                            title = getContext().getString(R.string.err_title_710018_exit);
                                            context = getContext().getString(R.string.err_msg_710018_exit);
                                        } else {
                                            title = getContext().getString(R.string.err_title_710018);
                                            // Only the check-in variants format the remaining
                                            // amount into the message; entry and exit use fixed
                                            // texts.
                                            context = String.format(getContext().getString(R.string.err_msg_710018), remainAmt);
                                        }
                                    } else if (code == -710019) {
                                        title = getContext().getString(R.string.err_title_710019);
                                        context = getContext().getString(R.string.err_msg_710019);
                                    }

                                    showResultDialog(code == -710018 ? "OVERDRAFT" : "SUCCESS",title, context);
                                } else if (code == -710020) {
                                    String title = getContext().getString(R.string.err_title_710019);
                                    String context = getContext().getString(R.string.err_msg_710019);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710021) {
                                    // Several codes (-710021, -710023, -710999 and any unknown
                                    // code) share the default title and message.
                                    String title = getContext().getString(R.string.err_title_default);
                                    String context = getContext().getString(R.string.err_msg_default);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710022) {
                                    String title = getContext().getString(R.string.err_title_710022);
                                    String context = getContext().getString(R.string.err_msg_710022);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710023) {
                                    String title = getContext().getString(R.string.err_title_default);
                                    String context = getContext().getString(R.string.err_msg_default);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710026) {
                                    String title = getContext().getString(R.string.err_title_710026);
                                    String context = getContext().getString(R.string.err_msg_710026);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710027) {
                                    String title = getContext().getString(R.string.err_title_710027);
                                    String context = getContext().getString(R.string.err_msg_710027);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710028) {
                                    String title = getContext().getString(R.string.err_title_710028);
                                    String context = getContext().getString(R.string.err_msg_710028);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710029) {
                                    String title = getContext().getString(R.string.err_title_710029);
                                    String context = getContext().getString(R.string.err_msg_710029);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710030) {
                                    String title = getContext().getString(R.string.err_title_710030);
                                    String context = getContext().getString(R.string.err_msg_710030);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710031) {
                                    String title = getContext().getString(R.string.err_title_710031);
                                    String context = getContext().getString(R.string.err_msg_710031);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710032) {
                                    String title = getContext().getString(R.string.err_title_710032);
                                    String context = getContext().getString(R.string.err_msg_710032);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710033) {
                                    String title = getContext().getString(R.string.err_title_710033);
                                    String context = getContext().getString(R.string.err_msg_710033);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710034) {
                                    String title = getContext().getString(R.string.err_title_710034);
                                    String context = getContext().getString(R.string.err_msg_710034);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710035) {
                                    String title = getContext().getString(R.string.err_title_710035);
                                    String context = getContext().getString(R.string.err_msg_710035);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710036) {
                                    String title = getContext().getString(R.string.err_title_710036);
                                    String context = getContext().getString(R.string.err_msg_710036);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710999) {
                                    String title = getContext().getString(R.string.err_title_default);
                                    String context = getContext().getString(R.string.err_msg_default);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -720001) {
                                    String title = getContext().getString(R.string.err_title_720001);
                                    String context = getContext().getString(R.string.err_msg_720001);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -720002) {
                                    String title = getContext().getString(R.string.err_title_720002);
                                    String context = getContext().getString(R.string.err_msg_720002);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -720003) {
                                    String title = getContext().getString(R.string.err_title_720003);
                                    String context = getContext().getString(R.string.err_msg_720003);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -720004) {
                                    String title = getContext().getString(R.string.err_title_720004);
                                    String context = getContext().getString(R.string.err_msg_720004);
                                    showResultDialog("SUCCESS",title, context);
                                } else {
                                    String title = getContext().getString(R.string.err_title_default);
                                    String context = getContext().getString(R.string.err_msg_default);
                                    showResultDialog("SUCCESS",title, context);
                                }

                            } catch (Exception e) {
                                String title = getString(R.string.custom_dialog_exception_title);
                                String context = getString(R.string.custom_dialog_exception_context);
                                showResultDialog("FAILED", title, context);
                            }
                        } else {
                            // Other error codes such as 500 are not parsed; a time pass with a
                            // stored amount is treated as an overdraft using the locally saved
                            // remaining amount.
                            String passcardType = PrefsUtils.getValue(getContext(), "passcard_type", "string");

                            // -1.0 marks "no amount read", so a non-time pass never takes the
                            // overdraft branch; for example a time pass storing "-2.5" gives val
                            // -2.5 and shows "2.5".
                            double val = -1.0;
                            String remainTime = String.valueOf(Math.abs(val));
                            if("time".equals(passcardType)){
                                // A time pass must have a numeric remaining amount stored; a
                                // non-numeric value throws a NumberFormatException here, since no
                                // catch surrounds this branch.
                                val = Double.valueOf(PrefsUtils.getValue(getContext(), "passcard_remainAmt", "string"));
                                remainTime = String.valueOf(Math.abs(val));
                            }
                            if (response.code() == 500 && "time".equals(passcardType)&&val!=-1.0) {
                                String title = "", context = "";

                                if (entryType.equals("entry")) {
                                    title = getContext().getString(R.string.err_title_710018_entry);
                                    context = getContext().getString(R.string.err_msg_710018_entry);

                                    // In this branch the title and message are joined into the
                                    // dialog body and the dialog title is left empty.
                                    showResultDialog("OVERDRAFT","", title + "\n" + context);
                                } else if (entryType.equals("exit")) {
                                    title = getContext().getString(R.string.err_title_710018_exit);
                                    context = getContext().getString(R.string.err_msg_710018_exit);

                                    showResultDialog("OVERDRAFT","", title + "\n" + context);
                                } else {
                                    title = getContext().getString(R.string.err_title_710018);
                                    context = String.format(getContext().getString(R.string.err_msg_710018), remainTime);

                                    showResultDialog("OVERDRAFT", "", title + "\n" + context);
                                }
                            } else {
                                // All remaining failures show the shared error dialog in mode 1,
                                // whose buttons are routed through actionListener.
                                new ErrorDialog(getContext(), actionListener, false, false, null, 1);
                            }
                        }
                    }
                }


                @Override
                public void onFailure(Call<PasscardAccessRecord> call, Throwable t) {
                    ApiClient.logResponse("FragmentHome", "Response", finalEventName, "", "", t.getMessage());
                    LogHelper.log("FragmentHome", "onFailure " + t.getMessage());

                    // A socket timeout gets error dialog mode 2; every other transport failure
                    // gets mode 1.
                    if(t instanceof SocketTimeoutException ){
                        new ErrorDialog(getContext(), actionListener, false, false, null, 2);
                    }else {
                        new ErrorDialog(getContext(), actionListener, false, false, null, 1);
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }
            });

    }

    /**
     * Requires that the static floating button has already been assigned; it is shared across all
     * instances of this fragment.
     */
    public static void hideFloatingButton(){
        floatingButton.setVisibility(View.GONE);
    }

    private void updatePnId() {
        // The push id is read before the check, so it is fetched even when no update is sent.
        final String newPnId = AppInitializer.getInstance().getPushId();
        // Without a course code the push id is not sent to the server.
        if (TextUtils.isEmpty(AppConfig.sessionId)) return;
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "updatePnId");
        Call<PnIdResult> call = apiCommand.UserInfoPnId(AppConfig.brandId, new UserInfoPnIdBody(newPnId));
        call.enqueue(new Callback<PnIdResult>() {
            @Override
            public void onResponse(Call<PnIdResult> call, Response<PnIdResult> response) {
                if (response.isSuccessful()) {
                    String resStr = "";
                    // A successful response normally has no error body; if one is present, it is
                    // logged instead of the parsed body.
                    if (response.errorBody() != null) {
                        try {
                            resStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logResponse("FragmentHome", "Response", "updatePnId" , response.raw().request().url().toString(), String.valueOf(response.code()), resStr);
                        LogHelper.debug("FragmentHome", resStr);
                    } else if (response.body() != null) {
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                // The parsed body is re-serialized to JSON only so it can be
                                // written to the response log.
                                resStr = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("FragmentHome", "Response", "updatePnId"  , response.raw().request().url().toString(), String.valueOf(response.code()), resStr);
                        LogHelper.log("FragmentHome", "Update PnId Success !! ");
                    } else LogHelper.debug("FragmentHome", "response.body() == null");
                } else if (!response.isSuccessful()) {
                    String err = "";
                    if (response.errorBody() != null) {
                        try {
                            err = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logResponse("FragmentHome", "Response", "updatePnId" , response.raw().request().url().toString(), String.valueOf(response.code()), err);
                    // Both branches log the same message; the status code is the only detail
                    // recorded.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        LogHelper.log("FragmentHome", "onFailure code = " + response.code());
                    } else {
                        LogHelper.log("FragmentHome", "onFailure code = " + response.code());
                    }
                } else {
                    LogHelper.debug("FragmentHome", response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<PnIdResult> call, Throwable t) {
                ApiClient.logResponse("FragmentHome", "Response", "updatePnId", "", "", t.getMessage());
                LogHelper.log("FragmentHome", "onFailure " + t.getMessage());
            }
        });
    }

    private void loadBannerPictures(){
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "BannerPictureAPI");
        Call<BannerPictureResponse> response = api.BannerPicture(AppConfig.brandId);
        response.enqueue(new Callback<BannerPictureResponse>() {
            @Override
            public void onResponse(Call<BannerPictureResponse> call, Response<BannerPictureResponse> response) {
                // jsonBody stays empty when neither a body nor an error body can be read.
                // Whichever body was read is what gets logged.
                String jsonBody = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "BannerPictureAPI", response.raw().request().url().toString(),
                                String.valueOf(response.code()), jsonBody);
                        LogHelper.logInfo("FragmentHome", jsonBody);
                    } else {
                        if (response.errorBody() == null) {
                            if (response.body() != null) {
                                Gson gson = new Gson();
                                try {
                                    jsonBody = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("FragmentHome", "Response", "BannerPictureAPI", response.raw().request().url().toString(),
                                    String.valueOf(response.code()), jsonBody);

                            // The banner theme is applied before the items are built and handed to
                            // the adapters.
                            applyBannerTheme();
                            ArrayList<BannerItem>items = new ArrayList<>();
                            for(BannerPictureResponse.SlideshowBean bean:response.body().getSlideshow()){
                                BannerItem item = new BannerItem();
                                item.setLinkUrl(bean.getPhoto().getUrl());
                                item.setImageUrl(bean.getPhoto().getImageUrl());
                                item.setName(bean.getLinkURL());
                                items.add(item);
                            }
                            // The step indicator count must match the number of banner items. Here
                            // items.size() is the number of slides in the response.
                            bannerStepAdapter.setItemCount(items.size());
                            // An empty slideshow hides both the banner recycler and the card list
                            // instead of showing empty views.
                            bannerRecycler.setVisibility(items.isEmpty()?View.GONE:View.VISIBLE);
                            bannerStepRecycler.setVisibility(items.isEmpty()?View.GONE:View.VISIBLE);
                            // The items are set before the cycle time, and the cycle time comes
                            // from the same response. For example, a cycleTime of 5 becomes 5000.
                            bannerAdapter.setItems(items);
                            // cycle time is given in seconds
                            bannerAdapter.setCycleTime(response.body().getCycleTime()*1000);
                        }
                    }
                }  else{
                    if (response.body() != null) {
                        Gson gson = new Gson();
                        try {
                            jsonBody = gson.toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            jsonBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // For a non-successful banner response, the outcome is logged and nothing is
                    // shown to the user. The banners keep their previous state.
                    ApiClient.logEvent("FragmentHome", "Response", "BannerPictureAPI", response.raw().request().url().toString(),
                            String.valueOf(response.code()), jsonBody);
                }
            }
            @Override
            public void onFailure(Call<BannerPictureResponse> call, Throwable t) {
                // On a transport failure, the URL and status code are logged as empty strings
                // because no response exists.
                ApiClient.logEvent("FragmentHome", "Response", "BannerPictureAPI", "",
                        "", t.getMessage());
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
            }
        });

    }

    /**
     * A null userInfo leaves every AppConfig field unchanged.
     */
    private void applySuspendInfo(final UserInfoResponse userInfo){

        if(userInfo != null){
            // These values go into shared static AppConfig fields, so they outlive this fragment
            // and are visible app-wide.
            AppConfig.canMultiBooking = userInfo.getCanMultiBooking();
            AppConfig.maxMultiBooking = userInfo.getMaxMultiBooking();
            AppConfig.suspended = userInfo.isSuspend();
            AppConfig.autoSuspended = userInfo.isAutoSuspend();
            AppConfig.suspendedForever = userInfo.isSuspendForever();
            // A missing suspend end time is stored as an empty string, so readers of suspendEndTime
            // never see null from this method.
            AppConfig.suspendEndTime = userInfo.getSuspendEndTime()== null?"":userInfo.getSuspendEndTime();
            LogHelper.logInfo("FragmentHome", "suspend info " +
                    "suspend[" + userInfo.isSuspend() +"] " +
                    "suspendForever[" + userInfo.isSuspendForever() + "] " +
                    "autoSuspend[" + userInfo.isAutoSuspend() + "] " +
                    "suspendEndTime[" + userInfo.getSuspendEndTime() + "] ");
        }
    }


    private void checkInWithSession() {
        // With no network, the method returns before showing the loading indicator, so there is
        // nothing to hide afterwards.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            return;
        }
        // The loading indicator is shown before the request is queued. Every path of onResponse
        // and onFailure hides it again, so a new exit path added to either callback must also call
        // hideLoading.
        if ((MainActivity)getActivity() != null)
            ((MainActivity)getActivity()).showLoading();

        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "BookingOrderInfoAPI");
        // The request uses the static bookingId, which holds whatever value was last assigned to
        // it by any instance.
        Call<BookingOrderInfoResponse> response = api.BookingOrderInfo(AppConfig.brandId,bookingId);

        response.enqueue(new Callback<BookingOrderInfoResponse>() {
            @Override
            public void onResponse(Call<BookingOrderInfoResponse> call, Response<BookingOrderInfoResponse> response) {
                String jsonBody = "";
                if(response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "BookingOrderInfoAPI", response.raw().request().url().toString(),
                                String.valueOf(response.code()), jsonBody);
                        LogHelper.logInfo("FragmentHome", jsonBody);
                    } else {
                        if (response.errorBody() == null) {
                            if (response.body() != null) {
                                Gson gson = new Gson();
                                try {
                                    jsonBody = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("FragmentHome", "Response", "BookingOrderInfoAPI", response.raw().request().url().toString(),
                                    String.valueOf(response.code()), jsonBody);
                            LogHelper.logInfo("FragmentHome", response.body().toString());

                            // Only the first partner's booking id is kept. It is stored in the
                            // static field so that later steps can read it after this callback
                            // returns.
                            bookingItemId = response.body().getPartnerList().get(0).getBookingId();

                            // The check-in starts only after the order info has arrived, because
                            // it depends on bookingItemId having been set on the line above.
                            checkIn(0,accountId,"","");
                        }
                    }
                }else{
                    if(!response.isSuccessful()){
                        if (response.errorBody() != null) {
                            try {
                                jsonBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "BookingOrderInfoAPI", response.raw().request().url().toString(),
                                String.valueOf(response.code()), jsonBody);

                        // request and authorization errors show the server's message
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ErrorDialog(getContext(), cardActionListener, true, response.isSuccessful(), jsonBody, 0);
                        } else{
                            new ErrorDialog(getContext(), cardActionListener, false, false, null, 0);
                        }
                    }
                }
                if ((MainActivity) getActivity() != null)
                    ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<BookingOrderInfoResponse> call, Throwable t) {

                ApiClient.logEvent("FragmentHome", "Response", "BookingOrderInfoAPI", "",
                        "", t.getMessage());
                // A transport failure shows the same generic dialog as an unexpected status code.
                new ErrorDialog(getContext(), cardActionListener, false, false, null, 0);
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
                if ((MainActivity) getActivity() != null)
                    ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * The dialog texts are read through the context field, so that field must be set before this
     * method is called.
     */
    private void showNfcNoteDialog(){
        PickerNoneDialog pickerDialog = new PickerNoneDialog();
        String title = context.getResources().getString(R.string.nfc_note_title);
        String content = context.getResources().getString(R.string.nfc_note_content);
        String confirm = context.getResources().getString(R.string.nfc_note_set);
        String cancel = context.getResources().getString(R.string.default_text_cancel);
        pickerDialog.setTitle(title);
        pickerDialog.setContent(content);
        pickerDialog.setConfirmText(confirm);
        pickerDialog.setCancelText(cancel);
        // Confirm hands the dialog to openNfcSettings and cancel hands it to dismissDialog. Both
        // receive the dialog so they can close it.
        pickerDialog.setConfirmListener(view -> openNfcSettings(pickerDialog,view));
        pickerDialog.setCancelListener(view->dismissDialog(pickerDialog,view));
        // The dialog is shown under the tag "FragmentHome".
        pickerDialog.show(getChildFragmentManager(), "FragmentHome");
    }

    /**
     * These parameters shadow the static accountId and bookingId fields, so the request uses the
     * values passed in by the caller.
     */
    private void checkAccountStatus(String accountId,String bookingId){
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "getAccountStatus_API");
        Call<UserStatus> response = api.getAccountStatus(accountId,bookingId);
        response.enqueue(new Callback<UserStatus>() {
            @Override
            public void onResponse(Call<UserStatus> call, Response<UserStatus> response) {
                String jsonBody = "";
                if(response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "getAccountStatus_API", response.raw().request().url().toString(),
                                String.valueOf(response.code()), jsonBody);
                        LogHelper.logInfo("FragmentHome", jsonBody);
                    } else {
                        if (response.errorBody() == null) {
                            if (response.body() != null) {
                                Gson gson = new Gson();
                                try {
                                    jsonBody = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("FragmentHome", "Response", "getAccountStatus_API", response.raw().request().url().toString(),
                                    String.valueOf(response.code()), jsonBody);

                            // Only the successful path passes the status on to handleReminder.
                            handleReminder(response.body());
                        }
                    }

                }else{
                    if(!response.isSuccessful()){
                        if (response.errorBody() != null) {
                            try {
                                jsonBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "getAccountStatus_API", response.raw().request().url().toString(),
                                String.valueOf(response.code()), jsonBody);
                        // For 400, 401 and 403, a warning is logged instead of an error dialog.
                        // Every other code is logged with its number. No path of this request
                        // shows a dialog.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            LogHelper.logWarning("FragmentHome", "新會員");
                        } else {
                            LogHelper.logWarning("FragmentHome", "onFailure code = " + response.code());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserStatus> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "getAccountStatus_API", "",
                        "", t.getMessage());
                // A transport failure here is only logged, and the user sees nothing.
                LogHelper.logWarning("FragmentHome", "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Rebuilds the home page's store-population area. It resolves the views, picks one of eight
     * layout modes (0 to 7) from the cached store list, the admission-notice preference and the
     * saved store IDs, then applies that mode to the views. Each call resets layoutStyle to 0
     * first, so a run where no branch matches renders mode 0.
     */
    private void refreshMainPageData() {
        layoutStyle = 0;
        int accentColorInt = Color.parseColor(AppConfig.accentColor);

        // When the fragment is not attached, getContext() returns null, so the application context
        // is used instead. This keeps the preference reads and color lookups below working during
        // a refresh outside the attached lifecycle.
        if (getContext() == null) {
            this.context = MainActivity.appContext;
        } else {
            this.context = getContext();
        }

        // The primary views are looked up only when themeId is not 1, 2 or 3. For those
        // three values, every switch case calls updateLayoutVisibility() and writes to
        // counterNowText and counterTotalText instead, so these fields are never touched in that path.
        // Any new use of them in that path needs its own lookup.
        if (AppConfig.themeId != 1 && AppConfig.themeId != 2 && AppConfig.themeId != 3) {
            noticeLayout = rootView.findViewById(R.id.llPopulation);
            bannerFrame2 = rootView.findViewById(R.id.cPopulationType1);
            contentFrame1 = rootView.findViewById(R.id.cPopulationType2);
            contentFrame2 = rootView.findViewById(R.id.cPopulationType3);
            courseTitleText = rootView.findViewById(R.id.txtStoreName);
            countNowText = rootView.findViewById(R.id.txtCountNow);
            countTotalText = rootView.findViewById(R.id.txtCountTotal);
            entryInfoLayout = rootView.findViewById(R.id.llPopulation_Entryinfo);
            entryInfoTabText = rootView.findViewById(R.id.txtEntryInfo);
            entryInfoButtonText = rootView.findViewById(R.id.txtEntryInfo_inBtn);
            dateText2 = rootView.findViewById(R.id.txtEntryInfo_CountDetail);
        }

        // A null cache counts as zero stores. Every branch that reads cachedItems below requires a
        // count above zero, so null never reaches get().
        int totalStoresFromApi = 0;
        if (HomeFragment.cachedItems != null) {
            totalStoresFromApi = HomeFragment.cachedItems.size();
        }

        String storeName1 = "";
        int populationCountNow1 = 0;
        int populationCountTotal1 = 0;
        int populationAlarmOne = 0;
        int populationAlarmTwo = 0;
        // Boolean.valueOf(String) is true only for "true", ignoring case. Any other value,
        // including null, gives false, so a missing preference means notices are off.
        Boolean isNotify = Boolean.valueOf(PrefsUtils.getValue(this.context, "storeNotice_isAdmissionNoticeEnabled", "boolean"));
        String followStoreId = PrefsUtils.getValue(this.context, "store_focusID", "string");
        String lastEnterStoreId = PrefsUtils.getValue(this.context, "store_LatestEntryID", "string");

        LogHelper.logDebug("FragmentHome", "關注店家     : " + String.valueOf(followStoreId));
        LogHelper.logDebug("FragmentHome", "最後進場店家  : " + String.valueOf(lastEnterStoreId));

        // Pick the layout mode from the store list, the admission-notice setting and the saved store IDs
        if (totalStoresFromApi == 0 && !isNotify) {
            layoutStyle = 0;
        } else if (totalStoresFromApi == 0 && isNotify) {
            layoutStyle = 1;
        } else if (totalStoresFromApi > 0 && isNotify && !AppConfig.isMultiStore) {

            // Without an upgrade requirement, the first store in the list is always shown and the
            // saved IDs are ignored.
            storeName1 = HomeFragment.cachedItems.get(0).getStoreName();
            populationCountNow1 = HomeFragment.cachedItems.get(0).getCountNow();
            populationCountTotal1 = HomeFragment.cachedItems.get(0).getCountTotal();
            populationAlarmOne = HomeFragment.cachedItems.get(0).getAlarmLevelOne();
            populationAlarmTwo = HomeFragment.cachedItems.get(0).getAlarmLevelTwo();
            layoutStyle = 2;
        } else if (totalStoresFromApi > 0 && !isNotify && !AppConfig.isMultiStore) {

            storeName1 = HomeFragment.cachedItems.get(0).getStoreName();
            populationCountNow1 = HomeFragment.cachedItems.get(0).getCountNow();
            populationCountTotal1 = HomeFragment.cachedItems.get(0).getCountTotal();
            populationAlarmOne = HomeFragment.cachedItems.get(0).getAlarmLevelOne();
            populationAlarmTwo = HomeFragment.cachedItems.get(0).getAlarmLevelTwo();
            layoutStyle = 3;
        } else if (AppConfig.isMultiStore) {

            if (isNotify) {

                // With exactly one store, that store is used directly, whatever IDs are saved.
                if (totalStoresFromApi == 1) {
                    storeName1 = HomeFragment.cachedItems.get(0).getStoreName();
                    populationCountNow1 = HomeFragment.cachedItems.get(0).getCountNow();
                    populationCountTotal1 = HomeFragment.cachedItems.get(0).getCountTotal();
                    populationAlarmOne = HomeFragment.cachedItems.get(0).getAlarmLevelOne();
                    populationAlarmTwo = HomeFragment.cachedItems.get(0).getAlarmLevelTwo();
                    layoutStyle = 6;
                } else {
                    // Selection order is the followed store first, then the last-entered store.
                    // The first item whose ID equals the saved one wins. An empty string counts
                    // the same as unset.
                    if (followStoreId != null && !followStoreId.equals("")) {
                        Boolean isFollowFound = false;
                        for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                            if (followStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                isFollowFound = true;

                                storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                LogHelper.logDebug("FragmentHome", "  -> 找到關注店家 : " + String.valueOf(storeName1));
                                break;
                            }
                        }

                        // A followed ID that matches nothing in the list falls back to the
                        // last-entered ID rather than going straight to mode 4.
                        if (!isFollowFound) {
                            if (lastEnterStoreId != null && !lastEnterStoreId.equals("")) {
                                for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                                    if (lastEnterStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                        isFollowFound = true;

                                        storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                        populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                        populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                        populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                        populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                        LogHelper.logDebug("FragmentHome", "  -> 找到最後進場店家 : " + String.valueOf(storeName1));
                                        break;
                                    }
                                }
                            }

                            if (!isFollowFound) {
                                layoutStyle = 4;
                            } else {
                                layoutStyle = 6;
                            }
                        } else {
                            layoutStyle = 6;
                        }

                    } else {
                        // When no store is followed, the last-entered ID is used only while a
                        // sessionId is stored. Without a session the page shows mode 4 even if an
                        // entry ID remains.
                        if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") == null || lastEnterStoreId == null || lastEnterStoreId.equals("")) {
                            layoutStyle = 4;
                        } else {
                            Boolean isFollowFound = false;
                            for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                                if (lastEnterStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                    isFollowFound = true;

                                    storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                    populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                    populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                    populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                    populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                    LogHelper.logDebug("FragmentHome", "  -> 找到最後進場店家 : " + String.valueOf(storeName1));
                                    break;
                                }
                            }
                            if (!isFollowFound) {
                                layoutStyle = 4;
                            } else {
                                layoutStyle = 6;
                            }
                        }
                    }
                }
            } else {
                // This branch mirrors the notice-on branch above but yields 7 for a match and 5
                // otherwise.
                if (totalStoresFromApi == 1) {
                    storeName1 = HomeFragment.cachedItems.get(0).getStoreName();
                    populationCountNow1 = HomeFragment.cachedItems.get(0).getCountNow();
                    populationCountTotal1 = HomeFragment.cachedItems.get(0).getCountTotal();
                    populationAlarmOne = HomeFragment.cachedItems.get(0).getAlarmLevelOne();
                    populationAlarmTwo = HomeFragment.cachedItems.get(0).getAlarmLevelTwo();
                    layoutStyle = 7;
                } else {
                    if (followStoreId != null && !followStoreId.equals("")) {
                        Boolean isFollowFound = false;
                        for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                            if (followStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                isFollowFound = true;

                                storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                LogHelper.logDebug("FragmentHome", "  -> 找到關注店家 : " + storeName1);
                                break;
                            }
                        }

                        if (isFollowFound) {
                            layoutStyle = 7;
                        } else {
                            if (lastEnterStoreId != null && !lastEnterStoreId.equals("")) {
                                for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                                    if (lastEnterStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                        isFollowFound = true;

                                        storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                        populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                        populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                        populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                        populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                        LogHelper.logDebug("FragmentHome", "  -> 找到最後進場店家 : " + String.valueOf(storeName1));
                                        break;
                                    }
                                }

                                if (isFollowFound) {
                                    layoutStyle = 7;
                                } else {
                                    layoutStyle = 5;
                                }
                            } else {
                                layoutStyle = 5;
                            }
                        }
                    } else {
                        // The same session requirement applies here as in the notice-on branch,
                        // with 5 as the fallback.
                        if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") == null || lastEnterStoreId == null || lastEnterStoreId.equals("")) {
                            layoutStyle = 5;
                        } else {
                            Boolean isFollowFound = false;
                            for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                                if (lastEnterStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                    isFollowFound = true;

                                    storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                    populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                    populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                    populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                    populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                    LogHelper.logDebug("FragmentHome", "  -> 找到最後進場店家 : " + storeName1);
                                    break;
                                }
                            }
                            if (isFollowFound) {
                                layoutStyle = 7;
                            } else {
                                layoutStyle = 5;
                            }
                        }
                    }
                }
            }
        }

        LogHelper.logDebug("FragmentHome", ">>>>> modeID : " + layoutStyle);

        // Every case first checks themeId 1 to 3. If it matches, the case uses
        // updateLayoutVisibility() and the alternate text views. Otherwise it arranges the primary
        // frames.
        switch (layoutStyle) {
            case 0:
                // Modes 0 and 1 carry no store data, so nothing is written to the count views
                // here.
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    updateLayoutVisibility();
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    updateLayoutVisibility();
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    // The frame given contentLayoutParams also receives the click listener. The
                    // other frames get bannerLayoutParams. Modes 1, 2/3/6/7 and 4/5 each select a
                    // different frame this way.
                    bannerFrame2.setLayoutParams(contentLayoutParams);
                    bannerFrame2.setOnClickListener(tabClickListener);

                    ViewTints.tintText(entryInfoButtonText, accentColorInt);

                    contentFrame1.setLayoutParams(bannerLayoutParams);
                    contentFrame2.setLayoutParams(bannerLayoutParams);
                    entryInfoLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    updateLayoutVisibility();

                    counterNowText.setText(String.valueOf(populationCountNow1));
                    counterTotalText.setText(String.valueOf(populationCountTotal1));

                    // Level two is checked before level one, so the higher alarm wins. A level of
                    // -1 disables that check. For example, with levels 50 and 80, a count of 85 is
                    // red, 60 is orange and 40 keeps the primary color. Equal counts also trigger,
                    // because the comparison is >=.
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        counterNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        counterNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        counterNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }

                    // This break ends the case inside the if, so the primary-view code below runs
                    // only when themeId is not 1 to 3.
                    break;
                }

                noticeLayout.setVisibility(View.VISIBLE);
                bannerFrame2.setLayoutParams(bannerLayoutParams);
                contentFrame1.setLayoutParams(contentLayoutParams);
                contentFrame1.setOnClickListener(tabClickListener);
                courseTitleText.setText(storeName1);
                countNowText.setText(String.valueOf(populationCountNow1));
                countTotalText.setText(String.valueOf(populationCountTotal1));

                // These thresholds match the alternate path, but the fallback here is the content
                // text color rather than AppConfig.primaryColor.
                if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_textView_content));
                }

                contentFrame2.setLayoutParams(bannerLayoutParams);
                entryInfoLayout.setVisibility(View.VISIBLE);
                entryInfoLayout.setOnClickListener(tabClickListener);

                ViewTints.tintText(entryInfoTabText, accentColorInt);
                break;
            case 3:
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    updateLayoutVisibility();

                    counterNowText.setText(String.valueOf(populationCountNow1));
                    counterTotalText.setText(String.valueOf(populationCountTotal1));
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        counterNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        counterNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        counterNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }

                    break;
                }

                noticeLayout.setVisibility(View.VISIBLE);
                bannerFrame2.setLayoutParams(bannerLayoutParams);
                contentFrame1.setLayoutParams(contentLayoutParams);
                contentFrame1.setOnClickListener(tabClickListener);
                // Mode 3 shows a fixed title string instead of the store name, even though
                // storeName1 was filled in.
                courseTitleText.setText(R.string.fragment_entry_info_check_population_title);
                countNowText.setText(String.valueOf(populationCountNow1));
                countTotalText.setText(String.valueOf(populationCountTotal1));
                if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_textView_content));
                }
                contentFrame2.setLayoutParams(bannerLayoutParams);
                // Notice is off in mode 3, so the entry-info row is hidden, unlike in mode 2.
                entryInfoLayout.setVisibility(View.GONE);
                break;
            case 4:
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    updateLayoutVisibility();
                    // In modes 4 and 5 no store was matched, so no counts are written. The third
                    // frame is the one made clickable.
                    break;
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    bannerFrame2.setLayoutParams(bannerLayoutParams);
                    contentFrame1.setLayoutParams(bannerLayoutParams);
                    contentFrame2.setLayoutParams(contentLayoutParams);
                    contentFrame2.setOnClickListener(tabClickListener);

                    ViewTints.tintText(dateText2, accentColorInt);

                    entryInfoLayout.setVisibility(View.VISIBLE);
                    entryInfoLayout.setOnClickListener(tabClickListener);

                    ViewTints.tintText(entryInfoTabText, accentColorInt);
                }
                break;
            case 5:
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    updateLayoutVisibility();
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    bannerFrame2.setLayoutParams(bannerLayoutParams);
                    contentFrame1.setLayoutParams(bannerLayoutParams);
                    contentFrame2.setLayoutParams(contentLayoutParams);
                    contentFrame2.setOnClickListener(tabClickListener);

                    ViewTints.tintText(dateText2, accentColorInt);

                    // Mode 5 differs from mode 4 only in hiding the entry-info row, because notice
                    // is off.
                    entryInfoLayout.setVisibility(View.GONE);

                }
                break;
            case 6:
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    updateLayoutVisibility();

                    counterNowText.setText(String.valueOf(populationCountNow1));
                    counterTotalText.setText(String.valueOf(populationCountTotal1));
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        counterNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        counterNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        counterNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }

                    break;
                }

                noticeLayout.setVisibility(View.VISIBLE);
                bannerFrame2.setLayoutParams(bannerLayoutParams);
                contentFrame1.setLayoutParams(contentLayoutParams);
                contentFrame1.setOnClickListener(tabClickListener);
                // Mode 6 renders the same way as mode 2, but with the store chosen by the followed
                // or last-entered ID.
                courseTitleText.setText(storeName1);
                countNowText.setText(String.valueOf(populationCountNow1));
                countTotalText.setText(String.valueOf(populationCountTotal1));
                if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_textView_content));
                }
                contentFrame2.setLayoutParams(bannerLayoutParams);
                entryInfoLayout.setVisibility(View.VISIBLE);
                entryInfoLayout.setOnClickListener(tabClickListener);

                ViewTints.tintText(entryInfoTabText, accentColorInt);
                break;
            // Mode 7 has no break inside the if. The else keeps the primary-view code from running
            // after the alternate path.
            case 7:
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    updateLayoutVisibility();

                    counterNowText.setText(String.valueOf(populationCountNow1));
                    counterTotalText.setText(String.valueOf(populationCountTotal1));
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        counterNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        counterNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        counterNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }

                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    bannerFrame2.setLayoutParams(bannerLayoutParams);
                    contentFrame1.setLayoutParams(contentLayoutParams);
                    contentFrame1.setOnClickListener(tabClickListener);
                    courseTitleText.setText(storeName1);
                    countNowText.setText(String.valueOf(populationCountNow1));
                    countTotalText.setText(String.valueOf(populationCountTotal1));
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        countNowText.setTextColor(this.context.getResources().getColor(R.color.color_textView_content));
                    }
                    contentFrame2.setLayoutParams(bannerLayoutParams);
                    // Notice is off in mode 7, so the entry-info row stays hidden, as in mode 3.
                    entryInfoLayout.setVisibility(View.GONE);
                }
                break;
        }
    }


    private void clearPendingCheckIn() {
        String pendingCheckIn = TimeCardDialogFragment.getSelectedCard();  // 取得待打卡課程
        // The field compared with the pending check-in depends on the card type: the name for
        // "unlimited", the activation mode for "time" and the count unit for "count". The first
        // match is stored and ends the loop.
        if (!cards.isEmpty()) {
            for (int i = 0; i < cards.size(); i++) {
                // 在課程清單中找到那個課程
                if (cards.get(i).getCardType().toString().equals("unlimited")) {
                    if (cards.get(i).getName().equals(pendingCheckIn)) {
                        PrefsUtils.putValue(context,"scroll_to_this_card_id",cards.get(i).getName(),"string");
                        break;
                    }
                } else if (cards.get(i).getCardType().toString().equals("time")) {
                    if (cards.get(i).getActivationMode().equals(pendingCheckIn)) {
                        PrefsUtils.putValue(context,"scroll_to_this_card_id",cards.get(i).getActivationMode(),"string");
                        break;
                    }
                } else if (cards.get(i).getCardType().toString().equals("count")) {
                    if (cards.get(i).getCountUnit().equals(pendingCheckIn)) {
                        PrefsUtils.putValue(context,"scroll_to_this_card_id",cards.get(i).getCountUnit(),"string");
                        break;
                    }
                } else {
                    // 其他卡片類型時，重設為預設值
                    PrefsUtils.putValue(context,"scroll_to_this_card_id","course","string");
                }
            }
        }
    }










    /** API-1. 取得首頁推廣資訊 */
    private void loadPromoteInfo() {
        // Retrofit is set up again before each API use, so these loaders do not depend on call
        // order.
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        String infoPromoteAPI = "InfoPromoteAPI";
        ApiClient.setLogInfo("FragmentHome", infoPromoteAPI);

        Call<ArrayList<PromoTarget>> responseCall = apiCommand.getPromoteInfo(AppConfig.brandId);
        responseCall.enqueue(new retrofit2.Callback<ArrayList<PromoTarget>>() {
            @Override
            public void onFailure(Call<ArrayList<PromoTarget>> call, Throwable t) {
                // On transport failure there is no URL or status code, so empty strings are logged
                // in their place.
                ApiClient.logEvent("Fragment" + "Home", "Response", infoPromoteAPI, "", "", t.getMessage());
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<ArrayList<PromoTarget>> call, Response<ArrayList<PromoTarget>> response) {
                String jsonString = "";
                // A successful response should carry no error body. The errorBody branch only logs
                // and does not display anything.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", infoPromoteAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo("FragmentHome", jsonString);
                    } else if (response.errorBody() == null) {

                        if (response.body() != null) {
                            try {
                                jsonString = new Gson().toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("Fragment" + "Home", "Response", infoPromoteAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);

                        // The body may be null here, because only the errorBody check passed.
                        showPromotions(response.body());

                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("Fragment" + "Home", "Response", infoPromoteAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                }
            }
        });
    }



    /** API-2. 取得 Ranger Token */
    private void loadFcmToken() {
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String getFcmTokenAPI = "getFCMToken";

        ApiClient.setLogInfo("Fragment" + "Home", getFcmTokenAPI);

        // The raw ArrayList type means each token is taken through toString() rather than a typed
        // field.
        Call<ArrayList> responseCall = apiCommand.getRangerToken(AppConfig.brandId);
        responseCall.enqueue(new retrofit2.Callback<ArrayList>() {
            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                ApiClient.logEvent("Fragment" + "Home", "Response", getFcmTokenAPI, "", "", t.getMessage());
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", getFcmTokenAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo("FragmentHome", jsonString);
                    } else if (response.errorBody() == null) {

                        if (response.body() != null) {
                            try {
                                jsonString = new Gson().toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("Fragment" + "Home", "Response", getFcmTokenAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);

                        // The body may be null here, and registerRangerTokens calls size() on it
                        // directly.
                        registerRangerTokens(response.body());

                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("Fragment" + "Home", "Response", getFcmTokenAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                }
            }
        });
    }



    /** DATA-2. 登錄 RangerTokens */
    private void registerRangerTokens(ArrayList responseArray) {
        LogHelper.logInfo("FragmentHome", "Ranger Token Num : " + responseArray.size());
        // Each token is sent with its own fresh timestamp from currentDateTime().
        if (responseArray.size() > 0) {
            for (int i = 0; i < responseArray.size(); i++) {
                LogHelper.logInfo("FragmentHome", "[" + i + "] Ranger Token -> " + responseArray.get(i).toString());
                sendUserInfoToFcm(responseArray.get(i).toString(), currentDateTime());
            }
        }
    }



    private void checkStoreNotice() {
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String CheckStoreNoticeAPI = "CheckStoreNotice";
        ApiClient.setLogInfo("FragmentHome", CheckStoreNoticeAPI);
        Call<AdmissionNotice> responseCall = apiCommand.CheckStoreNotice(AppConfig.brandId);
        responseCall.enqueue(new retrofit2.Callback<AdmissionNotice>() {
            @Override
            public void onFailure(Call<AdmissionNotice> call, Throwable t) {
                ApiClient.logEvent("Fragment" + "Home", "Response", CheckStoreNoticeAPI, "", "", t.getMessage());
            }
            @Override
            public void onResponse(Call<AdmissionNotice> call, Response<AdmissionNotice> response) {
                // The notice flag is set to false before the response is read. So any error, empty
                // body or unsuccessful response leaves the admission notice disabled. Only a
                // successful body turns it back on.
                PrefsUtils.putValue(context,"storeNotice_isAdmissionNoticeEnabled","false","boolean");
                String jsonString = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", CheckStoreNoticeAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        LogHelper.logDebug("FragmentHome", jsonString);
                    } else if (response.body() != null) {
                        // This repeats the null check of the enclosing branch, so serialization
                        // here always has a body.
                        if (response.body() != null) {
                            try {
                                jsonString = new Gson().toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", CheckStoreNoticeAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        boolean enabled = response.body().isAdmissionNoticeEnabled();
                        String  text1 = response.body().getTitle();     // 標題
                        String  text2 = response.body().getContent();   // 內容

                        // Title and content are stored as returned, even when empty, alongside the
                        // enabled flag.
                        PrefsUtils.putValue(getContext(), "storeNotice_isAdmissionNoticeEnabled" , String.valueOf(enabled), "boolean");
                        PrefsUtils.putValue(getContext(),  "storeNotice_Title" , text1, "string");
                        PrefsUtils.putValue(getContext(),  "storeNotice_Content" , text2, "string");

                    } else {
                        String cmnt = "response.body() == null";
                        LogHelper.logDebug("FragmentHome", cmnt);
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("Fragment" + "Home", "Response", CheckStoreNoticeAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                    String cmnt = "" + response.message();
                    LogHelper.logDebug("FragmentHome", cmnt);
                }
                // The main page refresh runs after every response, successful or not, so it sees
                // the notice values just stored. It does not run from onFailure, so a network
                // failure never triggers it.
                refreshMainPageData();
            }
        });
    }



    private void showCheckinResult(PasscardAccessRecord data) {
        // 顯示訊息
        if (!TextUtils.isEmpty(entryType)) {
            String a = "";
            String b = "";

            // For "entry_checkin" only the first message is set, and the second stays empty. An
            // unknown type shows the dialog with both messages empty.
            if (entryType.equals("entry")) {
                b = getContext().getString(R.string.entry_success);
            } else if (entryType.equals("exit")) {
                b = getContext().getString(R.string.exit_success);
            } else if (entryType.equals("checkin")) {
                b = getContext().getString(R.string.checkin_success);
            } else if (entryType.equals("entry_checkin")) {
                a = getContext().getString(R.string.entry_success);
            }

            // 顯示結果後，通知卡片分頁設定卡片資訊
            showResultDialog("SUCCESS", a, b);

            // The broadcast goes out after the dialog is shown, so the card page updates its info
            // for any non-empty entryType.
            Intent i = new Intent(ACTION_SET_TIME_CARD_INFO);
            getContext().sendBroadcast(i);
        }
    }






    /** API-3. 取得今日有預約的課程，僅顯示2個 */
    private void loadTodayBookingOrders() {
        // The request asks for a whole month, year and month only. The entries for today are
        // picked out later in bindBookingOrders.
        String nowMonth = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Calendar.getInstance().getTime());

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String getRoomListAPI = "GetTodayBookingOrderListAPI";
        ApiClient.setLogInfo("FragmentHome", getRoomListAPI);

        Call<BookingOrderListResponse> responseCall = apiCommand.BookingOrderListWithoutDateMap(AppConfig.brandId, nowMonth);
        responseCall.enqueue(new retrofit2.Callback<BookingOrderListResponse>() {
            @Override
            public void onFailure(Call<BookingOrderListResponse> call, Throwable t) {
                ApiClient.logEvent("Fragment" + "Home", "Response", getRoomListAPI, "", "", t.getMessage());
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<BookingOrderListResponse> call, Response<BookingOrderListResponse> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Fragment" + "Home", "Response", getRoomListAPI, "" + response.raw().request().url(), String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo("FragmentHome", jsonString);
                    } else if (response.errorBody() == null) {

                        if (response.body() != null) {
                            try {
                                jsonString = new Gson().toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Binding runs only when no error body is present. A null body is handled
                        // inside bindBookingOrders.
                        bindBookingOrders(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            LogHelper.logWarning("FragmentHome", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    private void bindBookingOrders(BookingOrderListResponse result) {

        // An empty or null result returns before the stored course slots are touched. The values
        // from an earlier load stay in preferences.
        if (result == null || result.getDateList().size() == 0 || result.getDataByList().isEmpty()) {
            return;
        }

        // The map is rebuilt from scratch on each response, so dates missing from the new list do
        // not linger.
        cardsByDate.clear();

        // This key must match the strings returned by date.getDate() exactly, because it is only
        // used for the containsKey lookup below.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());

        for (BookingOrderListResponse.DataByListBean date : result.getDataByList()) {
            ArrayList<AppointmentAdapter.AppointmentItem> items = new ArrayList<>();
            List<BookingOrderListResponse.DataByListBean.BookingListBean> bookingList = date.getBookingList();
            for (BookingOrderListResponse.DataByListBean.BookingListBean bookingListBean : bookingList) {
                AppointmentAdapter.AppointmentItem item = new AppointmentAdapter.AppointmentItem(bookingListBean.getBookingOrderId());   // 預約訂單ID
                item.setCode(bookingListBean.getScheduleId());   // 課程編號
                if (bookingListBean.isShowCalendar()) {          // 是否可以加到行事曆
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(DateUtils.toDate(date.getDate(), DateUtils.dateOnlyFormat));
                    item.setStartTime(calendar);
                }
                if (bookingListBean.isShowTag()) {
                    AppointmentAdapter.AppointmentItem.ActionInfo tagInfo = new AppointmentAdapter.AppointmentItem.ActionInfo();
                    tagInfo.setLabel(bookingListBean.getTag());  // 文字內容
                    // Color.parseColor throws IllegalArgumentException for a malformed or empty
                    // tag color, and that exception would escape this loop.
                    tagInfo.setType(Color.parseColor(bookingListBean.getTagColor()));  // 標籤背景顏色
                    item.setAction(tagInfo);
                }
                // 課程頭貼
                AppointmentAdapter.AppointmentItem.ImageInfo imageInfo = new AppointmentAdapter.AppointmentItem.ImageInfo(bookingListBean.getPhoto().getUrl());
                item.setImage(imageInfo);
                item.setTimeText(bookingListBean.getStartTime());
                item.setCourseName(bookingListBean.getTitle());
                // 課程資訊列表
                for (int i = 0; i < bookingListBean.getNewlines().size(); i++) {
                    String left = bookingListBean.getNewlines().get(i).getLeft();
                    String right = bookingListBean.getNewlines().get(i).getRight();
                    switch (i) {
                        case 0:
                            item.setTeacherName(left);
                            item.setClassroom(right);
                            break;
                        case 1:
                            item.setDuration(left);
                            item.setLocation(right);
                            break;
                        case 2:
                            // A course type other than the three known values leaves the course
                            // type unset, but the pay method is still stored.
                            switch (left) {
                                case "TermCourse":
                                    item.setCourseType(getString(R.string.course_filter_term));
                                    break;
                                case "PrivateCourse":
                                    item.setCourseType(getString(R.string.course_filter_private));
                                    break;
                                case "GroupCourse":
                                    item.setCourseType(getString(R.string.course_filter_group));
                                    break;
                            }
                            item.setPayMethod(right);
                            break;
                    }
                }
                item.setConflictTag(bookingListBean.getBookingConflict());
                item.setStoreName(bookingListBean.getRRule());
                item.setEarlyEntryAvailable(bookingListBean.isEnableAccess());
                item.setEarlyEntryTime(bookingListBean.getBeforeBufferTime());
                item.setNote(bookingListBean.getAfterBufferTime());
                item.setRoomCode(bookingListBean.getStoreId());
                items.add(item);
            }

            // A date that appears twice in the list keeps only the items of its last occurrence.
            cardsByDate.put(date.getDate(), items);

        }


        if (!cardsByDate.isEmpty() && cardsByDate.containsKey(todayDate)) {
            // 有今天的日期
            int count = cardsByDate.get(todayDate).size();
            if (count > 0) {
                // 有單筆以上的課程
                getTodayDate();

                // The counter counts free display slots. At 2 both slots are free, and at 1 only
                // slot 2 is free. Example: with three courses whose time has already passed, the
                // first fills slot 1, the second fills slot 2, and the third is skipped because
                // the counter is 0. With one such course the counter ends at 1, and
                // clearCourseInfo(1) clears slot 2.
                int freePlaceCounter = 2;  // 依序列出前兩個時間已到的課程
                for (int i = 0; i < count; i++) {
                    String courseTime = cardsByDate.get(todayDate).get(i).getTimeText();
                    String courseName = cardsByDate.get(todayDate).get(i).getCourseName();
                    String courseRoom = cardsByDate.get(todayDate).get(i).getDuration();
                    String courseBookingId = cardsByDate.get(todayDate).get(i).getTitle();
                    //
                    if (DateHelper.isTimeBeforeNow(courseTime)) {
                        // 可以填入位置
                        if (freePlaceCounter == 2) {
                            PrefsUtils.putValue(getContext(), "course_name_1" , String.valueOf(courseName), "string");
                            PrefsUtils.putValue(getContext(), "course_time_1" , String.valueOf(courseTime), "string");
                            PrefsUtils.putValue(getContext(), "course_room_1" , String.valueOf(courseRoom), "string");
                            PrefsUtils.putValue(getContext(), "course_1_bookingid" , String.valueOf(courseBookingId), "string");

                            freePlaceCounter--;
                        } else if (freePlaceCounter == 1) {
                            PrefsUtils.putValue(getContext(), "course_name_2" , String.valueOf(courseName), "string");
                            PrefsUtils.putValue(getContext(), "course_time_2" , String.valueOf(courseTime), "string");
                            PrefsUtils.putValue(getContext(), "course_room_2" , String.valueOf(courseRoom), "string");
                            PrefsUtils.putValue(getContext(), "course_2_bookingid" , String.valueOf(courseBookingId), "string");

                            freePlaceCounter--;
                        }
                    }
                }

                // Slots not filled on this pass are cleared, so stale courses from a previous load
                // never show next to fresh ones.
                if (freePlaceCounter == 2) {
                    // 一次都沒填過，清掉兩個欄位
                    clearCourseInfo(2);
                } else if (freePlaceCounter == 1) {
                    // 只填過一次，清空下欄位
                    clearCourseInfo(1);
                } else {
                    // 兩筆都寫入值，不做動作
                }
            } else {
                // 沒有課程，清除兩個欄位
                clearCourseInfo(2);
            }
        } else {
            // 沒有今天的日期，清除兩個欄位
            LogHelper.logInfo("FragmentHome", "今日無預約課程");
            // Having no entry for today also clears both slots. This differs from the early return
            // above, which keeps them.
            clearCourseInfo(2);
        }


    }





    private void applyThemeInfo(){
        //  載入主題資訊
        String themeInfo_JSON;
        // If no theme data is stored, Gson.fromJson returns null for a null string, and the whole
        // theme step is skipped.
        themeInfo_JSON = PrefsUtil.getString(getContext(), "THEME_DATA");
        ThemeInfoResponse appInfo = new Gson().fromJson(themeInfo_JSON, new TypeToken<ThemeInfoResponse>(){}.getType());

        if (appInfo != null){

            String ADTitle = appInfo.getData().getADTitle();
            String ADFrameColor = appInfo.getData().getADFrameColor();
            int ADPosition = appInfo.getData().getADPosition();
            int ADFrameStyle = appInfo.getData().getADFrameStyle();
            String ADBtnBackgroundColor = appInfo.getData().getADBtnBackgroundColor();
            String ADBtnTitleColor = appInfo.getData().getADBtnTitleColor();

            //  廣告輪播文字，如果是雙主題，且有設定文字的話，就要使用
            if (AppConfig.themeId == 2){
                if (TextUtils.isEmpty(ADTitle)){
                    adsTitleText.setVisibility(View.GONE);
                } else {
                    adsTitleText.setText(ADTitle);

                    // The text color is an even 50/50 blend of the secondary color and the 30%
                    // black resource. parseColor throws if secondaryColor is not a valid color
                    // string.
                    int colorWithAlpha = androidx.core.graphics.ColorUtils.blendARGB(            //  圖像顏色處理
                            Color.parseColor(AppConfig.secondaryColor),
                            getContext().getResources().getColor(R.color.color_black_30),
                            0.5f);
                    adsTitleText.setTextColor(colorWithAlpha);
                }
            }

            // The frame style is applied whenever theme data exists, whatever the title branch
            // did.
            adsAdapter.setStyle(ADFrameStyle, ADFrameColor, ADPosition, ADBtnBackgroundColor, ADBtnTitleColor);
        }
    }


    /** API-GiftPopup. 取得 首頁禮品預約殼廣告資訊 */
    private void loadGiftPopup() {
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String GiftAPI = "GiftAPI";
        ApiClient.setLogInfo("FragmentHome", GiftAPI);

        // The callback keeps a reference to this fragment until the response arrives.
        apiCommand.GiftPopup(AppConfig.brandId).enqueue(new GiftPopupCallback(HomeFragment.this, GiftAPI));
    }

    /**
     * Reads the theme JSON saved under THEME_DATA and positions the banner list from it. If there
     * is no stored theme, or it parses to null, a fixed placement is used instead.
     */
    private void applyBannerTheme() {
        ThemeInfoResponse themeInfoResponse = new Gson().fromJson(PrefsUtil.getString(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse != null) {
            //Banner
            String title = themeInfoResponse.getBanner().getBannerTitle();
            int position = themeInfoResponse.getBanner().getBannerPosition();
            String bannerFrameColor = themeInfoResponse.getBanner().getBannerFrameColor();
            int bannerFrameStyle = themeInfoResponse.getBanner().getBannerFrameStyle();
            int bannerStepStyle = themeInfoResponse.getBanner().getBannerDotStyle();
            //banner title
            if (AppConfig.themeId == 2) {
                if (TextUtils.isEmpty(title)) {
                    bannerTitleText.setVisibility(View.GONE);
                } else {
                    bannerTitleText.setText(title);
                    bannerTitleText.setTextColor(
                            ColorUtils.blendARGB(Color.parseColor(AppConfig.secondaryColor), getContext().getResources().getColor(R.color.color_black_30), 0.5f)
                    );
                }
            }
            //banner position
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerStepRecycler.getLayoutParams();
            // In step style 1, positions 2 and 3 move the list left (0.4) or right (0.6) of
            // center. Any position outside 0..3 falls back to bottom-center.
            if (bannerStepStyle == 1) {
                if (position == 0) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                } else if (position == 1) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.92f;
                } else if (position == 2) {
                    params.horizontalBias = 0.4f;
                    params.verticalBias = 0.95f;
                } else if (position == 3) {
                    params.horizontalBias = 0.6f;
                    params.verticalBias = 0.95f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                }
            } else if (bannerStepStyle == 2) {
                if (position == 0) {
                    params.horizontalBias = 0.04f;
                    params.verticalBias = 0.98f;
                } else if (position == 1) {
                    params.horizontalBias = 0.12f;
                    params.verticalBias = 0.92f;
                } else if (position == 2) {
                    params.horizontalBias = 0.04f;
                    params.verticalBias = 0.95f;
                } else if (position == 3) {
                    params.horizontalBias = 0.12f;
                    params.verticalBias = 0.95f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                }
            } else if (bannerStepStyle == 3) {
                // In style 3 the list sits near the top, with vertical bias between 0.03 and 0.06.
                // An unknown position is the exception and drops it near the bottom at 0.94.
                float bias;
                if (position == 0) {
                    bias = 0.06f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                } else if (position == 1) {
                    bias = 0.03f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                } else if (position == 2) {
                    bias = 0.04f;
                    params.horizontalBias = 0.4f;
                    params.verticalBias = bias;
                } else if (position == 3) {
                    bias = 0.04f;
                    params.horizontalBias = 0.6f;
                    params.verticalBias = bias;
                } else {
                    bias = 0.94f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                }
            } else {
                float bias;
                if (position == 0) {
                    // In the default step style every vertical bias is above 1.0. That pushes the
                    // banner list past its constraint bottom, for example to 1.38 at position 0.
                    // Values outside 0..1 are used on purpose in this style and must not be
                    // clamped.
                    bias = 1.38f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                } else if (position == 1) {
                    bias = 1.12f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                } else if (position == 2) {
                    bias = 1.45f;
                    params.horizontalBias = 0.4f;
                    params.verticalBias = bias;
                } else if (position == 3) {
                    bias = 1.45f;
                    params.horizontalBias = 0.6f;
                    params.verticalBias = bias;
                } else {
                    bias = 1.28f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                }
            }

            // The params object was changed in place, so setLayoutParams is needed for the new
            // bias to trigger a layout pass.
            bannerStepRecycler.setLayoutParams(params);

            //banner style
            bannerAdapter.setCardStyle(position, bannerFrameStyle, bannerFrameColor);
            // Both banner adapters get configured only when a theme exists. On the no-theme path
            // they keep their earlier style.
            bannerStepAdapter.configure(AppConfig.themeId, bannerStepStyle);

        } else {
            //首頁banner placement
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerStepRecycler.getLayoutParams();
            params.horizontalBias = 0.5f;
            // With no stored theme, the banner list uses the same placement as the default step
            // style at position 0 (0.5, 1.38). That keeps it consistent with a theme whose step
            // style has no match.
            params.verticalBias = 1.38f;
            bannerStepRecycler.setLayoutParams(params);
        }

    }

    final void loadGiftPopup2() {
        String logCat = "GiftAPI";
        String logLabel = "FragmentHome";
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(logLabel, logCat);
        // Requests the gift popup for the current app language. The response is only logged here.
        service.GiftPopupRead(AppConfig.brandId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    // If a successful response still carries an error body, it is logged and the
                    // method returns early. That skips the shared logEvent call at the end, so the
                    // event is not logged a second time.
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(logLabel, "Response", logCat, response.raw().request().url().toString(), String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo(logLabel, jsonString);
                        return;
                    } else if (response.body() != null) {
                        try {
                            jsonString = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // This check can never be true, because this branch runs only when
                    // isSuccessful() was false.
                    if (response.isSuccessful())
                        return;
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ApiClient.logEvent(logLabel, "Response", logCat, response.raw().request().url().toString(), String.valueOf(response.code()), jsonString);
            }
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                ApiClient.logEvent(logLabel, "Response", logCat, "", "", t.getMessage());
                LogHelper.logInfo(logLabel, "onFailure " + t.getMessage());
                // A network-level failure shows an ErrorDialog that uses cardActionListener.
                // Non-2xx HTTP responses only get logged and show no dialog.
                new ErrorDialog(HomeFragment.this.getContext(), cardActionListener, false, false, null, 0);
            }
        });
    }

    /**
     * Sets up the booking list header, badge and card colors from the stored theme. It attaches
     * recentAdapter to recentRecycler on both paths.
     */
    private void applyBookingTheme() {
        ThemeInfoResponse themeInfoResponse = new Gson().fromJson(PrefsUtil.getString(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse != null) {
            //Booking
            String bookingTitle = themeInfoResponse.getBooking().getBookingTitle();
            int bookingStyle = themeInfoResponse.getBooking().getBookingStyle();
            int bookingBoxShadow = themeInfoResponse.getBooking().getBookingBoxShadow();
            int bookingFrameStyle = themeInfoResponse.getBooking().getBookingFrameStyle();
            int bookingCoachStyle = themeInfoResponse.getBooking().getBookingCoachStyle();
            //Setting
            boolean isCustomColorUse = themeInfoResponse.getBooking().getIsCustomColorUse();
            //title
            if (AppConfig.themeId == 2) {
                if (TextUtils.isEmpty(bookingTitle)) {
                    recentTitleText.setVisibility(View.GONE);
                } else {
                    recentTitleText.setText(bookingTitle);
                    int colorLess = Color.parseColor(AppConfig.secondaryColor);
                    // Alpha 76 out of 255 makes black about 30% opaque before the 50/50 blend with
                    // the secondary color.
                    int colorUp = ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 76);
                    int blend = ColorUtils.blendARGB(colorLess, colorUp, 0.5f);
                    recentTitleText.setTextColor(blend);
                }
            } else {
                //Style 1
                int titleColor;
                if (bookingStyle == 1) {
                    recentTitleText.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    titleColor = getContext().getResources().getColor(R.color.color_FFFFFFFF);
                    recentTitleText.setTextColor(titleColor);
                    //Style 2
                } else if (bookingStyle == 2) {
                    recentTitleText.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    titleColor = getContext().getResources().getColor(R.color.color_FF000000);
                    // Alpha 142 is about 56% opacity. The default branch further down uses 221,
                    // about 87%.
                    recentTitleText.setTextColor(ColorUtils.setAlphaComponent(titleColor, 142));
                    //Style 3
                } else if (bookingStyle == 3) {
                    recentTitleText.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    titleColor = getContext().getResources().getColor(R.color.color_FF000000);
                    recentTitleText.setTextColor(ColorUtils.setAlphaComponent(titleColor, 142));
                    //Default
                } else {
                    recentTitleText.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    titleColor = getContext().getResources().getColor(R.color.color_FF000000);
                    recentTitleText.setTextColor(ColorUtils.setAlphaComponent(titleColor, 221));
                }
            }

            //bg
            if (bookingStyle == 1 || bookingStyle == 2) {
                myBookingLayout.setBackgroundResource(R.color.color_transparent);
            } else if (bookingStyle == 3) {
                myBookingLayout.setBackgroundResource(R.drawable.background_item_round_shadow);
            }

            //badge
            if (itemCount > 0) {
                // For styles 0..3 with items, the badge replaces the secondary text. Style 0 then
                // hides the badge again just below, so with style 0 neither view is visible.
                if (bookingStyle == 0 || bookingStyle == 1 || bookingStyle == 2 || bookingStyle == 3) {
                    // themeId 0 gets no badge text color here, so the badge keeps its
                    // current color.
                    if (AppConfig.themeId == 0 || AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                        seeAllText.setVisibility(View.VISIBLE);
                        noOrderText.setVisibility(View.INVISIBLE);
                    }
                    if (AppConfig.themeId == 1) {
                        seeAllText.setTextColor(Color.parseColor(AppConfig.secondaryColor));
                    } else if (AppConfig.themeId == 2) {
                        seeAllText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    } else if (AppConfig.themeId == 3) {
                        seeAllText.setTextColor(Color.parseColor(AppConfig.accentColor));
                    }
                }
                if (bookingStyle == 0) {
                    seeAllText.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no items, only style 1 shows the secondary text. Any style outside 0..3
                // leaves both views as they were.
                if (bookingStyle == 1) {
                    seeAllText.setVisibility(View.INVISIBLE);
                    noOrderText.setVisibility(View.VISIBLE);
                    noOrderText.setTextColor(Color.parseColor(AppConfig.secondaryColor));
                } else if (bookingStyle == 0 || bookingStyle == 2 || bookingStyle == 3) {
                    seeAllText.setVisibility(View.INVISIBLE);
                    noOrderText.setVisibility(View.INVISIBLE);
                }
            }

            //Theme
            int primaryColor = getContext().getResources().getColor(R.color.color_layout_background);
            int secondaryColor = getContext().getResources().getColor(R.color.color_layout_background);
            int strokeColor = getContext().getResources().getColor(R.color.color_layout_background);
            int shadowColor = getContext().getResources().getColor(R.color.color_layout_background);
            float frameRadius = 0f;   // 圓角
            float marginLeft = 0f;   // 左邊距
            int mode = 0;

            //frameRadius
            if (bookingFrameStyle == 1) {
                frameRadius = 30f;
            } else if (bookingFrameStyle == 2) {
                frameRadius = 70f;
            }

            //marginLeft
            if (bookingCoachStyle == 1) {
                marginLeft = 30f;
            } else if (bookingCoachStyle == 2) {
                marginLeft = 70f;
            } else if (bookingCoachStyle == 3) {
                marginLeft = 200f;
            }
            if (isCustomColorUse) {
                if (bookingStyle == 1) {
                    int colorLess1 = Color.parseColor(AppConfig.secondaryColor);
                    // Alpha 51 is 20% black. A 50/50 blend with the secondary color gives a darker
                    // card fill. Styles 1 to 3 differ only in stroke alpha and shadow color.
                    int colorUp1 = ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 51);
                    int blend1 = ColorUtils.blendARGB(colorLess1, colorUp1, 0.5f);
                    primaryColor = blend1;
                    secondaryColor = primaryColor;
                    strokeColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 127);
                    shadowColor = getContext().getResources().getColor(R.color.color_FF000000);
                    mode = 8;
                } else if (bookingStyle == 2) {
                    int colorLess1 = Color.parseColor(AppConfig.secondaryColor);
                    int colorUp1 = ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 51);
                    int blend1 = ColorUtils.blendARGB(colorLess1, colorUp1, 0.5f);
                    primaryColor = blend1;
                    secondaryColor = primaryColor;
                    strokeColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 102);
                    shadowColor = getContext().getResources().getColor(R.color.color_FFFFFFFF);
                    mode = 8;
                    //Style 3
                } else if (bookingStyle == 3) {
                    int colorLess1 = Color.parseColor(AppConfig.secondaryColor);
                    int colorUp1 = ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 51);
                    int blend1 = ColorUtils.blendARGB(colorLess1, colorUp1, 0.5f);
                    primaryColor = blend1;
                    secondaryColor = primaryColor;
                    strokeColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 102);
                    shadowColor = getContext().getResources().getColor(R.color.color_FF000000);
                    mode = 8;
                }
            } else {
                primaryColor = getContext().getResources().getColor(R.color.color_layout_background);
                secondaryColor = getContext().getResources().getColor(R.color.color_layout_background);
                // 128 is about 50% opacity for both the stroke and the shadow when custom colors
                // are off.
                strokeColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 128);
                shadowColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 128);
                mode = 8;
            }
            recentAdapter.configure(bookingStyle, frameRadius, primaryColor, secondaryColor, 0, marginLeft, strokeColor, shadowColor, mode, bookingBoxShadow, isCustomColorUse);
        } else {
            // When there is no theme, a new adapter with an empty list replaces any existing one,
            // so earlier items are dropped.
            recentAdapter = new CourseRecentAdapter(new ArrayList<CourseRecentAdapter.CourseRecentItem>()) {
                @Override
                public void onItemClick(CourseRecentAdapter.CourseRecentItem item) {
                    // An item without an order ID opens the MY tab scrolled to index 1 instead of
                    // a booking record. This assumes the host activity is a MainActivity.
                    if (TextUtils.isEmpty(item.getOrderId())) {
                        MainActivity mainActivity = (MainActivity) HomeFragment.this.getActivity();
                        mainActivity.selectTabAndScroll(MainActivity.TabType.MY, 1);
                        return;
                    }
                    ((MainActivity) HomeFragment.this.getActivity()).showBookingRecord(item.getOrderId());
                }
            };
            seeAllText.setVisibility(View.INVISIBLE);
            noOrderText.setVisibility(View.INVISIBLE);
        }

        recentRecycler.setAdapter(recentAdapter);
    }

    private void sendUserInfoToFcm(String token, String lTime) {
        String LOG_CAT = "sendTokenToFCM";
        String LOG_LABEL = "FragmentHome";
        // Drops the first character of the token and keeps the rest. An empty token throws here,
        // because substring(1, 0) has its end before its start.
        String token1 = token.substring(1, token.length());
        String userId = accountId;

        // This reads from the stored context field, while the photo below uses getContext(). Both must be
        // non-null when this method runs.
        String phoneNumber = PrefsUtils.getValue(context, "member_account", "string");
        String userName = PrefsUtils.getValue(context, "member_name", "string");
        String memberAccount = "";

        // With no stored number, memberAccount stays empty. The account name then becomes just the
        // user name, with a leading space.
        if (TextUtils.isEmpty(phoneNumber)) {
            memberAccount = "";
        } else {
            // Takes the nine characters after the first one of the stored number and puts "+886"
            // in front. For "0912345678" that gives "+886912345678". A stored value shorter than
            // ten characters throws StringIndexOutOfBoundsException here.
            String full = "+886" + phoneNumber.substring(1, 10);
            memberAccount = full;
        }

        String accountName = memberAccount;
        if (!TextUtils.isEmpty(userName)) {
            accountName = memberAccount + " " + userName;
        }

        String photoUrl = PrefsUtils.getValue(getContext(), "userinfo_photo", "string");
        LogHelper.logInfo(LOG_LABEL, "    [FCM] sendTime : " + lTime);
        FcmClient.initRetrofit();

        API_command service = FcmClient.retrofit.create(API_command.class);
        FcmClient.setLogInfo(LOG_LABEL, LOG_CAT);

        // The user's ID, account name, photo and lTime are sent as both send and receive time,
        // along with the stripped token.
        service.sendTokenToFCM(new FcmTokenBody(token1, new UserInfoRequest(userId, "", "app_userinfo", "查  詢", accountName, lTime, lTime, photoUrl))).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    // Unlike the gift call, there is no early return here. A successful response
                    // with an error body is sent to LogHelper and still reaches the shared
                    // logEvent call below.
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LogHelper.logInfo(LOG_LABEL, jsonString);
                    } else if (response.body() != null) {
                        try {
                            jsonString = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // This check can never be true, because this branch runs only when
                    // isSuccessful() was false.
                    if (response.isSuccessful())
                        return;
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FcmClient.logEvent(LOG_LABEL, "Response", LOG_CAT, response.raw().request().url().toString(), String.valueOf(response.code()), jsonString);

            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                FcmClient.logEvent(LOG_LABEL, "Response", LOG_CAT, "", "", t.getMessage());
                LogHelper.logInfo(LOG_LABEL, "onFailure " + t.getMessage());
            }
        });
    }

    private void loadCustomButtons() {

        // Read the stored theme json
        String theme = PrefsUtil.getString(getContext(), "THEME_DATA");

        Gson gson = new Gson();

        // Parse the theme json
        ThemeInfoResponse themeInfoResponse = gson.fromJson(theme, new TypeToken<ThemeInfoResponse>() {
        }.getType());

        // Gson returns null when the stored theme string is null or empty, so nothing is laid out
        // and the button views keep their previous state.
        if (themeInfoResponse != null) {

            // retrieve the CustomBtnStyle from themeInfoResponse
            int CustomBtnStyle = themeInfoResponse.getCustomBtn().getCustomBtnStyle();

            // retrieve the CustomBtnCtrlStyle from themeInfoResponse
            controlStyle = themeInfoResponse.getCustomBtn().getCustomBtnCtrlStyle();

            // retrieve the custom button shadow style
            int CustomBtnShadowStyle = themeInfoResponse.getCustomBtn().getCustomBtnShadowStyle();

            // initialize a array lists of btnBean
            customButtons = new ArrayList<>();

            // Builds a separate list of new beans holding only the fields copied below. Any other
            // field of the parsed button keeps its default value.
            for (int i = 0; i < themeInfoResponse.getCustomBtn().getcustomBtns().size(); i++) {
                // initialize object for card button bean
                ThemeInfoResponse.customBtnBean.btnBean cardButton = new ThemeInfoResponse.customBtnBean.btnBean();

                // copy the button id
                cardButton.setBtnId(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnId());

                // copy the button color
                cardButton.setbBtnColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnColor());

                // copy the background color
                cardButton.setBackgroundColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBackgroundColor());

                // copy the button function
                cardButton.setBtnFunc(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnFunc());

                // copy the button name
                cardButton.setBtnName(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnName());

                //retrieve data for button info
                cardButton.setBtnInfo(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnInfo());

                //retrieve data for button frame color
                cardButton.setBtnFrameColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnFrameColor());

                customButtons.add(cardButton);

            }

            RecyclerView.LayoutManager layoutManager;
            FlexboxLayoutManager flexboxLayoutManager;

            // The layout manager depends on the button count. 7 and 5 buttons use a flexbox
            // layout, 6 buttons use a 3-column grid (two rows of three), and 1 to 4 buttons fill a
            // single row with one column each. Counts of 8 and up use 4 columns.
            if (customButtons.size() == 7) {
                flexboxLayoutManager = new FlexboxLayoutManager(customButtonRecycler.getContext());
                layoutManager = flexboxLayoutManager;
                flexboxLayoutManager.setFlexDirection(0);
                flexboxLayoutManager.setJustifyContent(2);
                flexboxLayoutManager.setAlignItems(2);
            } else if (customButtons.size() == 6) {
                layoutManager = new GridLayoutManager(context, 3);
            } else if (customButtons.size() == 5) {
                final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                );

                // setMargins takes pixels, not dp, so these side margins narrow the five-button
                // block by a different visual amount on each screen density.
                params.setMargins(145, 10, 145, 10);
                // This replaces any layout params the recycler had before. Only the five-button
                // case does this, so the other counts keep whatever params were last applied.
                customButtonRecycler.setLayoutParams(params);
                flexboxLayoutManager = new FlexboxLayoutManager(customButtonRecycler.getContext());
                layoutManager = flexboxLayoutManager;
                flexboxLayoutManager.setFlexDirection(0);
                flexboxLayoutManager.setJustifyContent(2);
                flexboxLayoutManager.setAlignItems(2);
            } else if (customButtons.size() > 0 && customButtons.size() <= 4) {
                layoutManager = new GridLayoutManager(context, customButtons.size());
            } else if (customButtons.size() == 0) {
                // An empty list still gets a span count of 1, because GridLayoutManager rejects a
                // span count below 1. Passing customButtons.size() here would throw.
                layoutManager = new GridLayoutManager(context, 1);
            } else {
                layoutManager = new GridLayoutManager(context, 4);
            }

            // apply the layout manager to customButtonRecycler
            customButtonRecycler.setLayoutManager(layoutManager);

            // set the card button style, color and shadow in card button style
            customButtonAdapter.setStyles(CustomBtnStyle, controlStyle, CustomBtnShadowStyle);

            // add array list in card button items
            customButtonAdapter.setItems(customButtons);

            // Only control style 0 pages the buttons through the ViewPager with an indicator.
            // Every other style shows all buttons in the single course recycler.
            if (controlStyle == 0) {
                // eight buttons per page
                loadAttempts = (customButtons.size() - 1) / 8 + 1;
                buttonViews = new ArrayList<>();
                // More than one page swaps the single recycler for the pager and its indicator.
                // The else branch swaps them back, so exactly one of the two is visible.
                if (loadAttempts > 1) {
                    pagerRecycler.setVisibility(View.VISIBLE);
                    customButtonPager.setVisibility(View.VISIBLE);
                    customButtonRecycler.setVisibility(View.GONE);
                    for (int i = 0; i < loadAttempts; i++) {
                        // Inflating with a null root means the layout params declared on the
                        // grid's root are not applied until the ViewPager adds the view.
                        GridView gridView = (GridView) View.inflate(getActivity(), R.layout.custom_button_gridview, null);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // Item clicks on a page grid are only logged here.
                                LogHelper.logDebug("FragmentHome", "position : " + position);
                            }
                        });
                        // Clamps the last page to the list size. For example, 11 buttons on page i
                        // = 1 give min(16, 11) = 11, so that page holds buttons 8 to 10.
                        int endIndex = Math.min((i + 1) * 8, customButtons.size());
                        List<ThemeInfoResponse.customBtnBean.btnBean> pagebeans = new ArrayList<>();
                        for (int j = i * 8; j < endIndex; j++) {
                            pagebeans.add(customButtons.get(j));
                        }
                        // Each page gets its own adapter over only that page's slice, so positions
                        // inside a grid run from 0 to 7, not across the whole list.
                        GridCustomButtonAdapter customButtonAdapter = new GridCustomButtonAdapter(context, getChildFragmentManager(), pagebeans);
                        gridView.setAdapter(customButtonAdapter);
                        // set the card button style, color and shadow in card button style
                        customButtonAdapter.setStyles(CustomBtnStyle, controlStyle, CustomBtnShadowStyle);
                        buttonViews.add(gridView);
                    }
                    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(buttonViews);
                    customButtonPager.setAdapter(viewPagerAdapter);
                    // More than four buttons need two rows of the grid, so the pager height is
                    // doubled. The value doubled is whatever height the params hold when this
                    // runs.
                    int height = customButtonPager.getLayoutParams().height;
                    if (customButtons.size() > 4) {
                        customButtonPager.getLayoutParams().height = height * 2;
                    }
                    pageIndicatorAdapter = new StepBannerAdapter(0);
                    pagerRecycler.setAdapter(pageIndicatorAdapter);
                    // The indicator is configured first, and its item count is then set to the
                    // number of pages so that it draws one step per page.
                    pageIndicatorAdapter.configure(AppConfig.themeId, selectedPosition);
                    pageIndicatorAdapter.setItemCount(loadAttempts);
                    customButtonPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {

                            // Keeps the indicator step in line with the page the user swiped to.
                            pageIndicatorAdapter.setSelectedPosition(i);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                } else {
                    pagerRecycler.setVisibility(View.GONE);
                    customButtonPager.setVisibility(View.GONE);
                    customButtonRecycler.setVisibility(View.VISIBLE);
                    // setItems above replaced the data, so the recycler is told to rebind
                    // everything.
                    customButtonAdapter.notifyDataSetChanged();
                }
            } else {
                pagerRecycler.setVisibility(View.GONE);
                customButtonPager.setVisibility(View.GONE);
                customButtonRecycler.setVisibility(View.VISIBLE);
                customButtonAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * The download runs on its own thread, because Android does not allow network access on the
     * main thread. The result is handed over through the static cachedBitmap, and message 1001 is
     * then sent to imageHandler.
     */
    public static void loadBitmapFromUrl(final URL url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null when the bytes are not a decodable image. The
                    // message is still sent, so the receiver of 1001 must cope with a null
                    // cachedBitmap.
                    cachedBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // notify the handler that the bitmap is ready
                    imageHandler.sendEmptyMessage(1001);
                } catch (Exception e) {
                    // Any failure ends up here, including connect or read errors. In that case
                    // cachedBitmap keeps its previous value and the stream is not closed.
                    LogHelper.logDebug("FragmentHome", "GetURLBitmap exception : " + e.getMessage());
                }
            }
        }).start();
    }

    //region Home page section visibility
    // layoutStyle picks which sections are shown; with isMultiStore (multi-store) styles 4, 5 and 7 are used as well
    private void updateLayoutVisibility() {
        // The sections are reduced first according to themeId. The branches below then
        // mostly only switch views to VISIBLE; functionZone is the one they also set to GONE.
        if (AppConfig.themeId == 1) {
            hideSections();
        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
            hideDetailViews();
        }


        // The weight sum of 3 is the default for themeId 3. Layout styles 2, 3, 6 and 7
        // raise it to 3.1 further down.
        if (AppConfig.themeId == 3){
           functionZone.setWeightSum(3f);
        }

        // Whether a sessionId is stored decides the icon set and whether activeDaysZone is shown.
        if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") != null) {
            activeDaysZone.setVisibility(View.VISIBLE);

            if (AppConfig.themeId == 1){
                searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_search));
                newsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_news));
                newsReceivedIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_news_received));
            }

            // With sounds enabled, the branches show introTeacher2Item and introTeacher2Text. Without
            // sounds they show entryItem and entryText in the same places.
            if (AppConfig.hasPasscardPackageModule) {

                if (layoutStyle == 0) {
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 ||
                            AppConfig.themeId == 3){
                        functionZone.setVisibility(View.VISIBLE);
                    }

                    if (AppConfig.themeId == 1){
                        introTeacher1Item.setVisibility(View.VISIBLE);
                        introBrandItem.setVisibility(View.VISIBLE);
                        introTeacher2Item.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        introTeacher1Text.setVisibility(View.VISIBLE);
                        introBrandText.setVisibility(View.VISIBLE);
                        introTeacher2Text.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 1) {
                    if (AppConfig.themeId == 1){
                        introBrandItem.setVisibility(View.VISIBLE);
                        entryInfoItem.setVisibility(View.VISIBLE);
                        introTeacher2Item.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        introBrandText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        introTeacher2Text.setVisibility(View.VISIBLE);
                    }
                } else if (AppConfig.isMultiStore) {
                    if (layoutStyle == 4) {
                        if (AppConfig.themeId == 1){
                            checkAllItem.setVisibility(View.VISIBLE);
                            entryInfoItem.setVisibility(View.VISIBLE);
                            introTeacher2Item.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            checkAllText.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 5) {
                        if (AppConfig.themeId == 1){
                            checkAllItem.setVisibility(View.VISIBLE);
                            introBrandItem.setVisibility(View.VISIBLE);
                            introTeacher2Item.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            checkAllText.setVisibility(View.VISIBLE);
                            introBrandText.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 6) {
                        if (AppConfig.themeId == 1){
                            entryNumItem.setVisibility(View.VISIBLE);
                            entryInfoItem.setVisibility(View.VISIBLE);
                            introTeacher2Item.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            if (AppConfig.themeId == 3){
                                functionZone.setWeightSum(3.1f);
                            }
                            entryNumItem.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 3 || layoutStyle == 7) {
                        if (AppConfig.themeId == 1){
                            entryNumItem.setVisibility(View.VISIBLE);
                            introBrandItem.setVisibility(View.VISIBLE);
                            introTeacher2Item.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            if (AppConfig.themeId == 3){
                                functionZone.setWeightSum(3.1f);
                            }
                            entryNumItem.setVisibility(View.VISIBLE);
                            introBrandText.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (AppConfig.themeId == 1){
                            introTeacher1Item.setVisibility(View.VISIBLE);
                            introBrandItem.setVisibility(View.VISIBLE);
                            introTeacher2Item.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            introTeacher1Text.setVisibility(View.VISIBLE);
                            introBrandText.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (layoutStyle == 2 || layoutStyle == 6) {
                    if (AppConfig.themeId == 1){
                        entryNumItem.setVisibility(View.VISIBLE);
                        entryInfoItem.setVisibility(View.VISIBLE);
                        introTeacher2Item.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        if (AppConfig.themeId == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        entryNumItem.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        introTeacher2Text.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 3) {
                    if (AppConfig.themeId == 1){
                        entryNumItem.setVisibility(View.VISIBLE);
                        introBrandItem.setVisibility(View.VISIBLE);
                        introTeacher2Item.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        if (AppConfig.themeId == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        entryNumItem.setVisibility(View.VISIBLE);
                        introBrandText.setVisibility(View.VISIBLE);
                        introTeacher2Text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppConfig.themeId == 1){
                        introTeacher1Item.setVisibility(View.VISIBLE);
                        introBrandItem.setVisibility(View.VISIBLE);
                        introTeacher2Item.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        introTeacher1Text.setVisibility(View.VISIBLE);
                        introBrandText.setVisibility(View.VISIBLE);
                        introTeacher2Text.setVisibility(View.VISIBLE);
                    }
                }

            } else {

                // With sounds off, style 0 and any unmatched style hide functionZone instead of
                // showing sections.
                if (layoutStyle == 0) {
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 ||
                            AppConfig.themeId == 3){
                        functionZone.setVisibility(View.GONE);
                    }
                } else if (layoutStyle == 1) {
                    if (AppConfig.themeId == 1){
                        introBrandItem.setVisibility(View.VISIBLE);
                        entryInfoItem.setVisibility(View.VISIBLE);
                        entryItem.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        introBrandText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (AppConfig.isMultiStore) {
                    if (layoutStyle == 4) {
                        if (AppConfig.themeId == 1){
                            checkAllItem.setVisibility(View.VISIBLE);
                            entryInfoItem.setVisibility(View.VISIBLE);
                            entryItem.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            checkAllText.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 5) {
                        if (AppConfig.themeId == 1){
                            checkAllItem.setVisibility(View.VISIBLE);
                            introBrandItem.setVisibility(View.VISIBLE);
                            entryItem.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            checkAllText.setVisibility(View.VISIBLE);
                            introBrandText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 6) {
                        if (AppConfig.themeId == 1){
                            entryNumItem.setVisibility(View.VISIBLE);
                            entryInfoItem.setVisibility(View.VISIBLE);
                            entryItem.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            if (AppConfig.themeId == 3){
                                functionZone.setWeightSum(3.1f);
                            }
                            entryNumItem.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 3 || layoutStyle == 7) {
                        if (AppConfig.themeId == 1){
                            entryNumItem.setVisibility(View.VISIBLE);
                            introBrandItem.setVisibility(View.VISIBLE);
                            entryItem.setVisibility(View.VISIBLE);
                        }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                            if (AppConfig.themeId == 3){
                                functionZone.setWeightSum(3.1f);
                            }
                            entryNumItem.setVisibility(View.VISIBLE);
                            introBrandText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (AppConfig.themeId == 1 || AppConfig.themeId == 2 ||
                                AppConfig.themeId == 3){
                            functionZone.setVisibility(View.GONE);
                        }
                    }
                } else if (layoutStyle == 2 || layoutStyle == 6) {
                    if (AppConfig.themeId == 1){
                        entryNumItem.setVisibility(View.VISIBLE);
                        entryInfoItem.setVisibility(View.VISIBLE);
                        entryItem.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        if (AppConfig.themeId == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        entryNumItem.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 3) {
                    if (AppConfig.themeId == 1){
                        entryNumItem.setVisibility(View.VISIBLE);
                        introBrandItem.setVisibility(View.VISIBLE);
                        entryItem.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        if (AppConfig.themeId == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        entryNumItem.setVisibility(View.VISIBLE);
                        introBrandText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 ||
                            AppConfig.themeId == 3){
                        functionZone.setVisibility(View.GONE);
                    }
                }

            }

        } else {
            // Without a session, the views follow the same table as the sounds-off branch,
            // whatever hasPasscardPackageModule holds.
            activeDaysZone.setVisibility(View.GONE);
            if (AppConfig.themeId == 1){
                searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_search_guest));
                newsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_news_guest));
                newsReceivedIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_news_received_guest));
            }

            if (layoutStyle == 0) {
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 ||
                        AppConfig.themeId == 3){
                    functionZone.setVisibility(View.GONE);
                }
            } else if (layoutStyle == 1) {
                if (AppConfig.themeId == 1){
                    introBrandItem.setVisibility(View.VISIBLE);
                    entryInfoItem.setVisibility(View.VISIBLE);
                    entryItem.setVisibility(View.VISIBLE);
                }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                    introBrandText.setVisibility(View.VISIBLE);
                    entryInfoText.setVisibility(View.VISIBLE);
                    entryText.setVisibility(View.VISIBLE);
                }
            } else if (AppConfig.isMultiStore) {
                if (layoutStyle == 4) {
                    if (AppConfig.themeId == 1){
                        checkAllItem.setVisibility(View.VISIBLE);
                        entryInfoItem.setVisibility(View.VISIBLE);
                        entryItem.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        checkAllText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 5) {
                    if (AppConfig.themeId == 1){
                        checkAllItem.setVisibility(View.VISIBLE);
                        introBrandItem.setVisibility(View.VISIBLE);
                        entryItem.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        checkAllText.setVisibility(View.VISIBLE);
                        introBrandText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 6) {
                    if (AppConfig.themeId == 1){
                        entryNumItem.setVisibility(View.VISIBLE);
                        entryInfoItem.setVisibility(View.VISIBLE);
                        entryItem.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        if (AppConfig.themeId == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        entryNumItem.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 3 || layoutStyle == 7) {
                    if (AppConfig.themeId == 1){
                        entryNumItem.setVisibility(View.VISIBLE);
                        introBrandItem.setVisibility(View.VISIBLE);
                        entryItem.setVisibility(View.VISIBLE);
                    }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        if (AppConfig.themeId == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        entryNumItem.setVisibility(View.VISIBLE);
                        introBrandText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 ||
                            AppConfig.themeId == 3){
                        functionZone.setVisibility(View.GONE);
                    }
                }
            } else if (layoutStyle == 2 || layoutStyle == 6) {
                if (AppConfig.themeId == 1){
                    entryNumItem.setVisibility(View.VISIBLE);
                    entryInfoItem.setVisibility(View.VISIBLE);
                    entryItem.setVisibility(View.VISIBLE);
                }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                    if (AppConfig.themeId == 3){
                        functionZone.setWeightSum(3.1f);
                    }
                    entryNumItem.setVisibility(View.VISIBLE);
                    entryInfoText.setVisibility(View.VISIBLE);
                    entryText.setVisibility(View.VISIBLE);
                }
            } else if (layoutStyle == 3) {
                if (AppConfig.themeId == 1){
                    entryNumItem.setVisibility(View.VISIBLE);
                    introBrandItem.setVisibility(View.VISIBLE);
                    entryItem.setVisibility(View.VISIBLE);
                }else if (AppConfig.themeId == 2 || AppConfig.themeId == 3){
                    if (AppConfig.themeId == 3){
                        functionZone.setWeightSum(3.1f);
                    }
                    entryNumItem.setVisibility(View.VISIBLE);
                    introBrandText.setVisibility(View.VISIBLE);
                    entryText.setVisibility(View.VISIBLE);
                }
            } else {
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 ||
                        AppConfig.themeId == 3){
                    functionZone.setVisibility(View.GONE);
                }
            }

        }
    }
    //endregion


    /**
     * Rebuilds cachedCourses from the course-access list, then always calls fetchPassCardInfos,
     * even when the list is empty. A null response does nothing at all, not even the fetch.
     */
    private void buildPasscardList(ArrayList<CourseAccess> response) {
        if (response != null) {
            // cachedCourses is replaced before the size check, so an empty response still clears
            // the previous course card. bookedCourseCards is only replaced further down, when at least
            // one course matched, so an empty response leaves it unchanged.
            cachedCourses = new ArrayList<>();
            if (response.size() != 0) {
                courseCount = 0;
                ArrayList<CourseAccess> bookedCards = new ArrayList<>();
                ArrayList<CourseAccess> unbookedCards = new ArrayList<>();

                for (int i = 0; i < response.size(); i++) {
                    // Courses from stores that fail the isCourseAccessStore check are skipped
                    // entirely and never reach bookedCards or unbookedCards.
                    if (DateHelper.isCourseAccessStore(getContext(), response.get(i).getStoreId())) {
                        // Each non-empty date-time value must hold a space followed by "HH:mm...".
                        // For example, "2024-01-05 09:30:00" gives "09" and "30". A value without a
                        // space or colon throws ArrayIndexOutOfBoundsException and aborts the
                        // whole rebuild; an empty entry window gives "".
                        String startHours = TextUtils.isEmpty(response.get(i).getStartDateTime()) ? "" : response.get(i).getStartDateTime().split(" ")[1].split(":")[0];
                        String startMins = TextUtils.isEmpty(response.get(i).getStartDateTime()) ? "" : response.get(i).getStartDateTime().split(" ")[1].split(":")[1];
                        String endHours = TextUtils.isEmpty(response.get(i).getEndDateTime()) ? "" : response.get(i).getEndDateTime().split(" ")[1].split(":")[0];
                        String endMins = TextUtils.isEmpty(response.get(i).getEndDateTime()) ? "" : response.get(i).getEndDateTime().split(" ")[1].split(":")[1];
                        String startTimes = response.get(i).getStartTime().split(" ")[1].split(":")[0] + ":" + response.get(i).getStartTime().split(" ")[1].split(":")[1];
                        String endTimes = response.get(i).getEndTime().split(" ")[1].split(":")[0] + ":" + response.get(i).getEndTime().split(" ")[1].split(":")[1];

                        String start ="";
                        String end = "";
                        // The per-day start/end times take priority over the overall date-time
                        // range; the overall value is used only for a side whose time is empty.
                        if (TextUtils.isEmpty(startTimes) && TextUtils.isEmpty(endTimes)) {
                            // 两者都为空
                            start = response.get(i).getStartDateTime();
                            end = response.get(i).getEndDateTime();
                        } else if (!TextUtils.isEmpty(startTimes) && TextUtils.isEmpty(endTimes)) {
                            // startTime 不为空，endTime 为空
                            start = response.get(i).getStartTime();
                            end = response.get(i).getEndDateTime();
                        } else if (TextUtils.isEmpty(startTimes) && !TextUtils.isEmpty(endTimes)) {
                            // startTime 为空，endTime 不为空
                            start = response.get(i).getStartDateTime();
                            end = response.get(i).getEndTime();
                        } else {
                            // 两者都不为空
                            start = response.get(i).getStartTime();
                            end = response.get(i).getEndTime();
                        }

                        boolean rangeYear = DateHelper.isNowInDateRange(getContext(), start, end);

                        CourseAccess service = new CourseAccess();
                        service.setStoreId(response.get(i).getStoreId());
                        service.setCourseName(response.get(i).getCourseName());
                        service.setCourseCode(response.get(i).getCourseCode());
                        service.setStartTime(response.get(i).getStartTime());
                        service.setEndTime(response.get(i).getEndTime());
                        service.setStartDateTime(response.get(i).getStartDateTime());
                        service.setEndDateTime(response.get(i).getEndDateTime());
                        service.setTeacher(response.get(i).getTeacher());
                        service.setRoom(response.get(i).getRoom());
                        service.setStatus(response.get(i).getStatus());
                        // courseCount counts only the courses whose chosen range contains now.
                        if (rangeYear) {
                            bookedCards.add(service);
                            courseCount++;
                        } else {
                            unbookedCards.add(service);
                        }
                    }
                }

                // Courses currently in range come first and the rest follow, each group keeping
                // its response order. bookedCourseCards relies on this order.
                for (int i = 0; i < unbookedCards.size(); i++) {
                    bookedCards.add(unbookedCards.get(i));
                }

                // Only one course card is added for the whole list, titled with the first course
                // after sorting. This is an in-range course if any exists.
                if (bookedCards.size() > 0) {
                    PassCardAdapter2.CardItem cardItem = new PassCardAdapter2.CardItem();
                    cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.course);
                    cardItem.setViewType(PassCardAdapter2.CardItem.ViewType.COURSE);
                    cardItem.setTitle(bookedCards.get(0).getCourseName());
                    cachedCourses.add(cardItem);

                    bookedCourseCards = bookedCards;
                }
            }
            fetchPassCardInfos();
        }
    }

    /**
     * Reads the theme saved as JSON under "THEME_DATA" and applies the logo, brand name and header
     * styling. If nothing is stored or parsing yields null, the views keep their current state.
     */
    private void loadThemeInfo(){
        Gson gson = new Gson();
        String themeFormat = PrefsUtil.getString(getContext(), "THEME_DATA");
        ThemeInfoResponse object1 = gson.fromJson(themeFormat, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (object1 != null){
            String url = object1.getTheme().getLogoUrl();
            String title = object1.getTheme().getLogoName();
            String color = object1.getTheme().getLogoColor();
            // The logo height is fixed at 40dp, whatever the image size.
            int imageHeight = DimenUtils.dpToPx(getContext(), 40.0F); // 設置固定的高度
            ViewGroup.LayoutParams params = titleLogoView.getLayoutParams();
            params.height = imageHeight;
            titleLogoView.setLayoutParams(params);

            if (TextUtils.isEmpty(url)){
                titleLogoView.setVisibility(View.GONE);
            } else {
                Uri uri = Uri.parse(url);
                URL webServer = null;
                try {
                    webServer = new URL(uri.toString());
                    loadBitmapFromUrl(webServer);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(title)) {
                brandNameLayout.setVisibility(View.GONE);
            } else {
                Typeface typeface = null;
                // Mode 3 keeps the system font in bold and tints the header from the theme
                // background colour. Any value other than 1, 2 or 3 uses the serif bold font.
                if (themeId == 1) {
                    typeface = ResourcesCompat.getFont(getContext(), R.font.staatliches_regular);
                }else if (themeId == 2){
                    typeface = ResourcesCompat.getFont(getContext(), R.font.pingfang_medium);
                }else if (themeId == 3){
                    titleLayout.setBackgroundColor(Color.parseColor(object1.getBackgroundColor()));
                }
                else {
                    typeface = ResourcesCompat.getFont(getContext(), R.font.notoseriftc_bold);
                }

                if (themeId == 3) {
                    brandNameText.setTypeface(null, Typeface.BOLD);
                } else {
                    brandNameText.setTypeface(typeface);
                }

                brandNameText.setText(title);
                // The colour is checked first so that Color.parseColor receives a valid string and
                // does not throw on a bad theme value.
                String colorFor = ViewTints.validateColorOrWhite(color);
                brandNameText.setTextColor(Color.parseColor(colorFor));
            }
        }
    }

    /**
     * Turns the pass-card response into card items, appends them to cachedCourses, and then either
     * runs a one-shot NFC check-in or opens the card screens.
     */
    private void applyPasscardResponse(PassCardInfoResponse response) {
            if (response != null) {
                // The suspended and on-leave flags are static on all three adapters. They apply to
                // every card they render, not just to this response's cards.
                PassCardAdapter2.setSuspended(response.getAccess().isSuspended());
                PassCardAdapter2.setOnLeave(response.getAccess().isOnLeave());

                PassCardAdapter3.setSuspended(response.getAccess().isSuspended());
                PassCardAdapter3.setOnLeave(response.getAccess().isOnLeave());

                PassCardQrAdapter.setSuspended(response.getAccess().isSuspended());
                PassCardQrAdapter.setOnLeave(response.getAccess().isOnLeave());


                for (PassCardInfoResponse.PassCard service : response.getCards()) {
                    PassCardAdapter2.CardItem cardItem = new PassCardAdapter2.CardItem();
                    String stateBalance = "";
                    // A type other than time, unlimited or count leaves the card kind unset.
                    switch (service.getType()) {
                        case "time":
                            cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.time);
                            break;
                        case "unlimited":
                            cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.unlimited);
                            break;
                        case "count":
                            cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.count);
                            break;
                    }

                    cardItem.setTitle(service.getTitle());
                    cardItem.setName(service.getName());
                    cardItem.setCardId(service.getCardId());
                    String storeItems = "";
                    if ((service.getStores() != null)){
                        // A store list is joined with "、" only when its size is between 1 and
                        // AppConfig.currentStoreNumber - 1. For example, ["A", "B"] becomes "A、B" before
                        // being put into the format string. An empty or longer list shows the
                        // all-stores text instead. A null list leaves storeItems empty.
                        if (service.getStores().size() > 0 && service.getStores().size() < AppConfig.currentStoreNumber){
                            for (int i =0 ; i < service.getStores().size(); i++){
                                storeItems += (service.getStores().get(i).toString());
                                if (i != service.getStores().size()-1){
                                    storeItems += "、";
                                }

                            }

                            storeItems = String.format(getContext().getString(R.string.timecount_card_timecard), storeItems);
                        }else {
                            storeItems = context.getString(R.string.passcard_allstore);
                        }

                    }
                    // An unlimited card that has a valid-until date and is not cancelled shows its
                    // expiry date. A cancelled one shows the store text. Without a date, the store
                    // text is set only when the status code is 2; otherwise no deduction text is
                    // set.
                    if (service.getType().equals("unlimited")) {
                        if(!TextUtils.isEmpty(service.getValidUntil())) {
                            // 有返回有效日期
                            if (!service.getSubscribeState().equals("subscribeCancel")) {
                                String pattern = context.getString(R.string.timecount_card_unlimited);
                                String validUntilDot = toDotDate(service.getValidUntil());
                                stateBalance = String.format(pattern, validUntilDot);
                                cardItem.setDeductionText(stateBalance);
                            } else{
                                // 已取消
                                cardItem.setDeductionText(storeItems);
                            }
                        } else{
                            // 沒有返回有效日期
                            if(service.getStatusCode() != null && service.getStatusCode() == 2) {
                                cardItem.setDeductionText(storeItems);
                            }
                        }
                    } else  if (service.getType().equals("count")){
                            cardItem.setDeductionText(storeItems);
                    }else {
                        cardItem.setDeductionText(storeItems);
                    }

                    cardItem.setFlagged(service.isFlagged());
                    cardItem.setStatusText(service.getStatusText());
                    cardItem.setStatusCode(service.getStatusCode());

                    cardItem.setInactiveNote(service.getInactiveNote());

                    cardItem.setBookingType(service.getBookingType());
                    cardItem.setHintText(service.getHintText());
                    cardItem.setSubscribable(service.isSubscribable());
                    cardItem.setRemainingCount(service.getRemainingCount());

                    cardItem.setLabel(service.getLabel());
                    cardItem.setActivated(service.isActivated());

                    cardItem.setActivationMode(service.getActivationMode());
                    cardItem.setAmount(service.getAmount());
                    cardItem.setInactiveAmount(service.getInactiveAmount());
                    cardItem.setCount(service.getCount());
                    cardItem.setCountUnit(service.getCountUnit());
                    cardItem.setCourseTime(service.getCourseTime());
                    cardItem.setCourseNote(service.getCourseNote());
                    cardItem.setExtra(service.getExtra());

                    String expirePatt = "";
                    String amountPatt = "";
                    // hintText must match DateUtils.dateTimeMinuteFormat. It is split into the
                    // year for the expire text and "month.day" for the label, for example a date
                    // in May 7 gives "05.07" when the formats are zero-padded.
                    if (!TextUtils.isEmpty(service.getHintText())) {
                        Date expirePattContent = DateUtils.toDate(service.getHintText(),
                                DateUtils.dateTimeMinuteFormat);
                        expirePatt = DateUtils.formatDate(expirePattContent, DateUtils.yearFormat);
                        amountPatt = DateUtils.formatDate(expirePattContent, DateUtils.monthFormat)
                                + "." + DateUtils.formatDate(expirePattContent, DateUtils.dayFormat);
                        cardItem.setExpireText(expirePatt);
                        cardItem.setAmountLabel(amountPatt);
                    }else {
                        cardItem.setExpireText("");
                        cardItem.setAmountLabel("");
                    }


                    // The view type falls back to "C" when the card info gives none.
                    // ViewType.valueOf throws if the value is not exactly an enum constant name.
                    String getCardType = !TextUtils.isEmpty(response.getCardInfo().getCardType()) ? response.getCardInfo().getCardType() : "C";
                    cardItem.setViewType(PassCardAdapter2.CardItem.ViewType.valueOf(getCardType));
                    cardItem.setImageUrl(response.getCardInfo().getImage() != null ? response.getCardInfo().getImage().getUrl() : null);
                    // All six colours go through Color.parseColor, which throws
                    // IllegalArgumentException on an empty or malformed string, so the card info
                    // must supply every one.
                    cardItem.setPrimaryColor(Color.parseColor(response.getCardInfo().getPrimaryColor()));
                    cardItem.setSecondaryColor(Color.parseColor(response.getCardInfo().getSecondaryColor()));
                    cardItem.setSortOrder(Color.parseColor(response.getCardInfo().getSortOrder()));
                    cardItem.setTagColor(Color.parseColor(response.getCardInfo().getTagColor()));
                    cardItem.setContentColor(Color.parseColor(response.getCardInfo().getContentColor()));
                    cardItem.setLineColor(Color.parseColor(response.getCardInfo().getLineColor()));
                    cachedCourses.add(cardItem);
                }
                // cards and cachedCourses are now the same list object, with the course card (if
                // any) first and the pass cards after it.
                cards = cachedCourses;
                if (fromNfc) {
                    // The flag is cleared before any early return so that one NFC tap triggers at
                    // most one check-in attempt.
                    fromNfc = false;

                    // With no cards at all, only a toast is shown and no check-in or dialog
                    // follows.
                    if(cards.size() == 0) {
                        Toast.makeText(getContext(), getString(R.string.txt_no_passcard), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int cardPos = -1;
                    String tapngoCardid = PrefsUtils.getValue(getContext(), "tapngo_entry_cardid", "string");
                    // 1) 依 entry_nfc / exit_nfc 分流
                    if (!TextUtils.isEmpty(actionType)) {
                        switch (actionType) {
                            case "entry_nfc": {
                                // 直接挑一張預設卡
                                cardPos = pickDefaultCard(cards);
                                break;
                            }
                            // Leaving by NFC reuses the card recorded at entry. The marker
                            // "course" selects the first course card; any other value is matched
                            // against the card name.
                            case "exit_nfc": {
                                if (!TextUtils.isEmpty(tapngoCardid)) {
                                    if (tapngoCardid.equals("course")) {
                                        for (int i = 0; i < cards.size(); i++) {
                                            if (cards.get(i).getCardType().name().equals("course")) {
                                                cardPos = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        // 依卡號 (name) 找出卡
                                        for (int i = 0; i < cards.size(); i++) {
                                            if (cards.get(i).getName().equals(tapngoCardid)) {
                                                cardPos = i;
                                                break;
                                            }
                                        }
                                    }
                                    // 清除 entry marker
                                    PrefsUtils.putValue(getContext(), "tapngo_entry_cardid", "", "string");
                                } else {
                                    cardPos = pickDefaultCard(cards);
                                }
                                break;
                            }
                        }
                    }

                    // 2) 找不到卡就顯示對話框
                    if (cardPos == -1) {
                        showNfcSessionDialog();
                        return;
                    }

                    // cardType stays "time" for time cards, because that branch does not reassign
                    // it.
                    String cardType = "time";
                    String cardValue = "";

                    // 3) 依卡別取出打卡用的值，並記錄剩餘額度
                    if (!TextUtils.isEmpty((actionType))) {
                        String ct = cards.get(cardPos).getCardType().toString();
                        if (ct.equals("unlimited")) {
                            cardValue = cards.get(cardPos).getName();
                            cardType = "unlimited";
                        } else if (ct.equals("time")) {
                            cardValue = cards.get(cardPos).getActivationMode();

                            // "#.#" keeps at most one decimal and drops a trailing zero. For
                            // example, 12.34 is stored as "12.3" and 3.0 as "3".
                            DecimalFormat df = new DecimalFormat("#.#");
                            String totalApply = df.format(cards.get(cardPos).getAmount());

                            PrefsUtils.putValue(getContext(),
                                    "passcard_remainAmt",
                                    String.valueOf(totalApply),
                                    "string");
                        } else if (ct.equals("count")) {
                            cardValue = cards.get(cardPos).getCountUnit();

                            DecimalFormat df = new DecimalFormat("#.#");
                            String totalApply = df.format(cards.get(cardPos).getAmount());

                            PrefsUtils.putValue(getContext(),
                                    "passcard_remainAmt",
                                    String.valueOf(totalApply),
                                    "string");

                            // Only count cards record a class time and a course code. courseCode
                            // is left unchanged when the course note is empty.
                            classTime = cards.get(cardPos).getCourseTime();
                            String statusCode = cards.get(cardPos).getCourseNote();
                            if (!TextUtils.isEmpty(statusCode)) {
                                courseCode = DateHelper.minutesSince(1, statusCode);
                            }
                            cardType = "count";
                        } else {
                            cardType = "course";
                        }
                    }

                    // 4) 寫入 UI 顯示名稱
                    PrefsUtils.putValue(getContext(),
                            "passcard_name",
                            cards.get(cardPos).getTitle(),
                            "string");

                    // 5) 統一分流打卡
                    if (actionType.equals("entry_nfc")) {
                        checkIn(1, gateId, cardValue, cardType);
                    } else if (actionType.equals("exit_nfc")) {
                        checkIn(2, gateId, cardValue, cardType);
                    } else if (actionType.equals("entry_checkin_nfc")) {
                        checkIn(11, gateId, cardValue, cardType);
                    }

                } else {
                    // Without NFC, the info screen opens only when there are neither pass cards
                    // nor course cards; otherwise the QR control receives both lists.
                    if(cards.isEmpty() && bookedCourseCards.isEmpty())
                        ((MainActivity) getActivity()).showPasscardInfos();
                    else
                        ((MainActivity) getActivity()).showQrControlFromHome("", 1, cards, bookedCourseCards, true);
                }
            }
    }

    /**
     * The banner is visible only when the tutorial flag is on and a current store id is set; every
     * other case hides it.
     */
    private void updateBannerVisibility() {
        if (!AppConfig.hasNfcModule) {
            nfcLayout.setVisibility(View.GONE);
        } else if (!(TextUtils.isEmpty(AppConfig.sessionId)) && AppConfig.hasNfcModule) {
            nfcLayout.setVisibility(View.VISIBLE);
        } else {
            nfcLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lists promotions that can still be booked. Course and teacher entries need a positive count
     * from getActiveCount(), which must be a parseable integer. Pass-type entries need getPlanAvailable() to read as "true".
     * Any other group type is dropped without a log.
     */
    private void showPromotions(ArrayList<PromoTarget> response) {
        ArrayList<PromoTarget> displayItems = new ArrayList<>();
        if (response != null) {
            if (response.size() > 0) {

                for (int i = 0; i < response.size(); i++) {
                    String groupType = response.get(i).getPromoteType();
                    if (groupType.equals("course") || groupType.equals("teacher")) {
                        // 如果这是一个课程或老师，并且还有名额
                        if (Integer.valueOf(response.get(i).getActiveCount()) > 0) {
                            displayItems.add(response.get(i));
                        } else {
                            LogHelper.logDebug("FragmentHome", "[Promote] PASS : " + response.get(0).getTargetName());
                        }
                    } else if (groupType.equals("passcard") || groupType.equals("countingPasscard") || groupType.equals("ticket") || groupType.equals("quantityPasscard")) {
                        // 如果这是一个通行证，并且正在销售
                        if (Boolean.valueOf(response.get(i).getPlanAvailable())) {
                            displayItems.add(response.get(i));
                        } else {
                            LogHelper.logDebug("FragmentHome", "[Promote] PASS : " + response.get(0).getTargetName());
                        }
                    }
                }
                promoteTitleText.setVisibility(View.VISIBLE);

                // The grid is horizontal with 3 rows, so items fill column by column and scroll
                // sideways.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false);
                promoteRecycler.setLayoutManager(gridLayoutManager);
                bookingAdapter = new BookingAdapter(context, getChildFragmentManager(), displayItems) {
                };
                bookingAdapter.setItems(displayItems);
                promoteRecycler.setAdapter(bookingAdapter);
                bookingAdapter.notifyDataSetChanged();
            } else {
                promoteTitleText.setVisibility(View.GONE);
                promoteRecycler.setVisibility(View.GONE);
            }
        } else {
            promoteTitleText.setVisibility(View.GONE);
            promoteRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Fills and shows the shared hint dialog for the given status. An unrecognised status returns
     * without showing anything.
     */
    private void showResultDialog(String status, String title, String message) {
        dialog.setTitle(title);
        dialog.setContent(message);

        dialog.setButtonOrientation(LinearLayout.HORIZONTAL);
        HintButton resultCancelButton = new HintButton(getString(R.string.default_text_confirm));
        resultCancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        HintButton resultConfirmButton = new HintButton(getString(R.string.default_text_determine));
        resultConfirmButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        HintButton cancelButton = new HintButton(getString(R.string.default_text_cancel));
        cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        switch (status) {
            case "DEFAULT":
                resultConfirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton("CONFIRM", resultConfirmButton);
                break;

            // Both buttons get a null listener here, so any dismissal comes from the dialog
            // itself.
            case "FAILED":
                cancelButton.setListener(null);
                dialog.setButton("CANCEL", cancelButton);
                resultConfirmButton.setListener(null);
                dialog.setButton("CONFIRM", resultConfirmButton);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                break;
            // Confirming a success also leaves the current screen through the activity's back
            // handling.
            case "SUCCESS":
                resultConfirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getActivity().onBackPressed();
                    }
                });
                dialog.setButton("CONFIRM", resultConfirmButton);

                if (!TextUtils.isEmpty(title)){
                    dialog.resetMessageTypeface(context);
                }
                break;
            // In HINT, "cancel" leaves the screen and restores the window, while the retry button
            // only closes the dialog.
            case "HINT":
                cancelButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getActivity().onBackPressed();
                        ((MainActivity) getActivity()).restoreWindow(true);
                    }
                });
                dialog.setButton("CANCEL", cancelButton);
                resultCancelButton.setText(getString(R.string.custom_dialog_retry));
                resultCancelButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton("OTHER", resultCancelButton);
                break;

            case "OVERDRAFT":

                resultConfirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton("CONFIRM", resultConfirmButton);
            // The balance-owing button is added only when AppConfig.hasEcModule is set. Its page
            // URL includes the app language only in offline mode.
            if (AppConfig.hasEcModule) {
                // 開啟使用餘額頁面
                resultCancelButton.setText(getString(R.string.timecount_usage_balance_owing));
                resultCancelButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "";
                        if (AppConfig.isOffline) {
                            url = AppConfig.serverBaseUrl + AppConfig.brandId + AppConfig.timingCardUrlPath;
                        } else {
                            url = AppConfig.ecUrl + AppConfig.timingCardUrlPath;
                        }
                        WebDialogFragment2 mWebDialogFragment = new WebDialogFragment2();
                        mWebDialogFragment.setTitle(getContext().getString(R.string.timecount_slect_item1));
                        mWebDialogFragment.setUrl(url);
                        mWebDialogFragment.setShowShare(true);
                        mWebDialogFragment.show(getChildFragmentManager(), "FragmentHome");

                        dialog.dismiss();

                    }
                });
                dialog.setButton("OTHER", resultCancelButton);
            }
                break;

            default:
                return;
        }
        dialog.show(getChildFragmentManager(), "FragmentHome");
    }

    /**
     * hasBookingToday runs before the dialog is created. The items and account id are passed
     * through static setters before show, and the dialog opens only when a session id is stored.
     */
    private void showCheckInDialog() {
        hasBookingToday();
        if (PrefsUtils.getValue(getContext(), "sessionId", "string") != null) {
            BaseBottomDialogFragment dialog = new CheckInDialogFragment();
            CheckInDialogFragment.setCheckinItems(itemList, accountId);
            dialog.show(getChildFragmentManager(), "FragmentHome");
        }
    }



    /**
     * A beacon whose uuid is already known updates that entry's last-seen time and RSSI, then
     * returns. The match ignores case.
     */
    private void onBeaconScanned(RegionExitEvent event) {
            Beacon beacon = Beacon.fromEvent(event);
            beacon.lastSeen = System.currentTimeMillis();
                for (int i = 0; i < beaconList.size(); i++) {
                    if(beacon.uuid.equalsIgnoreCase(beaconList.get(i).getUuid())){
                        beaconList.get(i).setLastSeen(beacon.lastSeen);
                        beaconList.get(i).setRssi(String.valueOf(beacon.rssi));
                        LogHelper.logError("FragmentHome", "[iBC][UPDATE][" + beacon.lastSeen + "] " + beacon.uuid);
                        LogHelper.logError("FragmentHome", "[iBC] MJ MI : " + String.valueOf(beacon.major) + " , " + String.valueOf(beacon.minor));
                        LogHelper.logError("FragmentHome", "[iBC] RSSI  : " + String.valueOf(beacon.rssi));
                        return;
                    }
                    beaconList2.add(beacon);

                }
                 beaconList2.add(beacon);
    }

    /**
     * The scan mode is set statically from the current action type before show, and the dialog
     * opens only when a session id is stored.
     */
    private void showNfcSessionDialog() {
        if (PrefsUtils.getValue(getContext(), "sessionId", "string") != null) {
            BaseBottomDialogFragment dialog = new CheckIoDialogFragment();
            CheckIoDialogFragment.setScanMode(actionType);
            dialog.show(getChildFragmentManager(), "FragmentHome");
        }
    }

    /* [A] 檢查是否符合 UUID, MJ, MI */
    private void checkTargetMatch(String uuidCode, String major, String minor) {
        // The match needs all three values; callers pass the UUID upper-cased and major/minor as
        // decimal strings, so the constants must be kept in that same form to compare equal.
        if (    uuidCode.equals(beaconUuid) &&
                major.equals(beaconMajor) &&
                minor.equals(beaconMinor)) {


            // beaconReady is static and is only ever set to true here, so once one matching beacon
            // is seen the scan stop and dialog happen at most once for the life of the process.
            if (!beaconReady) {
                beaconReady = true;

                // A match while not scanning still sets beaconReady, which blocks the dialog on
                // every later match.
                if (isScanning) {
                    // 停止掃描
                    stopBeaconScan();
                    showNfcSessionDialog();
                }
            }
        }
    }

    private void registerBeacons () {
        // An empty list returns before the debug banner lines are logged.
        if ( beaconList2.size() <= 0) return;

        LogHelper.logDebug("FragmentHome", "[iBC] * * * * * * * * * * * * * * ");
        for (int i = 0; i < beaconList2.size(); i++) {
            // remove(i) shrinks the list while i still grows, so each pass handles only every
            // other beacon; for 4 entries it takes indexes 0 and 2 of the shifting list (the
            // original 1st and 3rd), and the 2nd and 4th stay in beaconList2.
            Beacon b = beaconList2.remove(i);
            CourseItem cItem = new CourseItem (
                    b.uuid.toUpperCase(),
                    String.valueOf(b.major),
                    String.valueOf(b.minor),
                    String.valueOf(b.rssi),
                    String.valueOf(b.txPower),
                    b.name,
                    b.updateTime);

            beaconList.add(cItem);
            LogHelper.logError("FragmentHome", "[iBC][ " + i + " ] " + b.name);
            LogHelper.logError("FragmentHome", "[iBC] " + "update : " + b.updateTime);
            LogHelper.logError("FragmentHome", "[iBC] " + "UUID   : " + b.uuid.toUpperCase());
            LogHelper.logError("FragmentHome", "[iBC] " + "MJ MI  : " + String.valueOf(b.major) + " , " + String.valueOf(b.minor));
            LogHelper.logError("FragmentHome", "[iBC] " + "RSSI   : " + String.valueOf(b.rssi));
            LogHelper.logError("FragmentHome", "[iBC] " + "POWER  : " + String.valueOf(b.txPower));

            checkTargetMatch(b.uuid.toUpperCase(), String.valueOf(b.major), String.valueOf(b.minor));
        }
        LogHelper.logDebug("FragmentHome", "[iBC] * * * * * * * * * * * * * * ");
    }



    private void showLoadingDialog() {
        dataLoader = new TimeCardDialogFragment();
        dataLoader.show(getChildFragmentManager(),"FragmentHome");
    }

    private void updateCardStatus(PasscardResponse response) {
        boolean hasEntry = isEntryTimeValid();

        if (response != null) {
            // No passcards and no stored entry time hides the button and clears the recorded entry
            // time, which is the only state in which the countdown is not restarted.
            if (response.getPasscards().size() <= 0 && !hasEntry) {
                floatingButton.setVisibility(View.GONE);
                PrefsUtils.putValue(context, "recTimeCardEntryAt", "", "string");
            } else {
                // The button, countdown and payment check run only with a store set and a non-RTL
                // layout; otherwise nothing in the view changes.
                if (AppConfig.sessionId != null) {
                    if (!AppConfig.ignorePasscardExit) {
                        floatingButton.setVisibility(View.VISIBLE);

                        String entryTime = null;
                            // 只要存在entryTime, 就顯示countdown
                        if (hasEntry) {
                            entryTime = PrefsUtils.getValue(getContext(), "CourseCard_entryTime", "string");
                        } else {
                            entryTime = response.getPasscards().get(0).getEntryTime();
                        }

                        // startCountdown reads this key back, so it must be written before that
                        // call.
                        PrefsUtils.putValue(context, "recTimeCardEntryAt", entryTime, "string");

                        startCountdown();

                        BookingViewModel viewModel = new ViewModelProvider(requireActivity()).get(BookingViewModel.class);
                        viewModel.setPasscardResponse(response);
                        viewModel.setCurrentRoom(currentRoom);

                        boolean shouldPayMore = false; // 是否需補差額
                        // Only "count" cards are checked; one card needing extra payment is enough
                        // to turn the button orange.
                        for (int i = 0; i < response.getPasscards().size(); i++) {
                            if (response.getPasscards().get(i).getType().equals("count")) { // 堂卡
                                boolean isSpecialPaid = response.getPasscards().get(i).isSpecialPaid();

                                int courseId = response.getPasscards().get(i).getCourseId();
                                int teacherId = response.getPasscards().get(i).getTeacherId();
                                int courseMinutes = response.getPasscards().get(i).getCourseMinutes();
                                int categoryId = response.getPasscards().get(i).getCategoryId();
                                boolean shouldPayReleasing = AdditionalPaymentCalculator.calculateAdditionalPayment(response.getPasscards().get(i).getEntryTime(),
                                        currentRoom, isSpecialPaid, courseId, teacherId, courseMinutes, categoryId);

                                if (shouldPayReleasing) shouldPayMore = true;
                            }
                        }

                        updateCardColor(shouldPayMore);

                    }
                }
            }
        } else {
            // With no response, the countdown is kept going only from the locally stored entry
            // time.
            if (hasEntry && AppConfig.sessionId != null) {
                if (!AppConfig.ignorePasscardExit) {
                    floatingButton.setVisibility(View.VISIBLE);

                    String entryTime = null;

                    if (hasEntry) {
                        entryTime = PrefsUtils.getValue(getContext(), "CourseCard_entryTime", "string");
                    }

                    PrefsUtils.putValue(context, "recTimeCardEntryAt", entryTime, "string");

                    startCountdown();
                }

            }
        }
    }

    // 比對時間鍵的前兩段，isPopulationLoaded 時再比對第三段
    public static boolean matchesTarget(String roomCode) {
        if (roomCode == null) return false;

            // The time key and roomCode are both split on "_"; each needs at least two parts, and
            // three when isPopulationLoaded is true, or the index read throws.
            String[] current = buildTimeKey().split("_");
            String[] target = roomCode.split("_");

            // With isPopulationLoaded false, only the first two parts are compared, so keys that
            // differ only in the third part still match.
            return current[0].equals(target[0])
                    && current[1].equals(target[1])
                    && (!isPopulationLoaded || current[2].equals(target[2]));

    }

    private void unregisterBroadcastReceiver() {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws; it is caught and only
                // logged, and receiver stays set in that case.
                context.unregisterReceiver(receiver);
                receiver = null;
                LogHelper.logInfo("FragmentHome", "unregisterBroadcastReceiver()");
            } catch (Exception e) {
                LogHelper.logDebug("FragmentHome", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    // 依入場時間更新浮動按鈕上的經過時間
    private void startCountdown() {
        // Reads the visibility set by updateCardStatus, so that method must make the button
        // visible first.
        if (floatingButton.getVisibility() == View.VISIBLE) {
            long now = System.currentTimeMillis();
            String entryAt = PrefsUtils.getValue(context, "recTimeCardEntryAt", "string");
            if (!TextUtils.isEmpty(entryAt)) {
                // A parse failure makes parseTimeMillis return 0, so the elapsed time becomes the
                // whole time since the epoch rather than an error.
                String elapsed = formatDuration(now - parseTimeMillis(entryAt));
                floatingButton.setText(elapsed);
                // Each tick posts one delayed fetchServerTime instead of looping here, so the
                // refresh rate is AppConfig.populationRefreshMs and the next tick depends on that
                // call leading back to startCountdown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchServerTime();
                    }
                }, AppConfig.populationRefreshMs);
            }
        }
    }

    private void showBackground() {
        titleLogoView.setImageDrawable(new BitmapDrawable(getContext().getResources(), cachedBitmap));
    }

    /* 重置 課程資訊 */
    private void clearCourseInfo(int selection) {

        // Selection 1 clears only the second course; any other value clears both.
        // course_2_bookingid is cleared in both cases.
        switch (selection) {
            case 1:
                PrefsUtils.putValue(getContext(), "course_name_2", "", "string");
                PrefsUtils.putValue(getContext(), "course_time_2", "", "string");
                PrefsUtils.putValue(getContext(), "course_room_2", "", "string");
                break;
            default:
                PrefsUtils.putValue(getContext(), "course_name_1", "", "string");
                PrefsUtils.putValue(getContext(), "course_time_1", "", "string");
                PrefsUtils.putValue(getContext(), "course_room_1", "", "string");

                PrefsUtils.putValue(getContext(), "course_name_2", "", "string");
                PrefsUtils.putValue(getContext(), "course_time_2", "", "string");
                PrefsUtils.putValue(getContext(), "course_room_2", "", "string");
                PrefsUtils.putValue(getContext(), "course_1_bookingid", "", "string");
                break;
        }
        PrefsUtils.putValue(getContext(), "course_2_bookingid", "", "string");
    }

    public static long parseTimeMillis(String timeStr) {
        long millis = 0;
        // Expects "yyyy/MM/dd HH:mm:ss", e.g. "2020/01/02 03:04:05"; dash-separated times fail and
        // give 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date date = format.parse(timeStr);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String getTodayDate() { // 樣式: M/d
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January gives 1. There is no zero padding: the 5th of
        // March is "3/5", not "03/05".
        int month = calendar.get(Calendar.MONTH) + 1;  // 月份从0开始，需要+1
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(month) + "/" + String.valueOf(day);
    }

    private String toDotDate(String orderTime) {
        String datePart = orderTime.split(" ")[0]; // 只提取日期部分
        return datePart.replace("-", ".");
    }

    private String toSlashDate(String orderTime) {
        String datePart = orderTime.split(" ")[0]; // 只提取日期部分
        return datePart.replace("-", "/");
    }

    private boolean hasBookingToday() { // 是否有課表資訊
        String today = getTodayDate();
        boolean find = false;

        // The old list is cleared before being replaced, so any adapter still holding it sees it
        // become empty.
        if (itemList != null) itemList.clear();
        itemList = new ArrayList<>();

        if (cardItems.size() > 0) {
            for (int i = 0; i < cardItems.size(); i++) {
                String orderTime = cardItems.get(i).getOrderTime();
                if (!TextUtils.isEmpty(orderTime)) {
                    String orderDate = orderTime.split(" ")[0]; // 只提取日期部分
                    // Matches only when orderTime's date part uses the same unpadded M/d form as
                    // getTodayDate, e.g. "3/5 10:00" on the 5th of March.
                    if (orderDate.equals(today)) {
                        find = true;
                        TicketListAdapter.MatchedBooking item = new TicketListAdapter.MatchedBooking();
                        item.setOrderId(cardItems.get(i).getOrderId());
                        item.setCourseName(cardItems.get(i).getCourseName());
                        item.setTeacherName(cardItems.get(i).getTeacherName());
                        item.setOrderTime(cardItems.get(i).getOrderTime());
                        itemList.add(item); // 直接逐个添加到目标列表
                    }
                }
            }
        }

        /* 填入單一課程 orderId */
        bookingId = itemList.size() == 1 ? itemList.get(0).getOrderId() : "";

        return find;
    }

    private String currentDateTime() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.TAIWAN);
        return formatter.format(curDate);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Polling stops and the observer is removed here, matching the start and add in onResume, so a
        // paused screen gets no updates.
        stopPolling();

        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    public boolean hasWidgetAdded(Context context) {
        boolean hasSmall = hasAppWidgets(context, MyWidgetProvider_small.class);
        boolean hasMedium = hasAppWidgets(context, MyWidgetProvider_medium.class);

        if (!hasSmall && !hasMedium) {
            LogHelper.logError("FragmentHome", "-> No widget is added.");
            return false;
        } else {
            LogHelper.logError("FragmentHome", "-> Widget is added.");
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logError("FragmentHome", "[onResume]");

        registerBroadcastReceiver2();
        LogHelper.logError("FragmentHome", "[userid] : " + AppConfig.userId);

        // Polling starts one second after resume; a pause inside that second still lets the
        // delayed start run after stopPolling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPolling();
            }
        }, 1000);

        DataNotifier.getInstance().addObserver(dataObserver);


        // The passcard request needs a user id; without one the floating button keeps its last
        // state.
        if (!TextUtils.isEmpty(AppConfig.userId))
            fetchPasscardUsing();
    }


    @Override
    public void onStart() {
        super.onStart();

        LogHelper.logError("FragmentHome", "[onStart]");
        getActivity().bindService(new Intent(getActivity(), ScannerService.class), scannerConnection, Context.BIND_AUTO_CREATE);
        isScanning = true;
    }

    public void fetchCoverRemind() {
        if (TextUtils.isEmpty(AppConfig.userId)) {
            return;
        }

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("FragmentHome", "CoverRemindAPI");

        apiCommand.CheckCoverRemind(AppConfig.brandId, AppConfig.userId)
                .enqueue(new retrofit2.Callback<ProgramInfo>() {
                    @Override
                    public void onResponse(Call<ProgramInfo> call, Response<ProgramInfo> response) {

                        // A successful response is assumed to have no error body; the check covers
                        // the case where it does, and the dialog is shown only from a parsed body.
                        if (response.isSuccessful()) {
                            String errorBody = "";
                            String responseBody = "";

                            if (response.errorBody() != null) {
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ApiClient.logEvent("FragmentHome", "Response", "CoverRemindAPI",
                                        response.raw().request().url().toString(),
                                        String.valueOf(response.code()),
                                        errorBody);

                                LogHelper.logInfo("FragmentHome", errorBody);
                            } else if (response.body() != null) {

                                try {
                                    responseBody = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ApiClient.logEvent("FragmentHome", "Response", "CoverRemindAPI",
                                        response.raw().request().url().toString(),
                                        String.valueOf(response.code()),
                                        responseBody);

                                ProgramInfo remind = response.body();

                                // The reminder dialog is shown only when the server sets the show
                                // flag.
                                if (remind.getShowDialog()) {
                                    new DeductFailDialog(response.body()).show(getChildFragmentManager(),DeductFailDialog.TAG);
                                }
                            }
                        } else {
                            String errorBody = "";

                            if (response.errorBody() != null) {
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("FragmentHome", "Response", "CoverRemindAPI",
                                    response.raw().request().url().toString(),
                                    String.valueOf(response.code()),
                                    errorBody);
                        }

                    }

                    @Override
                    public void onFailure(Call<ProgramInfo> call, Throwable t) {

                        ApiClient.logEvent("FragmentHome", "Response", "CoverRemindAPI",
                                "",
                                "",
                                t.getMessage());

                    }
                });

    }

    @Override
    public void onStop() {
        super.onStop();
        stopBeaconScan();
    }

    public void updateCardColor(boolean shouldPayMore) {
        if (shouldPayMore) {
            // Fixed orange marks a card that needs extra payment; otherwise the accent color is
            // used, falling back to white when it is not a valid color.
            ViewTints.setViewBackgroundTint(floatingButton, android.graphics.Color.parseColor("#FFFC7A02"));
        } else {
            String colorHex = ViewTints.validateColorOrWhite(AppConfig.accentColor);
            ViewTints.setViewBackgroundTint(floatingButton, android.graphics.Color.parseColor(colorHex));
        }
    }

    private void handleReminder(UserStatus data) {
        if (data != null) {
            // This value is read and thrown away; a null status code would still throw here.
            data.getUserStatusCode().intValue();
            final boolean hasReminderBeenShown = data.getRequireFieldDone();
            // The forced info form opens only when not scrolling, new messages exist and the
            // required fields are not done, after a 50 ms delay.
            if (!AppConfig.registering && AppConfig.forceRequireData && !hasReminderBeenShown) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(AppConfig.sessionId)) {
                            LogHelper.logWarning("FragmentHome", "未 登 入 ...");
                        } else {
                            new ForceSetUserInfoFragment().show(getChildFragmentManager(), "ForceSetAccountInfoDialogFragment");
                        }
                    }
                },50);
            }
        }
    }

    public void fetchPasscardUsing() {
        if (TextUtils.isEmpty(AppConfig.userId))
            return;

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("FragmentHome", "API_getPasscardUsing");

        apiCommand.getPasscardUsing(AppConfig.brandId, AppConfig.userId).enqueue(new retrofit2.Callback<PasscardResponse>() {
            @Override
            public void onResponse(Call<PasscardResponse> call, Response<PasscardResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorBody = "";
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logEvent("FragmentHome", "Response", "API_getPasscardUsing",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorBody);

                        LogHelper.logInfo("FragmentHome", errorBody);
                    } else if (response.body() != null) {
                        PasscardResponse data = response.body();

                        String body = "";
                        try {
                            body = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ApiClient.logEvent("FragmentHome", "Response", "API_getPasscardUsing",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                body);
                        /* 確認無卡 */
                        PrefsUtils.putValue(getContext(), "recNoCardExist", data.getPasscards().size() == 0 ? "true" : "false", "string");

                        updateCardStatus(data);
                    }
                } else {
                    String errorBody = "";

                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("FragmentHome", "Response", "API_getPasscardUsing",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()),
                            errorBody);
                }
            }

            @Override
            public void onFailure(Call<PasscardResponse> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "API_getPasscardUsing",
                        "",
                        "",
                        t.getMessage());
            }
        });
    }



    public void applyClickFeedback(View view) {
        // new Handler() binds to the calling thread's looper, so this method must be called on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();

        switch (view.getId()) {
            case R.id.item_check_all: {
                int color = Color.parseColor(AppConfig.primaryColor);
                // 76 out of 255 alpha is about 30% opacity, for example 0xFF336699 becomes
                // 0x4C336699. After 150 ms the full theme color is set again.
                int newColor = ColorUtils.setAlphaComponent(color, 76); // 76(約30%)
                ViewTints.setImageTint(checkAllIcon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(checkAllIcon, Color.parseColor(AppConfig.primaryColor)), 150); // 150毫秒後還原
                break;
            }
            case R.id.item_entry: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(entryIcon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(entryIcon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.item_entry_info: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(entryInfoIcon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(entryInfoIcon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.item_entry_num: {
                // themeId selects the layout style. Values 1 and 2 dim with the primary
                // color and 3 dims with the accent color; any other value leaves the views
                // unchanged.
                if (themeId == 1) {
                    int color = Color.parseColor(AppConfig.primaryColor);
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    // The current text color is captured before it is dimmed, so counterNowText
                    // returns to its real prior color. The other views are reset to the fixed
                    // theme color instead.
                    int oldColor = counterNowText.getCurrentTextColor();
                    counterNowText.setTextColor(newColor);
                    counterText.setTextColor(newColor);
                    slashText.setTextColor(newColor);
                    counterTotalText.setTextColor(newColor);
                    peopleText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        counterNowText.setTextColor(oldColor);
                        counterText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        slashText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        counterTotalText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        peopleText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }, 150);
                }
                else if (themeId == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor);
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    int oldColor = counterNowText.getCurrentTextColor();
                    counterNowText.setTextColor(newColor);
                    slashText.setTextColor(newColor);
                    counterTotalText.setTextColor(newColor);
                    entryNumText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        counterNowText.setTextColor(oldColor);
                        slashText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        counterTotalText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                        // In style 2 entryNumText normally uses the content text color, not the
                        // primary color, so that color is what it is restored to.
                        entryNumText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                    }, 150);
                }
                else if (themeId == 3) {
                    int color = Color.parseColor(AppConfig.accentColor); // 文字強調色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    int oldColor = counterNowText.getCurrentTextColor();
                    counterNowText.setTextColor(newColor);
                    slashText.setTextColor(newColor);
                    counterTotalText.setTextColor(newColor);
                    entryNumText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        counterNowText.setTextColor(oldColor);
                        slashText.setTextColor(Color.parseColor(AppConfig.accentColor));
                        counterTotalText.setTextColor(Color.parseColor(AppConfig.accentColor));
                        entryNumText.setTextColor(Color.parseColor(AppConfig.accentColor));
                    }, 150);
                }
                break;
            }
            case R.id.item_intro_brand: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(introBrandIcon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(introBrandIcon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.item_intro_teacher1: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(introTeacher1Icon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(introTeacher1Icon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.item_intro_teacher2: {
                int color = Color.parseColor(AppConfig.primaryColor);
                int newColor = ColorUtils.setAlphaComponent(color, 76);
                ViewTints.setImageTint(introTeacher2Icon, newColor);
                handler.postDelayed(() -> ViewTints.setImageTint(introTeacher2Icon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            }
            case R.id.img_search:
                int color_c = Color.parseColor(AppConfig.primaryColor);
                int newColor_c = ColorUtils.setAlphaComponent(color_c, 76);
                ViewTints.setImageTint(searchIcon, newColor_c);
                handler.postDelayed(() -> ViewTints.setImageTint(searchIcon, Color.parseColor(AppConfig.primaryColor)), 150);
                break;
            case R.id.img_news:
                int color_d = Color.parseColor(AppConfig.primaryColor); // 讀取 按鈕顏色
                int newColor_d = ColorUtils.setAlphaComponent(color_d, 76); // 30%
                ViewTints.setImageTint(newsIcon, newColor_d);
                handler.postDelayed(() -> ViewTints.setImageTint(newsIcon, Color.parseColor(AppConfig.primaryColor)), 150); // 150毫秒後還原
                break;
            case R.id.txt_check_all: // checkAllText
                // In style 2 the text reverts to the content color while the drawable tint reverts
                // to the primary color. Every other style restores both text and tint to the
                // accent color.
                if (themeId == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    checkAllText.setTextColor(newColor);
                    ViewTints.setCompoundTint(checkAllText, newColor);
                    handler.postDelayed(() -> {
                        // The restore reuses the already-parsed undimmed color captured by the
                        // lambda, so the color string is not parsed again.
                        ViewTints.setCompoundTint(checkAllText, color);
                        checkAllText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    checkAllText.setTextColor(newColor);
                    ViewTints.setCompoundTint(checkAllText, newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(checkAllText, color);
                        checkAllText.setTextColor(color);
                    }, 150);
                }
                break;
            case R.id.txt_entry:
                if (themeId == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryText, newColor);
                    entryText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryText, color);
                        entryText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryText, newColor);
                    entryText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryText, color);
                        entryText.setTextColor(color);
                    }, 150); // 150毫秒後還原
                }
                break;
            case R.id.txt_entry_info:
                if (themeId == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryInfoText, newColor);
                    entryInfoText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryInfoText, color);
                        entryInfoText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(entryInfoText, newColor);
                    entryInfoText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(entryInfoText, color);
                        entryInfoText.setTextColor(color);
                    }, 150); // 150毫秒後還原
                }
                break;
            case R.id.txt_intro_brand:
                if (themeId == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(introBrandText, newColor);
                    introBrandText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(introBrandText, color);
                        introBrandText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(introBrandText, newColor);
                    introBrandText.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(introBrandText, color);
                        introBrandText.setTextColor(color);
                    }, 150);
                }
                break;
            case R.id.txt_intro_teacher1:
                if (themeId == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(introTeacher1Text, newColor);
                    introTeacher1Text.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(introTeacher1Text, color);
                        introTeacher1Text.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(introTeacher1Text, newColor);
                    introTeacher1Text.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(introTeacher1Text, color);
                        introTeacher1Text.setTextColor(color);
                    }, 150);
                }
                break;
            case R.id.txt_intro_teacher2:
                if (themeId == 2) {
                    int color = Color.parseColor(AppConfig.primaryColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(introTeacher2Text, newColor);
                    introTeacher2Text.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(introTeacher2Text, color);
                        introTeacher2Text.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                    }, 150); // 150毫秒後還原
                }
                else {
                    int color = Color.parseColor(AppConfig.accentColor); // 讀取文字顏色
                    int newColor = ColorUtils.setAlphaComponent(color, 76);
                    ViewTints.setCompoundTint(introTeacher2Text, newColor);
                    introTeacher2Text.setTextColor(newColor);
                    handler.postDelayed(() -> {
                        ViewTints.setCompoundTint(introTeacher2Text, color);
                        introTeacher2Text.setTextColor(color);
                    }, 150);
                }
                break;
        }

    }

    public void fetchUserInfo() {
        //取得會員訊息 Retrofit
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("FragmentHome","GetUserInfoAPI");
        Call<UserProfileResponse> call = service.getUserInfo(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // This branch handles 2xx responses. The body is parsed only when there is no
                // error body, and the error-body path only logs.
                if (response.isSuccessful()) {
                    String errorMessage = "";
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String errorCode = String.valueOf(response.code());

                        ApiClient.logEvent("FragmentHome",
                                "Response",
                                "GetUserInfoAPI",
                                response.raw().request().url().toString(),
                                errorCode,
                                errorMessage);
                        LogHelper.logInfo("FragmentHome", errorMessage);
                    } else if (response.errorBody() == null) {
                        String getResponse = "";
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                getResponse = gson.toJson(response.body());
                                // 手機條碼
                                String mobileCarrier = response.body().getMobileCarrier();
                                // The mobile carrier is stored only when screenshots are allowed.
                                // Otherwise an empty string overwrites any value saved earlier.
                                if (AppConfig.hasEinvoiceModule) {
                                    PrefsUtils.putValue(getContext(), "userinfo_mobileCarrier", mobileCarrier, "string");
                                } else {
                                    PrefsUtils.putValue(getContext(), "userinfo_mobileCarrier", "", "string");
                                }
                                // 會員姓名
                                String name = response.body().getName();
                                PrefsUtils.putValue(getContext(), "member_name", name, "string");
                                // 會員照片
                                if (response.body().getPhotoInfo() != null) {
                                    String photoInfo = response.body().getPhotoInfo().getPhoto();
                                    PrefsUtils.putValue(getContext(), "userinfo_photo", photoInfo, "string");
                                } else {
                                    PrefsUtils.putValue(getContext(), "userinfo_photo", "", "string");
                                }
                                // 會員生日
                                String birthday = response.body().getBirthday();
                                PrefsUtils.putValue(getContext(), "member_birthday", birthday, "string");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String errorCode = String.valueOf(response.code());
                        ApiClient.logEvent("FragmentHome",
                                "Response",
                                "GetUserInfoAPI",
                                response.raw().request().url().toString(),
                                errorCode,
                                getResponse);
                        // The whole body is cached as JSON even when it is null. In that case Gson
                        // writes the text "null".
                        PrefsUtil.writeFile(context,
                                "infoMember",
                                new Gson().toJson(response.body()));
                    }
                } else if (!response.isSuccessful()) {
                    String errorMessage = "";
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String errorCode = String.valueOf(response.code());
                    ApiClient.logEvent("FragmentHome",
                            "Response",
                            "GetUserInfoAPI",
                            response.raw().request().url().toString(),
                            errorCode,
                            errorMessage);
                    // Only 400, 401 and 403 pass the server's message to the dialog. Every other
                    // failing code shows the generic dialog with no message.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(context, cardActionListener, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(context, cardActionListener, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                // A transport failure has no response, so the URL and code fields are logged empty
                // and only the exception message is recorded.
                ApiClient.logEvent("FragmentHome",
                        "Response",
                        "GetUserInfoAPI",
                        "",
                        "",
                        t.getMessage());
                LogHelper.logInfo("FragmentHome", "onFailure "+ t.getMessage());
                new ErrorDialog(context, cardActionListener, false, false, null, 0);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // At most one of the error texts below is set. The warning is logged only when the retry
        // button could not be wired.
        String error = "";
        if (context != null) {
            if (context instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) context;
                if (mainActivity.noNetworkCancel != null) {
                    // The no-network retry button is rewired on every attach, so it always reloads
                    // through the activity this fragment is currently attached to.
                    mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mainActivity.reloadOnNetworkRetry();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    error = "mainActivity null";
                }
            } else {
                error = "context not MainActivity";
            }
        } else {
            error = "context null";
        }

        if (!TextUtils.isEmpty(error)) {
            LogHelper.logWarning("FragmentHome", error);
        }

    }

    public void refresh() {
        loadGiftPopup();
    }

    public void startPolling() {
        isDataRefreshing = true;
        LogHelper.logError("FragmentHome", "-> 取容留資訊");
        loadPopulation();
        // 之後每 refreshIntervalMs 重複執行，直到 stopPolling()
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked on every run, so once stopPolling clears it the chain stops
                // even if a run was already queued. Without this check a pending Runnable would
                // keep polling.
                if (isDataRefreshing) {
                    LogHelper.logError("FragmentHome", "-> 取容留資訊");
                    loadPopulation();
                    // The Runnable reposts itself only after loadPopulation returns. Calling
                    // startPolling twice would start two chains on the same handler, and each
                    // would keep its own 3-minute timing.
                    mainHandler.postDelayed(this, refreshIntervalMs);
                }
            }
        }, refreshIntervalMs);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer.getInstance().start();
        PhoneCallHelper.getInstance().init();

        // imageHandler is static and bound to the main looper, so handleMessage always runs on
        // the UI thread whatever thread sends the message. It is replaced on each onCreate, so
        // only the latest fragment instance gets the messages.
        imageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        showBackground();
                        break;
                    case 301:
                        fetchCoverRemind();
                        break;
                    case 202:
                        // A message with code 202 simulates a tap on the message-center icon. It
                        // is ignored while that view has not been bound.
                        if (messageCenterIcon != null) {
                            messageCenterIcon.performClick();
                        }
                        break;
                    case 201:
                        PrefsUtils.putValue(getContext(), "new_Message", "true", "boolean");
                        // The separate newsReceivedIcon indicator exists only when themeId is 1, 2
                        // or 3. For any other value only the message-center icon's activated state
                        // changes.
                        if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                            newsReceivedIcon.setVisibility(View.VISIBLE);
                            if (messageCenterIcon != null) messageCenterIcon.setActivated(true);
                        }
                        else {
                            if (messageCenterIcon != null) messageCenterIcon.setActivated(true);
                        }
                        break;
                    case 200:
                        // The stored "new_Message" flag mirrors the icon state, so the indicator
                        // can be restored later without a new message.
                        PrefsUtils.putValue(getContext(), "new_Message", "false", "boolean");
                        if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                            newsReceivedIcon.setVisibility(View.GONE);
                            if (messageCenterIcon != null) messageCenterIcon.setActivated(false);
                        }
                        else {
                            if (messageCenterIcon != null) messageCenterIcon.setActivated(false);
                        }
                        break;
                    case 100:
                        loadGiftPopup();
                        break;
                    // Code -1 reloads base settings and drops the cached THEME_DATA first. The
                    // remaining loads start 500 ms later, and the widget UI is refreshed 8000 ms
                    // after that.
                    case -1:
                        loadBaseSettings();
                        PrefsUtil.remove(getContext(), "THEME_DATA");
                        new Handler().postDelayed(() -> {
                            if (!TextUtils.isEmpty(AppConfig.websiteUrl)) {
                                String account = PrefsUtils.getValue(getContext(), "member_account", "string");
                                // The account status check runs only when both a website URL and a
                                // stored member account are non-empty.
                                if (!TextUtils.isEmpty(account)) {
                                    checkAccountStatus(AppConfig.brandId,account);
                                }
                            }
                            loadHomeAfterLogin();
                            loadBannerPictures();
                            loadPromoteInfo();
                            // The push ID is not updated in demo mode.
                            if (!AppConfig.demoMode) {
                                updatePnId();
                            }
                            // Today's booking orders are loaded only when a widget is present.
                            if (hasWidgetAdded(getContext())) {
                                loadTodayBookingOrders();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateWidgetUi();
                                }
                            }, 8000); // 8000毫秒 (8秒)後執行
                        }, 500); // 500毫秒 (0.5秒)後執行
                        break;
                }
            }
        };
    }

    public void stopPolling() {
        isDataRefreshing = false;
        // Passing null removes every callback and message queued on mainHandler, not just the
        // polling Runnable. Anything else later posted to mainHandler would be dropped here as
        // well.
        mainHandler.removeCallbacksAndMessages(null);
        LogHelper.logError("FragmentHome", "-> 停止 取容留資訊");
    }

    public void stopBeaconScan() {
        // The isServiceBound guard keeps unbindService from running on a connection that is not
        // bound, because Android throws IllegalArgumentException in that case. The state flags are
        // reset only after the unbind call returns.
        if (isServiceBound) {
            getActivity().unbindService(scannerConnection);
            isServiceBound = false;
            beaconReady = false;
            isScanning = false;
            clearBeaconData();
            LogHelper.logError("FragmentHome", "[iBC] 停 止 掃 描 Beacon");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Color.parseColor throws IllegalArgumentException if the accent color string cannot be
        // parsed. Later views pass their colors through ViewTints.validateColorOrWhite first, but
        // this one is parsed as it stands.
        int color = Color.parseColor(AppConfig.accentColor);
        // Integer.valueOf throws NumberFormatException if the stored theme id is not a decimal
        // integer. The switch below only checks the parsed value.
        themeId = Integer.valueOf(PrefsUtils.getValue(getContext(), "THEME_themeId", "integer"));

        // An empty stored color falls back to opaque white. Any non-empty value is handed to
        // Color.parseColor, which throws if it cannot be parsed. The preference is read twice,
        // once for the check and once for the value.
        baseBackgroundColor1 = Color.parseColor(TextUtils.isEmpty(PrefsUtils.getValue(getContext(), "THEME_baseBackgroundColor1", "string")) ?
                "#FFFFFFFF" : PrefsUtils.getValue(getContext(), "THEME_baseBackgroundColor1", "string"));
        // Uses the same fallback rule as baseBackgroundColor1, opaque white when the stored string
        // is empty.
        baseBackgroundColor2 = Color.parseColor(TextUtils.isEmpty(PrefsUtils.getValue(getContext(), "THEME_baseBackgroundColor2", "string")) ?
                "#FFFFFFFF" : PrefsUtils.getValue(getContext(), "THEME_baseBackgroundColor2", "string"));

        // Themes 1 to 3 have a title bar; any other theme uses the default home layout
        switch (themeId) {
            case 1:
                rootView = inflater.inflate(R.layout.fragment_home1, container, false);
                rootView.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
                titleLogoView = rootView.findViewById(R.id.imgtitle_logo);
                brandNameLayout = rootView.findViewById(R.id.lltitle_brandname);
                brandNameText = rootView.findViewById(R.id.txttitle_brandname);
                loadThemeInfo();
                break;

            case 2:
                rootView = inflater.inflate(R.layout.fragment_home2, container, false);
                rootView.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
                titleLogoView = rootView.findViewById(R.id.imgtitle_logo);
                brandNameLayout = rootView.findViewById(R.id.lltitle_brandname);
                brandNameText = rootView.findViewById(R.id.txttitle_brandname);
                loadThemeInfo();
                break;

            case 3:
                rootView = inflater.inflate(R.layout.fragment_home3, container, false);
                rootView.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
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
                ViewTints.setViewBackground(searchLayout, DrawableFactory.createSolidRoundSelector(50, getContext().getResources().getColor(R.color.color_search_background), getContext().getResources().getColor(R.color.color_disable_background)));

                TextView buttonText = (TextView) rootView.findViewById(R.id.txt_search);
                // The first color passed is the disabled text color, and the other four share the
                // normal search text color.
                buttonText.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_search_textView_content_disable), getContext().getResources().getColor(R.color.color_search_textView_content), getContext().getResources().getColor(R.color.color_search_textView_content), getContext().getResources().getColor(R.color.color_search_textView_content), getContext().getResources().getColor(R.color.color_search_textView_content)));
                ViewTints.setCompoundTint(buttonText, getContext().getResources().getColor(R.color.color_icon_tint));
                giftBoxIcon = rootView.findViewById(R.id.img_gift_box);
                giftBoxIcon.setOnClickListener(tabClickListener);
                // StateListDrawable uses the first matching state. The empty state set matches
                // everything, so it must stay last, or the activated image would never show.
                StateListDrawable drawable1 = new StateListDrawable();
                drawable1.addState(new int[]{android.R.attr.state_activated}, getContext().getResources().getDrawable(R.drawable.img_gift2));
                drawable1.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.img_gift));
                giftBoxIcon.setImageDrawable(drawable1);
                messageCenterIcon = rootView.findViewById(R.id.img_message_center);
                messageCenterIcon.setOnClickListener(tabClickListener);

                StateListDrawable drawable3 = new StateListDrawable();
                drawable3.addState(new int[]{android.R.attr.state_activated}, getContext().getResources().getDrawable(R.drawable.img_message_center2));
                drawable3.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.img_message_center));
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
            ViewTints.setViewBackground(searchItem, DrawableFactory.createSolidRoundSelector(200, getContext().getResources().getColor(R.color.color_search_background), getContext().getResources().getColor(R.color.color_disable_background)));

            newsItem = rootView.findViewById(R.id.item_news);
            newsItem.setOnClickListener(shortcutClickListener);
            ViewTints.setViewBackground(newsItem, DrawableFactory.createSolidRoundSelector(200, getContext().getResources().getColor(R.color.color_search_background), getContext().getResources().getColor(R.color.color_disable_background)));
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
            ViewTints.setViewBackgroundTint(activeDaysZone, ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FFFFFFFF), 191));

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
            ViewTints.setViewBackground(searchItem, DrawableFactory.createSolidRoundSelector(100, getContext().getResources().getColor(R.color.color_search_background), getContext().getResources().getColor(R.color.color_disable_background)));
            searchItemIcon = rootView.findViewById(R.id.item_search_iv);
            searchItemText = rootView.findViewById(R.id.item_search_tv);
            ViewTints.setImageTint(searchItemIcon, Color.parseColor(AppConfig.accentColor));
            searchItemText.setTextColor(Color.parseColor(AppConfig.accentColor));
            newsItem = rootView.findViewById(R.id.item_news);
            newsItem.setOnClickListener(shortcutClickListener);
            ViewTints.setViewBackground(newsItem, DrawableFactory.createSolidRoundSelector(100, getContext().getResources().getColor(R.color.color_search_background), getContext().getResources().getColor(R.color.color_disable_background)));
            newsItemText = rootView.findViewById(R.id.item_news_tv);
            noticeIcon = rootView.findViewById(R.id.item_notice);
            ViewTints.setImageTint(noticeIcon, Color.parseColor(AppConfig.primaryColor));
            newsReceivedIcon = rootView.findViewById(R.id.item_notice_recv);

            newsItemText.setTextColor(Color.parseColor(AppConfig.accentColor));
            itemDivider = rootView.findViewById(R.id.item_divider);

            // In theme 3 every shortcut tile is tinted white, so the accent-colored text and icons
            // set above sit on white tiles over the secondary-colored function area.
            searchItem.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
            newsItem.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
            entryNumItem.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
            checkAllText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
            introTeacher1Text.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
            introBrandText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
            entryInfoText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
            introTeacher2Text.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
            entryText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FFFFFFFF));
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
                            ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 1);
                            break;
                        case TICKET:
                            ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 0);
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
                            webDialogFragment.show(getChildFragmentManager(), "FragmentHome");
                            break;
                        case phone:
                            PhoneCallHelper.getInstance().call(getChildFragmentManager(), item.getLabel());
                            break;
                        case email:
                            // dialogHelper is only created further down in onCreateView. This
                            // works because item clicks cannot happen until after the method
                            // returns.
                            dialogHelper.sendEmail(item.getLabel());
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
        if (AppConfig.themeId == 2) {
            bannerTitleText = rootView.findViewById(R.id.txt_banner_title);
        }

        bannerAdapter = new CardBannerAdapter(getContext(), new ArrayList<>()) {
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

        customButtonAdapter = new RecyclerCustomButtonAdapter(context, getChildFragmentManager(), customButtons) {
        };
        // Only home styles 1 to 3 bind the custom button recycler and load buttons. For any other
        // style, customButtonRecycler stays null and the pager background keeps its layout
        // defaults. Style 3 keeps the pager background visible and tints it with the secondary
        // color.
        switch (AppConfig.themeId) {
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
        switch (AppConfig.themeId) {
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
                    ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 1);
                    return;
                }
                ((MainActivity) getActivity()).showBookingRecord(item.getOrderId());
            }
        };
        recentRecycler = rootView.findViewById(R.id.recycler_recent);
        myBookingLayout = rootView.findViewById(R.id.layout_mybooking);

        dialogHelper = new DialogHelper(getContext());

        adsAdapter = new AdsAdapter(getContext()) {
            @Override
            public void onItemClick(AdsAdapter.PopulationItem item) {
                // Ads carry their target in getLink rather than a label. Unlike custom shortcuts,
                // web ads open without the share action.
                switch (item.getType()) {
                    case web:
                        WebDialogFragment2 webDialogFragment = new WebDialogFragment2();
                        webDialogFragment.setTitle(item.getText());
                        webDialogFragment.setUrl(item.getLink());
                        webDialogFragment.setShowShare(false);
                        webDialogFragment.show(getChildFragmentManager(), "FragmentHome");
                        break;
                    case phone:
                        PhoneCallHelper.getInstance().call(getChildFragmentManager(), item.getLink());
                        break;
                    case email:
                        dialogHelper.sendEmail(item.getLink());
                        break;
                    case fb:
                        dialogHelper.openFacebook(item.getLink());
                        break;
                    case yt:
                        dialogHelper.openYoutube(item.getLink());
                        break;
                    case ig:
                        dialogHelper.openInstagram(item.getLink());
                        break;
                    case line:
                        dialogHelper.openLine(item.getLink());
                        break;
                    default:
                        break;
                }
            }
        };

        if (AppConfig.themeId == 2) {
            adsTitleText = rootView.findViewById(R.id.txt_ads_title);
        }
        adsRecycler = rootView.findViewById(R.id.recycler_ads);
        adsRecycler.setAdapter(adsAdapter);
        // The background tint follows the style: style 1 uses the primary color, styles 2 and 3
        // use the secondary color, and other styles keep the layout default.
        if (AppConfig.themeId == 1) {
            backgroundView = rootView.findViewById(R.id.view_background);
            String primaryBackground = ViewTints.validateColorOrWhite(AppConfig.primaryColor);
            ViewTints.setViewBackgroundTint(backgroundView, Color.parseColor(primaryBackground));
        }
        switch (AppConfig.themeId) {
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
        // color. Both give it a height of AppConfig.tabBarHeight, where dividing by 1 leaves the
        // value unchanged. Every other theme only looks the spacer up. The RelativeLayout params
        // assume the spacer's parent is a RelativeLayout.
        if (themeId == 1) {
            tabSpace = (LinearLayout) rootView.findViewById(R.id.tab_space);
            tabSpace.setBackgroundColor(Color.parseColor(AppConfig.primaryColor));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
            tabSpace.setLayoutParams(layoutParams);
        } else if (themeId != 2) {
            tabSpace = (LinearLayout) rootView.findViewById(R.id.tab_space);
        } else {
            tabSpace = (LinearLayout) rootView.findViewById(R.id.tab_space);
            tabSpace.setBackgroundColor(Color.parseColor(AppConfig.secondaryColor));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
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
        floatingButton.setCustomClickListener(floatingClickListener);
        // The button is linked to the refresh layout, presumably so the two can coordinate while
        // dragging. It then starts hidden.
        floatingButton.setSwipeRefreshLayout(swipeRefresh);

        floatingButton.setVisibility(View.GONE);

        // Sends the same message as pull-to-refresh, so the first load goes through the same path.
        // This also depends on imageHandler being non-null when the view is created.
        imageHandler.sendEmptyMessage(-1);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset so a new fragment does not treat beacon data as ready before its own scan.
        beaconReady = false;
        unregisterBroadcastReceiver();
        LogHelper.logError("FragmentHome", "[onDestroy]");
    }

    public boolean hasAppWidgets(Context context, Class<? extends AppWidgetProvider> myWidget) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, myWidget));
        // True when at least one instance of the given provider is placed.
        return appWidgetIds.length > 0;
    }

    public void updateWidgetUi() {
        // Update UI for the small widget
        int[] appWidgetIds = AppWidgetManager.getInstance(getContext())
                .getAppWidgetIds(new ComponentName(getContext(), MyWidgetProvider_small.class));
        // Broadcast only when at least one small widget is placed; the extra carries exactly those
        // ids.
        if (appWidgetIds.length > 0) {
            Intent updateIntent = new Intent(getContext(), MyWidgetProvider_small.class);
            updateIntent.setAction("com.newpos.starwars.widget.action_updateui");
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            getContext().sendBroadcast(updateIntent);
        }

        // Update UI for the medium widget
        int[] appWidgetIds2 = AppWidgetManager.getInstance(getContext())
                .getAppWidgetIds(new ComponentName(getContext(), MyWidgetProvider_medium.class));
        // Same check for medium widgets; both types use one action string, and each intent targets
        // its own provider class.
        if (appWidgetIds2.length > 0) {
            Intent updateIntent = new Intent(getContext(), MyWidgetProvider_medium.class);
            updateIntent.setAction("com.newpos.starwars.widget.action_updateui");
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds2);
            getContext().sendBroadcast(updateIntent);
        }
    }

    public void clearBeaconData(){
        if(beaconList.size()>0){
            // removeAll with the list itself empties it, the same result as clear().
            beaconList.removeAll(beaconList);
        }
        if(beaconList2.size()>0){
            beaconList2.removeAll(beaconList2);
        }
        LogHelper.logError("FragmentHome","[iBC] clear Beacon Data");
    }

    public void checkAdmissionNotice() {

        long currentTime = System.currentTimeMillis();
        long timeSinceLastRefresh = currentTime - lastRefreshTime;

        // Check if the time since last refresh is greater than 1 second
        if (timeSinceLastRefresh > 1000) {
            lastRefreshTime = currentTime;

            if (AppConfig.hasPasscardModule) {
                // Boolean.valueOf yields false for any stored text other than "true" (case
                // ignored), including null, so a missing pref skips the notice.
                Boolean storeNotice_isAdmissionNoticeEnabled = Boolean.valueOf(PrefsUtils.getValue(getContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"));
                if (storeNotice_isAdmissionNoticeEnabled) {
                    String entryNoticeConfirmDate = PrefsUtils.getValue(getContext(), "EntryNoticeConfirmDate", "string");
                    // The entry notice is shown instead of loading the course list; the list loads
                    // only when the notice is disabled or the stored confirm date matches.
                    if (!matchesTarget(entryNoticeConfirmDate)) {
                        ((MainActivity) getActivity()).showEntryNotice();
                    } else {
                        loadCourseAccessList();
                    }
                } else {
                    loadCourseAccessList();
                }
            } else {
                ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);
            }

        }
    }
}
