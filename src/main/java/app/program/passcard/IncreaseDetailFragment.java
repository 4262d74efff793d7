/*
 * Shows the increase history of one passcard as a sectioned list, using the same request, logging
 * and caching flow as the decrease view but a different endpoint and cache prefix. Unlike that
 * view, loadContent starts a request without checking the network first. The cache is written
 * after a successful response and read only after an unsuccessful response or a failure. The card
 * given to setPasscardInfo selects the request, the cache key and the subtitle, and showRecords
 * turns the returned sections into detail rows for the base class.
 */
package app.program.passcard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.dialog.BaseRecordFragment;
import app.response.SectionedRecordResponse;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import network.ApiClient;
import ui.MessageDialog;
import ui.adapter.RecordDetailAdapter;
import ui.adapter.RecordListAdapter;

public class IncreaseDetailFragment extends BaseRecordFragment {
    /**
     * Source of the tag and hint for both the endpoint and the PasscardRecord-Add key, and of the
     * subtitle. Null until setPasscardInfo runs.
     */
    private RecordListAdapter.RecordItem passcardInfo;

    @Override
    public void dismiss() {
        super.dismiss();
        // Logged only after the base class has finished dismissing.
        AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.IncreaseDetails_Close);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Each view creation triggers a new load.
        loadContent();
    }

    @Override
    public void loadContent() {
        // With no card set the method does nothing, so no indicator appears and the list stays
        // empty.
        if (passcardInfo == null) return;

        // Because no offline check precedes this, the indicator shows even when the device has no
        // connection, until onFailure hides it.
        showLoading(true);

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("PasscardIncreaseDetailDialogFragment", "MyWalletHistoryAPI");
        // Same parameters as the decrease request but a different endpoint. Example: tag A1 and
        // hint B2 are sent as is, and the cache key becomes PasscardRecord-Add-A1-B2.
        Call<ArrayList<SectionedRecordResponse>> call = apiCommand.MyPasscardHistoryAdd(AppConfig.brandId, AppConfig.userId, passcardInfo.getTag(), passcardInfo.getHint());
        call.enqueue(new Callback<ArrayList<SectionedRecordResponse>>() {

            // Handed to each ErrorDialog below. On onResult it casts the two objects to the dialog
            // and a TextView and dispatches the view's two tags.
            private Callback2 callback = new Callback2() {
                @Override
                public void onResult(Object o, Object o2) {
                    MessageDialog dialog = (MessageDialog) o;
                    TextView button = (TextView) o2;
                    new ActionDispatcher(getContext(), dialog, button.getTag(R.id.tag_first), button.getTag(R.id.tag_second));
                }

                @Override
                public void onDone() {

                }
            };

            @Override
            public void onResponse(Call<ArrayList<SectionedRecordResponse>> call, Response<ArrayList<SectionedRecordResponse>> response) {
                // Skips all work, including hiding the indicator, when the fragment is no longer
                // attached.
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    // A successful status with an error body is logged but neither cached nor
                    // shown.
                    if (response.errorBody() != null) {
                        String errorBody = "";
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("PasscardIncreaseDetailDialogFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        LogHelper.logInfo("PasscardIncreaseDetailDialogFragment", errorBody);
                    } else {
                        String jsonString = "";
                        // This serialisation feeds only the log line, and its errors are
                        // swallowed.
                        try {
                            if (response.body() != null)
                                jsonString = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("PasscardIncreaseDetailDialogFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), jsonString);

                        // cache to local
                        PrefsUtil.putString(getContext(), "PasscardRecord-Add-" + passcardInfo.getTag() + "-" + passcardInfo.getHint(), new Gson().toJson(response.body()));
                        // The cache is written before rendering, so a later fallback shows exactly
                        // this list; a null body is cached as null and renders empty.
                        showRecords(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String errorBody = "";
                        if (response.errorBody() != null) {
                            try {
                                errorBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("PasscardIncreaseDetailDialogFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        // Only 400, 401 and 403 hand the error text to the dialog; other codes
                        // pass false, false and null.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, true, response.isSuccessful(), errorBody, 0);
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, false, false, null, 0);
                        }
                    }
                    // After any unsuccessful status the cached increase list is shown; with no
                    // usable cache Gson yields null and the list is empty.
                    Gson gson = new Gson();
                    Type sectionedRecordType = new TypeToken<ArrayList<SectionedRecordResponse>>() {}.getType();
                    ArrayList<SectionedRecordResponse> sectionedRecordResponse = gson.fromJson(PrefsUtil.getString(getContext(), "PasscardRecord-Add-" + passcardInfo.getTag() + "-" + passcardInfo.getHint()), sectionedRecordType);
                    showRecords(sectionedRecordResponse);
                }
                showLoading(false);
            }

            @Override
            public void onFailure(Call<ArrayList<SectionedRecordResponse>> call, Throwable t) {
                if (getContext() == null) return;
                // The URL and status fields are empty because the request produced no response.
                ApiClient.logEvent("PasscardIncreaseDetailDialogFragment", "Response", "MyWalletHistoryAPI", "", "", t.getMessage());

                // Failures always use the variant without server text, then fall back to the
                // cache.
                ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, false, false, null, 0);

                LogHelper.logInfo("PasscardIncreaseDetailDialogFragment", "onFailure " + t.getMessage());
                Gson gson = new Gson();
                Type sectionedRecordType = new TypeToken<ArrayList<SectionedRecordResponse>>() {}.getType();
                ArrayList<SectionedRecordResponse> sectionedRecordResponse = gson.fromJson(PrefsUtil.getString(getContext(), "PasscardRecord-Add-" + passcardInfo.getTag() + "-" + passcardInfo.getHint()), sectionedRecordType);
                showRecords(sectionedRecordResponse);
                showLoading(false);
            }
        });
    }

    /**
     * Builds one row per record. The section title is set only on the first row whose section
     * title differs from the previous one, so consecutive sections with an equal title merge under
     * one header.
     */
    private void showRecords(ArrayList<SectionedRecordResponse> records) {
        ArrayList<RecordDetailAdapter.RecordDetail> details = new ArrayList<>();
        if (records != null) {
            String sectionTitle = "";
            for (SectionedRecordResponse map : records) {
                for (SectionedRecordResponse.RecordItem record : map.getData()) {
                    RecordDetailAdapter.RecordDetail detail = new RecordDetailAdapter.RecordDetail();
                    if (!sectionTitle.equals(map.getSectionTitle())) {
                        sectionTitle = map.getSectionTitle();
                        detail.setTitle(sectionTitle);
                    }
                    detail.setName(record.getTitle());
                    detail.setDescription(record.getDescription());
                    detail.setTime(record.getTime());
                    // Only name, description and time are copied here; these rows carry no store.
                    details.add(detail);
                }
            }
        }

        // Safe to dereference because every caller has passed loadContent's null check.
        setSubtitle(passcardInfo.getContent());
        showItems(details);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.IncreaseDetails);

        // Set on attach, before the view is created, so the title is ready when the view appears.
        setTitle(getString(R.string.fragment_ticket_record_increase_title));
    }

    /**
     * Call before the view is created; otherwise loadContent returns without loading anything.
     */
    public void setPasscardInfo(RecordListAdapter.RecordItem passcardInfo) {
        this.passcardInfo = passcardInfo;
    }
}
