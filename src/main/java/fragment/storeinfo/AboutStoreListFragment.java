/*
 * Shows the list of stores from a store-info API call and keeps it current while the screen is
 * visible. onCreate installs the static refreshHandler, and onCreateView builds the list and loads
 * it once without the loading overlay. Later reloads from swipe-to-refresh, the actionUpdateInfo
 * broadcast or a DataNotifier value of 500 all send message -1 to that handler, which reloads with
 * the overlay. onResume registers the broadcast receiver and the observer, and onPause removes
 * them, so these triggers work only while the fragment is resumed. showStoreList turns each
 * returned store into an adapter item and saves store IDs and phones to preferences.
 */
package fragment.storeinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import adapter.StoreInfoAdapter;
import adapter.StoreInfoItem;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.config.CourseAccess;
import app.config.IntHolder;
import app.model.StoreInfo;
import app.util.DateHelper;
import app.util.LogHelper;
import app.util.PrefsUtils;
import media.Photo;
import network.ApiClient;
import observer.DataNotifier;
import observer.DataObserver;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutStoreListFragment extends HideKeyboardFragment {

    private static final String TAG = "FragmentAboutStoreList";

    private LinearLayout tabSpaceLayout;
    /**
     * Public and static so other code can ask for a reload; it is replaced whenever a new instance
     * runs onCreate, so it always points to the most recently created fragment.
     */
    public static Handler refreshHandler;
    private StoreInfoAdapter adapter;
    private BroadcastReceiver storeReceiver;

    /**
     * Both action strings are public static and non-final; registerStoreReceiver adds both to its
     * filter.
     */
    public static String actionUpdatePageHeight = "newpos.starwars.actUpdatePageHeight_AboutStoreList"; // 子頁面更新Tab高度
    public static String actionUpdateInfo = "newpos.starwars.actUpdateInfo_About_StoreList";


    /**
     * Added in onResume and deleted in onPause. The argument is cast straight to IntHolder, so any
     * other argument type throws ClassCastException; only the value 500 starts a reload, and other
     * values are just logged.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            IntHolder mData = (IntHolder) arg;
            Log.i(TAG, "mData---->>" + mData.getValue());
            if (mData.getValue() == 500) {
                refreshHandler.sendEmptyMessage(-1);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the no-argument Handler binds to the main thread's Looper and
        // loadStoreInfo runs there. Only what == -1 is handled; other messages are ignored.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == -1) {
                    loadStoreInfo(true);
                }
            }
        };
    }


    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_store_list, container, false);
        SwipeRefreshLayout refreshLayout = v.findViewById(R.id.layout_refresh);
        // The swipe spinner is stopped at once rather than when the request ends, because the
        // reload goes through the handler with the activity's loading overlay showing progress.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.StoreInfo_Reload);
                refreshHandler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });
        // The adapter starts empty and is filled by showStoreList through setItems. A click opens
        // the store's detail in MainActivity by store ID, and is skipped when the fragment has no
        // activity.
        adapter = new StoreInfoAdapter(new ArrayList<StoreInfoItem>()) {
            @Override
            public void onItemClick(StoreInfoItem item) {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.StoreInfo_StoreInfoCard);
                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).showStoreInfo(item.getStore().getStoreId());
                }
            }
        };
        RecyclerView list = v.findViewById(R.id.about_store_list);
        list.setAdapter(adapter);

        tabSpaceLayout = v.findViewById(R.id.tab_space); // 底部空白區要讓出給 Tab 高度
        // The spacer height is tabBarHeight pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
        tabSpaceLayout.setLayoutParams(lp);

        // First load runs without the loading overlay; later reloads through refreshHandler show
        // it.
        loadStoreInfo(false);

        return v;
    }

    /**
     * On a MainActivity host, the activity's noNetworkCancel view gets a click listener that calls
     * reloadOnNetworkRetry, and any exception is only printed. Other hosts are only logged and get
     * no listener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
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
                LogHelper.logWarning(TAG, "context not MainActivity");
            }
        } else {
            LogHelper.logWarning(TAG, "context null");
        }
    }

    /**
     * isShowPrgs chooses whether showLoading is called first. Both callbacks call hideLoading when
     * the activity is still there, so the overlay is removed after either a response or a failure.
     */
    private void loadStoreInfo(boolean isShowPrgs) {
        if (isShowPrgs) {
            if (((MainActivity) getActivity()) != null) {
                ((MainActivity) getActivity()).showLoading();
            }
        }

        // Retrofit is set up and a new API_command service is created on every call.
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);

        // AppConfig.brandId is sent as the first argument of getStoreInfo.
        String mLangCode = AppConfig.brandId;
        String mDeviceCode = "";

        ApiClient.setLogInfo(TAG, "getStoreInfoAPI");
        Call<ArrayList<StoreInfo>> call = service.getStoreInfo(mLangCode, mDeviceCode);

        call.enqueue(new Callback<ArrayList<StoreInfo>>() {
            @Override
            public void onResponse(Call<ArrayList<StoreInfo>> call, Response<ArrayList<StoreInfo>> response) {
                // If the fragment is detached by the time the response arrives, nothing is logged
                // or shown.
                if (getActivity() == null) return;
                String error = "";
                // Only the branch with a successful response and no error body reaches
                // showStoreList; every other path logs the result and leaves the list as it was.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "getStoreInfoAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        LogHelper.logInfo(TAG, error);
                    } else {
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                // The body is turned into JSON only for the log entry; a failure
                                // here is printed and does not stop showStoreList.
                                error = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent(TAG, "Response", "getStoreInfoAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), error);

                        // The body may be null; showStoreList then clears the list to empty.
                        showStoreList(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "getStoreInfoAPI",
                            response.raw().request().url().toString(), String.valueOf(response.code()), error);
                }

                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StoreInfo>> call, Throwable t) {
                // Network or conversion failures are logged with an empty URL and code, and the
                // list is left unchanged.
                ApiClient.logEvent(TAG, "Response", "getStoreInfoAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());

                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * A new receiver is built on each onResume and replaces the field, which
     * unregisterStoreReceiver uses in onPause. From API 33 the three-argument registerReceiver is
     * used with RECEIVER_EXPORTED, so broadcasts from other apps are also delivered.
     */
    private void registerStoreReceiver() {
        storeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo(TAG, "[Receive MSG] : " + intent.getAction());
                if (intent.getAction().equals(actionUpdatePageHeight)) {
                    // The bottom spacer is resized only when themeId is 1 or 2; for any
                    // other value the height from onCreateView is kept.
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
                        tabSpaceLayout.setLayoutParams(lp);
                    }
                } else if (intent.getAction().equals(actionUpdateInfo)) {
                    // An info update reloads with the overlay and marks AppConfig.storeListLoaded,
                    // which is set as soon as the reload is queued, not when it finishes.
                    refreshHandler.sendEmptyMessage(-1);
                    AppConfig.storeListLoaded = true;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionUpdatePageHeight);
        filter.addAction(actionUpdateInfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(storeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            requireContext().registerReceiver(storeReceiver, filter);
        }
    }



    /**
     * With a null response nothing is written to preferences and the adapter receives an empty
     * list. Otherwise four preference strings are saved and one item is built per store, in
     * response order.
     */
    private void showStoreList(ArrayList<StoreInfo> response) {
        List<StoreInfoItem> items = new ArrayList<>();
        if (response != null) {
            String tmpCell = "";
            String tmpPStorePhone = "";
            String bookingSignInStoreIDs = "";
            for (int i = 0; i < response.size(); i++) {
                // The separator is added only between entries, so IDs 11, 12 and 13 give
                // "11_12_13". Phones are joined the same way in the same order, so the nth part of
                // each string belongs to the same store. An empty response saves two empty
                // strings.
                tmpCell = tmpCell + response.get(i).getStoreId();
                tmpPStorePhone = tmpPStorePhone + response.get(i).getPhone();
                if (i != (response.size() - 1)) {
                    tmpCell = tmpCell + "_";
                    tmpPStorePhone = tmpPStorePhone + "_";
                }
            }
            PrefsUtils.putValue(requireContext(), "pStoreID", tmpCell, "string");
            PrefsUtils.putValue(requireContext(), "pStorePhone", tmpPStorePhone, "string");

            for (int i = 0; i < response.size(); i++) {
                // Only the first store's phone ends up in storePhone, and only if storePhone was
                // empty before this call.
                if (TextUtils.isEmpty(AppConfig.storePhone)) {
                    AppConfig.storePhone = response.get(i).getPhone();
                }
                InfoStoreResponse.OpenTimeBean openTimeBean = new InfoStoreResponse.OpenTimeBean();
                InfoStoreResponse.PhoneBean phoneBean = new InfoStoreResponse.PhoneBean();
                InfoStoreResponse.AddressBean addressBean = new InfoStoreResponse.AddressBean();
                InfoStoreResponse map = new InfoStoreResponse();
                map.setStoreId(response.get(i).getStoreId());
                map.setName2(response.get(i).getName());
                map.setDescription(response.get(i).getDescription());

                phoneBean.setText(response.get(i).getPhone());
                map.setPhone(phoneBean);

                addressBean.setText(response.get(i).getAddress());
                map.setAddress(addressBean);

                // Each store gets a one-element photo list built from its single photo info.
                Photo photoInfo = new Photo();
                photoInfo.setSmallUrl(response.get(i).getPhotoInfo().getThumbnailUrl());
                photoInfo.setLargeUrl(response.get(i).getPhotoInfo().getUrl());
                photoInfo.setAlt(response.get(i).getPhotoInfo().getAlt());
                photoInfo.setCaption(response.get(i).getPhotoInfo().getCaption());
                List<Photo> photoInfoList = new ArrayList<>();
                photoInfoList.add(photoInfo);
                map.setPhotoList(photoInfoList);

                response.get(i).getCurrentOpenTime().getDayOfWeek();
                // Today's hours are built as hour and minute, each passed through
                // DateHelper.twoDigits and joined with a colon; the two values are joined with " -
                // " in the status text.
                String todayOpenTime = DateHelper.twoDigits(response.get(i).getCurrentOpenTime().getOpenTime().getHour()) + ":" + DateHelper.twoDigits(response.get(i).getCurrentOpenTime().getOpenTime().getMinute());
                String todayCloseTime = DateHelper.twoDigits(response.get(i).getCurrentOpenTime().getCloseTime().getHour()) + ":" + DateHelper.twoDigits(response.get(i).getCurrentOpenTime().getCloseTime().getMinute());
                String openTime = "";
                // Three cases: open today and now within the range gives store_status with
                // store_open; open today but outside the range gives store_status with
                // store_close; closed today gives store_noopen_long with no hours.
                if (response.get(i).getCurrentOpenTime().isOpen()) {
                    if (DateHelper.isNowInTimeRange(requireContext(), todayOpenTime, todayCloseTime)) {
                        openTime = String.format(requireContext().getString(R.string.store_status), requireContext().getString(R.string.store_open), todayOpenTime + " - " + todayCloseTime);
                    } else {
                        openTime = String.format(requireContext().getString(R.string.store_status), requireContext().getString(R.string.store_close), todayOpenTime + " - " + todayCloseTime);
                    }
                } else {
                    openTime = requireContext().getString(R.string.store_noopen_long);
                }
                openTimeBean.setText(openTime);
                map.setOpenTime(openTimeBean);

                List<InfoStoreResponse.OpenTimeDetailBean> openTimeDetail = new ArrayList<>();
                // One detail row per day entry, in the server's order. The row for today is bold
                // and colored with primaryColor prefixed by "#", and its day label comes from
                // DateHelper.getWeekdayName.
                for (int k = 0; k < response.get(i).getOpenTime().getDays().size(); k++) {
                    InfoStoreResponse.OpenTimeDetailBean openTimeDetailBean = new InfoStoreResponse.OpenTimeDetailBean();
                    String week = ((StoreInfo.BusinessHours.DayHours) response.get(i).getOpenTime().getDays().get(k)).getDayOfWeek();
                    String detailStartTime = DateHelper.twoDigits(((StoreInfo.BusinessHours.DayHours) response.get(i).getOpenTime().getDays().get(k)).getOpenAt().getHour()) + ":" + DateHelper.twoDigits(((StoreInfo.BusinessHours.DayHours) response.get(i).getOpenTime().getDays().get(k)).getOpenAt().getMinute());
                    String detailEndTime = DateHelper.twoDigits(((StoreInfo.BusinessHours.DayHours) response.get(i).getOpenTime().getDays().get(k)).getCloseAt().getHour()) + ":" + DateHelper.twoDigits(((StoreInfo.BusinessHours.DayHours) response.get(i).getOpenTime().getDays().get(k)).getCloseAt().getMinute());
                    ((StoreInfo.BusinessHours.DayHours) response.get(i).getOpenTime().getDays().get(k)).isOpen();

                    if (DateHelper.isToday(week)) {
                        openTimeDetailBean.setStyle("bold");
                        openTimeDetailBean.setColor("#" + AppConfig.primaryColor);
                    }

                    openTimeDetailBean.setDayOfWeek(DateHelper.getWeekdayName(week));
                    openTimeDetailBean.setOpenTimeDesc(detailStartTime + " - " + detailEndTime);
                    openTimeDetail.add(openTimeDetailBean);
                }
                map.setOpenTimeDetail(openTimeDetail);
                map.setOnlineStore(response.get(i).isOnlineStore());
                map.setFbUrl(response.get(i).getFbUrl());
                map.setYoutuberUrl(response.get(i).getYoutuberUrl());
                map.setIgUrl(response.get(i).getIgUrl());
                map.setLineUrl(response.get(i).getLineUrl());
                map.setWebUrl(response.get(i).getWebUrl());
                // Course access comes from CourseAccess and not from the store, so every item gets
                // the same value.
                map.setEnableCourseAccess(CourseAccess.hasFullCourseAccess());
                map.setEnableBookingSignIn(response.get(i).isEnableBookingSignIn());
                items.add(new StoreInfoItem(map));
            }

            String storeIDs = "";
            // hasFullCourseAccess does not depend on the store, so the saved string holds either
            // all IDs joined by commas, such as "11,12,13", or an empty string. The separator here
            // is a comma, not the underscore used for pStoreID.
            for (int j = 0; j < response.size(); j++) {
                if (CourseAccess.hasFullCourseAccess()) {
                    if (!TextUtils.isEmpty(storeIDs)) {
                        storeIDs += ",";
                    }
                    storeIDs += response.get(j).getStoreId();
                }
            }
            PrefsUtils.putValue(requireContext(), "pEnableCourseAccessStoreIDs", storeIDs, "string");

            // Only stores with booking sign-in enabled are kept, comma-joined; with stores 11 and
            // 13 flagged out of 11, 12 and 13 the result is "11,13".
            for (int j = 0; j < response.size(); j++) {
                if (response.get(j).isEnableBookingSignIn()) {
                    if (!TextUtils.isEmpty(bookingSignInStoreIDs)) {
                        bookingSignInStoreIDs += ",";
                    }
                    bookingSignInStoreIDs += response.get(j).getStoreId();
                }
            }
            PrefsUtils.putValue(requireContext(), "pEnableBookingSignInIDs", bookingSignInStoreIDs, "string");
        }
        // Replaces the adapter contents, and also runs when the response was null, so the list is
        // then cleared.
        adapter.setItems(items);
    }

    /**
     * Exceptions are logged and not thrown, so a receiver that was never registered, or was
     * already removed, does not crash onPause. The field is not cleared afterwards.
     */
    private void unregisterStoreReceiver() {
        if (storeReceiver != null) {
            try {
                requireContext().unregisterReceiver(storeReceiver);
            } catch (Exception e) {
                LogHelper.logDebug(TAG, "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    /**
     * Removes the receiver and observer added in onResume, so broadcasts and DataNotifier updates
     * sent while paused are missed. The static refreshHandler still reloads if other code sends it
     * -1.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterStoreReceiver();
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    /**
     * Registers a fresh receiver and re-adds the observer on every resume; this pairs with onPause
     * so each is registered at most once at a time.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerStoreReceiver();
        DataNotifier.getInstance().addObserver(dataObserver);
    }
}
