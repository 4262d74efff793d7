/*
 * Asks the server for its time and reports back through a two-method callback. fetchServerTime
 * rebuilds ApiClient's Retrofit, tags the call for logging and enqueues it. A parsed body leads to
 * onSuccess with the server's time string. Every other outcome is logged and ends in onFinish with
 * the local time from currentTimestamp, so only one of the two callbacks runs per fetch.
 */
package network;

import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model2.ServerTimeResponse;
import app.util.LogHelper;

public class ServerTimeService {

    public interface ServerTimeCallback {
        void onSuccess(String serverTime);
        void onFinish(String currentTimestamp);
    }

    public static void fetchServerTime(ServerTimeCallback callback) {
        // Rebuilding here picks up the current stored session and language before the call.
        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);

        // Set after initRetrofit, so this name is used only for the request log, not for the
        // session check inside initRetrofit.
        ApiClient.setLogInfo("apiGetSeverTime", "API_GetSeverTime");
        Call<ServerTimeResponse> call = apiService.getSystemTime();
        call.enqueue(new Callback<ServerTimeResponse>() {

            @Override
            public void onFailure(Call<ServerTimeResponse> call, Throwable t) {
                ApiClient.logEvent("apiGetSeverTime", "Response", "API_GetSeverTime", "", "", t.getMessage());

                callback.onFinish(ServerTimeService.currentTimestamp());
            }
            @Override
            public void onResponse(Call<ServerTimeResponse> call, Response<ServerTimeResponse> response) {
                String errorJson = "";
                // A 2xx response with neither an error body nor a parsed body, such as one turned
                // into null by EmptyBodyConverterFactory, falls through to onFinish.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // error
                        ApiClient.logEvent("apiGetSeverTime", "Response", "API_GetSeverTime", response.raw().request().url().toString(), String.valueOf(response.code()), errorJson);
                        LogHelper.logInfo("apiGetSeverTime", errorJson);
                    } else if (response.body() != null) {
                        // success
                        ServerTimeResponse serverTimeResponse = new ServerTimeResponse();
                        try {
                            serverTimeResponse = response.body();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("apiGetSeverTime", "Response", "API_GetSeverTime", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                        callback.onSuccess(serverTimeResponse.getServerTime());
                        return;
                    }
                } else {
                    // Non-2xx responses log their status code and error body text; the text stays
                    // empty if reading it fails.
                    if (response.errorBody() != null) {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("apiGetSeverTime", "Response", "API_GetSeverTime", response.raw().request().url().toString(), String.valueOf(response.code()), errorJson);
                }
                // Reached by every path except success, so callers get the device time instead.
                callback.onFinish(ServerTimeService.currentTimestamp());
            }
        });
    }

    /**
     * Formats the current device time as year-month-day hour:minute:second in 24-hour form, using
     * the default locale and time zone.
     */
    public static String currentTimestamp() {
        long currentTimeMillis = System.currentTimeMillis();

        // 創建 SimpleDateFormat 來格式化日期時間
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // 將毫秒時間戳轉換為 Date 對象
        Date date = new Date(currentTimeMillis);

        // 使用 SimpleDateFormat 格式化日期
        return dateFormat.format(date);
    }
}
