/*
 * Loads a passcard's usage history from the server and turns it into month-grouped rows for
 * PasscardUsageAdapter. The card code, usage type and request offset are static, so all instances
 * share them, and setQueryArgs must run before any load. Pull-to-refresh sends message -1 to the
 * static handler, and each onLoadMore from the scroll listener schedules a load one second later.
 * Both paths reach loadRecords, whose Retrofit callback logs each response and passes the body to
 * showUsageRecords. That method builds a new row list per response, chooses each row's fields from
 * the usage type, and hands the list to the adapter.
 */
package app.passcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import passcard.PasscardUsageRecord;
import app.util.DateHelper;
import app.util.LogHelper;
import network.ApiClient;
import passcard.usage.PasscardUsageAdapter;
import ui.EndlessScrollListener;

public class UsageRecordFragment extends HideKeyboardFragment {

    /**
     * Set in onAttach and read again in onCreateView; showUsageRecords and formatValidity read
     * localized strings through it.
     */
    private Context context;

    private RecyclerView recyclerView;
    private PasscardUsageAdapter adapter;
    private ArrayList<PasscardUsageAdapter.UsageRecord> items;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Static, so the value is shared by every instance; setQueryArgs must run before records
     * arrive, because a switch on a null usageType throws NullPointerException.
     */
    private static String passcardCode;
    private static String usageType;

    private int totalPages = 0;
    private int currentPage = 0;

    /**
     * Public and static, so every instance and any outside code see the same offset; loadRecords
     * only ever increases it.
     */
    public static int recordOffset = 0;
    /**
     * Replaced each time an instance runs onCreate, so messages reach the most recently created
     * instance.
     */
    public static Handler handler;

    public static void setQueryArgs(String pcCode, String type) {
        passcardCode = pcCode;
        usageType = type;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Handler created with no Looper binds to the calling thread's looper, which is the main
        // thread during onCreate. Only what == -1 triggers a reload with the current static card
        // code; any other message is ignored.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == -1) {
                    loadRecords(passcardCode);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_passcard_usage_record, container, false);

        // Re-reads the host context, replacing the value stored in onAttach.
        context = getContext();

        refreshLayout = view.findViewById(R.id.refreshLayout);

        recyclerView = view.findViewById(R.id.recyclerview_passcard_usage_list);
        // Starts empty; rows appear only after showUsageRecords passes a response's rows to
        // updateItems.
        adapter = new PasscardUsageAdapter(getContext(), getChildFragmentManager(), new ArrayList<>()) { };
        recyclerView.setAdapter(adapter);

