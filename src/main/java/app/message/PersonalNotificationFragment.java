/*
 * Shows the user's personal notifications in a pull-to-refresh list that loads further pages as
 * the user scrolls to its end. refreshData replaces the whole list from the server. When the
 * network check fails or the request does not succeed, it uses a JSON copy kept in preferences
 * instead, and each good reply overwrites that copy. The scroll listener, loadMore and updateList
 * share the items list and the isLoading flag. The listener clears the flag and asks for the page
 * after the last visible message's id, and the reply appends that page and decides whether paging
 * may go on. While the fragment is resumed, the shared notifier can also trigger a reload.
 */
package app.message;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.util.Locale;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.HideKeyboardFragment;
import app.booking.AlertMessage;
import app.config.AppConfig;
import app.config.IntHolder;
import observer.DataNotifier;
import observer.DataObserver;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import network.ApiClient;
import ui.adapter.PersonalMessageAdapter;

public class PersonalNotificationFragment extends HideKeyboardFragment {
    private static final String TAG = "MessagePersonalFragment";
    /**
     * Backing list given to the adapter: refreshes clear and refill it, pages are appended to it,
     * and the scroll listener reads message ids from it by adapter position.
     */
    private ArrayList<AlertMessage> items;
    private PersonalMessageAdapter adapter;
    /**
     * Paging gate: true means a further page may be requested. The scroll listener clears it
     * before each request, and the reply sets it again. An empty page leaves it false, so paging
     * stops until the list is refreshed.
     */
    private boolean isLoading = true;

    // Reloads the list when the notifier broadcasts code 500
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            // The cast assumes every payload sent through the notifier is an IntHolder; any other
            // type throws ClassCastException here.
            IntHolder intHolder = (IntHolder) data;
            Log.i(TAG, "mData---->>" + intHolder.getValue());
            if (intHolder.getValue() == 500) {
                refreshData();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the addObserver call in onResume, so the shared notifier does not keep calling
        // refresh on this fragment after removal.
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every call adds the observer. This relies on onPause removing it between calls so one event
        // causes only one refresh.
        DataNotifier.getInstance().addObserver(dataObserver);

    }

