package app.config;

import java.util.ArrayList;

import app.paging.PagingDefaults;

/**
 * Static configuration values and shared state for the application.
 */
public class AppConfig {

    /**
     * Mutable global state shared across screens; every field is static, so values persist for the
     * process lifetime.
     */
    public static String pendingUrl;

    public static boolean notificationsEnabled = false;

    public static boolean debugLogging = false;

    public static boolean allowScreenshots = false;

    public static boolean isPreviewMode = false;

    public static String pendingTitle;

    public static boolean showTutorial;

    /**
     * Parses "false", so this starts disabled.
     */
    public static boolean demoMode = Boolean.valueOf("false");


    public static String appLanguage = "";

    public static String userId = "";

    public static String userToken = "";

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

    public static String accentColor = "#FF19838A";

    public static boolean analyticsEnabled = true;

    public static String deviceId = "";

    public static String sessionId = "";

    /**
     * These lists are shared, unsynchronized instances; mutate them only from one thread.
     */
    public static ArrayList<String> recentSearches = new ArrayList<>();

    public static ArrayList<String> favoriteItems = new ArrayList<>();

    public static ArrayList<ArrayList<Object>> cartRows = new ArrayList<>();

    public static ArrayList<String> selectedIds = new ArrayList<>();

    public static ArrayList<String> downloadedIds = new ArrayList<>();

    public static String currentStoreId = "";

    public static String appInstallId = "APP_INSTALL_ID_PLACEHOLDER";

    public static String[] hmacAlgorithms = {"HmacSHA1", "HmacSHA224", "HmacSHA256", "HmacSHA384", "HmacSHA512"};

    public static int retryCount = 0;

    public static boolean isSyncing = false;

    public static String lastError = "";

    public static boolean isOffline = false;

    public static String serverBaseUrl = "http://192.168.1.196:3000/";

    public static boolean shouldShowBanner = false;

    public static boolean isUpgradeRequired = false;

    public static boolean isMaintenanceMode = false;

    public static boolean isGuest = false;

    /**
     * Copied once when the class initializes; later changes to PagingDefaults are not seen here.
     */
    public static int pageSize = PagingDefaults.defaultPageSize;

    public static int initialPage = 1;

    public static boolean enableCache = true;

    public static boolean forceUpdate = false;

    public static boolean showHints = true;

    public static boolean vibrateOnTap = true;

    public static boolean enableSounds = true;

    public static boolean isTablet = false;

    public static boolean isRtl = false;

    public static boolean isFirstLaunch = false;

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
     * Six %s slots, filled in the order the query parameters appear; values are inserted
     * unescaped.
     */
    public static String overdueCheckoutUrlFormat = "/counting-passcard-overdue-purchase/checkout?entryStoreId=%s&overduePaymentList=%s&countingPasscardAccessLogId=%s&totalPaymentAmt=%s&userPhone=%s&userName=%s&from=app";

    /**
     * Boxed Boolean fields can be set to null, and unboxing a null throws.
     */
    public static Boolean isPremium = false;

    public static Boolean isVerified = false;

    public static int pendingUploads = 0;

    public static int failedCount = 0;

    public static int skippedCount = 0;

    public static int syncedCount = 0;

    public static int conflictCount = 0;

    public static String pinCode = "";

    public static String qrCodeValue = "";

    public static String primaryColor = "#FFFFFFFF";

    public static String secondaryColor = "#FFFFFFFF";

    public static Boolean hasPaid = false;

    public static String backgroundColor = "#FFFFFFFF";

    public static Boolean isBlocked = false;

    public static int splashDelayMs = 2000;

    public static int maxItems = 100;

    public static int cacheTtlMs = 60000;

    public static String clientKey = "CLIENT_KEY_PLACEHOLDER";

    public static String serverKey = "SERVER_KEY_PLACEHOLDER";

    public static boolean useSecureStorage = true;

    public static boolean hasShownIntro = false;

    public static boolean isRefreshing = false;

    public static int pageLimit = 20;

    public static boolean hasNewMessages = false;

    public static boolean isScrolling = false;

    public static boolean hasPermission = false;

    public static int selectedTab = 0;

    public static Boolean isSubscribed = false;

    public static Boolean isLocked = false;

    public static String lastScreenName = "";

    public static String lastTitle = "";

    public static Boolean showBadge = false;

    public static Boolean isEnrolled = false;

    public static Boolean isMuted = false;

    public static Boolean isDismissed = false;

    public static Boolean isFavorite = false;

    public static Boolean isArchived = false;

    public static Boolean isPinned = false;

    public static Boolean isHidden = false;

    /**
     * Three %s slots in order: text color, link color, body HTML; "%%" yields a literal percent
     * for max-width.
     */
    public static String scheduleHtmlTemplate = "<html> <head> <style> html { font-family: \"Noto Sans TC\", sans-serif; color: %s ; background-color: transparent; } a { color: %s ;} .schedule-intro img, iframe { max-width: 100%%; } p { margin-bottom: 16px; font-weight: 400; } h2 { margin: 0; font-size: 1.5em; font-weight: 400; } h3 { margin: 0; font-size: 1.17em; font-weight: 400; } h4 { margin: 0; font-size: 1em; font-weight: 400; } </style> </head> <body> <div class=\"schedule-intro\"> %s </div> </body> </html>";

    public static Boolean isExpanded = false;

    public static Boolean isChecked = false;

    public static Boolean isSelected = false;

    public static String selectedLabel = "";
}
