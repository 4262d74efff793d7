/*
 * Hosts the wallet history screen: a tab bar and a pager with an increase tab and a decrease tab.
 * loadHistory fetches the history from the server when online, or reads the cached copy when
 * offline or when the call fails. applyHistory turns it into the two RecordItem lists owned here,
 * which the child tabs read through the getters, then refreshes the pager. While resumed, the
 * fragment also reloads when DataNotifier sends the value 500. Tab selections are logged to
 * analytics.
 */
package app.ui.ticket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.config.IntHolder;
import observer.DataNotifier;
import observer.DataObserver;
import app.response.PeriodSectionResponse;
import app.response.PeriodSectionResponse.PeriodItem;
import app.response.PointChangeResponse;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import app.util.ViewTints;
import network.ApiClient;
import ui.MessageDialog;
import ui.adapter.RecordListAdapter.RecordItem;
import app.ui.recycler.SectionPagerAdapter;

public class TicketRecordFragment extends HideKeyboardFragment {
    private TabLayout tabLayout;
    private SectionPagerAdapter pagerAdapter;

    /**
     * These list objects are never reassigned, only cleared and refilled. The references handed to
     * the child tabs therefore stay current.
     */
    private ArrayList<RecordItem> increaseRecords = new ArrayList<>();
    private ArrayList<RecordItem> decreaseRecords = new ArrayList<>();