        // This is the same view as refreshLayout above, looked up again.
        final SwipeRefreshLayout swipeLayout = view.findViewById(R.id.refreshLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.MyBooking_Reload);
                // The reload goes through the static handler, so it runs on whichever instance
                // created that handler last.
                handler.sendEmptyMessage(-1);
                // Cleared right after posting; MainActivity's showLoading and hideLoading are what
                // track the request.
                swipeLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new EndlessScrollListener() {

            @Override
            protected void onLoadMore(int page, int totalItemsCount) {

                // This local Handler shadows the static field; the one-second delay postpones the
                // load without using the message-based refresh path.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        LogHelper.logInfo("FragmentUsage_UsageRecord", "Load More ... " + recordOffset);
                        loadRecords(passcardCode);
                    }
                }, 1000);
            }
        });

        return view;
    }

    /**
     * Every call moves recordOffset forward by AppConfig.recordPageSize before it sends the request.
     * Refresh and scroll loads both advance it, and nothing here resets it, so a refresh asks for
     * the next window rather than the first. Example: with recordPageSize 20, three calls send 20, 40
     * and 60. The page number sent is always 1.
     */
    private void loadRecords(String cardNo) {

        // getActivity() is null once the fragment is detached, so the spinner call is skipped
        // then; when it is present, it must be a MainActivity or the cast throws
        // ClassCastException.
        if(((MainActivity)getActivity())!=null) {
            ((MainActivity)getActivity()).showLoading();
        }

        recordOffset += AppConfig.recordPageSize;

        ApiClient.initRetrofit();
        final API_command apiService = ApiClient.retrofit.create(API_command.class);

        int cpage = 1;
        ApiClient.setLogInfo("FragmentUsage_UsageRecord", "getUsageRecord");
        Call<PasscardUsageRecord> call = apiService.getPasscardUsageRecord(AppConfig.brandId, AppConfig.userId, cardNo, usageType, cpage, recordOffset);
        // enqueue runs the request asynchronously, and on Android Retrofit delivers these
        // callbacks on the main thread, so they may touch views.
        call.enqueue(new Callback<PasscardUsageRecord>() {
            @Override
            public void onResponse(Call<PasscardUsageRecord> call, Response<PasscardUsageRecord> response) {
                String responseText = "";
                // A 2xx status has two outcomes: an error body is only logged; otherwise the body
                // is serialized to JSON for the log and then rendered.
                if (response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        try {
                            responseText = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentUsage_UsageRecord", "Response", "getUsageRecord", response.raw().request().url().toString(), String.valueOf(response.code()), responseText);
                        LogHelper.logInfo("FragmentUsage_UsageRecord", responseText);
                    } else {
                        if(response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                // Serialization only feeds the log; if it throws, responseText
                                // stays empty and the body is still shown.
                                responseText = gson.toJson(response.body());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentUsage_UsageRecord", "Response", "getUsageRecord", response.raw().request().url().toString(), String.valueOf(response.code()), responseText);
                        // The body may be null, and showUsageRecords then leaves the list
                        // unchanged.
                        showUsageRecords(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                        if(response.errorBody() != null) {
                            try {
                                responseText = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Non-2xx statuses are logged with their error text and never rendered, so
                        // the list keeps its previous rows.
                        ApiClient.logEvent("FragmentUsage_UsageRecord", "Response", "getUsageRecord", response.raw().request().url().toString(), String.valueOf(response.code()), responseText);
                    }
                }

                // Runs after every onResponse branch, so the loading indicator shown at the start
                // is hidden on any response.
                if(((MainActivity)getActivity())!=null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<PasscardUsageRecord> call, Throwable t) {
                // Log error here since request failed
                ApiClient.logEvent("FragmentUsage_UsageRecord", "Response", "getUsageRecord" , "", "", t.getMessage());
                // On a transport failure the list is untouched, and recordOffset keeps the value
                // it was advanced to before the request.
                LogHelper.logInfo("FragmentUsage_UsageRecord", "onFailure " + t.getMessage());

                if(((MainActivity)getActivity())!=null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }
        });
    }

    private void showUsageRecords(PasscardUsageRecord entries) {

        // A null body is ignored entirely, leaving the adapter's current rows in place.
        if (entries != null) {

            totalPages = entries.getTotalPages();
            currentPage = entries.getCurrentPage();

            // Each response gets a new list, so this method never appends to rows built from
            // earlier responses.
            items = new ArrayList<>();

            // Holds the label of the last header added. A header is inserted only when an entry's
            // month differs from it, so entries sorted by time get one header per month, while an
            // entry that returns to an earlier month gets a second header for that month.
            String lastMonth = "";

            String usageTime = "";

            // "#.#" keeps at most one decimal and drops a zero fraction: 3.0 prints as "3" and 2.5
            // as "2.5".
            DecimalFormat noPrecisionFormatter = new DecimalFormat("#.#");

            for (PasscardUsageRecord.UsageRecordEntry entry : entries.getRecords()) {

                // Each entry becomes one CHILD row unless a branch skips it with continue; HEADER
                // rows are inserted before it.
                PasscardUsageAdapter.UsageRecord usageRecord = new PasscardUsageAdapter.UsageRecord("CHILD");

                String format = "";

                // Unknown usage types fall to default and still add a CHILD row with none of its
                // fields set.
                switch (usageType) {
                    case "unlimited":
                        // 不限金額次數

                        PasscardUsageAdapter.UsageRecord headerRecord = new PasscardUsageAdapter.UsageRecord("HEADER");

                        // Unlimited records group by exit month. A record with no exit time gets
                        // no header, and it shows an empty time span and duration.
                        if(entry.getExitTime()!=null) {
                            format = formatMonth(entry.getExitTime());
                            if (!format.equals(lastMonth)) {
                                headerRecord.setDate(format);
                                items.add(headerRecord);
                                lastMonth = format;
                            }
                        }

                        usageRecord.setIconName(String.format(context.getString(R.string.timecount_usage_entry_and_exit), entry.getEntryExitInfo()));
                        usageRecord.setValidStatus("");

                        // Without an exit time, both the span and the computed duration stay
                        // empty.
                        format = entry.getExitTime() != null ? formatTimeSpan(entry.getEntryTime(), entry.getExitTime()) : "";
                        usageRecord.setDuration(format);

                        // Unlimited rows put the computed stay length, from calcDuration, in the
                        // amount column.
                        format = entry.getExitTime() != null ? calcDuration(entry.getEntryTime(), entry.getExitTime()) : "";
                        usageRecord.setAmount(format);

                        usageRecord.setType(usageType);
                        usageRecord.setAction(entry.getType());

                        break;
                    case "time":
                        // 時間計次

                        PasscardUsageAdapter.UsageRecord monthHeaderRecord = new PasscardUsageAdapter.UsageRecord("HEADER");
                        // Time-based entries group by record time rather than by exit time.
                        if(entry.getRecordTime()!=null) {
                            format = formatMonth(entry.getRecordTime());
                            if (!format.equals(lastMonth)) {
                                monthHeaderRecord.setDate(format);
                                items.add(monthHeaderRecord);
                                lastMonth = format;
                            }
                        }

                        // getType() must not be null because equals is called on it; the same
                        // holds for getDepositSource() and getStartType() below. Use and deposit
                        // entries continue to the shared tail after this chain to set their
                        // duration, while expired, revoke and unrecognised types break out early.
                        if(entry.getType().equals("use")) {
                            usageRecord.setIconName(String.format(context.getString(R.string.timecount_usage_entry_and_exit), entry.getEntryExitInfo()));
                            usageRecord.setAmount(noPrecisionFormatter.format(entry.getUsedAmount()));
                            usageRecord.setValidStatus("");
                            // Use rows show the entry-exit span, or an empty duration when the
                            // exit time is missing.
                            format = entry.getExitTime() != null ? formatTimeSpan(entry.getEntryTime(), entry.getExitTime()) : "";
                        } else if(entry.getType().equals("deposit")) {
                            usageRecord.setAmount(noPrecisionFormatter.format(entry.getDepositAmount()));

                            // Each of the four known sources picks its own label; any other source
                            // formats the point string with an empty label.
                            if (entry.getDepositSource().equals("onsite")) {
                                usageTime = String.format(context.getString(R.string.timecount_usage_point), context.getString(R.string.timecount_usage_depositsrc_onsite));
                            } else if (entry.getDepositSource().equals("ec")) {
                                usageTime = String.format(context.getString(R.string.timecount_usage_point), context.getString(R.string.timecount_usage_depositsrc_ec));
                            } else if (entry.getDepositSource().equals("app")) {
                                usageTime = String.format(context.getString(R.string.timecount_usage_point), context.getString(R.string.timecount_usage_depositsrc_app));
                            } else if (entry.getDepositSource().equals("line")) {
                                usageTime = String.format(context.getString(R.string.timecount_usage_point), context.getString(R.string.timecount_usage_depositsrc_line));
                            }else{
                                usageTime = String.format(context.getString(R.string.timecount_usage_point),"");
                            }
                            // Gift deposits end with the give suffix and all others with the add
                            // suffix, appended to the source text.
                            if (entry.isGift()){
                                usageTime+= context.getString(R.string.timecount_usage_point_give);
                            }else{
                                usageTime+= context.getString(R.string.timecount_usage_point_add);
                            }

                            usageRecord.setIconName(usageTime);

                            // For deposits, the duration column shows the record time cut to
                            // minutes.
                            format = formatEntryTime(entry.getRecordTime());

                            // ATTEND cards show an attendance limit per period unit; all others
                            // show their validity range, or the eternal label when isEternal is
                            // true.
                            if (entry.getStartType().equals("ATTEND")) {
                                String periodUnit = periodUnitLabel(entry.getPeriodUnit());
                                String timeFormat = String.format(context.getString(R.string.timecount_usage_valid_status), context.getString(R.string.timecount_usage_startTpe_attend)) + " " +
                                        String.format(context.getString(R.string.timecount_usage_startTpe_attend_limit), entry.getAttendLimit(), periodUnit);
                                usageRecord.setValidStatus(timeFormat);
                            }else{
                                boolean isEternal = entry.isEternal();
                                usageTime = formatValidity(entry.getValidFrom(), entry.getValidTo(), isEternal);
                                usageTime = String.format(context.getString(R.string.timecount_usage_valid_status), usageTime);
                                usageRecord.setValidStatus(usageTime);
                            }
                        } else if(entry.getType().equals("expired")) {
                            usageTime = String.format(context.getString(R.string.timecount_usage_expired), entry.getItemName());
                            usageRecord.setIconName(usageTime);

                            format = formatMinuteTimestamp(entry.getValidTo());
                            usageRecord.setDuration(format);
                            format = noPrecisionFormatter.format(entry.getDeductedAmount());
                            usageRecord.setAmount(format);
                            usageRecord.setType(usageType);
                            usageRecord.setAction(entry.getType());

                            // This break leaves the whole switch and skips the shared tail below;
                            // the row is still added after the switch.
                            break;
                        } else if(entry.getType().equals("revoke")) {
                            usageTime = String.format(context.getString(R.string.timecount_usage_revoke), entry.getItemName());
                            usageRecord.setIconName(usageTime);

                            format = formatMinuteTimestamp(entry.getRevokeTime());
                            usageRecord.setDuration(format);
                            format = noPrecisionFormatter.format(entry.getDeductedAmount());
                            usageRecord.setAmount(format);
                            usageRecord.setType(usageType);
                            usageRecord.setAction(entry.getType());

                            break;
                        } else {
                            // Unrecognised time types get only type and action, with no text
                            // fields set.
                            usageRecord.setType(usageType);
                            usageRecord.setAction(entry.getType());

                            break;
                        }

                        // Reached only by use and deposit entries; format holds the span or the
                        // minute-cut record time chosen above.
                        usageRecord.setDuration(format);

                        usageRecord.setType(usageType);
                        usageRecord.setAction(entry.getType());

                        break;
                    case "count":
                        // 次數計次

                        PasscardUsageAdapter.UsageRecord recordHeaderRecord = new PasscardUsageAdapter.UsageRecord("HEADER");

                        String start = entry.getEntryTime();
                        String end = entry.getExitTime();

                        // Count rows need both entry and exit times; an entry missing either is
                        // skipped by continue and adds neither a row nor a header.
                        if(start != null && !TextUtils.isEmpty(start) && end != null && !TextUtils.isEmpty(end)) {
                            // Grouped by exit month, like unlimited records.
                            format = formatMonth(entry.getExitTime());
                            if (!format.equals(lastMonth)) {
                                recordHeaderRecord.setDate(format);
                                items.add(recordHeaderRecord);
                                lastMonth = format;
                            }

                            usageRecord.setIconName(String.format(context.getString(R.string.timecount_usage_entry_and_exit), entry.getEntryExitInfo()));
                            usageRecord.setValidStatus("");

                            format = formatTimeSpan(entry.getEntryTime(), entry.getExitTime());
                            usageRecord.setDuration(format);

                            String minus = "-";
                            format = DateHelper.formatNumber(entry.getUsedAmount());
                            // The minus sign is prepended to DateHelper's text, so the amount
                            // always reads as a deduction.
                            usageRecord.setAmount(minus + format);
                            usageRecord.setType(usageType);

                            // The break leaves the switch and reaches the add below; this branch
                            // sets no action on the row.
                            break;
                        } else {
                            continue;
                        }

                    default:
                        break;
                }

                items.add(usageRecord);
            }

            // An empty records list passes an empty row list here.
            adapter.updateItems(items);
        }
    }

    /**
     * Expects a date and a time separated by a space, with a colon-separated time; the date stays
     * as given and 14:05:33 becomes 14:05. Input with no space throws
     * ArrayIndexOutOfBoundsException.
     */
    private String formatEntryTime(String time) {

        String format = "";

        String[] arrTime = time.split(" ");
        String[] arrTime2 = arrTime[1].split(":");

        format = arrTime[0] + " " + arrTime2[0] + ":" + arrTime2[1];

        return format;
    }

    /**
     * Both times must match yyyy/MM/dd HH:mm:ss, and their seconds are replaced by 00 so the
     * result counts whole minutes; a parse failure is printed and returns an empty string.
     * Example: 10:15:50 to 12:40:10 on the same day becomes 10:15 to 12:40, which is 145 minutes
     * and gives "2小時25分鐘".
     */
    private String calcDuration(String start, String end) {

        String format = "";

        // SimpleDateFormat parses in the device's default time zone; both times use it, so only
        // their difference matters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        try {

            // Splitting on ":" gives the date with the hour, then the minutes, then the seconds;
            // rebuilding from the first two parts drops the seconds.
            String[] arrTime = start.split(":");
            String t = arrTime[0] + ":" + arrTime[1] + ":00";
            Date t1 = sdf.parse(t);

            arrTime = end.split(":");
            t = arrTime[0] + ":" + arrTime[1] + ":00";
            Date t2 = sdf.parse(t);

            long diff = t2.getTime() - t1.getTime();
            format = formatDuration(diff);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return format;
    }

    /**
     * Maps D, W, M and Y to the day, week, month and year labels; any other code gives an empty
     * label, and a null code throws NullPointerException in the switch.
     */
    private String periodUnitLabel(String type) {

        String periodUnit = "";

        switch(type) {
            case "D":
                periodUnit = "日";
                break;
            case "W":
                periodUnit = "週";
                break;
            case "M":
                periodUnit = "月";
                break;
            case "Y":
                periodUnit = "年";
                break;
        }

        return periodUnit;
    }

    /**
     * Splits milliseconds into days, hours and minutes and leaves out zero parts; seconds are not
     * printed. Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving "1天1小時1分鐘".
     * Under one minute, or a negative difference, gives "0分鐘".
     */
    private String formatDuration(long milliseconds)
    {
        long days = milliseconds / (24 * 60 * 60 * 1000);
        long rDays = milliseconds % (24 * 60 * 60 * 1000);
        long hours = rDays / (60 * 60 * 1000);
        long rHours = rDays % (60 * 60 * 1000);
        long minutes = rHours / (60 * 1000);
        long rMinutes = rHours % (60 * 1000);
        long seconds = rMinutes / 1000;

        String text = "";
        StringBuilder builder = new StringBuilder();
        if (days > 0)
        {
            builder.append(days + "天");
        }
        if (hours > 0)
        {
            builder.append(hours + "小時");
        }
        if (minutes > 0)
        {
            builder.append(minutes + "分鐘");
        }
        text = builder.toString();

        if(TextUtils.isEmpty(text)) {
            text = "0分鐘";
        }

        return text;
    }

    /**
     * Takes the date before the first space and splits it on "/"; the first two parts become year
     * and month, so the month keeps any leading zero from the input.
     */
    private String formatMonth(String time) {

        String format = "";

        String[] arrTime = time.split(" ");

        String[] arrTime2 = arrTime[0].split("/");

        format = arrTime2[0] + "年" + arrTime2[1] + "月";

        return format;
    }

    /**
     * Trims the same way as formatEntryTime, keeping the date plus hour and minute, so 23:59:00
     * becomes 23:59; the input must contain a space.
     */
    private String formatMinuteTimestamp(String time) {

        String format = "";

        String[] arrTime = time.split(" ");

        String[] arrTime2 = arrTime[1].split(":");

        format = arrTime[0] + " " + arrTime2[0] + ":" + arrTime2[1];

        return format;
    }

    /**
     * Only the start's date is kept, and the end contributes just its hour and minute, so a stay
     * ending on a later day still shows one date. For example, start 10:15:50 and end 12:40:10
     * give the start date followed by "10:15-12:40".
     */
    private String formatTimeSpan(String start, String end) {

        String format = "";

        String[] arrstart = start.split(" ");
        String[] arrend = end.split(" ");

        String[] arrTime1 = arrstart[1].split(":");
        String[] arrTime2 = arrend[1].split(":");

        format = arrstart[0] + " " + arrTime1[0] + ":" + arrTime1[1] + "-" + arrTime2[0] + ":" + arrTime2[1];

        return format;
    }

    /**
     * Keeps only the date part of each bound; an empty or null bound becomes an empty string, so a
     * missing start gives a range beginning with "-".
     */
    private String formatValidity(String validFrom, String validTo, boolean isEternal) {

        String format = "";

        String[] arrValidFrom;
        String[] arrValidTo;

        if (!TextUtils.isEmpty(validFrom)) {
            arrValidFrom = validFrom.split(" ");
        } else {
            arrValidFrom = new String[]{""};
        }

        if (!TextUtils.isEmpty(validTo)) {
            arrValidTo = validTo.split(" ");
        } else {
            arrValidTo = new String[]{""};
        }

        // When isEternal is true, validTo is ignored and the eternal label replaces the end date.
        if(isEternal) {
            format = arrValidFrom[0] + "-" + context.getString(R.string.timecount_purchase_time_eternal_active);
        }else{
            format = arrValidFrom[0] + "-" + arrValidTo[0];
        }

        return format;
    }
}
