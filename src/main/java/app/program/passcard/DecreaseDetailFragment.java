/*
 * Shows the decrease history of one passcard as a sectioned list, fetched from the server with a
 * fallback to a copy cached in preferences. The host calls setPasscardInfo before the view is
 * created, and onViewCreated then runs loadContent. If the network check fails, loadContent reads
 * the cache. Otherwise it enqueues a request whose callbacks cache a successful body or reload the
 * cache on error. Every path ends in showRecords, which flattens the sections into detail rows and
 * passes them, with the card's content as subtitle, to the base class; the cache key joins the
 * card's tag and hint, so each card keeps its own entry.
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
import app.util.VersionChecker;
import app.util.PrefsUtil;
import network.ApiClient;
import ui.MessageDialog;
import ui.adapter.RecordDetailAdapter;
import ui.adapter.RecordListAdapter;

public class DecreaseDetailFragment extends BaseRecordFragment {
    /**
     * The card whose records are shown: its tag and hint pick both the request and the cache key,
     * and its content becomes the subtitle. It stays null until setPasscardInfo is called.
     */
    private RecordListAdapter.RecordItem passcardInfo;

    @Override
    public void dismiss() {
        super.dismiss();
        // Recorded after super.dismiss() returns, so each dismissal through this method logs one
        // close event.
        AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.DecreaseDetails_Close);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs on every view creation, so recreating the view fetches the records again.
        loadContent();
    }

    @Override
    public void loadContent() {
        // Without a selected card nothing is requested, the list stays empty and no loading
        // indicator appears.
        if (passcardInfo == null) return;

        // offline: show the cached records instead
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            // The cached string is the JSON written by an earlier successful response. If the
            // stored value is null, Gson returns null for it, and showRecords turns that into an
            // empty list.
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds SectionedRecordResponse
            // objects instead of plain maps.
            Type sectionedRecordType = new TypeToken<ArrayList<SectionedRecordResponse>>() {}.getType();
            ArrayList<SectionedRecordResponse> sectionedRecordResponse = gson.fromJson(PrefsUtil.getString(getContext(), "PasscardRecord-Sub-" + passcardInfo.getTag() + "-" + passcardInfo.getHint()), sectionedRecordType);
            showRecords(sectionedRecordResponse);
            // Returns before showLoading, so the offline path never shows the indicator.
            return;
        }

        // Switched off again at the end of both callbacks on every path, except the early return
        // when the context is gone.
        showLoading(true);

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("PasscardDecreaseDetailDialogFragment", "MyWalletHistoryAPI");
        // Asks for this brand and user's decrease history for the card's tag and hint. With
        // Retrofit, enqueue runs the call off the main thread and later delivers exactly one of
        // onResponse or onFailure.
        Call<ArrayList<SectionedRecordResponse>> call = apiCommand.MyPasscardHistorySub(AppConfig.brandId, AppConfig.userId, passcardInfo.getTag(), passcardInfo.getHint());
        call.enqueue(new Callback<ArrayList<SectionedRecordResponse>>() {

            // Shared by the ErrorDialogs built below. onResult casts its arguments to the dialog
            // and a TextView, then passes the view's two tags to ActionDispatcher together with
            // the dialog.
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
                // The fragment can be detached while the request is in flight. getContext() is
                // then null and the callback touches nothing, including the loading indicator.
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    // A successful status that still carries an error body is only logged. Nothing
                    // is cached or shown, so the previous list stays on screen.
                    if (response.errorBody() != null) {
                        String errorBody = "";
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("PasscardDecreaseDetailDialogFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        LogHelper.logInfo("PasscardDecreaseDetailDialogFragment", errorBody);
                    } else {
                        String jsonString = "";
                        // Serialises the body again only for the log entry; an exception here just
                        // leaves the logged text empty.
                        try {
                            if (response.body() != null)
                                jsonString = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("PasscardDecreaseDetailDialogFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), jsonString);

                        // cache to local
                        PrefsUtil.putString(getContext(), "PasscardRecord-Sub-" + passcardInfo.getTag() + "-" + passcardInfo.getHint(), new Gson().toJson(response.body()));
                        // The body just cached is the one shown, so a later offline view sees this
                        // same list. A null body is stored as the JSON text null and therefore
                        // shows as an empty list.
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
                        ApiClient.logEvent("PasscardDecreaseDetailDialogFragment", "Response", "MyWalletHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                        // For 400, 401 and 403 the server's error text goes into the dialog; any
                        // other status gets a dialog without details. Example: a 401 with body X
                        // passes true and X, while a 500 passes false and null.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, true, response.isSuccessful(), errorBody, 0);
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, false, false, null, 0);
                        }
                    }
                    // Whatever the status, the cached copy for this card is shown next, so the
                    // last successful list stays visible.
                    Gson gson = new Gson();
                    Type sectionedRecordType = new TypeToken<ArrayList<SectionedRecordResponse>>() {}.getType();
                    ArrayList<SectionedRecordResponse> sectionedRecordResponse = gson.fromJson(PrefsUtil.getString(getContext(), "PasscardRecord-Sub-" + passcardInfo.getTag() + "-" + passcardInfo.getHint()), sectionedRecordType);
                    showRecords(sectionedRecordResponse);
                }
                showLoading(false);
            }

            @Override
            public void onFailure(Call<ArrayList<SectionedRecordResponse>> call, Throwable t) {
                if (getContext() == null) return;
                // No response exists here, so the URL and status are logged as empty strings next
                // to the exception message.
                ApiClient.logEvent("PasscardDecreaseDetailDialogFragment", "Response", "MyWalletHistoryAPI", "", "", t.getMessage());

                // A transport failure always gets the dialog without details, followed by the same
                // cache fallback as an unsuccessful response.
                ErrorDialog errorDialog = new ErrorDialog(getContext(), callback, false, false, null, 0);

                LogHelper.logInfo("PasscardDecreaseDetailDialogFragment", "onFailure " + t.getMessage());
                Gson gson = new Gson();
                Type sectionedRecordType = new TypeToken<ArrayList<SectionedRecordResponse>>() {}.getType();
                ArrayList<SectionedRecordResponse> sectionedRecordResponse = gson.fromJson(PrefsUtil.getString(getContext(), "PasscardRecord-Sub-" + passcardInfo.getTag() + "-" + passcardInfo.getHint()), sectionedRecordType);
                showRecords(sectionedRecordResponse);
                showLoading(false);
            }
        });
    }

    /**
     * Flattens the sections into rows, and only the first row after a title change carries the
     * section title. Example: section X with r1 and r2, then Y with r3, gives r1 titled X, r2
     * untitled and r3 titled Y. If two sections in a row share a title, the second one gets no
     * header.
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
                    detail.setStore(record.getStore());
                    details.add(detail);
                }
            }
        }

        // passcardInfo is non-null here because every call site runs after loadContent's null
        // check. The subtitle is set even when records is null.
        setSubtitle(passcardInfo.getContent());
        showItems(details);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fires on each attach, matching the close event sent from dismiss.
        AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.DecreaseDetails);

        // The title is fixed at attach time, before the view exists; only the subtitle depends on
        // the selected card.
        setTitle(getString(R.string.fragment_ticket_record_decrease_title));
    }

    /**
     * Must be called before the view is created, because onViewCreated reads it through
     * loadContent. A later call only takes effect on the next loadContent.
     */
    public void setPasscardInfo(RecordListAdapter.RecordItem passcardInfo) {
        this.passcardInfo = passcardInfo;
    }
}
