/*
 * Loads a ticket program's details from the server and turns the response into display rows for a
 * subclass to show. The constructor stores the context, owner and sharer names and the numeric
 * product type, then starts the request at once. requestDetail checks the network, calls the
 * abstract showLoading, and sends the request asynchronously. The response ends in exactly one of
 * three ways: showDetails with the rows from buildDetailItems, an error dialog followed by
 * onLoadError, or, on a successful response that carries an error body, only logging. Building the
 * rows also writes several subscription values into preferences as a side effect.
 */
package app.ticket;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;

import app.config.AppConfig;
import network.ApiClient;
import order.SubscriptionOrder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.MessageDialog;
import ui.adapter.ProgramMethodAdapter;

import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.VersionChecker;

public abstract class ProgramDetailLoader {
    /**
     * Used for the network check, resource strings and colors, preference writes and error
     * dialogs, so it must stay valid until the asynchronous call finishes.
     */
    private Context context;
    /**
     * Used only for the sharing row; onResponse passes these fields into buildDetailItems.
     */
    private String owner, sharer;
    /**
     * Holds the constructor's int productNumber, not the String productType; the value 5 switches
     * buildDetailItems to its subscription rows and cancel row.
     */
    private int productType;

    /**
     * The String productType is only the request argument, while productNumber becomes the field.
     * Because requestDetail runs inside this constructor, a subclass's showLoading and onLoadError
     * overrides run before the subclass's own constructor body and field initializers, so they
     * must not depend on them.
     */
    public ProgramDetailLoader(Context context, String productType, String owner, String sharer, int productNumber) {
        this.context = context;
        this.owner = owner;
        this.sharer = sharer;
        this.productType = productNumber;
        requestDetail(productType);
    }