    @Override
    public void onAttach(Context context) {
        // The click listener is set on a view owned by the activity, so setting it replaces any
        // earlier listener, and the fragment attached most recently decides what the button does.
        // An exception from the retry is printed instead of being thrown out of the click.
        super.onAttach(context);

        if (context != null) {
            if (context instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) context;
                mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_personal, container, false);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; refreshData shows progress through the
                // activity's loading indicator instead, and only when the network check passes.
                refreshLayout.setRefreshing(false);
                refreshData();
            }
        });

        // Both the list and the adapter must exist before the first refreshData call below,
        // because updateList writes to both.
        items = new ArrayList<>();
        adapter = new PersonalMessageAdapter(items);

        RecyclerView recyclerView = view.findViewById(R.id.personal_notification_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        refreshData();
        return view;
    }

    /**
     * Replaces the whole list, and every path calls updateList with newSearch true, which also
     * turns paging back on. When checkNetwork returns false, it reads the cached JSON array.
     * Otherwise it shows the activity's loading indicator and asks the server for the brand's
     * personal notifications. The list is then filled from the reply, or from the same cache when
     * the reply is an HTTP error or the request fails.
     */
    private void refreshData() {
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            Gson gson = new Gson();
            // If the stored text parses to null, updateList skips it, so the list is left cleared
            // rather than filled.
            ArrayList<AlertMessage> hiHost_notification = gson.fromJson(PrefsUtil.getString(getContext(), "notificationPersonal"),
                    new TypeToken<ArrayList<AlertMessage>>() {
                    }.getType());
            updateList(true, hiHost_notification);
            return;
        } else {
            MainActivity main = (MainActivity) getActivity();
            if (main != null)
                main.showLoading();
        }

        // The static Retrofit instance is set up before create is called on it, so the service is
        // built from a configured client.
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "NotificationPersonalAPI");
        // getLanguage sends the bare language code, for example "en" for an English locale.
        Call<ArrayList<AlertMessage>> call = service.PullToRefreshPersonal(AppConfig.brandId, Locale.getDefault().getLanguage());
        // Retrofit delivers these callbacks on Android's main thread, so they can change the list
        // and views directly.
        call.enqueue(new Callback<ArrayList<AlertMessage>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<AlertMessage>> call, @NonNull Response<ArrayList<AlertMessage>> response) {
                if (response.isSuccessful()) {
                    // A successful reply that still carries an error body is only logged; the
                    // list, the cache and the paging flag stay as they were.
                    if (response.errorBody() != null) {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo(TAG, errorMsg);

                    } else {
                        if (response.errorBody() == null) {
                            ArrayList<AlertMessage> userContents = new ArrayList<>();
                            // A null body keeps the empty list, so the refresh clears the screen.
                            // The try around the assignment only prints what it catches.
                            if (response.body() != null) {
                                try {
                                    userContents = response.body();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                            // The raw body is saved so that a later offline or failed refresh
                            // shows this same list. Gson writes a null body as the text "null",
                            // and that text reads back as null, which updateList skips.
                            PrefsUtil.putString(getContext(), "notificationPersonal", new Gson().toJson(response.body()));
                            updateList(true, userContents);
                        }
                    }
                } else {
                    // On an HTTP error status, the error text is logged and the list falls back to
                    // the cached copy, the same as when offline.
                    String errorMsg = "";
                    if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        ArrayList<AlertMessage> hiHost_notification = new Gson().fromJson(PrefsUtil.getString(getContext(), "notificationPersonal"),
                                new TypeToken<ArrayList<AlertMessage>>() {
                                }.getType());
                        updateList(true, hiHost_notification);
                    }
                }

                // The loading indicator is hidden after every reply, but only while the fragment
                // still has an activity.
                MainActivity main = (MainActivity) getActivity();
                if (main != null)
                    main.hideLoading();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<AlertMessage>> call, @NonNull Throwable throwable) {
                // A transport failure, such as no connection or a timeout, is logged and then
                // handled like an HTTP error: the cached list is shown.
                ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", "", "", throwable.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + throwable.getMessage());

                ArrayList<AlertMessage> hiHost_notification = new Gson().fromJson(PrefsUtil.getString(getContext(), "notificationPersonal"),
                        new TypeToken<ArrayList<AlertMessage>>() {
                        }.getType());
                updateList(true, hiHost_notification);

                MainActivity main = (MainActivity) getActivity();
                if (main != null)
                    main.hideLoading();
            }
        });
    }

    /**
     * Fetches the page after the message whose id comes in as index, and appends it. The scroll
     * listener has already set isLoading to false, so each exit decides whether to set it back. A
     * non-empty page, an HTTP error or a transport failure sets it back; an empty or null page
     * shows a no-more toast and leaves it off.
     */
    private void loadMore(int index) {
        if (!VersionChecker.checkNetwork(getContext(), 1)) {
            // No request is sent, so isLoading, which the scroll listener has already cleared, is
            // set back for the next attempt.
            isLoading = true;
            return;
        }

        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "NotificationPersonalAPI");
        Call<ArrayList<AlertMessage>> call = service.LoadMorePersonal(AppConfig.brandId, Locale.getDefault().getLanguage(), index);
        call.enqueue(new Callback<ArrayList<AlertMessage>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<AlertMessage>> call, @NonNull Response<ArrayList<AlertMessage>> response) {
                // A reply that arrives after the fragment has left its activity is dropped before
                // getString or getContext are reached, and isLoading stays false.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo(TAG, errorMsg);

                    } else {
                        if (response.errorBody() == null) {
                            ArrayList<AlertMessage> userContents = new ArrayList<>();
                            if (response.body() != null) {
                                try {
                                    userContents = response.body();
                                    int bodySize = 0;
                                    boolean hasNext = true;

                                    if (response.body() != null) {
                                        bodySize = response.body().size();
                                    }

                                    // The page size decides whether paging goes on: a page of,
                                    // say, 10 messages keeps it on, while 0 messages stops it
                                    // until the next refresh.
                                    if (bodySize != 0) {
                                        hasNext = true;
                                    } else {
                                        hasNext = false;
                                    }

                                    if (hasNext) {
                                        isLoading = true;
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                                        isLoading = false;
                                    }

                                    // newSearch false appends to the list. If every message in the
                                    // page is already listed, nothing is added.
                                    updateList(false, userContents);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                                isLoading = false;
                            }
                            ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                            // The page is saved under its own key, so it does not overwrite the
                            // refreshed list's cache that offline loads read.
                            PrefsUtil.putString(getContext(), "notificationPersonalMore", new Gson().toJson(response.body()));
                        }
                        // Returning here skips the reset below, which keeps the flag that the page
                        // size set.
                        return;
                    }
                } else {
                    String errorMsg = "";
                    if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                    }
                }

                // Reached after an HTTP error status or a successful reply with an error body;
                // paging is allowed again, so the next scroll to the end retries.
                isLoading = true;
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<AlertMessage>> call, @NonNull Throwable throwable) {
                ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", "", "", throwable.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + throwable.getMessage());
                isLoading = true;
            }
        });
    }

    /**
     * With newSearch true, the current items are dropped and paging is turned back on. Either way,
     * the incoming messages are added unless the list already contains them all, as judged by the
     * message type's equals. The check is all or nothing: a page with even one new message is
     * added whole, and an empty page adds nothing, because containsAll of an empty list is true.
     * The adapter always gets the same list instance back.
     */
    private void updateList(boolean newSearch, ArrayList<AlertMessage> userContents) {
        if (newSearch) {
            items.clear();
            isLoading = true;
        }

        if (userContents != null && !items.containsAll(userContents)) {
            items.addAll(userContents);
        }
        adapter.setItems(items);
    }

    // Requests the next page once the list is idle with its last item visible
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Recorded on the first state change that has a LinearLayoutManager, and kept after that,
        // because it is only set while it is still NO_POSITION.
        int lastCompletelyVisible = RecyclerView.NO_POSITION;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            int lastVisible = 0;
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager layout = (LinearLayoutManager) manager;
                lastVisible = layout.findLastVisibleItemPosition();
                if (lastCompletelyVisible == RecyclerView.NO_POSITION) {
                    lastCompletelyVisible = layout.findLastCompletelyVisibleItemPosition();
                }
            }

            // Example with 20 items: after scrolling to the end, lastVisible is 19, and 19 + 1
            // equals 20. If lastCompletelyVisible was first recorded as 7, then 8 < 20 also holds,
            // so a page is requested while isLoading is true. A list that fits fully on screen at
            // the first scroll never qualifies, because lastCompletelyVisible + 1 then equals the
            // item count.
            if (adapter != null
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastCompletelyVisible + 1 < adapter.getItemCount()
                    && lastVisible + 1 == adapter.getItemCount()
                    && isLoading) {
                // Cleared before loadMore, so further idle events cannot send a second request
                // while this one is pending.
                isLoading = false;
                // The server receives the last visible message's id, not its position, as the
                // paging point.
                int id = items.get(lastVisible).getId();
                loadMore(id);
            }
        }
    };

}
