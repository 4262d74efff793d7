/*
 * Runs three member API calls asynchronously through Retrofit: reading brand base settings,
 * reading the current member's info and saving edited member info. Each method initialises the
 * shared ApiClient, creates the service, sets log labels and enqueues the call. The response is
 * logged with ApiClient.logEvent, a successful body goes to the subclass's onDataReceived, and an
 * HTTP error or network failure shows an ErrorDialog or a Toast and then calls onRequestFinished.
 * Because success never reaches onRequestFinished, a subclass must end any loading state in
 * onDataReceived as well.
 */
package app.member;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.net.SocketTimeoutException;

import app.booking.AppSettings;
import app.config.AppConfig;
import app.model2.ErrorResponse2;
import network.ApiClient;
import request.MemberInfoRequest;
import app.response.UserInfoResponse;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.MessageDialog;

public abstract class MemberCommand {

    /**
     * Used for every dialog, Toast and string lookup. Retrofit on Android delivers these callbacks
     * on the main thread, so the UI calls below run there.
     */
    private Context context;
    /**
     * Passed to each ErrorDialog. onResult expects a MessageDialog and a TextView whose
     * R.id.tag_first and R.id.tag_second tags carry the action for ActionDispatcher; other types
     * throw ClassCastException. onDone does nothing.
     */
    private Callback2 callback = new Callback2() {
        @Override
        public void onDone() {
        }

        @Override
        public void onResult(Object dialog, Object view) {
            MessageDialog dialog1 = (MessageDialog) dialog;
            TextView view1 = (TextView) view;
            new ActionDispatcher(context, dialog1, view1.getTag(R.id.tag_first), view1.getTag(R.id.tag_second));
        }
    };

    /**
     * Gets the deserialized body of a successful response: AppSettings from fetchBaseSettings,
     * UserInfoResponse from fetchMemberInfo, and an untyped Gson value from updateMemberInfo. It
     * may be null when the response has no body.
     */
    public abstract void onDataReceived(Object body);

    /**
     * Called only after an HTTP error status or a network failure, once the error has been shown.
     */
    public abstract void onRequestFinished();

    public MemberCommand(Context context) {
        this.context = context;
    }


