/*
 * Builds a separate Retrofit instance for the FCM base URL, with the same timeouts and
 * EmptyBodyConverterFactory as ApiClient but no rate-limit interceptor. Its interceptor sets fixed
 * Authorization, Content-Type and Accept headers on each request. It reports each request to
 * EventTracker with the source and name given to setLogInfo. Unlike ApiClient, it does not clear
 * the log name after a request, so the name stays until setLogInfo is called again.
 */
package network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.util.EventTracker;

public class FcmClient {
    public static Retrofit retrofit;

    static String sessionToken;
    public static void initRetrofit() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        Long tsLong = System.currentTimeMillis();
        String seed = tsLong.toString();

        sessionToken = "";

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(AppConfig.requestTimeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(AppConfig.connectTimeoutSeconds, TimeUnit.SECONDS);
        httpClient.addInterceptor( new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // These headers are constants, so every request sends the same values whatever the
                // caller's state.
                Request request = original.newBuilder()
                        .header("Authorization", "key=YOUR_FCM_SERVER_KEY")
                        .header("Content-Type", "application/json")
                        .header("Accept", "*/*")
                        .method(original.method(), original.body())
                        .build();
                String body = request.body()==null?"":request.body().toString();
                // logSource and logName are read at request time, so setLogInfo may be called any
                // time before the call runs.
                EventTracker.trackEvent(logSource, "Request", logName, request.url().toString(), body);

                return chain.proceed(request);
            }
        });
        OkHttpClient client = httpClient.build();

        retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(AppConfig.fcmBaseUrl)
                .client(client)
                .addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    static String logSource, logName;
    public static void setLogInfo(String source, String name) {//在要傳給ctrl或api的地方定義它的名字
        logSource = source;
        logName = name;
    }

    public static void logEvent(String successString, String eventType, String name, String path, String code, String error) {
        EventTracker.trackEventDetailed(successString, eventType, name, path, code, error);
    }
}
