/*
 * Displays the user's invalid tickets grouped into sections. The list comes from a server call
 * when checkNetwork allows, and otherwise, or when the call fails, from the JSON last cached under
 * the key "invalidTicket". loadTickets drives both paths, and each ends in showTickets, which
 * flattens the sections into header and child rows for the TicketAdapter. The adapter created in
 * onCreateView must therefore exist before the first load. Loads run when the view is created, on
 * swipe-to-refresh, and when DataNotifier reports the value 500; it is observed only between
 * onResume and onPause.
 */
package app.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.config.IntHolder;
import observer.DataNotifier;
import observer.DataObserver;
import app.base.HideKeyboardFragment;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import app.util.ViewTints;
import network.ApiClient;
import ui.MessageDialog;
import ui.adapter.TicketAdapter;

public class TicketInvalidFragment extends HideKeyboardFragment {

    private SwipeRefreshLayout refreshLayout;
    private TicketAdapter ticketAdapter;
    private RecyclerView ticketList;

    /**
     * Reacts to DataNotifier broadcasts. The argument must be an IntHolder, and only a value of
     * 500 reloads the list; any other value is logged and ignored.
     */
    private DataObserver ticketObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o,arg);
            IntHolder data = (IntHolder)arg;
            Log.i("TicketInvalidFragment", "mData---->>" + data.getValue());
            if(data.getValue() == 500){
                loadTickets();
            }
        }
    };

    /**
     * The server path returns before the reply arrives, while the cache path fills the list
     * synchronously. The loading indicator is shown only on the server path and is hidden at the
     * end of either callback if the fragment is still attached.
     */
    private void loadTickets() {

        // When checkNetwork returns false, no request is made. The cached JSON is parsed and shown
        // at once, and a null parse result leaves the list empty.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            Gson gson = new Gson();
            String jsonText = PrefsUtil.readFile(getContext(), "invalidTicket");
            ArrayList<MyWalletInvalidResponse> dataLists = gson.fromJson(jsonText, new TypeToken<ArrayList<MyWalletInvalidResponse>>() {}.getType());
            showTickets(dataLists);
        } else {
            if (((MainActivity)getActivity()) != null) {
                ((MainActivity)getActivity()).showLoading();
            }

            ApiClient.initRetrofit();
            API_command invalidTicketAPI = ApiClient.retrofit.create(API_command.class);

            ApiClient.setLogInfo("TicketInvalidFragment", "InvalidTicketAPI");
            // The request is keyed by AppConfig.brandId and AppConfig.userId as they stand when
            // the call is made.
            invalidTicketAPI.MyWalletInvalid(AppConfig.brandId,AppConfig.userId).enqueue(new Callback<ArrayList<MyWalletInvalidResponse>>() {

                @Override
                public void onResponse(Call<ArrayList<MyWalletInvalidResponse>> call, Response<ArrayList<MyWalletInvalidResponse>> response) {
                    // A reply that arrives after the fragment is detached is dropped here, before
                    // any view or getContext() use.
                    if (getContext() == null) {
                        return;
                    }
                    if(response.isSuccessful()){
                        if (response.errorBody() != null) {

                            String rawBody = "";
                            try {
                                rawBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            ApiClient.logEvent("TicketInvalidFragment", "Response", "InvalidTicketAPI",response.raw().request().url().toString(),String.valueOf(response.code()),rawBody);
                            LogHelper.logInfo("TicketInvalidFragment", rawBody);

                        } else if (response.errorBody() == null) {

                            String rawBody = "";
                            // The body is serialised only to record it in the log entry below.
                            if (response.body() != null) {
                                try {
                                    rawBody = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ApiClient.logEvent("TicketInvalidFragment", "Response", "InvalidTicketAPI",response.raw().request().url().toString(),String.valueOf(response.code()),rawBody);

                            // Good response - load this list of items
                            PrefsUtil.writeFile(getContext(), "invalidTicket", new Gson().toJson(response.body()));
                            // The cache is written just before the list is shown. Later offline
                            // loads and error fallbacks therefore display this same list.
                            showTickets(response.body());
                        }
                    }else if(!response.isSuccessful()){

                        // The error body is read once here and reused both for the log entry and
                        // for the dialog.
                        String rawBody = "";
                        if (response.errorBody() != null)
                            try { rawBody = response.errorBody().string(); } catch (IOException e) { e.printStackTrace(); }
                        ApiClient.logEvent("TicketInvalidFragment", "Response", "InvalidTicketAPI",response.raw().request().url().toString(),String.valueOf(response.code()),rawBody);

                        // For 400, 401 and 403 the server's error text goes to the dialog. For any
                        // other code, e.g. 500, the dialog opens without it.
                        if(response.code() == HttpURLConnection.HTTP_BAD_REQUEST
                                || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                                ||  response.code() == HttpURLConnection.HTTP_FORBIDDEN ){

                            new ErrorDialog(getContext(), errorListener, true, response.isSuccessful(), rawBody, 0);

                        }else{
                            new ErrorDialog(getContext(), errorListener, false, false, null, 0);
                        }

                        // After the dialog, the cached list replaces what is shown, so an error
                        // still leaves the last successfully fetched list on screen.
                        Gson gson = new Gson();
                        ArrayList<MyWalletInvalidResponse> dataLists = gson.fromJson(PrefsUtil.readFile(getContext(), "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>() {}.getType());
                        showTickets(dataLists);
                    }
                    if (((MainActivity)getActivity()) != null) {
                        ((MainActivity)getActivity()).hideLoading();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<MyWalletInvalidResponse>> call, Throwable t) {
                    if (getContext() == null) {
                        return;
                    }

                    // With no HTTP response, the URL and status fields are logged empty and the
                    // exception message takes the body's place.
                    ApiClient.logEvent("TicketInvalidFragment", "Response", "InvalidTicketAPI", "","",t.getMessage());
                    LogHelper.logInfo("TicketInvalidFragment", "onFailure " + t.getMessage());

                    // Unlike the HTTP-error path, this dialog never receives a message body. The
                    // cached list is then shown just as after a non-2xx reply.
                    new ErrorDialog(TicketInvalidFragment.this.getContext(), errorListener, false, false, null, 0);
                    Gson gson = new Gson();
                    ArrayList<MyWalletInvalidResponse> dataLists = gson.fromJson(PrefsUtil.readFile(TicketInvalidFragment.this.getContext(), "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>() {}.getType());
                    showTickets(dataLists);
                    if (((MainActivity)getActivity()) != null) {
                        ((MainActivity)getActivity()).hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Each section becomes one HEADER item followed by one CHILD item per entry. The adapter's
     * contents are replaced rather than appended to, and a null argument clears the list.
     */
    private void showTickets(ArrayList<MyWalletInvalidResponse> invalidLists){
        ArrayList<TicketAdapter.TicketItem> items = new ArrayList<>();
        if (invalidLists != null){
            for (MyWalletInvalidResponse mData: invalidLists){
                TicketAdapter.TicketItem tItem = new TicketAdapter.TicketItem("HEADER");
                tItem.setName(mData.getSectionTitle());
                items.add(tItem);

                for (MyWalletInvalidResponse.DataListBean cData: mData.getDataList()){
                    TicketAdapter.TicketItem childItem = new TicketAdapter.TicketItem("CHILD");
                    // Child rows carry their section title as well, and the ticket id field holds
                    // the entry's getEcTicketUrl value.
                    childItem.setName(mData.getSectionTitle());
                    childItem.setTitle(cData.getTitle());
                    childItem.setSubtitle(cData.getSubtitle());
                    childItem.setTag(cData.getTag());
                    childItem.setTicketId(cData.getEcTicketUrl());
                    // Lines fill detail, then dateText, then extra, and a slot is filled only
                    // while its text is empty. For example, lines ["", "a", "b", "c", "d"] give
                    // detail "a", since the empty first line leaves detail empty. They also give
                    // dateText "b" and extra "c", and "d" is dropped.
                    for (String data : cData.getLines()) {
                        if (TextUtils.isEmpty(childItem.getDetail())){
                            childItem.setDetail(data);
                        }else if(TextUtils.isEmpty(childItem.getDateText())){
                            childItem.setDateText(data);
                        }else if(TextUtils.isEmpty(childItem.getExtra())){
                            childItem.setExtra(data);
                        }
                    }
                    items.add(childItem);
                }
            }
        }

        ticketAdapter.setTickets(items);
    }

    /**
     * Handles the ErrorDialog's button: val1 must be the MessageDialog and val2 the button
     * TextView. The button's two tags are passed along with the dialog to ActionDispatcher, and
     * onDone does nothing.
     */
    private Callback2 errorListener = new Callback2() {
        @Override
        public void onResult(Object val1, Object val2) {
            MessageDialog msgDialog = (MessageDialog)val1;
            TextView btnOK = (TextView)val2;
            new ActionDispatcher(TicketInvalidFragment.this.getContext(), msgDialog, btnOK.getTag(R.id.tag_first), btnOK.getTag(R.id.tag_second));
        }

        @Override
        public void onDone() {}
    };

    @Override
    public void onPause() {
        super.onPause();
        // This removes the observer added in onResume, so the two calls stay paired. Without the removal
        // the notifier would keep a reference and trigger loads on a detached fragment.
        DataNotifier.getInstance().deleteObserver(ticketObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads triggered by DataNotifier therefore happen only while the fragment is resumed.
        DataNotifier.getInstance().addObserver(ticketObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Points the activity's noNetworkCancel view at reloadOnNetworkRetry. setOnClickListener
        // replaces any listener set earlier on that view, and exceptions from the retry are only
        // printed. Any other host gets just a warning log.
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
                LogHelper.logWarning("TicketInvalidFragment", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("TicketInvalidFragment", "context null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ticket_invalid, container, false);

        ImageView icon_cancel = root.findViewById(R.id.img_cancel);
        icon_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.VoidedTicket_Close);
                getActivity().onBackPressed();
            }
        });
        ViewTints.setImageTint(icon_cancel, Color.parseColor(AppConfig.accentColor));

        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once. During a server load, progress is shown by
                // MainActivity.showLoading instead.
                refreshLayout.setRefreshing(false);
                loadTickets();
            }
        });

        // Created with an empty list before loadTickets is called. The cache path calls
        // showTickets, and so ticketAdapter.setTickets, before onCreateView returns.
        ticketAdapter = new TicketAdapter(getFragmentManager(), new ArrayList<TicketAdapter.TicketItem>());
        ticketList = (RecyclerView)root.findViewById(R.id.invalid_data_list);
        ticketList.setAdapter(ticketAdapter);
        loadTickets();
        return root;
    }
}
