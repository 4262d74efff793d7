/*
 * Holds process-wide settings and session state as public static fields that any class reads and
 * writes directly, with no accessors or checks. The defaults cover module switches, network
 * timeouts, URLs and URL format strings, theme colours, layout sizes, keys and per-screen load
 * flags. GiftBoxFragment, for example, sends brandId with each gift request and parses accentColor
 * for its tints. Each field takes its default once, when the class is first loaded.
 */
package app.config;

import java.util.ArrayList;

import app.paging.PagingDefaults;

/**
 * Static configuration values and shared state for the application.
 */
public class AppConfig {

    /**
     * Has no initializer, so it stays null until assigned, unlike the String fields below that
     * start as empty strings.
     */
    public static String ecUrl;

    public static boolean freeSeatNotification = false;

    public static boolean minBookingEnabled = false;

    public static boolean hasEinvoiceModule = false;

    public static boolean isPreviewMode = false;

    public static String ecUpdateTime;

    /**
     * Has no initializer, so it starts false, the same as the flags that are set to false
     * explicitly.
     */
    public static boolean hasNfcModule;

    /**
     * Starts disabled.
     */
    public static boolean demoMode = false;


    /**
     * GiftBoxFragment passes this as the brand argument of both its gift-list and gift-take
     * requests.
     */
    public static String brandId = "";

    public static String userId = "";

    public static String memberName = "";

    public static int requestTimeoutSeconds = 30;

    public static int connectTimeoutSeconds = 30;

    public static String privacyPolicyUrl = "https://s3-ap-northeast-1.amazonaws.com/cdn.mediavendor.example/staging.data/policy.html";

    public static String thirdPartyLicensesUrl = "file:///android_asset/third_party.html";

    public static String websiteUrl = "https://www.shopvendor.example/";

    /**
     * Base URLs of the API server (network/ApiClient) and of the push-send server (network/FcmClient).
     */
    public static String apiBaseUrl = "https://api-android.service.example/";

    public static String fcmBaseUrl = "https://fcm.googleapis.com";

    /**
     * term link
     */
    public static String termScheduleUrlFormat = "%s/termSchedule?termScheduleId=%s";

    /**
     * GiftBoxFragment parses this with Color.parseColor, so it must stay in #RRGGBB or #AARRGGBB
     * form, or that call throws IllegalArgumentException.
     */
    public static String accentColor = "#FF19838A";

    public static boolean analyticsEnabled = true;

    public static String storeFilterLabel = "";

    public static String storePhone = "";

    /**
     * These lists start empty and are shared by reference, so an add through one caller is seen by
     * every other reader.
     */
    public static ArrayList<String> recentSearches = new ArrayList<>();

    public static ArrayList<String> favoriteItems = new ArrayList<>();

    /**
     * Each row is its own ArrayList<Object>, so the types of its cells are not checked at compile
     * time.
     */
    public static ArrayList<ArrayList<Object>> cartRows = new ArrayList<>();

    public static ArrayList<String> selectedIds = new ArrayList<>();

    public static ArrayList<String> downloadedIds = new ArrayList<>();

    public static String sessionId = "";

    public static String appInstallId = "APP_INSTALL_ID_PLACEHOLDER";

    /**
     * Holds five standard JCA Mac algorithm names, ordered from SHA-1 up to SHA-512.
     */
    public static String[] hmacAlgorithms = {"HmacSHA1", "HmacSHA224", "HmacSHA256", "HmacSHA384", "HmacSHA512"};

    public static int authStatus = 0;

    public static boolean hasFullUserInfo = false;

    public static String lastError = "";

    public static boolean isOffline = false;

    public static String serverBaseUrl = "http://192.168.1.196:3000/";

    public static boolean serverDialogShown = false;

    public static boolean isMultiStore = false;

    public static boolean appCanRegister = false;

    public static boolean hasPrivateCoachModule = false;

    /**
     * Copied once when this class loads, so later changes to
     * PagingDefaults.defaultScheduleDisplayDays do not reach this field.
     */
    public static int scheduleDisplayDays = PagingDefaults.defaultScheduleDisplayDays;

    public static int currentStoreNumber = 1;

    public static boolean hasQrCodeSignInModule = true;

    public static boolean hasPasscardModule = false;

    public static boolean hasPasscardTimeModule = true;

    public static boolean hasPasscardCountModule = true;

    public static boolean hasPasscardPackageModule = true;