    public void requestDetail(String productType) {
        // With no network, the request is never sent and showLoading is never called; only
        // onLoadError runs.
        if (!VersionChecker.checkNetwork(context, 0)) {
            onLoadError();
            return;
        }
        showLoading();
        // The shared Retrofit instance must be initialised before ApiClient.retrofit is read on
        // the next line.
        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        String api_nm = "ProgramMethodAPI";
        // Sets the logging context for this call; api_nm is also reused as the label in every
        // logEvent below.
        ApiClient.setLogInfo("TicketApi", api_nm);

        // The request is keyed by the app-wide brand and user ids plus the caller's String product
        // type.
        Call<SubscriptionOrder> call = api_command.MyTicketProjectContent(AppConfig.brandId,
                AppConfig.userId,
                productType);
        call.enqueue(new Callback<SubscriptionOrder>() {
            // Shared by both error dialogs below. When its onResult is invoked, the dialog is cast
            // to MessageDialog and the view to TextView, and the two tagged values on that view
            // are handed to a new ActionDispatcher; onDone does nothing.
            private Callback2 callback = new Callback2() {
                @Override
                public void onResult(Object dialog, Object view) {
                    new ActionDispatcher(context, (MessageDialog)dialog,
                            ((TextView) view).getTag(R.id.tag_first),
                            ((TextView) view).getTag(R.id.tag_second));
                }

                @Override
                public void onDone() {

                }
            };

            @Override
            public void onResponse(Call<SubscriptionOrder> call, Response<SubscriptionOrder> response) {
                // Starts empty, so the log entry carries an empty detail string when there is no
                // body to read.
                String details = "";
                if (response.isSuccessful()) {
                    // A successful response with an error body is logged and then dropped; neither
                    // showDetails nor onLoadError is called on this path.
                    if (response.errorBody() != null) {
                        try {
                            details = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("TicketApi", "Response", api_nm, response.raw().request().url().toString(), String.valueOf(response.code()), details);
                        LogHelper.logInfo("TicketApi", details);
                        return;
                    }
                    if (response.body() != null) {
                        try {
                            // The body is serialised only for the log entry; a serialisation
                            // failure leaves details empty and the rows are still built.
                            details = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("TicketApi", "Response", api_nm, response.raw().request().url().toString(), String.valueOf(response.code()), details);

                    // A null body yields an empty list, so showDetails can receive zero rows. This
                    // is the only path that calls showDetails.
                    showDetails(buildDetailItems(response.body(), owner, sharer));
                    return;
                } else if (!response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            // Reading the error body can throw; details then stays empty, and that
                            // empty text is what a 400/401/403 dialog receives.
                            details = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("TicketApi", "Response", api_nm, response.raw().request().url().toString(), String.valueOf(response.code()), details);
                    // Only 400, 401 and 403 pass the server's error text to the dialog; every
                    // other status shows the generic dialog with null details. Both cases then
                    // fall through to onLoadError.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(context, callback, true, response.isSuccessful(), details, 0);
                    } else {
                        new ErrorDialog(context, callback, false, false, null, 0);
                    }
                    onLoadError();
                }
            }

            @Override
            public void onFailure(Call<SubscriptionOrder> call, Throwable t) {
                // No response exists here, so the URL and status code are logged as empty strings
                // and the throwable's message is logged in their place.
                ApiClient.logEvent("TicketApi", "Response", api_nm, "", "", t.getMessage());
                LogHelper.logInfo("TicketApi", "onFailure " + t.getMessage());
                new ErrorDialog(context, callback, false, false, null, 0);
                onLoadError();
            }
        });
    }

    /**
     * Called once per requestDetail, and only after the network check passes, just before the
     * request is sent.
     */
    public abstract void showLoading();

    /**
     * Called when the network check fails, on any non-2xx status after its dialog, and on
     * transport failure.
     */
    public abstract void onLoadError();

    /**
     * Receives the rows in the order buildDetailItems appends them, which is also the order they
     * are built below.
     */
    public abstract void showDetails(ArrayList<ProgramMethodAdapter.MethodItem> items);

    /**
     * Returns an empty list for a null bean. Otherwise each block independently appends at most
     * one row when its condition holds, so any subset of rows can appear, always in this fixed
     * order. Several blocks also store values into preferences as they go.
     */
    public ArrayList<ProgramMethodAdapter.MethodItem> buildDetailItems(SubscriptionOrder bean, String owner, String sharer) {
        ArrayList<ProgramMethodAdapter.MethodItem> tmpList = new ArrayList<>();
        if (bean == null) {
            return tmpList;
        }
        // Pay status 1 adds a row that carries only payment data such as the due text, pay URL,
        // unpaid count and terms, with no title or content.
        if (bean.getPayStatus() == 1) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setPendingText(bean.getPayDueTimeText());
            item.setPendingUrl(bean.getPayUrl());
            item.setStatus(bean.getPayStatus());
            item.setPending(bean.isMakeUp());
            item.setPriority(bean.getUnpaid());
            item.setTerms(bean.getTerms());
            item.setShowNotice(bean.isNewposStore());
            tmpList.add(item);
        }

        if (!TextUtils.isEmpty(bean.getProjectName())) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setTitle(context.getString(R.string.fragment_program_name_title));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setContent(bean.getProjectName());
            item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            item.setContentAdd("");
            item.setContentAddInfo("");
            item.setContentAddInfoUnderline("");
            // Stores the project name for later screens; this only happens when the name is
            // non-empty, so a stale value from an earlier load can remain.
            PrefsUtils.putValue(context, "subscribe_title", bean.getProjectName(), "string");
            tmpList.add(item);
        }

        // One non-empty field among order number, duration, point name, quota or booking count is
        // enough to add the row, and the other slots may then show empty or null values.
        if (!TextUtils.isEmpty(bean.getOrderNumber()) ||
                !TextUtils.isEmpty(bean.getDuration()) ||
                !TextUtils.isEmpty(bean.getCustPointName()) ||
                !TextUtils.isEmpty(bean.getQuota()) ||
                !TextUtils.isEmpty(bean.getTotalBookingCount())) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setTitle(context.getString(R.string.fragment_program_ticket_no_title));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setContent(bean.getOrderNumber());
            item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            item.setContentAdd("");
            item.setContentAddInfo("");
            item.setContentAddInfoUnderline("");
            String order_num = bean.getOrderNumber();
            String product_name = bean.getProjectName();
            PrefsUtils.putValue(context, "order_number", order_num, "string");
            // The stored product type is always the literal "deposit", whatever the numeric
            // productType is.
            PrefsUtils.putValue(context, "product_type", "deposit", "string");
            PrefsUtils.putValue(context, "product_name", product_name, "string");

            item.setSecondTitle(context.getString(R.string.fragment_program_duration_title));
            item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
            String duration = "";
            // For product type 5 before activation, the start type replaces the duration text. For
            // example, "BOOKING" shows the booking start-type string, and "ADMIN_CUSTOM" formats
            // the subscribe time into its template. Any other type falls back to the duration, and
            // getStartType must be non-null here because equals is called on it.
            if (productType == 5 && !bean.isActive()) {
                if (bean.getStartType().equals("ATTEND")) {
                    duration = context.getResources().getString(R.string.txt_subscribe_starttype_attend_for_ticket);
                } else if (bean.getStartType().equals("BOOKING")) {
                    duration = context.getResources().getString(R.string.txt_subscribe_starttype_booking);
                } else if (bean.getStartType().equals("ADMIN_CUSTOM")) {
                    duration = String.format(context.getString(R.string.txt_subscribe_starttype_custom), bean.getSubscribeTime());
                } else {
                    duration = bean.getDuration();
                }
            } else {
                duration = bean.getDuration();
            }
            item.setSecondContent(duration);
            item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            item.setThirdTitle(context.getString(R.string.fragment_program_cust_point_name_title));
            item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setThirdContent(bean.getCustPointName());
            item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            item.setFourthTitle(context.getString(R.string.fragment_program_quota_title));
            item.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setFourthContent(bean.getQuota());
            item.setFourthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            item.setFifthTitle(context.getString(R.string.fragment_program_total_booking_count_title));
            item.setFifthTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setFifthContent(bean.getTotalBookingCount());
            item.setFifthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            tmpList.add(item);
        }

