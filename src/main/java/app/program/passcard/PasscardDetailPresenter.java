/*
 * Loads one passcard order's details from the API and turns them into display rows for
 * ProgramDetailAdapter, leaving loading and showing to a subclass through three abstract hooks.
 * The constructor starts requestDetail at once. On a successful response with no error body, the
 * parsed PasscardProgramDetail goes through buildItems. buildItems then adds sections in a fixed
 * order: product, order, payment, period or subscription, failures, records, progress and refund.
 * Along the way it writes several order and subscription values into PrefsUtils under string keys.
 * giveTime and periodOfUse are saved by requestDetail and read later by buildItems, so they belong
 * to the most recent request.
 */
package app.program.passcard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import passcard.PasscardProgramDetail;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.config.AppConfig;
import network.ApiClient;
import ui.MessageDialog;
import ui.adapter.ProgramDetailAdapter;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateHelper;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.VersionChecker;
import app.util.PrefsUtils;

public abstract class PasscardDetailPresenter {
    /**
     * Used for every string, colour and preference lookup, and to open dialogs.
     */
    private Context context;
    /**
     * When true, the product name gets the give-time label appended, whether or not the plan is a
     * custom-point plan.
     */
    private boolean giveTime = false;
    /**
     * The period text passed to requestDetail, without its leading label. It is shown as the usage
     * period and also stored under "subscribe_periodOfUse".
     */
    private String periodOfUse = "";

    // 以「、」串接字串清單
    private String pushVal(List<String> val) {
        // A null or empty list gives "". For example, ["A","B"] becomes "A、B", with no separator
        // after the last entry.
        String temp_str = "";
        int val_size = val == null ? 0 : val.size();

        if (val_size > 0) {
            for (int i = 0; i < val.size(); i++) {
                temp_str += val.get(i).toString();
                if (i != val.size() - 1) {
                    temp_str += "、";
                }
            }
        }
        return temp_str;
    }

    // 現在狀態是第幾期
    private String setCurrentPeriod(int pay_start, int pay_end) {
        // The first placeholder is total minus remaining, which gives the periods already passed.
        // For example, with 12 total and 4 remaining this formats 8 and 12.
        return String.format(context.getString(R.string.timecount_now_period), pay_end - pay_start, pay_end);
    }

    // 失敗是第幾期
    private String setFailPeriod(List<Integer> period) {
        // Each period number is formatted through the fail-period resource and the results are
        // joined with ",". An empty list gives "". The list must not be null, because size() is
        // called on it directly.
        String temp_str = "";
        for (int i = 0; i < period.size(); i++) {
            temp_str += String.format(context.getString(R.string.timecount_paid_fail_period), period.get(i));
            if (i != period.size() - 1) {
                temp_str += ",";
            }
        }
        return temp_str;
    }

    //依繳費方式 顯示文字
    private String setCreditCardWayText(String payway) {
        // Any pay way not listed here gives "". A null pay way throws from the string switch.
        String payway_text = "";
        switch (payway) {
            case "ticket":
                payway_text = context.getString(R.string.passcard_payway_ticket);
                break;
            case "offline":
                payway_text = context.getString(R.string.passcard_payway_offline);
                break;
            case "both":
                payway_text = context.getString(R.string.passcard_payway_both);
                break;
            case "installment":
                payway_text = context.getString(R.string.passcard_payway_installment);
                break;
            case "subscribe":
                payway_text = context.getString(R.string.passcard_payway_subscribe);
                break;
            case "oneTimePayOff":
                payway_text = context.getString(R.string.passcard_payway_oneTimePayOff);
                break;
            case "chailease":
                payway_text = context.getString(R.string.passcard_payway_chailease);
                break;
        }
        return payway_text;
    }

    // 2019-01-02 12:12:12  => 2019/01/02
    private String setTextFormat1(String time) {
        // Only the part before the first space is kept. A value with no space keeps the whole
        // string, with its dashes turned into slashes.
        String[] time_arr = time.split(" ");
        String replace_time = time_arr[0].replace("-", "/");

        return replace_time;
    }

