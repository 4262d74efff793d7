/*
 * Shows the top-up history behind one wallet record item supplied through setParams. onViewCreated
 * calls loadRecords. When the network check fails, it binds the copy cached under a key built from
 * "TicketRecord-Add-", the item's tag and hint. Otherwise it enqueues MyWalletHistoryAdd and
 * caches and binds a successful body; an HTTP error or transport failure shows an ErrorDialog,
 * then binds the cached copy. bindRecords flattens the sections into detail rows for the base
 * class, with the item's content as the header. The pending call is held so onDestroyView can
 * cancel it.
 */
package app.ticketrecord;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.dialog.BaseRecordFragment;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.response.SectionedRecordResponse;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import network.ApiClient;
import ui.MessageDialog;
import ui.adapter.RecordDetailAdapter;
import ui.adapter.RecordListAdapter;

/**
 * 票券增加紀錄詳情
 */
public class IncreaseDetailsFragment extends BaseRecordFragment {

    /**
     * Its tag and hint select both the request and the cache key, and its content becomes the
     * header; it stays null until setParams runs.
     */
    private RecordListAdapter.RecordItem params;

    /**
     * The in-flight request, kept for cancelling and cleared once cancelled.
     */
    private Call<ArrayList<SectionedRecordResponse>> historyCall;

