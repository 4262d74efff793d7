package app.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;

import java.io.IOException;
import java.util.ArrayList;

import app.shortcut.CourseRecentAdapter;
import banner.BannerItem;
import banner.CardBannerAdapter;
import banner.StepBannerAdapter;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.model3.UserStatus;
import network.ApiClient;
import app.picker.dialog.PickerNoneDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.response.UserInfoResponse;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.VersionChecker;

public class HomeFragment extends HideKeyboardFragment{
    /**
     * Action strings must match exactly what the sender and receivers register for.
     */
    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";

    private ViewGroup shortCutZone;
    private LinearLayout activeDaysZone;
    private TextView checkAllText;
    private RecyclerView courseRecycler;

    private RecyclerView listRecycler;

    private CourseRecentAdapter listAdapter;

    private TextView headerText;

    private TextView entryInfoText;
    private TextView dateText;
    private TextView brandText;
    private ImageView headerIcon;
    private ImageView iconView;

    View rootView;

    /**
     * These static ids are shared by every HomeFragment instance and keep their values between
     * instances.
     */
    public static String accountId = "";
    public static String bookingId = "";
    public static String bookingItemId = "";

    private RecyclerView recyclerView;
    private CardBannerAdapter bannerAdapter2;

    private RecyclerView bannerList2;
    private RecyclerView bannerRecycler;
    private StepBannerAdapter bannerStepAdapter;

    private Context context;

    private void loadBannerPictures(){
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "BannerPictureAPI");
        Call<BannerPictureResponse> response = api.BannerPicture(AppConfig.appLanguage);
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
                            bannerList2.setVisibility(items.isEmpty()?View.GONE:View.VISIBLE);
                            // The items are set before the cycle time, and the cycle time comes
                            // from the same response. For example, a cycleTime of 5 becomes 5000.
                            bannerAdapter2.setItems(items);
                            // cycle time is given in seconds
                            bannerAdapter2.setCycleTime(response.body().getCycleTime()*1000);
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
            AppConfig.hasPermission = userInfo.getCanMultiBooking();
            AppConfig.selectedTab = userInfo.getMaxMultiBooking();
            AppConfig.isExpanded = userInfo.isSuspend();
            AppConfig.isChecked = userInfo.isAutoSuspend();
            AppConfig.isSelected = userInfo.isSuspendForever();
            // A missing suspend end time is stored as an empty string, so readers of selectedLabel
            // never see null from this method.
            AppConfig.selectedLabel = userInfo.getSuspendEndTime()== null?"":userInfo.getSuspendEndTime();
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
        if (!VersionChecker.checkNetwork(t(), 0)) {
            return;
        }
        // The loading indicator is shown before the request is queued. Every path of onResponse
        // and onFailure hides it again, so a new exit path added to either callback must also call
        // hideLoading.
        if ((MainActivity)m() != null)
            ((MainActivity)m()).showLoading();

        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "BookingOrderInfoAPI");
        // The request uses the static bookingId, which holds whatever value was last assigned to
        // it by any instance.
        Call<BookingOrderInfoResponse> response = api.BookingOrderInfo(AppConfig.appLanguage,bookingId);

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
                            new ErrorDialog(t(), cardActionListener, true, response.isSuccessful(), jsonBody, 0);
                        } else{
                            new ErrorDialog(t(), cardActionListener, false, false, null, 0);
                        }
                    }
                }
                if ((MainActivity) m() != null)
                    ((MainActivity) m()).hideLoading();
            }

            @Override
            public void onFailure(Call<BookingOrderInfoResponse> call, Throwable t) {

                ApiClient.logEvent("FragmentHome", "Response", "BookingOrderInfoAPI", "",
                        "", t.getMessage());
                // A transport failure shows the same generic dialog as an unexpected status code.
                new ErrorDialog(t(), cardActionListener, false, false, null, 0);
                LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
                if ((MainActivity) m() != null)
                    ((MainActivity) m()).hideLoading();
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
        pickerDialog.P1(s(), "FragmentHome");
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

}