    public static boolean usePasscardQrPassive = false;

    public static boolean ignorePasscardExit = false;

    public static boolean hasEcModule = false;

    /**
     * Set at start-up when the server's EC update time is later than the stored one; the EC tab
     * hint animation plays only then.
     */
    public static boolean ecNeedsUpdate = false;

    public static boolean planEnabled = false;

    /**
     * URL path for Explore page.
     */
    public static String exploreUrlPath = "/explore/?type=plan&from=app";

    /**
     * URL path for Timing Pass Card plans.
     */
    public static String timingCardUrlPath = "/?type=plan&from=app&appOpen=timingCard";

    /**
     * URL path for Quantity Card plans.
     */
    public static String quantityCardUrlPath = "/?type=plan&from=app&appOpen=quantityCard";

    /**
     * String.format fills six %s slots in this order: entryStoreId, overduePaymentList,
     * countingPasscardAccessLogId, totalPaymentAmt, userPhone, userName. String.format itself does
     * no URL encoding.
     */
    public static String overdueCheckoutUrlFormat = "/counting-passcard-overdue-purchase/checkout?entryStoreId=%s&overduePaymentList=%s&countingPasscardAccessLogId=%s&totalPaymentAmt=%s&userPhone=%s&userName=%s&from=app";

    /**
     * This is a boxed Boolean, so it can be set to null, and unboxing a null value in a condition
     * throws NullPointerException. The other Boolean fields below work the same way.
     */
    public static Boolean emailRequiredForUserInfo = false;

    public static Boolean bookingOrderReceived = false;

    public static int initialTabBarWidth = 0;

    public static int initialTabBarHeight = 0;

    public static int tabBarHeight = 0;

    public static int tabBarWidth = 0;

    public static int themeId = 0;

    public static String themeName = "";

    public static String qrCodeValue = "";

    public static String primaryColor = "#FFFFFFFF";

    public static String secondaryColor = "#FFFFFFFF";

    public static Boolean tabBarTextVisible = false;

    public static String backgroundColor = "#FFFFFFFF";

    public static Boolean isBlocked = false;

    /**
     * The value is in milliseconds, so 2000 is two seconds.
     */
    public static int splashDelayMs = 2000;

    public static int recordPageSize = 100;

    /**
     * The value is in milliseconds, so 60000 is one minute.
     */
    public static int populationRefreshMs = 60000;

    public static String clientKey = "CLIENT_KEY_PLACEHOLDER";

    public static String serverKey = "SERVER_KEY_PLACEHOLDER";

    public static boolean nfcReady = true;

    public static boolean hasCourseAccessModule = false;

    public static boolean courseAccessPositive = false;

    public static int entryExpiryHours = 20;

    public static boolean forceRequireData = false;

    public static boolean registering = false;

    public static boolean canMultiBooking = false;

    public static int maxMultiBooking = 0;

    public static Boolean bookingInProgress = false;

    public static Boolean customerMemoRequired = false;

    public static String customerMemoPrompt = "";

    public static String apiKey = "";

    public static Boolean showBadge = false;

    public static Boolean courseTabLoaded = false;

    public static Boolean accountInfoLoaded = false;

    public static Boolean appointmentsLoaded = false;

    public static Boolean teachersLoaded = false;

    public static Boolean courseIntrosLoaded = false;

    public static Boolean storeListLoaded = false;

    public static Boolean isHidden = false;

    /**
     * A String.format template with three %s slots: the page text colour, the link colour, then
     * the HTML placed inside the schedule-intro div. The %% keeps a literal percent sign in
     * max-width: 100%.
     */
    public static String scheduleHtmlTemplate = "<html> <head> <style> html { font-family: \"Noto Sans TC\", sans-serif; color: %s ; background-color: transparent; } a { color: %s ;} .schedule-intro img, iframe { max-width: 100%%; } p { margin-bottom: 16px; font-weight: 400; } h2 { margin: 0; font-size: 1.5em; font-weight: 400; } h3 { margin: 0; font-size: 1.17em; font-weight: 400; } h4 { margin: 0; font-size: 1em; font-weight: 400; } </style> </head> <body> <div class=\"schedule-intro\"> %s </div> </body> </html>";

    public static Boolean suspended = false;

    public static Boolean autoSuspended = false;

    public static Boolean suspendedForever = false;

    public static String suspendEndTime = "";
}
