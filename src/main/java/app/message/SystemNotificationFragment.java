/*
 * Shows system reminder messages in a pull-to-refresh list that pages at its end. It follows the
 * same flow as the personal list, but with ReminderMessage items and no language parameter.
 * refreshData loads the brand's reminders from the server, or from JSON cached in preferences when
 * offline or when the request fails, and each good reply replaces that cache. loadMore asks for
 * the page after the last visible message's id and appends it. The scroll listener, both reply
 * handlers and updateList share items and isLoading. While the fragment is resumed, the shared
 * notifier can trigger a reload.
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
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.HideKeyboardFragment;
import app.booking.ReminderMessage;
import app.config.AppConfig;
import app.config.IntHolder;
import observer.DataNotifier;
import observer.DataObserver;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import network.ApiClient;
import ui.adapter.SystemMessageAdapter;

public class SystemNotificationFragment extends HideKeyboardFragment {
    private static final String TAG = "MessagePersonalFragment";
    /**
     * Backing list passed to the adapter: refreshes clear and refill it, later pages are appended,
     * and the scroll listener looks up ids in it by position.
     */
    private ArrayList<ReminderMessage> items;
    private SystemMessageAdapter adapter;
    /**
     * Paging gate: true means a further page may be requested. An empty page leaves it false,
     * which stops paging until the list is refreshed.
     */
    private boolean isLoading = true;

    // Reloads the list when the notifier broadcasts code 500
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            // Any notifier payload that is not an IntHolder makes this cast throw
            // ClassCastException.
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
        // Paired with the addObserver call in onResume, so notifier events stop reaching this fragment.
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every call adds the observer. This relies on onPause removing it in between, so each event
        // triggers only one refresh.
        DataNotifier.getInstance().addObserver(dataObserver);

    }

    @Override
    public void onAttach(Context context) {
        // Replaces whatever click listener the activity's no-network cancel view had, so retries
        // go through reloadOnNetworkRetry. An exception from the retry is only printed.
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
        View view = inflater.inflate(R.layout.fragment_message_system, container, false);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the activity's loading indicator, shown in
                // refreshData when online, takes its place.
                refreshLayout.setRefreshing(false);
                refreshData();
            }
        });

        // Created before the first refreshData call below, because updateList clears and fills
        // this list and hands it to the adapter.
        items = new ArrayList<>();
        adapter = new SystemMessageAdapter(items);

        RecyclerView recyclerView = view.findViewById(R.id.system_notification_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        refreshData();
        return view;
    }

    /**
     * Replaces the whole list through updateList with newSearch true, which also turns paging back
     * on. It uses the "notificationSystem" cache when checkNetwork returns false, on an HTTP error
     * and on a transport failure. On a good reply, it uses the server's list and saves it as the
     * new cache.
     */
    private void refreshData() {
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            Gson gson = new Gson();
            // Text that parses to null is skipped by updateList, so the list stays empty after
            // being cleared.
            ArrayList<ReminderMessage> hiHost_notification = gson.fromJson(PrefsUtil.getString(getContext(), "notificationSystem"),
                    new TypeToken<ArrayList<ReminderMessage>>() {
                    }.getType());
            updateList(true, hiHost_notification);
            return;
        } else {
            MainActivity main = (MainActivity) getActivity();
            if (main != null)
                main.showLoading();
        }

        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "NotificationPersonalAPI");
        // Only the brand id is sent; unlike the personal list, no language code goes with the
        // request.
        Call<ArrayList<ReminderMessage>> call = service.PullToRefreshRepaas(AppConfig.brandId);
        // Callbacks arrive on Android's main thread, so the list and the loading indicator can be
        // updated directly.
        call.enqueue(new Callback<ArrayList<ReminderMessage>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ReminderMessage>> call, @NonNull Response<ArrayList<ReminderMessage>> response) {
                if (response.isSuccessful()) {
                    // An error body on a successful status is only logged, leaving the current
                    // list and the cache unchanged.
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
                            ArrayList<ReminderMessage> userContents = new ArrayList<>();
                            // With a null body, the empty list is used, so the screen is cleared.
                            // The cache below then stores the text "null", which reads back as
                            // null.
                            if (response.body() != null) {
                                try {
                                    userContents = response.body();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                            PrefsUtil.putString(getContext(), "notificationSystem", new Gson().toJson(response.body()));
                            updateList(true, userContents);
                        }
                    }
                } else {
                    // An HTTP error status logs the error text, then shows the cached reminders.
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
                        ArrayList<ReminderMessage> hiHost_notification = new Gson().fromJson(PrefsUtil.getString(getContext(), "notificationSystem"),
                                new TypeToken<ArrayList<ReminderMessage>>() {
                                }.getType());
                        updateList(true, hiHost_notification);
                    }
                }

                // The indicator is hidden only if the fragment is still attached to an activity;
                // the failure path below does the same.
                MainActivity main = (MainActivity) getActivity();
                if (main != null)
                    main.hideLoading();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ReminderMessage>> call, @NonNull Throwable throwable) {
                // On a transport failure, the message is logged and the cached list is shown, like
                // an HTTP error.
                ApiClient.logEvent(TAG, "Response", "NotificationPersonalAPI", "", "", throwable.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + throwable.getMessage());

                ArrayList<ReminderMessage> hiHost_notification = new Gson().fromJson(PrefsUtil.getString(getContext(), "notificationSystem"),
                        new TypeToken<ArrayList<ReminderMessage>>() {
                        }.getType());
                updateList(true, hiHost_notification);

                MainActivity main = (MainActivity) getActivity();
                if (main != null)
                    main.hideLoading();
            }
        });
    }

    /**
     * Appends the page that follows the message with the given id. The scroll listener has set
     * isLoading to false, and each exit restores it except two cases. An empty or null page keeps
     * it off and shows a no-more toast. A reply that arrives after the fragment has left its
     * activity also keeps it off.
     */
    private void loadMore(int index) {
        if (!VersionChecker.checkNetwork(getContext(), 1)) {
            // The scroll listener has already cleared isLoading, so it is set back for the next
            // attempt.
            isLoading = true;
            return;
        }

        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "NotificationRepaasAPI");
        Call<ArrayList<ReminderMessage>> call = service.LoadMoreRepaas(AppConfig.brandId, index);
        call.enqueue(new Callback<ArrayList<ReminderMessage>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ReminderMessage>> call, @NonNull Response<ArrayList<ReminderMessage>> response) {
                // Stops before getString and getContext, which need the fragment to still be
                // attached.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "NotificationRepaasAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo(TAG, errorMsg);

                    } else {
                        if (response.errorBody() == null) {
                            ArrayList<ReminderMessage> userContents = new ArrayList<>();
                            if (response.body() != null) {
                                try {
                                    userContents = response.body();
                                    int bodySize = 0;
                                    boolean hasNext = true;

                                    if (response.body() != null) {
                                        bodySize = response.body().size();
                                    }

                                    // For example, a page of 5 reminders keeps paging on, while a
                                    // page of 0 ends it until the next pull-to-refresh.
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

                                    // Appends the page, unless every reminder in it is already in
                                    // the list.
                                    updateList(false, userContents);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                                isLoading = false;
                            }
                            ApiClient.logEvent(TAG, "Response", "NotificationRepaasAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                            // Stored under a key separate from "notificationSystem", so loading
                            // more never replaces the cache that offline refreshes read.
                            PrefsUtil.putString(getContext(), "notificationSystemMore", new Gson().toJson(response.body()));
                        }
                        // Skips the reset below, so the flag keeps the value that the page size
                        // gave it.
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
                        ApiClient.logEvent(TAG, "Response", "NotificationRepaasAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                    }
                }

                // After an HTTP error status or an error body, paging is enabled again so a later
                // scroll to the end can retry.
                isLoading = true;
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ReminderMessage>> call, @NonNull Throwable throwable) {
                ApiClient.logEvent(TAG, "Response", "NotificationRepaasAPI", "", "", throwable.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + throwable.getMessage());
                isLoading = true;
            }
        });
    }

    /**
     * newSearch true clears the list and re-enables paging. New reminders are added only if at
     * least one of them is not already present by equals; in that case, the whole batch is added.
     * A null or empty batch adds nothing.
     */
    private void updateList(boolean newSearch, ArrayList<ReminderMessage> userContents) {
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
        // Set on the first scroll-state change with a LinearLayoutManager and not updated after
        // that, because the check only fills it while it is NO_POSITION.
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

            // Example with 12 items: lastVisible 11 gives 11 + 1 == 12. With lastCompletelyVisible
            // first recorded as 5, 6 < 12 holds, so a page is requested when isLoading is true. If
            // all items were fully visible at the first scroll, this check fails.
            if (adapter != null
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastCompletelyVisible + 1 < adapter.getItemCount()
                    && lastVisible + 1 == adapter.getItemCount()
                    && isLoading) {
                // Cleared first, so idle events during the pending request do not request the same
                // page again.
                isLoading = false;
                // The server pages by message id, taken here from the last visible reminder.
                int id = items.get(lastVisible).getId();
                loadMore(id);
            }
        }
    };

}