        // When both current period and remaining classes are empty, the stored period-of-use is
        // cleared to "" and no row is added.
        if (TextUtils.isEmpty(bean.getCurrentPeriod()) && TextUtils.isEmpty(bean.getRemainingClasses())) {
            PrefsUtils.putValue(context, "subscribe_periodOfUse", "", "string");
        } else {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setTitle(context.getString(R.string.fragment_program_during_the_current_period));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setContent(bean.getCurrentPeriod());
            item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            item.setContentAdd("");
            item.setContentAddInfo("");
            item.setContentAddInfoUnderline("");
            PrefsUtils.putValue(context, "subscribe_periodOfUse", bean.getDuration(), "string");
            item.setSecondTitle(context.getString(R.string.fragment_program_quota_during_the_current_period));
            item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setSecondContent(bean.getRemainingClasses());
            item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            tmpList.add(item);
        }

        // getPurchaseWay must be non-null at the contains check, even when this block was entered
        // only because the time or price was non-empty.
        if (!TextUtils.isEmpty(bean.getPurchaseTime()) ||
                !TextUtils.isEmpty(bean.getPurchaseWay()) ||
                !TextUtils.isEmpty(bean.getPrice())) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setTitle(context.getString(R.string.fragment_program_purchase_time_tile));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setContent(bean.getPurchaseTime());
            item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            item.setContentAdd("");
            item.setContentAddInfo("");
            item.setContentAddInfoUnderline("");

            item.setSecondTitle(context.getString(R.string.fragment_program_purchase_way_title));
            item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setSecondContent(bean.getPurchaseWay());
            item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            // When the purchase way contains this literal, the third slot stays unset and the
            // price is not shown.
            if (!bean.getPurchaseWay().contains("線上定期定額")) {
                item.setThirdTitle(context.getString(R.string.fragment_program_price_title));
                item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setThirdContent(bean.getPrice());
                item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            }

