/*
 * Shows the member's gift box. loadGiftList fetches the list for AppConfig.brandId over Retrofit,
 * caches the JSON under the "giftList" preference and hands it to showGifts, which rebuilds the
 * adapter rows. When VersionChecker.checkNetwork returns false, when the server answers with an
 * error status, or when the request fails, the cached copy is shown instead. Tapping a row calls
 * takeGift, which on success opens a HintDialog whose confirm button reloads the list. While the
 * fragment is resumed, a DataNotifier observer reloads the list when it receives an IntHolder
 * holding 500. Each request shows MainActivity's loading overlay, and each callback hides it
 * again, through MainActivity.appContext once the fragment has lost its context.
 */
package app.giftbox;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.config.IntHolder;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import gift.GiftTakeResult;
import observer.DataNotifier;
import observer.DataObserver;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import app.util.ViewTints;
import network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.MessageDialog;
import ui.adapter.GiftBoxAdapter;

public class GiftBoxFragment extends HideKeyboardFragment {
    private TextView titleView;

    private RecyclerView recyclerView;

    /**
     * Created once in onCreateView as an anonymous subclass that routes row taps to takeGift;
     * showGifts replaces its whole list on every render.
     */
    private GiftBoxAdapter giftAdapter;

    private SwipeRefreshLayout refreshLayout;


