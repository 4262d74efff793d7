/*
 * Closes the gift popup on a tap, logging a close event to analytics before dismissing the
 * PopupWindow.
 */
package app.home;

import android.view.View;
import android.widget.PopupWindow;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;

class GiftCloseListener implements View.OnClickListener {
    final GiftPopupCallback callback;
    final PopupWindow popup;

    GiftCloseListener(GiftPopupCallback giftPopupCallback, PopupWindow popup) {
        this.callback = giftPopupCallback;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseMain_GiftCard_Close);
        popup.dismiss();
    }
}