    // 2019-01-02 12:12:12 =>  2019/01/02 12:12
    private String setTextFormat2(String time) {
        // The input needs a space and at least one colon after it. Otherwise indexing time_arr[1]
        // or time_arr2[1] throws. Seconds are dropped.
        String[] time_arr = time.split(" ");
        String replace_date = time_arr[0].replace("-", "/");

        String[] time_arr2 = time_arr[1].split(":");
        String time_short = time_arr2[0] + ":" + time_arr2[1];

        return replace_date + " " + time_short;
    }
    /**
     * requestDetail runs inside this constructor, so showLoading is called before the body of any
     * subclass constructor has run.
     */
    public PasscardDetailPresenter(Context context, String productId, String orderNumber, String period, Boolean giveTime) {
        this.context = context;
        requestDetail(productId, orderNumber, period, giveTime);
    }
    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void showItems(ArrayList<ProgramDetailAdapter.ProgramItem> items);

    public void requestDetail(String productId, String orderNumber, String period, boolean giveTime) {
        // When the network check fails the method returns before showLoading, so no loading
        // indicator is left behind.
        if (!VersionChecker.checkNetwork(context, 0)) {
            return;
        }

        this.giveTime = giveTime;
        // period must not be null. Only the exact prefix "使用期間 : " is removed, and any other text
        // stays as it is.
        this.periodOfUse = period.replace("使用期間 : ", "");
        showLoading();
        // This is handed to every ErrorDialog created below. On a button press it casts its
        // arguments to the dialog and the pressed TextView, and passes the view's two tags to
        // ActionDispatcher.
        Callback2 conditionCallback = new Callback2() {
            @Override
            public void onResult(Object object1, Object btn) {
                MessageDialog dialog1 = (MessageDialog) object1;
                TextView textView = (TextView) btn;
                new ActionDispatcher(context, dialog1, textView.getTag(R.id.tag_first), textView.getTag(R.id.tag_second));
            }

            @Override
            public void onDone() {
            }
        };
        // The API's first argument is filled from AppConfig.brandId, and the customer from
        // AppConfig.userId.
        String language = AppConfig.brandId;
        String customerId = AppConfig.userId;
        // Retrofit is set up again before each request, and the service interface is created from
        // ApiClient.retrofit.
        ApiClient.initRetrofit();
        API_command requestApi = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("ProgramDetailApi", "getPasscardProgramDetailAPI");
        Call<PasscardProgramDetail> call = requestApi.getPasscardProgramDetail(language, customerId, productId, orderNumber);
        call.enqueue(new Callback<PasscardProgramDetail>() {
            @Override
            public void onResponse(Call<PasscardProgramDetail> call, Response<PasscardProgramDetail> response) {
                // For a successful status, the error body is checked first. Rows are built only
                // when it is null, and the body is logged as JSON before buildItems runs.
                if (response.isSuccessful()) {
                    String content = "";
                    if (response.errorBody() != null) {
                        try {
                            content = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("ProgramDetailApi", "Response", "getPasscardProgramDetailAPI", response.raw().request().url().toString(), String.valueOf(response.code()), content);
                        LogHelper.logInfo("ProgramDetailApi", content);
                    } else {
                        String jsonInString = "";
                        if (response.body() != null) {
                            try {
                                // Serialising the body here only feeds the log line. A failure is
                                // printed and the log gets an empty string.
                                jsonInString = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("ProgramDetailApi", "Response", "getPasscardProgramDetailAPI", response.raw().request().url().toString(), String.valueOf(response.code()), jsonInString);
                        // buildItems returns an empty list for a null body, so showItems still
                        // gets called.
                        ArrayList<ProgramDetailAdapter.ProgramItem> items = buildItems(response.body());
                        showItems(items);
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String content = "";
                        if (response.errorBody() != null) {
                            try {
                                content = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("ProgramDetailApi", "Response", "getPasscardProgramDetailAPI", response.raw().request().url().toString(), String.valueOf(response.code()), content);
                        // For 400, 401 and 403 the error body text is passed to ErrorDialog. Other
                        // codes pass null content. The isSuccessful() argument is always false
                        // here, because this branch only runs for unsuccessful responses.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ErrorDialog(context, conditionCallback, true, response.isSuccessful(), content, 0);
                        } else {
                            new ErrorDialog(context, conditionCallback, false, false, null, 0);
                        }

                        hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<PasscardProgramDetail> call, Throwable t) {
                // Transport failures have no URL or status to log, so empty strings take their
                // place and the throwable's message is the content.
                ApiClient.logEvent("ProgramDetailApi", "Response", "getPasscardProgramDetailAPI", "", "", t.getMessage());
                LogHelper.logInfo("ProgramDetailApi", "onFailure " + t.getMessage());
                new ErrorDialog(context, conditionCallback, false, false, null, 0);
                hideLoading();
            }
        });
    }

    /*
     * Construct data model for UI components
     **/
    public ArrayList<ProgramDetailAdapter.ProgramItem> buildItems(PasscardProgramDetail passcardProgramDetail) {
        // Each section below is added only if its own condition holds, so the list can be shorter
        // than the full set. The order of additions is the order the adapter receives.
        ArrayList<ProgramDetailAdapter.ProgramItem> items = new ArrayList<>();
        if (passcardProgramDetail == null) {
            return items;
        }
        // 訂購方案資訊

        if (!TextUtils.isEmpty(passcardProgramDetail.getOrder().getProductName())) {
            ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
            // "#.#" keeps at most one decimal and drops a trailing zero. For example, 10.0 becomes
            // "10" and 12.34 becomes "12.3".
            DecimalFormat numberFormat = new DecimalFormat("#.#");
            item.setTitle(context.getString(R.string.timecount_purchase_project_detail_program_name));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            String prodName = passcardProgramDetail.getOrder().getProductName();
            // For a custom-point plan, giveTime wins over the amount suffix. For any other plan,
            // only giveTime adds a suffix.
            if (passcardProgramDetail.isCustomPoint()) {
                if (giveTime) {
                    prodName += " " + context.getString(R.string.timecount_purchase_time_give);
                } else {
                    prodName += " " + String.format(context.getString(R.string.txt_custom_point), numberFormat.format(passcardProgramDetail.getAmount()));
                }
            } else if (giveTime) {
                prodName += " " + context.getString(R.string.timecount_purchase_time_give);
            }
            item.setContent(prodName);
            item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            // The full name, including any suffix, is stored under "subscribe_title" before the
            // quantity-plan check. It is therefore written for every plan with a product name.
            PrefsUtils.putValue(context, "subscribe_title", prodName, "string");
            if (passcardProgramDetail.getProductType().equals("quantityPasscard")) {

                item.setSecondTitle(context.getString(R.string.project_detail_terms_of_use));//使用規則
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                boolean showBuffertime = passcardProgramDetail.isShowBufferTime();
                String buffer_time = String.valueOf(passcardProgramDetail.getBufferTime());
                String ticket_passcard = String.valueOf(passcardProgramDetail.getTicketPasscard());
                String total = String.valueOf(passcardProgramDetail.getTotal());
                String use_day = String.valueOf(passcardProgramDetail.getUseDay());
                String terms_of_use = "";
                // Both branches use the same resource IDs but pass the arguments in a different
                // order. The Chinese string expects buffer time before the ticket count, and other
                // locales expect it after. Changing either the strings or this order on its own
                // will put values in the wrong places.
                if (DateHelper.isChineseLocale()) {
                    if (showBuffertime) {
                        terms_of_use = String.format(context.getString(R.string.project_detail_terms_of_use_with_buffer), total, buffer_time, ticket_passcard, buffer_time, use_day);
                    } else {
                        terms_of_use = String.format(context.getString(R.string.project_detail_terms_of_use_no_buffer), total, use_day);
                    }
                } else {

                    if (showBuffertime) {
                        terms_of_use = String.format(context.getString(R.string.project_detail_terms_of_use_with_buffer), total, ticket_passcard, buffer_time, buffer_time, use_day);
                    } else {
                        terms_of_use = String.format(context.getString(R.string.project_detail_terms_of_use_no_buffer), total, use_day);
                    }
                }
                item.setSecondContent(terms_of_use);
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            }
            items.add(item);
        }


        // 方案單號
        if (!TextUtils.isEmpty(passcardProgramDetail.getOrder().getOrderNumber()) || !TextUtils.isEmpty(passcardProgramDetail.getOrderId()) || !TextUtils.isEmpty(passcardProgramDetail.getOrderCode())) {
            ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
            item.setTitle(context.getString(R.string.timecount_purchase_project_detail_program_number));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setContent(passcardProgramDetail.getOrder().getOrderNumber());
            item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            String order_number = passcardProgramDetail.getOrder().getOrderNumber();// 訂單編號
            String prod_name = passcardProgramDetail.getOrder().getProductName();
            String product_type = passcardProgramDetail.getProductType();

            // These three preferences are written only when this section is built. Orders without
            // any identifier leave the earlier stored values in place.
            PrefsUtils.putValue(context, "order_number", order_number, "string");
            PrefsUtils.putValue(context, "product_type", product_type, "string");
            PrefsUtils.putValue(context, "product_name", prod_name, "string");
            item.setSecondTitle(context.getString(R.string.timecount_purchase_project_detail_program_periodoftime));//使用期限
            item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setSecondContent(this.periodOfUse);
            PrefsUtils.putValue(context, "subscribe_periodOfUse", this.periodOfUse, "string");
            item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            // Quantity plans use a different store heading. The store list is joined with "、"
            // through pushVal.
            item.setThirdTitle(passcardProgramDetail.getProductType().equals("quantityPasscard") ? context.getString(R.string.project_detail_applicable_store) : context.getString(R.string.timecount_purchase_project_detail_program_accptstore)); //適用門店
            item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setThirdContent(pushVal(passcardProgramDetail.getStores()));
            item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

            if (passcardProgramDetail.getProductType().equals("countingPasscard")) {
                DecimalFormat numberFormat = new DecimalFormat("#.#");
                item.setFourthTitle(context.getString(R.string.timecount_purchase_project_detail_program_orgamt));
                item.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                // Counting plans show the original and remaining amounts with the 點 suffix.
                item.setFourthContent(numberFormat.format(passcardProgramDetail.getAmount()) + "點");
                item.setFourthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setFifthTitle(context.getString(R.string.timecount_purchase_project_detail_program_remainamt));
                item.setFifthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setFifthContent(numberFormat.format(passcardProgramDetail.getRemainAmount()) + "點");
                item.setFifthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            }
            if (passcardProgramDetail.getProductType().equals("quantityPasscard")) {
                DecimalFormat numberFormat = new DecimalFormat("#.#");
                item.setFourthTitle(context.getString(R.string.project_detail_plan_quota));//總配額
                item.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setFourthContent(numberFormat.format(passcardProgramDetail.getAmount()) + " 次");
                item.setFourthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setFifthTitle(context.getString(R.string.project_detail_usage_quota));//已使用配額
                item.setFifthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                // Used quota is derived as amount minus remainAmount. For example, 10 minus 3
                // shows "7 次".
                item.setFifthContent(numberFormat.format(passcardProgramDetail.getAmount() - passcardProgramDetail.getRemainAmount()) + " 次");
                item.setFifthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setSixthTitle(context.getString(R.string.project_detail_remaining_quota));//剩餘配額
                item.setSixthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setSixthContent(numberFormat.format(passcardProgramDetail.getRemainAmount()) + " 次");
                item.setSixthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            }

            items.add(item);
        }
        // 付款資料
        if (!TextUtils.isEmpty(passcardProgramDetail.getPayment().getPaymentTime()) || !TextUtils.isEmpty(passcardProgramDetail.getPayment().getPaymentDate())) {
            ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
            item.setTitle(context.getString(R.string.timecount_purchase_project_detail_program_paymenttime));
            item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
            // A payment time gets date and minutes. If only a payment date exists, only the date
            // part is shown.
            item.setContent(!TextUtils.isEmpty(passcardProgramDetail.getPayment().getPaymentTime()) ? setTextFormat2(passcardProgramDetail.getPayment().getPaymentTime()) : setTextFormat1(passcardProgramDetail.getPayment().getPaymentDate()));
            item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            item.setSecondTitle(context.getString(R.string.timecount_purchase_project_detail_program_payway));
            item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
            item.setSecondContent(setCreditCardWayText(passcardProgramDetail.getPayment().getPayWay()));
            item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            String pay_way = passcardProgramDetail.getPayment().getPayWay();
            // Installment and subscription payments have no single total, so the total-price row
            // is left out for them. pay_way must not be null here.
            if (!pay_way.equals("installment") && !pay_way.equals("subscribe")) {
                item.setThirdTitle(context.getString(R.string.timecount_purchase_project_detail_program_totalprice));
                item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setThirdContent(passcardProgramDetail.getPayment().getTotalPrice() + "元");
                item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
            }
            items.add(item);
        }

        // Quantity plans stop here. They get at most a refund row and never the period, failure,
        // record or progress sections below.
        if (passcardProgramDetail.getProductType().equals("quantityPasscard")) {
            if (passcardProgramDetail.getPayment().isRefundable()) {
                ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
                item.setShowRefund(passcardProgramDetail.getPayment().isRefundable());
                items.add(item);
            }
            return items;
        }

        //定期定額的訂單狀態 不同
        String pay_way = passcardProgramDetail.getPayment().getPayWay();
        if (pay_way.equals("subscribe")) {
            if (!TextUtils.isEmpty(passcardProgramDetail.getStartAtDesc())) {
                ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
                item.setTitle(context.getString(R.string.txt_subscribe_start_day));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                String startDateTime = "";
                // A start type of ATTEND, BOOKING or ADMIN_CUSTOM on an order that is not yet
                // subscribed gets fixed or wrapped wording. Every other case shows startAtDesc as
                // it is.
                if (passcardProgramDetail.getStartType().equals("ATTEND") && !passcardProgramDetail.getSubscribed()){
                    startDateTime = context.getResources().getString(R.string.txt_subscribe_starttype_attend_o);
                }else if (passcardProgramDetail.getStartType().equals("BOOKING") && !passcardProgramDetail.getSubscribed()){
                    startDateTime = context.getResources().getString(R.string.txt_subscribe_starttype_booking_o);
                }else if (passcardProgramDetail.getStartType().equals("ADMIN_CUSTOM") && !passcardProgramDetail.getSubscribed()){
                    startDateTime = String.format(context.getString(R.string.txt_subscribe_starttype_custom_o), passcardProgramDetail.getStartAtDesc());
                }else {
                    startDateTime = passcardProgramDetail.getStartAtDesc();
                }

                item.setContent(startDateTime);
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

                item.setSecondTitle(context.getString(R.string.txt_subscribe_periodic_deduction));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                // The period price plus 元 is both displayed and stored under
                // "subscribe_periodPrice".
                String periodPrice = String.valueOf(passcardProgramDetail.getPayment().getPeriodPrice()) + "元";
                item.setSecondContent(periodPrice);
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                PrefsUtils.putValue(context, "subscribe_periodPrice", periodPrice, "string");
                item.setThirdTitle(context.getString(R.string.txt_subscribe_period));
                item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                String subscribe_now_period = String.format(context.getString(R.string.txt_subscribe_current_period), passcardProgramDetail.getPayment().getCurrentPeriod());
                item.setThirdContent(subscribe_now_period);
                item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                // A cancelled subscription shows its raw cancel time. Otherwise the next pay time
                // is cut to its date and stored under "subscribe_nextPayTime".
                if (passcardProgramDetail.isCanceled()) {
                    item.setFourthTitle(context.getString(R.string.txt_subscribe_do_cancel));
                    item.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                    item.setFourthContent(passcardProgramDetail.getCancelTime());
                } else {
                    item.setFourthTitle(context.getString(R.string.txt_subscribe_next_pay_day));
                    item.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                    String nextPayTime = setTextFormat1(passcardProgramDetail.getPayment().getNextPayTime());
                    item.setFourthContent(nextPayTime);
                    PrefsUtils.putValue(context, "subscribe_nextPayTime", nextPayTime, "string");
                }
                item.setFourthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

                items.add(item);
            }
        } else {
            // The installment row appears when there is a period count or a next pay time. It
            // shows total minus remaining periods, as in setCurrentPeriod, and the next pay time
            // unformatted.
            if (passcardProgramDetail.getPayment().getTotalPeriods() != 0 || !TextUtils.isEmpty(passcardProgramDetail.getPayment().getNextPayTime())) {
                ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
                item.setTitle(context.getString(R.string.fragment_program_period_tile));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(setCurrentPeriod(passcardProgramDetail.getPayment().getRemainingPeriods(), passcardProgramDetail.getPayment().getTotalPeriods()));
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setSecondTitle(context.getString(R.string.fragment_program_next_pay_time_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setSecondContent(passcardProgramDetail.getPayment().getNextPayTime());
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                items.add(item);
            }
        }

        //扣款失敗狀態顯示
        if (passcardProgramDetail.getPayment().getFailPeriods() != null && (passcardProgramDetail.getPayment().getFailPeriods().size() > 0 || passcardProgramDetail.getPayment().getUnpaidAmount() != 0)) {
            ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
            boolean isFail = false;
            if (!TextUtils.isEmpty(setFailPeriod(passcardProgramDetail.getPayment().getFailPeriods()))) {
                item.setTitle(context.getString(R.string.fragment_program_fail_period_tile));
                item.setTitleColor(context.getResources().getColor(R.color.color_FFD0021B));
                item.setContent(setFailPeriod(passcardProgramDetail.getPayment().getFailPeriods()));
                item.setContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                isFail = true;
            }

            String unpaid_price = "";
            // For subscriptions, an unpaid value exists only after a failed last payment, and it
            // equals one period price. For other pay ways, the unpaid amount is always turned into
            // text, even "0". That makes the second row, and so the whole item, always present for
            // non-subscription orders that reach this point.
            if (passcardProgramDetail.getPayment().getPayWay().equals("subscribe")) {
                if ("paymentFail".equals(passcardProgramDetail.getPayment().getLastPayStatus())) {
                    unpaid_price = String.valueOf(passcardProgramDetail.getPayment().getPeriodPrice());
                }
            } else {
                unpaid_price = String.valueOf(passcardProgramDetail.getPayment().getUnpaidAmount());
            }
            if (!TextUtils.isEmpty(unpaid_price)) {
                item.setSecondTitle(context.getString(R.string.fragment_program_unpaid_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_FFD0021B));
                item.setSecondContent(unpaid_price);
                item.setSecondContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                isFail = true;
            }
            // For a subscription with no failed periods and a last status other than paymentFail,
            // neither row is set and no item is added.
            if (isFail) {
                items.add(item);
            }
        }

        //訂閱的失敗原因在此
        if (!TextUtils.isEmpty(passcardProgramDetail.getPayment().getLastPayStatus()) &&
                passcardProgramDetail.getPayment().getPayWay().equals("subscribe") &&
                passcardProgramDetail.getPayment().getLastPayStatus().equals("paymentFail") &&
                !passcardProgramDetail.isCanceled()) {
            ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
            item.setFailRecord(passcardProgramDetail.getPayment().getPaymentRecord());
            items.add(item);
        }

        //訂單記錄
        //上次付款狀態
        if (!TextUtils.isEmpty(passcardProgramDetail.getPayment().getLastPayStatus()) &&
                (passcardProgramDetail.getPayment().getStatusHidden() == null || !passcardProgramDetail.getPayment().getStatusHidden())) {
            // Only paymentFail and success show a record row. Any other last status shows nothing
            // here.
            if (passcardProgramDetail.getPayment().getLastPayStatus().equals("paymentFail")
                    || passcardProgramDetail.getPayment().getLastPayStatus().equals("success")) {
                ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
                item.setShowPayStatus(true);
                item.setPayRecord(passcardProgramDetail.getPayment().getPaymentRecord());
                items.add(item);
            }
        }

        //繳款進度 含訂閱含
        if (pay_way.equals("subscribe") && !passcardProgramDetail.isCanceled()) {
            ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
            item.setShowProgress(true);
            item.setProgress(passcardProgramDetail.getPaymentProgress());
            items.add(item);
        }

        // The refund row always comes last in the list, for every plan type that reaches this
        // point.
        if (passcardProgramDetail.getPayment().isRefundable()) {
            ProgramDetailAdapter.ProgramItem item = new ProgramDetailAdapter.ProgramItem();
            item.setShowRefund(passcardProgramDetail.getPayment().isRefundable());
            items.add(item);
        }
        return items;
    }

}
