/*
 * Lists the signed-in member's pass cards. onCreateView attaches an empty PassCardAdapter2 and
 * calls loadPassCardInfos. When the network check fails, that method reads the JSON cached under
 * "passCardInfos"; otherwise it enqueues the PassCardInfo_v3 request and caches and binds a
 * successful body. bindPassCards turns each response card into a CardItem: it derives the
 * deduction text from branches, card type and subscription fields, splits the expiry date into two
 * labels and applies the response-wide style colours, then refreshes the adapter. The suspended
 * and on-leave flags go through static setters on the adapter class, so they are shared rather
 * than held per adapter.
 */
package app.passcard2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import passcard.PassCardInfoResponse;
import app.util.DateUtils;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import app.util.ViewTints;
import network.ApiClient;
import ui.adapter.PassCardAdapter2;

/**
 * 票卡資訊列表
 */
public class PassCardInfosFragment extends HideKeyboardFragment {


    /**
     * Built in onCreateView before any load starts, so bindPassCards always has an adapter to
     * refresh, whether it is reached at once from the cache or later from the callback.
     */
    private PassCardAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.bookfastpos.kidsislandtw.R.layout.fragment_pass_card_infos, container, false);
        ImageView imgCancel = view.findViewById(com.bookfastpos.kidsislandtw.R.id.img_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the host activity's back handling rather than a fragment
                // transaction of its own.
                getActivity().onBackPressed();
            }
        });
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse.
        ViewTints.setImageTint(imgCancel, Color.parseColor(AppConfig.accentColor));
        // Both lists start empty; real items arrive only through refreshItems at the end of
        // bindPassCards.
        adapter = new PassCardAdapter2(getContext(), getFragmentManager(),
                new ArrayList<>(), new ArrayList<>());
        RecyclerView headRecyclerView = view.findViewById(com.bookfastpos.kidsislandtw.R.id.pass_card_list);
        headRecyclerView.setAdapter(adapter);
        // Called after the adapter is set on the RecyclerView, because the offline branch binds
        // immediately within this call.
        loadPassCardInfos();
        return view;
    }

    /**
     * Picks the data source. With no network it shows the cached copy and returns. Otherwise it
     * shows the loading indicator and sends the request for AppConfig.brandId and
     * AppConfig.userId, and the callback caches, binds and hides the indicator.
     */
    private void loadPassCardInfos() {
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            // offline: show the last cached response
            Gson gson = new Gson();
            // This is the same key that the success branch writes, so it shows the last body
            // fetched online. If the read yields null, Gson.fromJson returns null and
            // bindPassCards leaves the list empty.
            String content = PrefsUtil.read(getContext(), "passCardInfos");
            PassCardInfoResponse response = gson.fromJson(content, new TypeToken<PassCardInfoResponse>() {
            }.getType());
            bindPassCards(response);
            return;
        }


        // The null check covers a fragment that is no longer attached; the cast assumes the host
        // is MainActivity.
        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("PasscardInfosFragment","MyWalletWithPointTypeAPI");
        // enqueue runs the call off the main thread, and Retrofit on Android delivers onResponse
        // and onFailure back on the main thread, so views can be touched there.
        Call<PassCardInfoResponse> loginCall = apiCommand.PassCardInfo_v3(AppConfig.brandId, AppConfig.userId);
        loginCall.enqueue(new Callback<PassCardInfoResponse>() {
            @Override
            public void onResponse(Call<PassCardInfoResponse> call, Response<PassCardInfoResponse> response) {
                if (response.isSuccessful()) {
                    String jsonString = "";
                    // Retrofit leaves errorBody null for a 2xx response, so the else branch is the
                    // path that normally runs here.
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("PasscardInfosFragment","Response","MyWalletWithPointTypeAPI",
                                response.raw().request().url().toString(),String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo("PasscardInfosFragment", jsonString);
                    } else {
                        try {
                            if (response.body() != null) {
                                // The body is serialised again only to put it in the log entry.
                                jsonString = new Gson().toJson(response.body());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("PasscardInfosFragment","Response","MyWalletWithPointTypeAPI",
                                response.raw().request().url().toString(),String.valueOf(response.code()), jsonString);

                        // Once the fragment detaches, getContext returns null, so a late response
                        // neither caches nor binds.
                        if (getContext() != null) {
                            // The cache is written before binding, so the next offline load shows
                            // exactly this body.
                            PrefsUtil.writeFile(getContext(), "passCardInfos", new Gson().toJson(response.body()));
                            bindPassCards(response.body());
                        }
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
                    ApiClient.logEvent("PasscardInfosFragment","Response","MyWalletWithPointTypeAPI",
                            response.raw().request().url().toString(),String.valueOf(response.code()), jsonString);
                }
                // Runs after both branches, so the indicator is cleared whatever the status code.
                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }

            }

            @Override
            public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                // A transport failure has no URL or status code, so those fields are logged empty
                // and the exception message fills the payload slot.
                ApiClient.logEvent("PasscardInfosFragment","Response","MyWalletWithPointTypeAPI",
                        "", "", t.getMessage());
                LogHelper.logInfo("PasscardInfosFragment", "onFailure " + t.getMessage());
                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }

            }

        });
    }

    /**
     * Does nothing for a null response. Otherwise each card in the response yields one CardItem in
     * the same order, and the finished list replaces the adapter's items in one refreshItems call.
     */
    private void bindPassCards(PassCardInfoResponse response) {
        if (response != null) {
            PassCardAdapter2.setSuspended(response.getMemberStatus().getSuspended());
            PassCardAdapter2.setOnLeave(response.getMemberStatus().getOnLeave());
            ArrayList<PassCardAdapter2.CardItem> cards = new ArrayList<>();
            for (PassCardInfoResponse.PassCard passCard : response.getPassCards()) {
                PassCardAdapter2.CardItem data = new PassCardAdapter2.CardItem();
                // Only "unlimited", "time" and "count" set a kind; any other string leaves the
                // item's card type unset.
                switch (passCard.getCardType()) {
                    case "unlimited":
                        data.setCardType(PassCardAdapter2.CardItem.CardKind.unlimited);
                        break;
                    case "time":
                        data.setCardType(PassCardAdapter2.CardItem.CardKind.time);
                        break;
                    case "count":
                        data.setCardType(PassCardAdapter2.CardItem.CardKind.count);
                        break;
                }

                data.setTitle(passCard.getTitle());
                data.setName(passCard.getName());
                data.setCardId(passCard.getCardId());
                // Stays empty when the card has no branch list, unless the unlimited rules below
                // replace it.
                String cardItemDeductionText = "";
                if (passCard.getBranches() != null) {
                    // Names the branches only when there are fewer than AppConfig.currentStoreNumber of
                    // them; otherwise, or when the list is empty, the all-stores text is used.
                    // With three branches the names are joined as "A、B、C".
                    if (passCard.getBranches().size() > 0 && passCard.getBranches().size() < AppConfig.currentStoreNumber) {
                        StringBuilder branches = new StringBuilder();
                        for (int i = 0; i < passCard.getBranches().size(); i++) {
                            branches.append(passCard.getBranches().get(i).toString());
                            if (i != passCard.getBranches().size() - 1) {
                                branches.append("、");
                            }
                        }
                        // The joined names fill the placeholder of the timecount_card_timecard
                        // string.
                        cardItemDeductionText = String.format(getContext().getString(com.bookfastpos.kidsislandtw.R.string.timecount_card_timecard), branches.toString());
                    } else {
                        cardItemDeductionText = getContext().getString(com.bookfastpos.kidsislandtw.R.string.passcard_allstore);
                    }
                }
                // For an unlimited card with a valid date, the text becomes the unlimited template
                // with the formatted date, except that a subscribeCancel status keeps the branch
                // text. Without a valid date, the text is set only when subscribeMode is 2 and is
                // otherwise left unset.
                if (passCard.getCardType().equals("unlimited")) {
                    if (!TextUtils.isEmpty(passCard.getValidDate())) {
                        if (!passCard.getSubscribeStatus().equals("subscribeCancel")) {
                            cardItemDeductionText = String.format(getContext().getString(com.bookfastpos.kidsislandtw.R.string.timecount_card_unlimited), formatValidDate(passCard.getValidDate()));
                        }
                        data.setDeductionText(cardItemDeductionText);

                    } else {
                        if (passCard.getSubscribeMode() != null && passCard.getSubscribeMode() == 2) {
                            data.setDeductionText(cardItemDeductionText);
                        }
                    }
                } else {
                    // Both branches set the same branch-based text, so count and time cards are
                    // treated alike.
                    if (passCard.getCardType().equals("count")) {
                        data.setDeductionText(cardItemDeductionText);
                    } else {
                        data.setDeductionText(cardItemDeductionText);
                    }
                }

                data.setFlagged(passCard.getFlagged());
                data.setStatusText(passCard.getStatusText());
                data.setInactiveNote(passCard.getInactiveNote());
                data.setBookingType(passCard.getBookingType());
                // The raw expiry string doubles as the hint text.
                data.setHintText(passCard.getExpireDate());
                data.setSubscribable(passCard.getSubscribable());
                data.setRemainingCount(passCard.getRemainingCount());
                data.setActivated(passCard.getActivated());
                data.setActivationMode(passCard.getActivationMode());
                data.setAmount(passCard.getAmount());
                data.setInactiveAmount(passCard.getInactiveAmount());
                data.setCount(passCard.getCount());
                data.setCountUnit(passCard.getCountUnit());
                data.setCourseTime(passCard.getCourseTime());
                data.setCourseDate(passCard.getCourseDate());
                data.setExtra(passCard.getExtra());
                data.setCourseNote(passCard.getCourseNote());
                // The expiry is parsed with the minute-precision format. The year goes to the
                // expire text, and month and day joined by a dot go to the amount label. An empty
                // expiry clears both labels.
                if (!TextUtils.isEmpty(passCard.getExpireDate())) {
                    Date parseDate = DateUtils.toDate(passCard.getExpireDate(), DateUtils.dateTimeMinuteFormat);
                    String year = DateUtils.formatDate(parseDate, DateUtils.yearFormat);
                    String monthDay = DateUtils.formatDate(parseDate, DateUtils.monthFormat) + "." + DateUtils.formatDate(parseDate, DateUtils.dayFormat);
                    data.setExpireText(year);
                    data.setAmountLabel(monthDay);
                } else {
                    data.setExpireText("");
                    data.setAmountLabel("");
                }
                // An empty view type falls back to C; any other value must match a ViewType
                // constant exactly, or valueOf throws IllegalArgumentException.
                data.setViewType(TextUtils.isEmpty(response.getStyle().getViewType()) ?
                        PassCardAdapter2.CardItem.ViewType.C : PassCardAdapter2.CardItem.ViewType.valueOf(response.getStyle().getViewType()));
                // When the style has no image object, the URL is left null.
                data.setImageUrl(response.getStyle().getImage() != null ? response.getStyle().getImage().getUrl() : null);
                // These values come from response.getStyle(), so every card in one response gets
                // the same colours, and each string must be one Color.parseColor accepts.
                data.setPrimaryColor(Color.parseColor(response.getStyle().getPrimaryColor()));
                data.setSecondaryColor(Color.parseColor(response.getStyle().getSecondaryColor()));
                data.setSortOrder(Color.parseColor(response.getStyle().getSortOrder()));
                data.setTagColor(Color.parseColor(response.getStyle().getTagColor()));
                data.setContentColor(Color.parseColor(response.getStyle().getContentColor()));
                data.setLineColor(Color.parseColor(response.getStyle().getLineColor()));
                cards.add(data);
            }

            adapter.refreshItems(cards, null);
        }
    }

    /**
     * Keeps the text before the first space and turns every hyphen into a dot. A value shaped like
     * YYYY-MM-DD hh:mm becomes YYYY.MM.DD, and a value with no space is converted whole.
     */
    private String formatValidDate(String isoDate) {
        String[] split = isoDate.split(" ");
        String date = split[0];
        return date.replace("-", ".");
    }

}