    @Override
    public void loadRecords() {
        // Without params nothing is requested or read, and loading is never switched on.
        if (params == null) {
            return;
        }
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            // offline: show the last cached records
            Gson gson = new Gson();
            // Tag T1 and hint H give the key TicketRecord-Add-T1-H. If the read yields null, Gson
            // returns null and an empty list is bound.
            String content = PrefsUtil.read(getContext(), "TicketRecord-Add-" + params.getTag()+"-"+params.getHint());
            ArrayList<SectionedRecordResponse> records = gson.fromJson(content, new TypeToken<ArrayList<SectionedRecordResponse>>() {
            }.getType());
            bindRecords(records);
            return;
        }
        // Turned off at the end of onResponse and in onFailure; a cancelled call leaves before
        // reaching that.
        setLoading(true);
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("TicketRecordIncreaseDetailDialogFragment","MyWalletHistoryAPI");
        Call<ArrayList<SectionedRecordResponse>> loginCall = apiCommand.MyWalletHistoryAdd(AppConfig.brandId,
                AppConfig.userId, params.getTag(), params.getHint());
        // Kept before enqueue, so onDestroyView can cancel a request that has not answered yet.
        historyCall = loginCall;
        loginCall.enqueue(new Callback<ArrayList<SectionedRecordResponse>>() {
            // Passed to every ErrorDialog. When an action is chosen, the two tags on the tapped
            // TextView and the dialog go to a new ActionDispatcher; onDone is empty.
            Callback2 callback = new Callback2() {
                @Override
                public void onResult(Object target, Object source) {
                    MessageDialog dialog = (MessageDialog) target;
                    TextView textView = (TextView) source;
                    new ActionDispatcher(getContext(), dialog, textView.getTag(com.bookfastpos.kidsislandtw.R.id.tag_first),
                            textView.getTag(com.bookfastpos.kidsislandtw.R.id.tag_second));
                }

                @Override
                public void onDone() {

                }
            };

            @Override
            public void onResponse(Call<ArrayList<SectionedRecordResponse>> call, Response<ArrayList<SectionedRecordResponse>> response) {
                if (response.isSuccessful()) {
                    String jsonString = "";
                    // Retrofit leaves errorBody null for a 2xx reply, so binding happens in the
                    // else branch.
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("TicketRecordIncreaseDetailDialogFragment","Response","MyWalletHistoryAPI",
                                response.raw().request().url().toString(),String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo("TicketRecordIncreaseDetailDialogFragment", jsonString);
                    } else {
                        try {
                            if (response.body() != null) {
                                jsonString = new Gson().toJson(response.body());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("TicketRecordIncreaseDetailDialogFragment","Response","MyWalletHistoryAPI",
                                response.raw().request().url().toString(),String.valueOf(response.code()), jsonString);
                        // Saved before binding, so a later offline load or failed request shows
                        // this body.
                        PrefsUtil.writeFile(getContext(), "TicketRecord-Add-" + params.getTag()+"-"+params.getHint(), new Gson().toJson(response.body()));
                        ArrayList<SectionedRecordResponse> data = response.body();
                        bindRecords(data);
                    }
                } else if (!response.isSuccessful()) {
                    String jsonString = "";
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("TicketRecordIncreaseDetailDialogFragment","Response","MyWalletHistoryAPI",
                            response.raw().request().url().toString(),String.valueOf(response.code()), jsonString);
                    // Status 400, 401 or 403 passes the server's error text to the dialog; other
                    // codes get a dialog with no message. response.isSuccessful() is always false
                    // here.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, true, response.isSuccessful(),jsonString,0);
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, false, false, null, 0);
                    }

                    // Once the dialog is raised, the last cached copy is bound, so the list keeps
                    // data whenever a cache exists.
                    Gson gson = new Gson();
                    String content = PrefsUtil.read(getContext(), "TicketRecord-Add-" + params.getTag()+"-"+params.getHint());
                    ArrayList<SectionedRecordResponse> records = gson.fromJson(content, new TypeToken<ArrayList<SectionedRecordResponse>>() {
                    }.getType());
                    bindRecords(records);
                }
                setLoading(false);
            }

            @Override
            public void onFailure(Call<ArrayList<SectionedRecordResponse>> call, Throwable t) {
                // Cancelled from onDestroyView: no dialog, no logging, no view changes.
                if (call.isCanceled()) {
                    return;
                }
                ApiClient.logEvent("TicketRecordIncreaseDetailDialogFragment","Response","MyWalletHistoryAPI","", "",
                        t.getMessage());
                // A transport failure shows the same generic dialog as an unexpected status code
                // before falling back to the cache.
                ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, false, false, null, 0);
                LogHelper.logInfo("TicketRecordIncreaseDetailDialogFragment", "onFailure " + t.getMessage());
                Gson gson = new Gson();
                String content = PrefsUtil.read(getContext(), "TicketRecord-Add-" + params.getTag()+"-"+params.getHint());
                ArrayList<SectionedRecordResponse> records = gson.fromJson(content, new TypeToken<ArrayList<SectionedRecordResponse>>() {
                }.getType());
                bindRecords(records);
                setLoading(false);
            }

        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The open event is tracked and the title set on attach, before onViewCreated starts the
        // load.
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.IncreaseDetails);
        setTitle(getString(com.bookfastpos.kidsislandtw.R.string.fragment_ticket_record_increase_title));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadRecords();
    }

    /**
     * A null list binds no rows. Each row gets a title only where the section title differs from
     * the previous row's: sections A with one record and B with two give rows titled A, B, none.
     * Equal titles on consecutive sections, or an empty first title, produce no title row.
     */
    private void bindRecords(ArrayList<SectionedRecordResponse> records) {
        String parentTitle = "";
        ArrayList<RecordDetailAdapter.RecordDetail> records2 = new ArrayList<>();
        if (records != null) {
            for (SectionedRecordResponse section : records) {
                for (SectionedRecordResponse.RecordItem record : section.getData()) {
                    RecordDetailAdapter.RecordDetail data = new RecordDetailAdapter.RecordDetail();
                    // the section title is shown only on the first record of each section
                    if (!parentTitle.equals(section.getSectionTitle())) {
                        parentTitle = section.getSectionTitle();
                        data.setTitle(parentTitle);
                    }
                    data.setName(record.getTitle());
                    data.setDescription(record.getDescription());
                    data.setTime(record.getTime());
                    records2.add(data);
                }
            }
        }

        // params cannot be null here, since loadRecords returns before any bind when it is null.
        setHeaderTitle(params.getContent());
        setRecords(records2);
    }

    @Override
    public void onDestroyView() {
        // The call is cancelled after super.onDestroyView, and its onFailure returns early on
        // isCanceled. Clearing the field makes a later onDestroyView skip the cancel.
        super.onDestroyView();
        if (historyCall != null) {
            historyCall.cancel();
            historyCall = null;
        }
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.IncreaseDetails_Close);
    }

    public void setParams(RecordListAdapter.RecordItem params) {
        this.params = params;
    }
}
