/*
 * Checks connectivity and, depending on a caller-chosen option, shows an offline screen or dialog
 * and may ask a server whether this build must be updated. checkNetwork is the only public method:
 * it stores the context in a static field, queries ConnectivityManager and reacts according to the
 * option. Only for option -1 with a live connection does it start the asynchronous version
 * request. The Retrofit callback later reads that same static context to build a force-update
 * dialog; the dialog's button opens the store listing and finishes the activity. Because the field
 * is shared, another checkNetwork call before the response arrives changes which context the
 * dialog uses.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import ui.MessageDialog;
import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import version.VersionCheck;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import network.ApiClient;

/**
 * enable version checking
 */

public class VersionChecker {


    /**
     * Set on every checkNetwork call, after the null fallback, and read later by the version-check callback
     * to build and show the force-update dialog.
     */
    private static Context appContext = null;

    /**
     * Shared across calls and cleared before each offline dialog, so labels never accumulate.
     */
    private static List<String> buttonLabels = new ArrayList<>();

    /**
     * Builds the Retrofit service, sends the brand id, the platform "android" and a fixed version
     * string, and handles the reply asynchronously; it returns before any result arrives.
     */
    private static void checkLatestVersion() {
        ApiClient.initRetrofit();
        API_command retrofitApi = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("NetworkUtils", "CheckVersionAPI");
        Call<VersionCheck> response = retrofitApi.CheckVersion(AppConfig.brandId,
                "android", "3.11.30");
        response.enqueue(new Callback<VersionCheck>() {
            @Override
            public void onResponse(Call<VersionCheck> myCall, Response<VersionCheck> myResponse) {
                String error_message = "";
                // isSuccessful() covers HTTP 2xx codes; each branch below logs the URL, the status
                // code and either the error body or the body as JSON.
                if (myResponse.isSuccessful()) {
                    if (myResponse.errorBody() != null) {
                        try {
                            error_message = myResponse.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("NetworkUtils", "Response", "CheckVersionAPI", myResponse.raw().request().url().toString(), String.valueOf(myResponse.code()),
                                error_message);
                        LogHelper.logInfo("NetworkUtils", error_message);
                    } else if (myResponse.errorBody() == null) {
                        if (myResponse.body() != null) {
                            try {
                                error_message = new Gson().toJson(myResponse.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("NetworkUtils", "Response", "CheckVersionAPI", myResponse.raw().request().url().toString(),
                                String.valueOf(myResponse.code()),
                                error_message);

                        // The dialog appears only when isNewVersion is false and isForceUpdate is
                        // true. For example, a reply of false/true shows it, while true/true or
                        // false/false only logs.
                        if (!myResponse.body().isNewVersion() && myResponse.body().isForceUpdate()) {

                            //show force update dialog
                            final MessageDialog dialog = new MessageDialog();
                            ArrayList<String> lst = new ArrayList<String>();
                            lst.add(appContext.getResources().getString(R.string.upgrade_confirm));
                            String title = appContext.getResources().getString(R.string.upgrade_title);
                            String context = appContext.getResources().getString(R.string.upgrade_context);
                            // appContext must be an Activity here, since it is cast both to show
                            // the dialog and later to be finished.
                            dialog.show((Activity) appContext, title, context, lst);
                            dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final String appPackageName = appContext.getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        // Tries the market: scheme first and falls back to the web
                                        // store page when no app handles it.
                                        appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    // Finishing the activity after opening the store keeps the
                                    // user from carrying on in the current build.
                                    dialog.dismiss();
                                    ((Activity) appContext).finish();
                                }
                            });

                        }
                    }
                } else {
                    // Non-2xx reply: the error body, when present, is read as text and logged with
                    // the status code; no dialog is shown.
                    if (!myResponse.isSuccessful()) {
                        if (myResponse.errorBody() != null) {
                            try {
                                error_message = myResponse.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("NetworkUtils", "Response", "CheckVersionAPI", myResponse.raw().request().url().toString(),
                                String.valueOf(myResponse.code()),
                                error_message);
                        Log.d("NetworkUtils", "unSuccessful: ");
                    }
                }
            }

            @Override
            public void onFailure(Call<VersionCheck> call, Throwable t) {
                // Called when no HTTP response was received, so the URL and status are logged as
                // empty strings and only the throwable's message is kept.
                ApiClient.logEvent("NetworkUtils", "Response", "CheckVersionAPI", "", "", t.getMessage());
                LogHelper.logInfo("NetworkUtils", "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Returns whether an active network is connected, whatever the option. -1 updates the offline
     * screen and then checks the version, 0 only updates the offline screen, and 1 shows a dialog
     * when offline. Any other value only reports the state.
     */
    public static boolean checkNetwork(Context context, int showDialogOption) {
        // Stores the context after the null fallback, so the version-check callback gets the
        // fallback context when the caller passes null.
        if (context == null)
            context = MainActivity.appContext;
        appContext = context;

        // Check network status
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        // With no ConnectivityManager or no active network, connected stays false.
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnected();
        }

        switch (showDialogOption) {
            case -1: // show fullscreen, then check the version
            case 0: // show fullscreen
                ((MainActivity) context).setStatusBarStyleForNetwork(!connected, context.getResources().getString(R.string.no_network_layout_msg));
                break;
            case 1: // show dialog

                // Option 1 shows the dialog only when offline and shows nothing when connected;
                // the case then falls into default, which just breaks.
                if (!connected) {
                    buttonLabels.clear();
                    buttonLabels.add(context.getResources().getString(R.string.custom_dialog_confirm));
                    final MessageDialog dialog = new MessageDialog();
                    dialog.show((Activity) context, context.getResources().getString(R.string.custom_dialog_no_network_title), context.getResources().getString(R.string.custom_dialog_no_network_context), buttonLabels);
                    dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
            default:
                break;
        }

        // The version check runs only when online and only for -1. Because it is asynchronous, the
        // returned value says nothing about the update result.
        if (connected && showDialogOption == -1) {
            checkLatestVersion();
        }
        return connected;
    }

}
