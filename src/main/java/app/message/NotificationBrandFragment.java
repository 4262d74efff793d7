/*
 * Shows the brand's notice messages in a RecyclerView with pull-to-refresh and scroll-to-end
 * paging. loadBrands fetches the first page through Retrofit, replaces the list and caches the
 * response JSON in the "notificationBrand" file. When the network check fails, the call fails or
 * the server returns an error status, that cached copy is shown instead. loadMoreBrands asks for
 * the page after the last visible message's id and appends it; the canLoadMore flag stops a second
 * paging request while one is pending. Every load ends in showBrands, and a DataNotifier observer
 * registered between onStart and onStop reloads when notified with code 500.
 */
package app.message;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.HideKeyboardFragment;
import app.booking.NoticeMessage;
import app.config.AppConfig;
import app.config.IntHolder;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import network.ApiClient;
import observer.DataNotifier;
import observer.DataObserver;
import ui.adapter.BrandMessageAdapter;

public class NotificationBrandFragment extends HideKeyboardFragment{
    /**
     * Built over brandList itself, so showBrands mutates that same list and passes it back through
     * setItems.
     */
    private BrandMessageAdapter adapter;
    private ArrayList<NoticeMessage> brandList;
    /**
     * Paging gate: cleared when a load-more request starts, set again on an error, a failure, no
     * network or a non-empty page, and left false after an empty or null page until a full reload
     * resets it.
     */
    private boolean canLoadMore = true;
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object arg) {
            super.update(observable, arg);
            // arg must be an IntHolder for this cast to succeed.
            IntHolder intHolder = (IntHolder) arg;
            Log.i("MessageBrandFragment", "mData---->>" + intHolder.getValue());
            int code = intHolder.getValue();
            // Only code 500 triggers a full reload; any other code is logged and ignored.
            if (code == 500) {
                loadBrands();
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Captured on the first scroll-state change where some row is fully visible, then kept.
        // While no row is fully visible it stays NO_POSITION (-1) and is retried.
        int lastCompletelyVisible = RecyclerView.NO_POSITION;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int lastVisibleItem = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (lastCompletelyVisible == RecyclerView.NO_POSITION) {
                    lastCompletelyVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                }
            }

            // Paging starts when scrolling stops with the last adapter row visible, the list was
            // longer than the rows fully visible at capture time, and canLoadMore is true.
            // Example: 20 items with capture at position 7; stopping with row 19 visible gives 8 <
            // 20 and 20 == 20, so a request starts.
            if (adapter != null
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastCompletelyVisible + 1 < adapter.getItemCount()
                    && lastVisibleItem + 1 == adapter.getItemCount()
                    && canLoadMore) {

                // Cleared before the request so later idle events at the bottom don't start
                // duplicate requests.
                canLoadMore = false;
                // brandList is indexed by the adapter position, so adapter rows must correspond
                // one-to-one with brandList entries.
                loadMoreBrands(brandList.get(lastVisibleItem).getId());
            }
        }
    };

    private void loadBrands() {
        // checkNetwork gets 0 here and 1 in loadMoreBrands; when it returns false the cached first
        // page is shown and no request is made.
        if (VersionChecker.checkNetwork(getContext(), 0)) {
            // The host must be a MainActivity for this cast; the null check covers a detached
            // fragment.
            if ((MainActivity) getActivity() != null) {
                ((MainActivity) getActivity()).showLoading();
            }
            // Retrofit is initialized before each request, and the service is created from the
            // shared ApiClient.retrofit instance.
            ApiClient.initRetrofit();
            API_command service = ApiClient.retrofit.create(API_command.class);
            ApiClient.setLogInfo("MessageBrandFragment", "NotificationBrandAPI");
            // Requests the first page for the configured brand id.
            Call<ArrayList<NoticeMessage>> call = service.PullToRefreshBrand(AppConfig.brandId);
            call.enqueue(new Callback<ArrayList<NoticeMessage>>() {
                @Override
                public void onResponse(Call<ArrayList<NoticeMessage>> call, Response<ArrayList<NoticeMessage>> response) {
                    // Retrofit leaves errorBody null for successful statuses, so success normally
                    // takes the else branch; if an error body were present it would only be logged
                    // and the list left unchanged.
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            String errorBody = "";
                            try {
                                errorBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApiClient.logEvent("MessageBrandFragment", "Response", "NotificationBrandAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                            LogHelper.logInfo("MessageBrandFragment", errorBody);
                        } else if (response.errorBody() == null) {
                            // Starts empty, so a successful response with no body still clears the
                            // list through showBrands.
                            ArrayList<NoticeMessage> response_body = new ArrayList<>();
                            if (response.body() != null) {
                                try {
                                    response_body = response.body();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("MessageBrandFragment", "Response", "NotificationBrandAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");

                            // Caches the response for offline use. A null body serializes to the
                            // JSON literal null, which Gson reads back as a null list, so a later
                            // fallback shows an empty list.
                            PrefsUtil.writeFile(getContext(), "notificationBrand", new Gson().toJson(response.body()));
                            showBrands(true, response_body);
                        }
                    } else if (!response.isSuccessful()) {
                        // On an error status the cached first page is shown instead, still
                        // replacing the current list.
                        String errorBody = "";
                        if (response.errorBody() != null) {
                            try {
                                errorBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("MessageBrandFragment", "Response", "NotificationBrandAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        Gson gson = new Gson();
                        String brandJson = PrefsUtil.readFile(getContext(), "notificationBrand");
                        ArrayList<NoticeMessage> noticeMessages = gson.fromJson(brandJson, new TypeToken<ArrayList<NoticeMessage>>() {
                        }.getType());
                        showBrands(true, noticeMessages);
                    }
                    // The loading overlay is hidden after every response outcome, but only while
                    // an activity is attached.
                    if ((MainActivity) getActivity() != null) {
                        ((MainActivity) getActivity()).hideLoading();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<NoticeMessage>> call, Throwable t) {
                    // Transport or parse failures fall back to the cached first page, the same way
                    // an error status does.
                    ApiClient.logEvent("MessageBrandFragment", "Response", "NotificationBrandAPI", "", "", t.getMessage());
                    LogHelper.logInfo("MessageBrandFragment", "onFailure " + t.getMessage());
                    Gson gson = new Gson();
                    String brandJson = PrefsUtil.readFile(getContext(), "notificationBrand");
                    ArrayList<NoticeMessage> noticeMessages = gson.fromJson(brandJson, new TypeToken<ArrayList<NoticeMessage>>() {
                    }.getType());
                    showBrands(true, noticeMessages);
                    if ((MainActivity) getActivity() != null) {
                        ((MainActivity) getActivity()).hideLoading();
                    }
                }
            });
        } else {
            // Offline path: only the cached page is shown, and the loading overlay is neither
            // shown nor hidden.
            Gson gson = new Gson();
            String brandJson = PrefsUtil.readFile(getContext(), "notificationBrand");
            ArrayList<NoticeMessage> noticeMessages = gson.fromJson(brandJson, new TypeToken<ArrayList<NoticeMessage>>() {
            }.getType());
            showBrands(true, noticeMessages);
        }
    }

    /**
     * lastId is the id of the last visible message and is passed with the brand id to
     * LoadMoreBrand.
     */
    private void loadMoreBrands(final int lastId) {
        // When offline nothing is requested and canLoadMore is restored, so a later scroll can
        // retry.
        if (VersionChecker.checkNetwork(getContext(), 1)) {
            ApiClient.initRetrofit();
            API_command service = ApiClient.retrofit.create(API_command.class);
            ApiClient.setLogInfo("MessageBrandFragment", "NotificationBrandAPI");
            Call<ArrayList<NoticeMessage>> call = service.LoadMoreBrand(AppConfig.brandId, lastId);
            call.enqueue(new Callback<ArrayList<NoticeMessage>>() {
                @Override
                public void onResponse(Call<ArrayList<NoticeMessage>> call, Response<ArrayList<NoticeMessage>> response) {
                    // Responses that arrive after the fragment is removed are dropped, because
                    // getContext and getString below need it attached.
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            String errorBody = "";
                            try {
                                errorBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApiClient.logEvent("MessageBrandFragment", "Response", "NotificationBrandAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                            LogHelper.logInfo("MessageBrandFragment", errorBody);
                            canLoadMore = true;
                        } else if (response.errorBody() == null) {
                            ArrayList<NoticeMessage> response_body = new ArrayList<>();
                            if (response.body() != null) {
                                try {
                                    response_body = response.body();
                                    // A non-empty page re-enables paging. An empty page shows the
                                    // no-more toast and keeps paging off until a full reload.
                                    if (response.body().size() != 0) {
                                        canLoadMore = true;
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                                        canLoadMore = false;
                                    }
                                    // Appends without clearing; showBrands skips the page if every
                                    // message in it is already in brandList.
                                    showBrands(false, response_body);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                                canLoadMore = false;
                            }
                            ApiClient.logEvent("MessageBrandFragment", "Response", "NotificationBrandAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");

                            // Appended pages are cached under a separate "notificationBrandMore"
                            // file, overwriting the previous page each time.
                            PrefsUtil.writeFile(getContext(), "notificationBrandMore", new Gson().toJson(response.body()));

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
                        ApiClient.logEvent("MessageBrandFragment", "Response", "NotificationBrandAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        // Server errors re-enable paging, so scrolling to the end again retries.
                        canLoadMore = true;

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<NoticeMessage>> call, Throwable t) {
                    ApiClient.logEvent("MessageBrandFragment", "Response", "NotificationBrandAPI", "", "", t.getMessage());
                    LogHelper.logInfo("MessageBrandFragment", "onFailure " + t.getMessage());
                    // A transport failure also re-enables paging.
                    canLoadMore = true;

                }
            });


        } else {
            canLoadMore = true;
        }

    }

    /**
     * isReplace true clears brandList and re-enables paging before adding; false appends. A null
     * notices, from an unreadable cache, leaves the list cleared or unchanged. The duplicate check
     * is all-or-nothing through NoticeMessage.equals. A page is skipped only when brandList
     * already holds all of its elements, so a mixed page is added whole, and an empty page adds
     * nothing.
     */
    private void showBrands(boolean isReplace, ArrayList<NoticeMessage> notices) {
        if (isReplace) {
            brandList.clear();
            canLoadMore = true;
        }
        if (notices != null && !brandList.containsAll(notices)) {
            brandList.addAll(notices);
        }
        // Passes the same list instance the adapter was built with.
        adapter.setItems(brandList);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so code-500 notifications are handled only
        // while the fragment is started.
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        DataNotifier.getInstance().addObserver(dataObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For a MainActivity host, the noNetworkCancel view is wired to reloadOnNetworkRetry,
        // replacing any listener set earlier, and exceptions from the retry are caught and
        // printed. Any other or null context is only logged as a warning.
        if (context != null) {
            if (context instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) context;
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
                LogHelper.logWarning("MessageBrandFragment", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("MessageBrandFragment", "context null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_brand, container, false);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; loadBrands shows its own loading overlay
                // instead.
                refreshLayout.setRefreshing(false);
                loadBrands();
            }
        });

        // Created here, so the scroll listener and showBrands need onCreateView to have run; a
        // recreated view gets a fresh list and adapter.
        brandList = new ArrayList<>();
        adapter = new BrandMessageAdapter(brandList);

        final RecyclerView recyclerView = view.findViewById(R.id.brand_notification_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Initial load on every view creation; the data observer may trigger more reloads later.
        loadBrands();

        return view;
    }
}
