/*
 * Builds the shared Retrofit instance for the main API and keeps per-request state in static
 * fields. initRetrofit reads the stored session, the system language and the no-cache flag into
 * static header values. It then installs the rate-limit interceptor ahead of a header interceptor
 * that stamps each request and reports it to EventTracker. setNoCache and setLogInfo are read
 * while building, so callers set them before initRetrofit. After each request the interceptor
 * clears logName and the no-cache flag, so both last for one call.
 */
package network;

import com.galdetia.doraemon.MainActivity;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.util.HashUtil;
import app.util.EventTracker;
import app.util.PrefsUtils;

public class ApiClient {
    public static Retrofit retrofit;

    static String sessionId;
    static String language;
    static String cacheControl;
    public static void initRetrofit() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        // The seed is taken once here and captured by the interceptor, so every request from this
        // client sends the same seed and HMAC until initRetrofit runs again.
        Long tsLong = System.currentTimeMillis();
        String seed = tsLong.toString();

        // 檢查使用者有無登入，初始化請求頭
        if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") != null) {
            sessionId = PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string");
        } else {
            sessionId = "";
        }

        // For these seven log names the stored session is replaced with a fixed value, so this
        // check depends on setLogInfo having run first.
        if (logName != null && (logName.equals("TEST_In") || logName.equals("TEST_Out") || logName.equals("QRCode_In") || logName.equals("QRCode_Out") || logName.equals("NFC_In") || logName.equals("NFC_Out") || logName.equals("NFC_In_CheckIn"))) {
            sessionId = "YOUR_TEST_SESSION_ID";
        }

        // 檢查當前系統語言
        language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            // A language of "zh" becomes "zh-TW"; any other code, such as "en", is sent as is.
            language += "-TW";
        }

        // 檢查是否需要每次呼叫API都為最新資料
        if (cacheControlEnabled) {
            cacheControl = "max-age=0";
        } else {
            cacheControl = "";
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(AppConfig.requestTimeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(AppConfig.connectTimeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(new RateLimitInterceptor());// 收到429時顯示提示
        // Added after RateLimitInterceptor, so it runs inside it, and the rate limiter sees the
        // response this interceptor returns.
        httpClient.addInterceptor( new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("X-API-SEED", seed)
                        .header("X-API-SECRET", HashUtil.hmacHex(seed, AppConfig.appInstallId, AppConfig.hmacAlgorithms[4]))
                        .header("Authorization", sessionId)
                        .header("Accept-Language", language)
                        .header("Cache-Control", cacheControl)
                        .header("X-API-KEY", AppConfig.apiKey)
                        .method(original.method(), original.body())
                        .build();
                String body = request.body()==null?"":request.body().toString();
                EventTracker.trackEvent(logSource, "Request", logName, request.url().toString(), body);

                okhttp3.Response response = chain.proceed(request);
                // Resetting here makes the name and the no-cache flag one-shot; the cacheControl
                // header string itself stays until the next initRetrofit.
                logName = null;
                cacheControlEnabled = false;

                return response;
            }
        });
        OkHttpClient client = httpClient.build();

        retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(AppConfig.apiBaseUrl)
                .client(client)
                .addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    // 不使用庫存資料
    static boolean cacheControlEnabled;
    public static void setNoCache(boolean bool) {
        cacheControlEnabled = bool;
    }

    static String logSource, logName;
    public static void setLogInfo(String source, String name) {//在要傳給ctrl或api的地方定義它的名字
        logSource = source;
        logName = name;
    }

    public static void logEvent(String successString, String eventType, String name, String path, String code, String error) {
        EventTracker.trackEventDetailed(successString, eventType, name, path, code, error);
    }

    public static void logResponse(String successString, String eventType, String name, String path, String code, String error) {
        logEvent(successString, eventType, name, path, code, error);
    }
}
