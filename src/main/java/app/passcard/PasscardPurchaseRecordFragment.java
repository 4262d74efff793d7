/*
 * Shows a scrolling list of the current user's pass-card purchases for one pass card and one
 * purchase type, and fetches the list from the server a page at a time. The static setPasscard
 * call sets the card code and type. Pull-to-refresh sends message -1 to reloadHandler, and
 * scrolling near the end waits one second; both then call loadRecords. loadRecords moves the
 * static offset forward and sends an asynchronous Retrofit request. On success it logs the body
 * and passes it to bindRecords, which turns each record into a PurchaseItem row, adds a header row
 * for invalid records, and gives the rows to the adapter. The code, type, offset and handler are
 * static, so all instances share them.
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

import app.base.HideKeyboardFragment;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.util.LogHelper;
import app.util.PrefsUtils;
import network.ApiClient;
import passcard.PasscardPurchaseRecord;
import passcard.usage.PurchaseRecordAdapter;
import ui.EndlessScrollListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasscardPurchaseRecordFragment extends HideKeyboardFragment {
    /**
     * Set in onAttach and set again from getContext() in onCreateView. bindRecords, formatPeriod
     * and the preference calls read it for string resources.
     */
    private Context context;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView purchaseList;
    private PurchaseRecordAdapter adapter;

    /**
     * Static and public, so code outside this class can ask for a reload by sending what == -1. It
     * is replaced each time an instance runs onCreate, so it always points at the newest instance.
     */
    public static Handler reloadHandler;

    /**
     * Both values come only from setPasscard. purchaseType must not be null before a response is
     * bound, because bindRecords switches on it and a switch on a null String throws
     * NullPointerException.
     */
    private static String passcardCode;
    private static String purchaseType;

    /**
     * Rebuilt from scratch on every bindRecords call, so it holds only the rows from the latest
     * response.
     */
    private ArrayList<PurchaseRecordAdapter.PurchaseItem> items;

    /**
     * totalCount and pageCount are copied from each response in bindRecords.
     */
    private int totalCount = 0;
    private int pageCount = 0;
    /**
     * The paging position sent to the server. It is public and static, so it survives across
     * fragment instances and is never reset in this class.
     */
    public static int offset = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so the handler exists before the views that send to it in onCreateView.
        reloadHandler = new Handler() {
            // The no-argument Handler binds to the looper of the thread running onCreate, which is
            // the main thread. Its callbacks therefore reach loadRecords on the UI thread.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // -1 is the only message handled; any other what value is ignored.
                    case -1:
                        loadRecords(passcardCode);
                        break;
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcard_purchase_record, container, false);

        context = this.getContext();

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        purchaseList = (RecyclerView) view.findViewById(R.id.recyclerview_passcard_purchase_list);

        ((MainActivity) this.getActivity()).restoreWindow(true);

        // The adapter starts with an empty list. Rows arrive later through adapter.setItems in
        // bindRecords.
        adapter = new PurchaseRecordAdapter(this.getContext(), this.getChildFragmentManager(), new ArrayList<>()) {
        };

        purchaseList.setAdapter(adapter);

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is tracked as an analytics event before the reload is requested.
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.MyBooking_Reload);
                // Goes through reloadHandler rather than calling loadRecords directly. loadRecords
                // moves the shared offset forward, so a refresh asks for the next offset, not the
                // first page.
                reloadHandler.sendEmptyMessage(-1);

                // The spinner is stopped at once and does not wait for the network response, which
                // arrives later in the enqueue callback.
                refresh.setRefreshing(false);
            }
        });

        purchaseList.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore(int page, int totalItemsCount) {
                // Waits one second on the main thread before asking for more records, so the load
                // runs one second after the scroll listener fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.logInfo("FragmentUsage_PurchaseRecord", "Load More ... " + offset);

                        loadRecords(passcardCode);

                    }
                }, 1000);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Turns one server response into adapter rows. A null response does nothing, so the list keeps
     * its old rows. Each record gets a title, a description, a code line with the period or start
     * rule, and status flags. A header row for invalid records may be added at the end. The
     * finished list then replaces the adapter's items.
     */
    private void bindRecords(PasscardPurchaseRecord passcardPurchaseRecord) {
        if (passcardPurchaseRecord != null) {

            totalCount = passcardPurchaseRecord.getTotalCount();
            pageCount = passcardPurchaseRecord.getPageCount();

            // The pattern "#.#" keeps at most one decimal place. 12.0 prints as 12, 12.5 stays
            // 12.5, and 3.14 becomes 3.1.
            NumberFormat formatter = new DecimalFormat("#.#");

            items = new ArrayList<>();

            for (PasscardPurchaseRecord.PurchaseRecordEntry record : passcardPurchaseRecord.getRecords()) {
                String text1 = "";
                String text2 = "";
                String text3 = "";
                String text4 = "";

                // Marks a gifted time purchase. It is stored in the item's auto-renew field.
                boolean isGiveMinutes = false;

                PurchaseRecordAdapter.PurchaseItem item = new PurchaseRecordAdapter.PurchaseItem();

                // Only "time", "count" and "unlimited" fill in a title and description. Any other
                // type skips to the shared status block below, so those rows get a code line and
                // flags but no title.
                switch (purchaseType) {
                    case "time":
                        text1 = record.getName();

                        // A custom purchase that is not a gift shows its formatted amount after
                        // the name. A gift, custom or not, shows the gift label and sets the gift
                        // flag.
                        if (record.isCustom()) {
                            if (!record.isGift()) {
                                text1 += " " + String.format(this.context.getString(R.string.txt_custom_point), formatter.format(record.getAmount()).toString());
                            } else {
                                text1 += " " + this.context.getString(R.string.timecount_purchase_time_give);
                                isGiveMinutes = true;
                            }
                        } else {
                            if (record.isGift()) {
                                text1 += " " + this.context.getString(R.string.timecount_purchase_time_give);
                                isGiveMinutes = true;
                            }
                        }

                        // Builds the description from the original amount and the remaining
                        // amount, joined by "/". With amount 10 and remainAmount 2.5, the two
                        // filled-in strings are "10" and "2.5".
                        text2 = String.format(context.getString(R.string.timecount_purchase_time_amountorigin), formatter.format(record.getAmount()).toString()) + "/" + String.format(context.getString(R.string.timecount_purchase_time_remainamount), formatter.format(record.getRemainAmount()).toString());

                        item.setProjectId(purchaseType);
                        item.setTicketId(record.getCode());

                        item.setTitle(text1);
                        item.setDescription(text2);

                        item.setAutoRenew(isGiveMinutes);

                        break;
                    case "count":
                        item.setProjectId(purchaseType);
                        item.setTicketId(record.getCode());
                        item.setTitle(record.getName());

                        if (record.getStores() != null) {
                            // A null store list leaves text2 empty, so the format below gets an
                            // empty store name.
                            text2 = joinStrings(record.getStores());
                        }

                        item.setDescription(String.format(context.getString(R.string.count_purchase_accept_store), text2));

                        // An eternal record replaces the end date with the "eternal" label in
                        // formatPeriod and in the start-rule text.
                        boolean eternalValue = record.isEternal();

                        // A "using" record shows its start-to-end period; type 5 and the other
                        // types produce the same text. Any other status leaves text4 empty in this
                        // case. The block after the switch also sets text4 for every purchase
                        // type.
                        if (record.getStatus().equals("using")) {
                            if (record.getType() == 5) {
                                text3 = formatPeriod(record.getStartDate(), record.getEndDate(), eternalValue);

                                text4 = String.format(this.context.getString(R.string.timecount_purchase_period_of_use), text3);
                            } else {
                                text3 = formatPeriod(record.getStartDate(), record.getEndDate(), eternalValue);

                                text4 = String.format(this.context.getString(R.string.timecount_purchase_period_of_use), text3);
                            }

                        } else if (record.getStatus().equals("inactive")) {
                            if (record.getStatus().equals("inactive") || record.getStatus().equals("cancel") || record.getStatus().equals("expire")) {
                                String startType = "";

                                // For an inactive record, the start type picks the text. "BOOKING"
                                // and "ATTEND" show the start rule followed by either the
                                // subscription-duration text for type 5, the eternal label, or the
                                // period count with its unit. Any other start type shows dates
                                // instead.
                                if (record.getStartType().equals("BOOKING")) {
                                    startType = this.context.getString(R.string.timecount_purchase_starttype_booking);

                                    if (record.getType() == 5) {
                                        text4 = startType + "，" + this.context.getString(R.string.tag_subscribe_passcard_duration);
                                    } else {
                                        if (eternalValue) {
                                            text4 = startType + "，" + this.context.getString(R.string.timecount_purchase_time_eternal_active);
                                        } else {
                                            // With period 3 and unit "M", the format string gets 3
                                            // and the month label from periodUnit is added after
                                            // it.
                                            text4 = startType + "，" + String.format(this.context.getString(R.string.timecount_purchase_project_invalid_period_of_use2), record.getPeriod()) + periodUnit(record.getPeriodUnit());
                                        }
                                    }
                                } else {
                                    if (record.getStartType().equals("ATTEND")) {
                                        startType = this.context.getString(R.string.timecount_purchase_starttype_attend);

                                        if (record.getType() == 5) {
                                            text4 = startType + "，" + this.context.getString(R.string.tag_subscribe_passcard_duration);
                                        } else {
                                            if (eternalValue) {
                                                text4 = startType + "，" + this.context.getString(R.string.timecount_purchase_time_eternal_active);
                                            } else {
                                                text4 = startType + "，" + String.format(this.context.getString(R.string.timecount_purchase_project_invalid_period_of_use2), record.getPeriod()) + periodUnit(record.getPeriodUnit());
                                            }
                                        }

                                    } else {
                                        // When the start type is neither BOOKING nor ATTEND, type
                                        // 5 shows only the start date in the subscription text,
                                        // and other types show the full start-to-end period.
                                        if (record.getType() == 5) {
                                            text4 = formatStartDate(record.getStartDate());

                                            text4 = String.format(this.context.getString(R.string.tag_subscribe_passcard_duration_with_date), text4);
                                        } else {
                                            text3 = formatPeriod(record.getStartDate(), record.getEndDate(), eternalValue);

                                            text4 = String.format(this.context.getString(R.string.timecount_purchase_period_of_use), text3);
                                        }
                                    }
                                }
                            }
                        } else if (record.getStatus().equals("cancel")) {
                            // A "cancel" record follows the same start-type rules as the inactive
                            // branch above.
                            if (record.getStatus().equals("inactive") || record.getStatus().equals("cancel") || record.getStatus().equals("expire")) {
                                String startType = "";

                                if (record.getStartType().equals("BOOKING")) {
                                    startType = this.context.getString(R.string.timecount_purchase_starttype_booking);

                                    if (record.getType() == 5) {
                                        text4 = startType + "，" + this.context.getString(R.string.tag_subscribe_passcard_duration);
                                    } else {
                                        if (eternalValue) {
                                            text4 = startType + "，" + this.context.getString(R.string.timecount_purchase_time_eternal_active);
                                        } else {
                                            text4 = startType + "，" + String.format(this.context.getString(R.string.timecount_purchase_project_invalid_period_of_use2), record.getPeriod()) + periodUnit(record.getPeriodUnit());
                                        }
                                    }
                                } else {
                                    if (record.getStartType().equals("ATTEND")) {
                                        startType = this.context.getString(R.string.timecount_purchase_starttype_attend);

                                        if (record.getType() == 5) {
                                            text4 = startType + "，" + this.context.getString(R.string.tag_subscribe_passcard_duration);
                                        } else {
                                            if (eternalValue) {
                                                text4 = startType + "，" + this.context.getString(R.string.timecount_purchase_time_eternal_active);
                                            } else {
                                                text4 = startType + "，" + String.format(this.context.getString(R.string.timecount_purchase_project_invalid_period_of_use2), record.getPeriod()) + periodUnit(record.getPeriodUnit());
                                            }
                                        }

                                    } else {
                                        if (record.getType() == 5) {
                                            text4 = formatStartDate(record.getStartDate());

                                            text4 = String.format(this.context.getString(R.string.tag_subscribe_passcard_duration_with_date), text4);
                                        } else {
                                            text3 = formatPeriod(record.getStartDate(), record.getEndDate(), eternalValue);

                                            text4 = String.format(this.context.getString(R.string.timecount_purchase_period_of_use), text3);
                                        }
                                    }
                                }
                            }
                        } else if (record.getStatus().equals("expire")) {
                            // An "expire" record follows the same start-type rules as the inactive
                            // branch.
                            if (record.getStatus().equals("inactive") || record.getStatus().equals("cancel") || record.getStatus().equals("expire")) {
                                String startType = "";

                                if (record.getStartType().equals("BOOKING")) {
                                    startType = this.context.getString(R.string.timecount_purchase_starttype_booking);

                                    if (record.getType() == 5) {
                                        text4 = startType + "，" + this.context.getString(R.string.tag_subscribe_passcard_duration);
                                    } else {
                                        if (eternalValue) {
                                            text4 = startType + "，" + this.context.getString(R.string.timecount_purchase_time_eternal_active);
                                        } else {
                                            text4 = startType + "，" + String.format(this.context.getString(R.string.timecount_purchase_project_invalid_period_of_use2), record.getPeriod()) + periodUnit(record.getPeriodUnit());
                                        }
                                    }
                                } else {
                                    if (record.getStartType().equals("ATTEND")) {
                                        startType = this.context.getString(R.string.timecount_purchase_starttype_attend);

                                        if (record.getType() == 5) {
                                            text4 = startType + "，" + this.context.getString(R.string.tag_subscribe_passcard_duration);
                                        } else {
                                            if (eternalValue) {
                                                text4 = startType + "，" + this.context.getString(R.string.timecount_purchase_time_eternal_active);
                                            } else {
                                                text4 = startType + "，" + String.format(this.context.getString(R.string.timecount_purchase_project_invalid_period_of_use2), record.getPeriod()) + periodUnit(record.getPeriodUnit());
                                            }
                                        }

                                    } else {
                                        if (record.getType() == 5) {
                                            text4 = formatStartDate(record.getStartDate());

                                            text4 = String.format(this.context.getString(R.string.tag_subscribe_passcard_duration_with_date), text4);
                                        } else {
                                            text3 = formatPeriod(record.getStartDate(), record.getEndDate(), eternalValue);

                                            text4 = String.format(this.context.getString(R.string.timecount_purchase_period_of_use), text3);
                                        }
                                    }
                                }
                            }
                        }

                        // The count row's code line gets text4 here, and its tag is the record
                        // code. setCode is called again after the switch with the text4 computed
                        // there, and the row keeps that later value.
                        item.setCode(text4);
                        item.setTag(record.getCode());

                        break;
                    case "unlimited":
                        text1 = record.getName();

                        // As in the "count" case, a null store list leaves the store text empty.
                        if (record.getStores() != null) {
                            text2 = joinStrings(record.getStores());
                        }
                        // The store list, or an empty string, is put into the accepted-stores
                        // text.
                        text2 = String.format(context.getString(R.string.timecount_purchase_unlimited_accept_store), text2);

                        item.setTitle(text1);
                        item.setDescription(text2);

                        item.setProjectId(purchaseType);
                        // Unlike the time and count rows, an unlimited row uses the plan code as
                        // its ticket id, and its auto-renew flag is always false.
                        item.setTicketId(record.getPlanCode());

                        item.setAutoRenew(false);
                        break;
                    default:
                        break;
                }

                // This block runs for every purchase type. It works out text4 from status, start
                // type, type 5 and the eternal flag. For statuses other than the four checked
                // here, text4 keeps whatever value the switch left.
                boolean eternalValue = record.isEternal();

                if (record.getStatus().equals("using")) {
                    if (record.getType() == 5) {
                        text3 = formatPeriod(record.getStartDate(), record.getEndDate(), eternalValue);

                        text4 = String.format(this.context.getString(R.string.timecount_purchase_period_of_use), text3);
                    } else {
                        text3 = formatPeriod(record.getStartDate(), record.getEndDate(), eternalValue);

                        text4 = String.format(this.context.getString(R.string.timecount_purchase_period_of_use), text3);
                    }

                } else if (record.getStatus().equals("inactive") || record.getStatus().equals("cancel") || record.getStatus().equals("expire")) {
                    String startType = "";

                    if (record.getStartType().equals("BOOKING")) {
                        startType = this.context.getString(R.string.timecount_purchase_starttype_booking);

                        if (record.getType() == 5) {
                            text4 = startType + "，" + this.context.getString(R.string.tag_subscribe_passcard_duration);
                        } else {
                            if (eternalValue) {
                                text4 = startType + "，" + this.context.getString(R.string.timecount_purchase_time_eternal_active);
                            } else {
                                text4 = startType + "，" + String.format(this.context.getString(R.string.timecount_purchase_project_invalid_period_of_use2), record.getPeriod()) + periodUnit(record.getPeriodUnit());
                            }
                        }
                    } else {
                        if (record.getStartType().equals("ATTEND")) {
                            startType = this.context.getString(R.string.timecount_purchase_starttype_attend);

                            if (record.getType() == 5) {
                                text4 = startType + "，" + this.context.getString(R.string.tag_subscribe_passcard_duration);
                            } else {
                                if (eternalValue) {
                                    text4 = startType + "，" + this.context.getString(R.string.timecount_purchase_time_eternal_active);
                                } else {
                                    text4 = startType + "，" + String.format(this.context.getString(R.string.timecount_purchase_project_invalid_period_of_use2), record.getPeriod()) + periodUnit(record.getPeriodUnit());
                                }
                            }

                        } else {
                            if (record.getType() == 5) {
                                text4 = formatStartDate(record.getStartDate());

                                text4 = String.format(this.context.getString(R.string.tag_subscribe_passcard_duration_with_date), text4);
                            } else {
                                text3 = formatPeriod(record.getStartDate(), record.getEndDate(), eternalValue);

                                text4 = String.format(this.context.getString(R.string.timecount_purchase_period_of_use), text3);
                            }
                        }
                    }
                }

                // Replaces any code line set inside the switch with the text4 worked out just
                // above.
                item.setCode(text4);

                // Only type 5 marks the row as subscribed. Other types leave the flag at whatever
                // PurchaseItem starts with.
                if (record.getType() == 5) {
                    item.setSubscribed(true);
                }

                // Each row starts as expired with no status text. Only a non-empty status that is
                // not cancel, expire or inactive, and whose payment status is empty or not a
                // failure, clears the expired flag. For example, a "using" record with
                // paymentStatus "fail" gets the deduction-failed text and stays expired, while the
                // same record with no payment status is shown as active.
                item.setStatusText("");
                // The raw status string is stored in the plan-name field.
                item.setPlanName(record.getStatus());
                item.setExpired(true);

                if (!TextUtils.isEmpty(record.getStatus())) {
                    if (record.getStatus().equals("cancel")) {
                        item.setStatusText(this.context.getString(R.string.timecount_purchase_project_status_revoke));
                    } else if (record.getStatus().equals("expire")) {
                        item.setStatusText(this.context.getString(R.string.timecount_purchase_project_status_expire));
                    } else if (record.getStatus().equals("inactive")) {
                        item.setStatusText(this.context.getString(R.string.timecount_purchase_project_status_inactive));
                    } else {
                        if (!TextUtils.isEmpty(record.getPaymentStatus())) {
                            if (record.getPaymentStatus().equals("paymentFail") || record.getPaymentStatus().equals("fail")) {
                                item.setStatusText(this.context.getString(R.string.timecount_purchase_project_status_deduct_fail));
                            } else {
                                item.setStatusText("");
                                item.setExpired(false);
                            }
                        } else {
                            item.setStatusText("");
                            item.setExpired(false);
                        }
                    }

                } else {
                    item.setStatusText("");
                    item.setExpired(false);
                }

                // getHighlighted returns a Boolean object, so null is checked first. A null or
                // false value leaves the flag unset.
                if (record.getHighlighted() != null && record.getHighlighted()) {
                    item.setHighlighted(true);
                }

                items.add(item);
            }

            //If exists invalid items.
            if (passcardPurchaseRecord.getInvalidRecords().size() > 0) {
                PurchaseRecordAdapter.PurchaseItem item = new PurchaseRecordAdapter.PurchaseItem();

                String headerText = this.context.getString(R.string.timecount_purchase_invalid_project);
                String noteText = this.context.getString(R.string.timecount_purchase_invalid_project_note);

                item.setProjectId("");
                item.setTicketId("");

                item.setTitle(headerText);
                item.setDescription(noteText);

                item.setCode("");
                item.setUsageRecords(passcardPurchaseRecord.getInvalidRecords());

                items.add(item);
            }

            // Hands over the newly built list, so what the adapter shows depends only on this
            // response.
            adapter.setItems(items);

            // A "fcmToPage" preference of "invalidPage" asks for the invalid-records dialog to
            // open. The preference is cleared before the dialog is posted, so a later bind does
            // not open it again. The one-second delay lets the new rows be set first.
            String fcmPage = PrefsUtils.getValue(this.context, "fcmToPage", "string");

            if (!TextUtils.isEmpty(fcmPage)) {
                if (fcmPage.equals("invalidPage")) {
                    PrefsUtils.putValue(this.context, "fcmToPage", "", "string");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.showInvalidDialog2(passcardPurchaseRecord.getInvalidRecords());
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Joins the strings with commas and adds no trailing comma. ["A","B","C"] gives "A,B,C", one
     * item gives just that item, and an empty list gives "".
     */
    private String joinStrings(List<String> items) {
        String text = "";

        for (int j = 0; j < items.size(); j++) {
            text = text + items.get(j);

            if (j != items.size() - 1) {
                text = text + ",";
            }
        }

        return text;
    }

    /**
     * Keeps the text before the first space and turns dashes into slashes. A value shaped like
     * yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd, and a value with no space keeps all of its text,
     * with dashes replaced.
     */
    private String formatStartDate(String originalDate) {
        String startDate = "";
        String[] startDates = originalDate.split(" ");
        startDate = startDates[0].replace("-", "/");

        return startDate;
    }

    private void loadRecords(String code) {
        // The offset moves forward before the request is built, so the first call already asks
        // from AppConfig.recordPageSize. With recordPageSize 10, calls send offsets 10, 20, 30 and so on. The
        // offset is static, so every instance and every reload shares it.
        offset = AppConfig.recordPageSize + offset;

        // Retrofit is set up before the API interface is created from ApiClient.retrofit.
        ApiClient.initRetrofit();

        API_command command = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("FragmentUsage_PurchaseRecord", "getUsageRecord");

        // Sends brand id, user id, card code, purchase type, the constant 1 and the offset that
        // was just advanced.
        Call<PasscardPurchaseRecord> requestCall = command.getPasscardPurchaseRecord(AppConfig.brandId, AppConfig.userId, code, purchaseType, 1, offset);
        // enqueue runs the request off the main thread and calls back later. Rows change only when
        // the callback reaches bindRecords.
        requestCall.enqueue(new Callback<PasscardPurchaseRecord>() {
            @Override
            public void onResponse(Call<PasscardPurchaseRecord> call, final Response<PasscardPurchaseRecord> response) {
                String eventName = "Response";
                String eventValue = "";
                String eventLabel = "getUsageRecord";
                String apiUrl = "";
                String apiCode = "";

                if (response.isSuccessful()) {
                    // A successful response that still has an error body is only logged and never
                    // bound. Otherwise the body is turned into JSON for the log and then passed to
                    // bindRecords, which ignores a null body.
                    if (response.errorBody() != null) {
                        try {
                            // Reading the error body can throw IOException. It is printed, and
                            // logging continues with an empty value.
                            eventValue = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        apiUrl = response.raw().request().url().toString();
                        apiCode = String.valueOf(response.code());

                        ApiClient.logEvent("FragmentUsage_PurchaseRecord", eventName, eventLabel, apiUrl, apiCode, eventValue);
                        LogHelper.logInfo("FragmentUsage_PurchaseRecord", eventValue);
                    } else {
                        if (response.body() != null) {
                            try {
                                eventValue = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        apiUrl = response.raw().request().url().toString();
                        apiCode = String.valueOf(response.code());

                        ApiClient.logEvent("FragmentUsage_PurchaseRecord", eventName, eventLabel, apiUrl, apiCode, eventValue);

                        bindRecords(response.body());
                    }
                } else {
                    // An unsuccessful response is logged with its URL, HTTP code and error body,
                    // and the list is left as it was.
                    if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            try {
                                eventValue = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        apiUrl = response.raw().request().url().toString();
                        apiCode = String.valueOf(response.code());

                        ApiClient.logEvent("FragmentUsage_PurchaseRecord", eventName, eventLabel, apiUrl, apiCode, eventValue);
                    }
                }
            }

            @Override
            public void onFailure(Call<PasscardPurchaseRecord> call, Throwable t) {
                String eventName = "Response";
                String eventValue = "";
                String eventLabel = "getUsageRecord";
                String apiUrl = "";
                String apiCode = "";

                ApiClient.logEvent("FragmentUsage_PurchaseRecord", eventName, eventLabel, apiUrl, apiCode, t.getMessage());

                LogHelper.logInfo("FragmentUsage_PurchaseRecord", "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Maps the unit letters D, W, M and Y to a one-character label that is added after the period
     * number. Any other letter returns "", so the number shows with no unit.
     */
    private String periodUnit(String unit) {
        String text = "";

        switch (unit) {
            case "D":
                text = "日";
                break;
            case "W":
                text = "週";
                break;
            case "M":
                text = "月";
                break;
            case "Y":
                text = "年";
                break;
            default:
                break;
        }

        return text;
    }

    /**
     * Each date keeps the text before its first space, with dashes turned into slashes. When
     * isEverlasting is true, the end date is still split but is replaced by the eternal label in
     * the result.
     */
    private String formatPeriod(String startDate, String endDate, boolean isEverlasting) {
        String text1 = "";
        String text2 = "";
        String[] dates;

        dates = startDate.split(" ");
        text1 = dates[0].replace("-", "/");

        dates = endDate.split(" ");
        text2 = dates[0].replace("-", "/");

        if (isEverlasting) {
            return text1 + " - " + context.getString(R.string.timecount_purchase_time_eternal_active);
        } else {
            return text1 + " - " + text2;
        }
    }

    /**
     * Sets the shared card code and purchase type that the next load and bind read. It must be
     * called before any response is bound, since bindRecords switches on the type.
     */
    public static void setPasscard(String code, String type) {
        passcardCode = code;
        purchaseType = type;
    }
}