    /**
     * Reloads only when the notified IntHolder holds 500; other values are just logged. The
     * argument must be an IntHolder or the cast throws.
     */
    private DataObserver historyObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            IntHolder mData = (IntHolder) arg;
            Log.i("TicketRecordFragment", "mData---->>" + mData.getValue());
            if (mData.getValue() == 500) {
                loadHistory();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When hosted by MainActivity, its no-network cancel button is rebound to retry loading.
        // Exceptions from the retry are caught and printed so the tap cannot crash the app.
        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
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
                LogHelper.logWarning("TicketRecordFragment", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("TicketRecordFragment", "context null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_record, container, false);
        ImageView imgCancel = v.findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Color.parseColor throws IllegalArgumentException if the accent color string cannot be
        // parsed.
        ViewTints.setImageTint(imgCancel, Color.parseColor(AppConfig.accentColor));
        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Page titles come from a string array by position, so the array order must match
                // the order the fragments are added.
                return TicketRecordFragment.this.getContext().getResources().getStringArray(R.array.fragment_ticket_record_tabs)[position];
            }
        };
        // Increase is page 0 and decrease is page 1.
        pagerAdapter.addFragment(new TicketIncreaseFragment());
        pagerAdapter.addFragment(new TicketDecreaseFragment());
        ViewPager pager = v.findViewById(R.id.layout_pager);
        // A limit of 2 keeps both pages alive, so both lists are ready without recreating the
        // pages.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);

        tabLayout = v.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.accentColor));
        // Unselected tabs use the content text color; the selected tab uses the accent color.
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.accentColor));
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            private void trackTab(TabLayout.Tab tab, boolean newTab) {
                // The tab is identified by its visible text, so these titles must equal the
                // strings from the tab title array. A tab matching neither title logs nothing.
                if (tab.getText().toString().equals(getString(R.string.fragment_ticket_record_increase_title))) { // 增加
                    // A reselected tab logs one "NoC" event; a newly selected tab logs two events.
                    if (newTab) {
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLog_Tab_Increase_NoC);
                    } else {
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLog_Tab_Increase);
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLogIncrease);
                    }
                } else if (tab.getText().toString().equals(getString(R.string.fragment_ticket_record_decrease_title))) { // 使用
                    if (newTab) {
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLog_Tab_Decrease_NoC);
                    } else {
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLog_Tab_Decrease);
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLogDecrease);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                trackTab(tab, true);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                trackTab(tab, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        // Runs after pagerAdapter is assigned, because the offline path calls applyHistory
        // synchronously and that calls notifyDataSetChanged on it.
        loadHistory();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so the 500 notification reloads only while
        // the screen is in the foreground.
        DataNotifier.getInstance().addObserver(historyObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        DataNotifier.getInstance().deleteObserver(historyObserver);
    }

    public void loadHistory() {
        // Offline, it skips the network and uses the last cached history. Gson returns null for a
        // null string, so with no cache applyHistory empties both lists.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            Gson json = new Gson();
            String stringContent = PrefsUtil.getValue(getContext(), "myWalletHistory");
            PointChangeResponse history = json.fromJson(stringContent, new TypeToken<PointChangeResponse>() {
            }.getType());
            applyHistory(history);
            return;
        }

        // The loading overlay shown here is hidden at the end of onResponse and onFailure.
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("TicketRecordFragment", "MyWalletHistoryAPI");
        Call<PointChangeResponse> call = api.MyWalletHistory(AppConfig.brandId, AppConfig.userId);
        // enqueue runs the call asynchronously; the results come back through these callback
        // methods.
        call.enqueue(new Callback<PointChangeResponse>() {
            // Used by the error dialogs: a tapped dialog button is handed to ActionDispatcher
            // along with the action values stored in its two tags.
            private Callback2 dialogCallback = new Callback2() {
                @Override
                public void onResult(Object c, Object data) {
                    MessageDialog dialog = (MessageDialog) c;
                    TextView button = (TextView) data;
                    new ActionDispatcher(getContext(), dialog, button.getTag(R.id.tag_first), button.getTag(R.id.tag_second));
                }

                @Override
                public void onDone() {
                }
            };

            @Override
            public void onResponse(Call<PointChangeResponse> call, Response<PointChangeResponse> response) {
                // Once the fragment has no context, the response is ignored so no view or
                // preference work runs.
                if (getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorBody = "";
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("TicketRecordFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        LogHelper.logInfo("TicketRecordFragment", errorBody);
                    } else {
                        String message = "";
                        if (response.body() != null) {
                            try {
                                Gson json = new Gson();
                                message = json.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        ApiClient.logEvent("TicketRecordFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);

                        // A successful body is cached as JSON before it is applied, so later
                        // offline or failed loads can show it.
                        PrefsUtil.writeFile(getContext(), "myWalletHistory", new Gson().toJson(response.body()));
                        applyHistory(response.body());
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
                    ApiClient.logEvent("TicketRecordFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    // For 400, 401 and 403 the server's error body is passed to the dialog; other
                    // failures get the generic error dialog.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {

                        new ErrorDialog(getContext(), dialogCallback, true, response.isSuccessful(), errorBody, 0);
                    } else {
                        new ErrorDialog(getContext(), dialogCallback, false, false, null, 0);
                    }
                    // After an error the cached history is shown, so the tabs keep the last known
                    // data.
                    Gson json = new Gson();
                    PointChangeResponse history = json.fromJson(PrefsUtil.getValue(getContext(), "myWalletHistory"), new TypeToken<PointChangeResponse>() {
                    }.getType());
                    applyHistory(history);
                }

                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<PointChangeResponse> call, Throwable t) {
                if (getContext() == null) {
                    return;
                }
                ApiClient.logEvent("TicketRecordFragment", "Response", "MyWalletHistoryAPI", "", "", t.getMessage());
                LogHelper.logInfo("TicketRecordFragment", "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), dialogCallback, false, false, null, 0);

                // A network failure also shows the generic error dialog and falls back to the
                // cached history.
                Gson json = new Gson();
                PointChangeResponse history = json.fromJson(PrefsUtil.getValue(getContext(), "myWalletHistory"), new TypeToken<PointChangeResponse>() {
                }.getType());
                applyHistory(history);

                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    private void applyHistory(PointChangeResponse history) {
        // Both lists are always cleared first, so a null history, or one with hasData false,
        // leaves both tabs empty.
        increaseRecords.clear();
        decreaseRecords.clear();
        if (history != null && history.isHasData()) {
            fillIncreaseRecords(history.getAdd());
            fillDecreaseRecords(history.getSub());
        }
        // Notifies the pager rather than the tab adapters; the tabs share these list objects.
        pagerAdapter.notifyDataSetChanged();
    }

    private void fillDecreaseRecords(List<PeriodSectionResponse> sub) {
        String title = "";
        // Only the first item in a run of sections with the same title gets that title. Example:
        // sections "A"[x, y], "A"[z], "B"[w] give x the title A, y and z no title, and w the title
        // B.
        for (PeriodSectionResponse ps : sub) {
            for (PeriodItem item : ps.getData()) {
                RecordItem ri = new RecordItem();
                if (!title.equals(ps.getSectionTitle())) {
                    title = ps.getSectionTitle();
                    ri.setTitle(title);
                }
                ri.setContent(item.getTitle());
                // Each record's tag holds the item's start time and its hint holds the end time.
                ri.setTag(item.getStartTime());
                ri.setHint(item.getEndTime());
                decreaseRecords.add(ri);
            }
        }
    }

    private void fillIncreaseRecords(List<PeriodSectionResponse> add) {
        String title = "";
        // Builds the increase list the same way: a title only on the first item after a section
        // title change, with start time as tag and end time as hint.
        for (PeriodSectionResponse ps : add) {
            for (PeriodItem item : ps.getData()) {
                RecordItem ri = new RecordItem();
                if (!title.equals(ps.getSectionTitle())) {
                    title = ps.getSectionTitle();
                    ri.setTitle(title);
                }
                ri.setContent(item.getTitle());
                ri.setTag(item.getStartTime());
                ri.setHint(item.getEndTime());
                increaseRecords.add(ri);
            }
        }
    }

    /**
     * Returns the field itself, so callers see later refills.
     */
    public ArrayList<RecordItem> getIncreaseRecords() {
        return increaseRecords;
    }

    public ArrayList<RecordItem> getDecreaseRecords() {
        return decreaseRecords;
    }
}