    /**
     * Views are looked up and the adapter is attached before the first loadGiftList, because
     * showGifts writes to titleView and giftAdapter, and a cached list can be rendered
     * synchronously when checkNetwork returns false.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_box, container, false);
        ImageView cancelImg = view.findViewById(R.id.img_cancel);
        cancelImg.setOnClickListener(v -> {
            AnalyticsManager.getInstance()
                    .getTracker()
                    .track(AnalyticsEvent.GiftBox_Close);
            // Closing goes through the activity's back handling instead of removing this fragment
            // here.
            getActivity().onBackPressed();
        });
        ViewTints.setImageTint(cancelImg, Color.parseColor(AppConfig.accentColor));

        // The inflated layout must hold a view with this id, because showGifts sets its text every
        // time a response is rendered.
        titleView = view.findViewById(com.youth.banner.R.id.title);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance()
                        .getTracker()
                        .track(AnalyticsEvent.GiftBox_Reload);
                loadGiftList();
                // The pull-to-refresh spinner is stopped at once; the activity's loading overlay,
                // raised inside loadGiftList, shows progress instead.
                refreshLayout.setRefreshing(false);
                loadGiftList();
            }
        });

        giftAdapter = new GiftBoxAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(GiftBoxAdapter.GiftBox giftItem) {
                // The id passed here is the gift's giftMemberId, because showGifts builds each row
                // with that value.
                takeGift(giftItem.getId());
            }
        };

        recyclerView = view.findViewById(R.id.gift_data_list);
        recyclerView.setAdapter(giftAdapter);

        loadGiftList();
        return view;

    }

    /**
     * Renders either the server's list or the cached one. If the cached string is null, Gson
     * returns null, and showGifts then empties the list and leaves the title unchanged.
     */
    private void loadGiftList() {
        // When checkNetwork returns false, no request is made, no loading overlay or error dialog
        // appears, and the cached list is drawn right away.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            GiftListResponse modelList = new Gson().fromJson(PrefsUtil.getString(getContext(), "giftList"), new TypeToken<GiftListResponse>() {
            }.getType());
            showGifts(modelList);
            return;
        }
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        //得到retrofit
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("GiftBoxFragment", "GiftAPI");
        // Requests the gift list for the current AppConfig.brandId; the result is handled
        // asynchronously on the Retrofit callback.
        Call<GiftListResponse> call = api.GiftList(AppConfig.brandId);
        call.enqueue(new Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                // A callback can arrive after the fragment has detached, and getContext() is then
                // null; nothing may be drawn or cached in that case.
                if (getContext() == null) {
                    // The box has closed: the loading shown for this request is hidden all the same.
                    ((MainActivity) MainActivity.appContext).hideLoading();
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String strData = "";
                        try {
                            strData = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("GiftBoxFragment", "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strData);
                        LogHelper.logInfo("GiftBoxFragment", strData);
                    } else {
                        String strData = "";
                        if (response.body() != null) {
                            try {
                                strData = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("GiftBoxFragment", "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strData);
                        // The body is cached before it is shown, so the next offline or failed
                        // load shows this list. A null body is stored as the JSON text "null",
                        // which Gson reads back as null.
                        PrefsUtil.putString(getContext(), "giftList", new Gson().toJson(response.body()));
                        showGifts(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String strData = "";
                        if (response.errorBody() != null) {
                            try {
                                strData = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("GiftBoxFragment", "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strData);
                        // For 400, 401 and 403 the raw error-body text goes to ErrorDialog with
                        // the third flag set to true; isSuccessful() is false here, so the fourth
                        // argument is false. Any other status, for example 500, gets the form that
                        // carries no body.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ErrorDialog(getContext(), retryListener, true, response.isSuccessful(), strData, 0);
                        } else {
                            new ErrorDialog(getContext(), retryListener, false, false, null, 0);
                        }
                        // After the error dialog, the last cached list is drawn so that the screen
                        // is not left blank.
                        GiftListResponse modelList = new Gson().fromJson(PrefsUtil.getString(getContext(), "giftList"), new TypeToken<GiftListResponse>() {
                        }.getType());
                        showGifts(modelList);
                    }
                }
                // Reached from every branch except the detached early return, so the overlay
                // raised by showLoading is cleared.
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {
                if (getContext() == null) {
                    ((MainActivity) MainActivity.appContext).hideLoading();
                    return;
                }
                // A failure has no response, so the URL and the status code are logged as empty
                // strings and only the throwable's message is kept.
                ApiClient.logEvent("GiftBoxFragment", "Response", "GiftAPI", "", "", t.getMessage());
                LogHelper.logInfo("GiftBoxFragment", "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), retryListener, false, false, null, 0);
                GiftListResponse modelList = new Gson().fromJson(PrefsUtil.getString(getContext(), "giftList"), new TypeToken<GiftListResponse>() {
                }.getType());
                showGifts(modelList);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });

    }

    /**
     * Claims one gift by id. Unlike loadGiftList, it has no cache fallback: it returns at once
     * when checkNetwork(context, 1) is false and does not reload the list after an error.
     */
    private void takeGift(String id) {
        if (!VersionChecker.checkNetwork(getContext(), 1)) {
            return;
        }
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        //得到retrofit
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("GiftBoxFragment", "GiftAPI");

        // The dialog is built before the call is enqueued, so the confirm listener created inside
        // the callback dismisses this same instance.
        final HintDialog dialog = new HintDialog();

        Call<GiftTakeResult> call = api.GiftTake(AppConfig.brandId, id);
        call.enqueue(new Callback<GiftTakeResult>() {
            @Override
            public void onResponse(@NonNull Call<GiftTakeResult> call, @NonNull Response<GiftTakeResult> response) {
                if (getContext() == null) {
                    ((MainActivity) MainActivity.appContext).hideLoading();
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String strData = "";
                        try {
                            strData = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("GiftBoxFragment", "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strData);
                        LogHelper.logInfo("GiftBoxFragment", strData);
                    } else {
                        String strData = "";
                        if (response.body() != null) {
                            try {
                                strData = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("GiftBoxFragment", "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strData);

                        // The collect event is tracked only on a successful response with no error
                        // body, just before the result dialog is built.
                        AnalyticsManager.getInstance()
                                .getTracker()
                                .track(AnalyticsEvent.GiftBox_GiftCard_Collect);

                        HintButton hintButton = new HintButton(getString(R.string.custom_dialog_confirm));
                        hintButton.setTextColor(Color.parseColor(AppConfig.accentColor));
                        hintButton.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing first and then reloading means the list is fetched
                                // again only once the user has acknowledged the claim.
                                dialog.dismiss();
                                loadGiftList();
                            }
                        });
                        dialog.setButton("CONFIRM", hintButton);
                        // This assumes a non-null body; the dialog's title and content come
                        // straight from the server's take result.
                        dialog.setTitle(response.body().getTitle());
                        dialog.setContent(response.body().getContent());
                        // Shown through the child fragment manager, so the dialog is bound to this
                        // fragment's lifecycle.
                        dialog.show(getChildFragmentManager(), "GiftBoxFragment");

                    }
                } else {
                    if (!response.isSuccessful()) {
                        String strData = "";
                        if (response.errorBody() != null) {
                            try {
                                strData = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("GiftBoxFragment", "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strData);
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ErrorDialog(getContext(), retryListener, true, response.isSuccessful(), strData, 0);
                        } else {
                            // takeGift passes 1 as the last ErrorDialog argument here, where
                            // loadGiftList passes 0 for the same status group.
                            new ErrorDialog(getContext(), retryListener, false, false, null, 1);
                        }
                    }
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GiftTakeResult> call, @NonNull Throwable t) {
                if (getContext() == null) {
                    ((MainActivity) MainActivity.appContext).hideLoading();
                    return;
                }
                ApiClient.logEvent("GiftBoxFragment", "Response", "GiftAPI", "", "", t.getMessage());
                // A SocketTimeoutException selects mode 2 and any other throwable mode 1; unlike a
                // failure in loadGiftList, no cached list is drawn.
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), retryListener, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), retryListener, false, false, null, 1);
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
                LogHelper.logInfo("GiftBoxFragment", "onFailure " + t.getMessage());
            }
        });


    }

    /**
     * Registered only between onResume and onPause. The cast assumes every notification carries an
     * IntHolder, and data of any other non-null type would throw ClassCastException. Only the
     * value 500 starts a reload; any other value is just logged.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object data) {
            super.update(o, data);
            IntHolder holder = ((IntHolder) data);
            Log.i("GiftBoxFragment", "mData---->>" + holder.getValue());
            if(holder.getValue() == 500){
                loadGiftList();
            }
        }
    };

    /**
     * Unregisters here, paired with the registration in onResume, so the notifier does not keep this
     * fragment after teardown.
     */
    @Override
    public void onPause() {
        super.onPause();
        DataNotifier.getNotifier().deleteObserver(dataObserver);
    }
    /**
     * Registers the observer; must stay paired with onPause to avoid duplicate registrations.
     */
    @Override
    public void onResume() {
        super.onResume();
        DataNotifier.getNotifier().addObserver(dataObserver);
    }

    /**
     * Each attach points the activity's shared noNetworkCancel view at reloadOnNetworkRetry,
     * replacing any listener set earlier. Exceptions from that reload are printed and not
     * rethrown.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mainActivity.reloadOnNetworkRetry();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                LogHelper.logWarning("GiftBoxFragment", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("GiftBoxFragment", "context null");
        }
    }

    /**
     * Converts the response into adapter rows and then replaces the adapter's list. For example, a
     * response with two gifts gives two rows, each keyed by giftMemberId, carrying the
     * description, the end time as duration, and a button with the gift's label and enabled flag.
     */
    private void showGifts(GiftListResponse giftListResponse) {
        List<GiftBoxAdapter.GiftBox> items = new ArrayList<>();

        if (giftListResponse != null) {
            titleView.setText(giftListResponse.getTitle3());
            for (GiftListResponse.GiftListBean gift : giftListResponse.getGiftList()) {
                GiftBoxAdapter.GiftBox item = new GiftBoxAdapter.GiftBox(gift.getGiftMemberId());
                item.setName(gift.getGiftMemberId());
                item.setName(gift.getTitle());
                item.setDescription(gift.getDescription());
                item.setDuration(gift.getEndTime());
                GiftBoxAdapter.GiftBox.GiftBoxAction button = new GiftBoxAdapter.GiftBox.GiftBoxAction();
                button.setLabel(gift.getButton().getTitle());
                button.setEnabled(gift.getButton().isIsEnabled());
                item.setAction(button);
                items.add(item);
            }
        }
        // Runs even when the response is null, so a missing cache or body clears the rows shown
        // before.
        giftAdapter.setGifts(items);
    }

    /**
     * ErrorDialog calls this with the dialog as result1 and the tapped button view as result2. The
     * two tags on that button, read with tag_first and tag_second, are handed with the dialog and
     * context to a new ActionDispatcher.
     */
    private Callback2 retryListener = new Callback2() {
        @Override
        public void onResult(@Nullable Object result1, @Nullable Object result2) {
            MessageDialog dialog = (MessageDialog) result1;
            TextView tvButton = (TextView) result2;
            new ActionDispatcher(getContext(), dialog, tvButton.getTag(R.id.tag_first), tvButton.getTag(R.id.tag_second));
        }

        @Override
        public void onDone() {
        }
    };
}