            tmpList.add(item);
        }
        // Product type 5 takes only this branch; the generic period row in the else-if below is
        // never built for it, even when the subscribe time is empty.
        if (productType == 5) {
            if (!TextUtils.isEmpty(bean.getSubscribeTime())) {

                ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
                item.setTitle(context.getString(R.string.txt_subscribe_start_day));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));

                String start_day = "";
                // This is the same start-type dispatch as the duration above but uses the "_o"
                // string variants, and it runs whether or not the subscription is active.
                if (bean.getStartType().equals("ATTEND")) {
                    start_day = context.getResources().getString(R.string.txt_subscribe_starttype_attend_for_ticket_o);
                } else if (bean.getStartType().equals("BOOKING")) {
                    start_day = context.getResources().getString(R.string.txt_subscribe_starttype_booking_o);
                } else if (bean.getStartType().equals("ADMIN_CUSTOM")) {
                    start_day = String.format(context.getString(R.string.txt_subscribe_starttype_custom_o), bean.getSubscribeTime());
                } else {
                    start_day = bean.getSubscribeTime();
                }
                item.setContent(start_day);
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setContentAdd("");
                item.setContentAddInfo("");
                item.setContentAddInfoUnderline("");

                item.setSecondTitle(context.getString(R.string.txt_subscribe_periodic_deduction));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                // The period price gets a fixed suffix; a value of 1200 becomes "1200元". The same
                // text is shown and stored in preferences.
                String priceStr = String.valueOf(bean.getPeriodPrice()) + "元";
                item.setSecondContent(priceStr);
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                PrefsUtils.putValue(context, "subscribe_periodPrice", priceStr, "string");

                item.setThirdTitle(context.getString(R.string.txt_subscribe_period));
                item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setThirdContent(bean.getPeriod());
                item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));


                // A cancelled subscription shows its cancel time in the fourth slot. Otherwise the
                // fourth slot shows the next pay time, which is also stored, so the stored next
                // pay time is only refreshed for active subscriptions.
                if (bean.isSubscribeCancel()) {
                    item.setFourthTitle(context.getString(R.string.txt_subscribe_do_cancel));
                    item.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                    item.setFourthContent(bean.getSubscribeCancelTime());
                    item.setFourthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                } else {
                    item.setFourthTitle(context.getString(R.string.txt_subscribe_next_pay_day));
                    item.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                    item.setFourthContent(bean.getNextPayTime());
                    item.setFourthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                    PrefsUtils.putValue(context, "subscribe_nextPayTime", bean.getNextPayTime(), "string");
                }

                tmpList.add(item);
            }
        } else if (!TextUtils.isEmpty(bean.getPeriod()) ||
                !TextUtils.isEmpty(bean.getNextPayTime())) {
            // The item is created before the pay-status check but is appended only when the status
            // is not 1.
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();

            // pending orders already got their own item above
            if (bean.getPayStatus() != 1) {
                item.setTitle(context.getString(R.string.fragment_program_period_tile));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(bean.getPeriod());
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setContentAdd("");
                item.setContentAddInfo("");
                item.setContentAddInfoUnderline("");

                item.setSecondTitle(context.getString(R.string.fragment_program_next_pay_time_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setSecondContent(bean.getNextPayTime());
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

                tmpList.add(item);
            }
        }

        // 未成功處理的扣款期別
        if ((!TextUtils.isEmpty(bean.getFailPeriod()) || bean.getUnpaid() != 0) &&
                !TextUtils.isEmpty(bean.getNextPayTime())) {
            // This row needs a fail period or a nonzero unpaid count, plus a non-empty next pay
            // time and no make-up flag. For example, an empty fail period with unpaid 2, a next
            // pay time set and make-up false gives a pay-fail-colored row whose second slot shows
            // "2".
            if (!bean.isMakeUp()) {
                ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
                item.setTitle(context.getString(R.string.fragment_program_fail_period_tile));
                item.setTitleColor(context.getResources().getColor(R.color.color_payfail));
                item.setContent(bean.getFailPeriod());
                item.setContentColor(context.getResources().getColor(R.color.color_payfail));
                item.setContentAdd("");
                item.setContentAddInfo("");
                item.setContentAddInfoUnderline("");

                item.setSecondTitle(context.getString(R.string.fragment_program_unpaid_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_payfail));
                item.setSecondContent(String.valueOf(bean.getUnpaid()));
                item.setSecondContentColor(context.getResources().getColor(R.color.color_payfail));
                tmpList.add(item);
            }
        }

        // The sharing row appears only when an owner is given. An empty sharer is still formatted
        // into the sharer template, while a non-empty sharer is prefixed with a newline before
        // formatting, so owner "A" and sharer "B" put "B" on its own line under the sharer label.
        if (!TextUtils.isEmpty(owner)) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setTitle(context.getString(R.string.txt_share_detail_title));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            if (TextUtils.isEmpty(sharer)) {
                item.setContent(String.format(context.getString(R.string.txt_share_detail_owner), owner) + "\n" +
                        String.format(context.getString(R.string.txt_share_detail_sharer), sharer));
            } else {
                item.setContent(String.format(context.getString(R.string.txt_share_detail_owner), owner) + "\n" +
                        String.format(context.getString(R.string.txt_share_detail_sharer), "\n" + sharer));
            }
            item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            item.setContentAdd("");
            item.setContentAddInfo("");
            item.setContentAddInfoUnderline("");
            tmpList.add(item);
        }

        // Any nonzero unpaid online payment count gets its own row, separate from the unpaid count
        // in the pay-fail row above, so both can appear.
        if (bean.getOnlinePaymentUnpaid() != 0) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setTitle(context.getString(R.string.fragment_program_unpaid_title));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setContent(String.valueOf(bean.getOnlinePaymentUnpaid()));
            item.setContentColor(context.getResources().getColor(R.color.color_FFD0021B));
            item.setContentAdd("");
            item.setContentAddInfo("");
            item.setContentAddInfoUnderline("");
            tmpList.add(item);
        }

        if (!TextUtils.isEmpty(bean.getCompensateNotice())) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setTitle(context.getString(R.string.fragment_program_compensate_notice));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setContent(String.valueOf(bean.getCompensateNotice()));
            item.setContentColor(context.getResources().getColor(R.color.color_textView_content));

            // Pay status -1 or 1 appends the failed-term text and the next pay date in one color.
            // Status -2 also attaches the terms and adds an underlined third line in another
            // color. Any other status leaves the notice without extra lines.
            if (bean.getPayStatus() == -1 || bean.getPayStatus() == 1) {
                item.setContentAdd(context.getString(R.string.fragment_program_compensate_notice_termID, bean.getTermfailPayment())
                        + context.getString(R.string.fragment_program_compensate_notice_termID_status1));
                item.setContentAddColor(context.getResources().getColor(R.color.color_FFFC7A02));

                item.setContentAddInfo(context.getString(R.string.fragment_program_compensate_notice_add_info1, bean.getNextPayTime()));
                item.setContentAddInfoColor(context.getResources().getColor(R.color.color_FFFC7A02));
                item.setContentAddInfoUnderline("");

            } else if (bean.getPayStatus() == -2) {
                item.setTerms(bean.getTerms());
                item.setContentAdd(context.getString(R.string.fragment_program_compensate_notice_termID, bean.getTermfailPayment())
                        + context.getString(R.string.fragment_program_compensate_notice_termID_status2));
                item.setContentAddColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));

                item.setContentAddInfo(context.getString(R.string.fragment_program_compensate_notice_add_info2));
                item.setContentAddInfoColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));

                item.setContentAddInfoUnderline(context.getString(R.string.fragment_program_compensate_notice_add_info3));
                item.setContentAddInfoUnderlineColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));

            } else {
                item.setContentAdd("");
                item.setContentAddInfo("");
                item.setContentAddInfoUnderline("");
            }
            tmpList.add(item);
        }

        // For pay way 5 with pay status -2 on a subscription that is not cancelled, this adds a
        // row carrying only the order number as the failed-card id.
        if (bean.getPayWay() == 5
                && bean.getPayStatus() == -2
                && !bean.isSubscribeCancel()) {

            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setFailedCardId(bean.getOrderNumber());
            tmpList.add(item);
        }

        // The card-change row carries the card number and the edit flag, and is skipped once the
        // subscription is cancelled.
        if (bean.isChangeCardPay() && !bean.isSubscribeCancel()) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setCanEdit(true);
            item.setCardId(bean.getChangeCardNumber());
            tmpList.add(item);
        }

        // For product type 5 that is not cancelled, this adds the action row: cancel is always
        // enabled, the change flag comes from the self-cancel flag, and the terms flag from the
        // active state.
        if (productType == 5 && !bean.isSubscribeCancel()) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setCanCancel(true);
            item.setCanChange(bean.isSelfSubscribeCancel());
            item.setHasTerms(bean.isActive());
            tmpList.add(item);
        }

        // The notice flag is also set on the pay-status-1 row, so for such a store two rows can
        // carry it.
        if (bean.isNewposStore()) {
            ProgramMethodAdapter.MethodItem item = new ProgramMethodAdapter.MethodItem();
            item.setShowNotice(bean.isNewposStore());
            tmpList.add(item);
        }
        return tmpList;
    }
}
