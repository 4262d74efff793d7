/*
 * A fragment that builds a two-page tab pager, asks the server for the member's pass-card history
 * and splits it into increase and decrease row lists kept on the fragment. onCreateView sets up
 * the pager and then starts the load. Every path of the load ends in applyHistory: the network
 * callback, a failed or error response, and the no-network branch. applyHistory rebuilds both
 * lists in place and tells the adapter. A successful response is serialised again and written
 * under a file key that readCache reads back, so the last good response stands in on failure, on
 * an error status or with no network.
 */
package app.passcard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.command.API_command;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.response.PeriodSectionResponse;
import app.response.PointChangeResponse;
import app.ui.recycler.SectionPagerAdapter;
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
import ui.adapter.RecordListAdapter.RecordItem;

/**
 * Pass-card history with increase and decrease tabs (PasscardIncreaseFragment and
 * PasscardDecreaseFragment, which read their lists from this parent), the pass-card twin of
 * TicketRecordFragment. It loads MyPasscardHistory and falls back to the last cached copy when
 * offline or when the call fails.
 */
public class PasscardActivity extends Fragment {

    /**
     * Used as the log tag and as the screen name passed to ApiClient.setLogInfo and
     * ApiClient.logEvent for this call.
     */
    private static final String TAG = "PasscardActivity";

    private SectionPagerAdapter pagerAdapter;
    /**
     * Handed by reference to the pages, so they are cleared and refilled, never replaced.
     */
    private final ArrayList<RecordItem> increaseRecords = new ArrayList<>();
    /**
     * Filled from the history's sub sections by applyHistory and returned by getDecreaseRecords.
     */
    private final ArrayList<RecordItem> decreaseRecords = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_record, container, false);
        ImageView cancel = view.findViewById(R.id.img_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the host activity's back handling rather than removing this
                // fragment directly.
                requireActivity().onBackPressed();
            }
        });
        ViewTints.setImageTint(cancel, Color.parseColor(AppConfig.accentColor));

        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are picked by pager position from the string array, so its first two
                // entries must follow the addFragment order below: increase at 0, decrease at 1.
                return getResources().getStringArray(R.array.fragment_ticket_record_tabs)[position];
            }
        };
        pagerAdapter.addFragment(new PasscardIncreaseFragment());
        pagerAdapter.addFragment(new PasscardDecreaseFragment());
        ViewPager pager = view.findViewById(R.id.layout_pager);
        // A limit of 2 keeps both pages created while either is shown, so both are alive when
        // applyHistory refills the lists and notifies the adapter.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.accentColor));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.accentColor));
        tabLayout.setupWithViewPager(pager);

        // The load starts only after pagerAdapter is assigned, because every path ends in
        // applyHistory, which calls pagerAdapter.notifyDataSetChanged; the no-network path even
        // runs it synchronously here.
        loadPasscardUseHistory();
        return view;
    }

    public void loadPasscardUseHistory() {
        // With no network the server is not called at all, and the cached copy, or nothing, is
        // shown at once.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            applyHistory(readCache());
            return;
        }
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "MyPasscardHistoryAPI");
        Call<PointChangeResponse> call = api.MyPasscardHistory(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<PointChangeResponse>() {
            // Shared by both error dialogs below: a button press hands the dialog and the button's
            // two view tags to ActionDispatcher, while onDone does nothing.
            private Callback2 dialogCallback = new Callback2() {
                @Override
                public void onResult(Object target, Object source) {
                    TextView button = (TextView) source;
                    new ActionDispatcher(getContext(), (MessageDialog) target, button.getTag(R.id.tag_first), button.getTag(R.id.tag_second));
                }

                @Override
                public void onDone() {
                }
            };

            @Override
            public void onResponse(Call<PointChangeResponse> call, Response<PointChangeResponse> response) {
                // The response can arrive after the fragment is detached; getContext() would then
                // be null and there is nothing to show, so the callback stops.
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // The parsed body is serialised again with Gson and stored under the key
                    // readCache reads, so the cache and the live data share one format; it is
                    // written before the lists are refilled.
                    String body = new Gson().toJson(response.body());
                    ApiClient.logEvent(TAG, "Response", "MyPasscardHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), body);
                    PrefsUtil.writeFile(getContext(), "myPasscardHistory", body);
                    applyHistory(response.body());
                    return;
                }
                // Stays empty if the error body is absent or cannot be read, and that empty text
                // is what gets logged and, for the codes below, shown.
                String errorBody = "";
                if (response.errorBody() != null) {
                    try {
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ApiClient.logEvent(TAG, "Response", "MyPasscardHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                // Only 400, 401 and 403 pass true and the server's error text to ErrorDialog; any
                // other status passes false and null. In both cases the cached history is shown
                // afterwards.
                if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                    new ErrorDialog(getContext(), dialogCallback, true, false, errorBody, 0);
                } else {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 0);
                }
                applyHistory(readCache());
            }

            @Override
            public void onFailure(Call<PointChangeResponse> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logEvent(TAG, "Response", "MyPasscardHistoryAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                // A transport failure gets the same generic dialog as an unlisted status, then the
                // cache.
                new ErrorDialog(getContext(), dialogCallback, false, false, null, 0);
                applyHistory(readCache());
            }
        });
    }

    private PointChangeResponse readCache() {
        // Parses the text stored by the last successful response; a null result is accepted by
        // applyHistory, which then leaves both lists empty.
        return new Gson().fromJson(PrefsUtil.readFile(getContext(), "myPasscardHistory"), PointChangeResponse.class);
    }

    /**
     * Always clears first, so a missing history leaves both tabs empty.
     */
    private void applyHistory(PointChangeResponse history) {
        increaseRecords.clear();
        decreaseRecords.clear();
        // When isHasData is false, both lists stay cleared even if add or sub sections are
        // present.
        if (history != null && history.isHasData()) {
            fillRecords(history.getAdd(), increaseRecords);
            fillRecords(history.getSub(), decreaseRecords);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * One row per item; only the first row of each section carries the section title.
     */
    private void fillRecords(List<PeriodSectionResponse> sections, ArrayList<RecordItem> records) {
        // title carries across sections, so adjacent sections with the same title share one
        // heading. Sections A (2 items), A (1 item) and B (1 item) give rows titled A, none, none,
        // B. A section with an empty title never gets a heading, and a section with no items adds
        // no rows.
        String title = "";
        for (PeriodSectionResponse section : sections) {
            for (PeriodSectionResponse.PeriodItem item : section.getData()) {
                RecordItem record = new RecordItem();
                if (!title.equals(section.getSectionTitle())) {
                    title = section.getSectionTitle();
                    record.setTitle(title);
                }
                record.setContent(item.getTitle());
                // Each row takes the item's start time as its tag and its end time as its hint.
                record.setTag(item.getStartTime());
                record.setHint(item.getEndTime());
                records.add(record);
            }
        }
    }

    public ArrayList<RecordItem> getIncreaseRecords() {
        // Returns the live list rather than a copy, so a page holding it sees each refill after
        // notifyDataSetChanged.
        return increaseRecords;
    }

    public ArrayList<RecordItem> getDecreaseRecords() {
        return decreaseRecords;
    }
}