    public void fetchBaseSettings() {
        // initRetrofit runs first because the service is created from the static
        // ApiClient.retrofit that it prepares.
        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("Member_Command", "GetBaseSettingV3API");
        // The request depends on AppConfig.brandId being set before this call.
        apiService.getBaseSettingV3(AppConfig.brandId).enqueue(new Callback<AppSettings>() {
            @Override
            public void onResponse(Call<AppSettings> call, Response<AppSettings> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorContent = "";
                        try {
                            errorContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Member_Command", "Response", "GetBaseSettingV3API", response.raw().request().url().toString(), String.valueOf(response.code()), errorContent);
                        LogHelper.logInfo("Member_Command", errorContent);
                    } else if (response.errorBody() == null) {
                        String body = "";
                        if (response.body() != null) {
                            try {
                                // The body is turned back into JSON only for the log entry. If
                                // that fails, the log gets an empty string, and onDataReceived
                                // still gets the body.
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("Member_Command", "Response", "GetBaseSettingV3API", response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        onDataReceived(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("Member_Command", "Response", "GetBaseSettingV3API", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    // Codes 400, 401 and 403 show an ErrorDialog carrying the server's error text,
                    // and response.isSuccessful() is always false on this branch. Other codes show
                    // a generic dialog with no text.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(context, callback, true, response.isSuccessful(), errorBody, 0);
                    } else {
                        new ErrorDialog(context, callback, false, false, null, 0);
                    }
                    onRequestFinished();
                }
            }

            @Override
            public void onFailure(Call<AppSettings> call, Throwable t) {
                ApiClient.logEvent("Member_Command", "Response", "GetBaseSettingV3API", "", "", t.getMessage());
                LogHelper.logInfo("Member_Command", "onFailure " + t.getMessage());
                // A failure before any response, such as no connection or a timeout, always gets
                // the generic dialog.
                new ErrorDialog(context, callback, false, false, null, 0);
                onRequestFinished();
            }
        });
    }



    public void fetchMemberInfo() {
        // Set before initRetrofit so the client built next picks it up; nothing in this class sets
        // it back to false.
        ApiClient.setNoCache(true);
        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("Member_Command", "GetMemberInfoAPI");
        // Needs both AppConfig.brandId and AppConfig.userId to be set, so the member read is
        // always for the current userId.
        apiService.getMemberInfo(AppConfig.brandId, AppConfig.userId).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorContent = "";
                        try {
                            errorContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Member_Command", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorContent);
                        LogHelper.logInfo("Member_Command", errorContent);
                    } else {
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("Member_Command", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        onDataReceived(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // Stays null when there is no error body or reading it fails. Gson.fromJson
                    // then returns null, res.getErrorCode() throws NullPointerException, and the
                    // catch shows that exception's message as the Toast.
                    String errorBody = null;
                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Unlike fetchBaseSettings, the error body is not logged here; an empty string
                    // is sent instead.
                    ApiClient.logEvent("Member_Command", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            // The error text is read as ErrorResponse2, so text that is not JSON
                            // of that shape makes fromJson throw, and the catch shows the
                            // exception message instead.
                            ErrorResponse2 res = new Gson().fromJson(errorBody, ErrorResponse2.class);
                            int errorCode = res.getErrorCode();
                            String errorMessage = res.getMessage();

                            // Three error codes map to fixed string resources. Any other code is
                            // shown raw with the message; for example, errorCode -1 with message
                            // "m" toasts "-1 m".
                            if (errorCode == -10002) {
                                Toast.makeText(context, context.getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT).show();
                            } else if(errorCode == -10040) {
                                Toast.makeText(context, context.getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT).show();
                            } else if(errorCode == -10045) {
                                Toast.makeText(context, context.getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch(Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Other status codes, such as 404 or 500, get the generic ErrorDialog
                        // after a warning log.
                        LogHelper.logWarning("Member_Command", "onFailure code = " + response.code());
                        new ErrorDialog(context, callback, false, false, null, 0);
                    }
                    // Runs after either the Toast branch or the dialog branch, so the subclass is
                    // told the request ended in both cases.
                    onRequestFinished();
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                ApiClient.logEvent("Member_Command", "Response", "GetMemberInfoAPI", "", "", t.getMessage());
                LogHelper.logInfo("Member_Command", "onFailure " + t.getMessage());
                new ErrorDialog(context, callback, false, false, null, 0);
                onRequestFinished();
            }
        });
    }


    /**
     * Sends userInfo for AppConfig.brandId. Unlike fetchMemberInfo, this method does not set the
     * no-cache flag.
     */
    public void updateMemberInfo(MemberInfoRequest userInfo) {
        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("Member_Command", "SetMemberInfoAPI");
        // The response type is Object, so Gson gives onDataReceived an untyped value, such as a
        // map, rather than a model class.
        apiService.setMemberInfo(AppConfig.brandId, userInfo).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorContent = "";
                        try {
                            errorContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("Member_Command", "Response", "SetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorContent);
                        LogHelper.logInfo("Member_Command", errorContent);
                    } else {
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("Member_Command", "Response", "SetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        onDataReceived(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    String errorBody = null;
                    if (response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("Member_Command", "Response", "SetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            ErrorResponse2 res = new Gson().fromJson(errorBody, ErrorResponse2.class);
                            int errorCode = res.getErrorCode();
                            String errorMessage = res.getMessage();

                            if (errorCode == -10002) {
                                Toast.makeText(context, context.getString(R.string.txt_cancel_subscribe_err_10002), Toast.LENGTH_SHORT).show();
                            } else if(errorCode == -10040) {
                                Toast.makeText(context, context.getString(R.string.txt_cancel_subscribe_err_10040), Toast.LENGTH_SHORT).show();
                            } else if(errorCode == -10045) {
                                Toast.makeText(context, context.getString(R.string.txt_cancel_subscribe_err_10045), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch(Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Passes 1 as the last ErrorDialog argument where the fetch methods pass
                        // 0, and a timeout below passes 2, so save failures are reported with
                        // their own values.
                        new ErrorDialog(context, callback, false, false, null, 1); //啟動對話框
                    }
                    onRequestFinished();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent("Member_Command", "Response", "SetMemberInfoAPI", "", "", t.getMessage());
                LogHelper.logInfo("Member_Command", "onFailure " + t.getMessage());
                // SocketTimeoutException, raised when connecting or reading takes too long, gets
                // value 2; any other failure gets 1.
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(context, callback, false, false, null, 2);
                } else {
                    new ErrorDialog(context, callback, false, false, null, 1);
                }
                // Called in both branches, after the dialog is created.
                onRequestFinished();
            }
        });
    }


}
