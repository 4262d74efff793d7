/*
 * Retrofit callback for the gift popup request made by HomeFragment. On a successful reply it logs
 * the response as JSON. If the reply has new gifts and a non-empty gift list, it shows a
 * full-screen popup holding a horizontal, snapping gift carousel, then triggers the fragment's
 * next popup load. It also updates the gift box icon's activated state. Failed calls are logged
 * and shown through an ErrorDialog. The scrolling flag is state shared with GiftScrollListener.
 */
package app.home;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.ErrorDialog;
import app.util.LogHelper;
import network.ApiClient;
import ui.adapter.GiftPopupListAdapter;

class GiftPopupCallback implements Callback<GiftPopupResponse> {
    final HomeFragment homeFragment;
    final String apiName;
    /**
     * Set by GiftScrollListener: true right after it starts a snap, false when the user starts
     * dragging. This keeps a snap from firing again when its own scroll settles.
     */
    boolean scrolling;

    GiftPopupCallback(HomeFragment homeFragment, String apiName) {
        this.homeFragment = homeFragment;
        this.apiName = apiName;
    }

    @Override
    public void onResponse(Call<GiftPopupResponse> call, Response<GiftPopupResponse> response) {
        if (response.isSuccessful()) {
            // A successful response with an error body is only logged; the popup and icon are left
            // alone.
            if (response.errorBody() != null) {
                String errorBody = "";
                try {
                    errorBody = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ApiClient.logEvent("FragmentHome", "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                LogHelper.logInfo("FragmentHome", errorBody);
            } else {
                String message = "";
                if (response.body() != null) {
                    try {
                        Gson json = new Gson();
                        // The body is turned back into JSON only for the log entry; if that fails,
                        // an empty message is logged.
                        message = json.toJson(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ApiClient.logEvent("FragmentHome", "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), message);
                if (response.body().getHasNew()) {
                    // show popup
                    if (response.body().getGiftList().size() > 0) {
                        showGiftPopup(response.body());
                        // Runs only after the popup has been shown.
                        homeFragment.loadGiftPopup2();
                    }
                }

                // The icon is activated when there are new gifts and deactivated otherwise, even
                // when the gift list is empty.
                if (homeFragment.giftBoxIcon != null) {
                    homeFragment.giftBoxIcon.setActivated(response.body().getHasNew());
                }
            }
        } else if (!response.isSuccessful()) {
            String errorBody = "";
            if (response.errorBody() != null) {
                try {
                    errorBody = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ApiClient.logEvent("FragmentHome", "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
        }
    }

    @Override
    public void onFailure(Call<GiftPopupResponse> call, Throwable t) {
        ApiClient.logEvent("FragmentHome", "Response", apiName, "", "", t.getMessage());
        LogHelper.logInfo("FragmentHome", "onFailure " + t.getMessage());
        // The error dialog uses the fragment's cardActionListener, so its buttons go through the
        // same handler as the fragment's other dialogs.
        new ErrorDialog(homeFragment.getContext(), homeFragment.cardActionListener, false, false, null, 0);
    }

    private void showGiftPopup(GiftPopupResponse response) {

        // Popup size is the full display size in pixels, so the translucent background covers the
        // whole screen.
        int width = homeFragment.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = homeFragment.getContext().getResources().getDisplayMetrics().heightPixels;

        View giftPopupView = LayoutInflater.from(homeFragment.getContext()).inflate(R.layout.popup_show_gift, null);
        PopupWindow popup = new PopupWindow(homeFragment.getContext());
        popup.setContentView(giftPopupView);
        popup.setWidth((width));
        popup.setHeight((height));
        // It is not focusable and ignores outside touches, so the popup only closes through the
        // close listener or the adapter.
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(homeFragment.getContext(), R.color.color_26FFFFFF)));
        // adapter
        GiftPopupListAdapter adapter = new GiftPopupListAdapter((Activity) homeFragment.getContext(), popup, response);
        RecyclerView giftList = giftPopupView.findViewById(R.id.gift_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.appContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        giftList.setLayoutManager(linearLayoutManager);
        giftList.setAdapter(adapter);
        // 自動移動到定位
        giftList.addOnScrollListener(new GiftScrollListener(this, giftList));

        LinearLayout popupLayout = giftPopupView.findViewById(R.id.popup_layout);
        // The listener sits on the whole popup_layout, so a tap anywhere on it dismisses the
        // popup.
        popupLayout.setOnClickListener(new GiftCloseListener(this, popup));
        popup.showAtLocation(giftPopupView, Gravity.CENTER, 0, 0);
    }


}
