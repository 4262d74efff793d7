/*
 * Snaps a horizontal gift carousel so a card settles at the screen's center when scrolling stops.
 * It works from the card width (dimension gift_card_width_with_margin), the display width and the
 * current scroll offset. It shares the scrolling flag with GiftPopupCallback to allow only one
 * snap per drag.
 */
package app.home;

import android.app.Activity;
import android.view.Display;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

class GiftScrollListener extends RecyclerView.OnScrollListener {
    final GiftPopupCallback callback;
    final RecyclerView recyclerView;

    GiftScrollListener(GiftPopupCallback giftPopupCallback, RecyclerView recyclerView) {
        this.callback = giftPopupCallback;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 捲動
            // A new drag re-arms the snap for the next idle state.
            callback.scrolling = false;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 結束
            int itemWidth = (int) callback.homeFragment.getContext().getResources().getDimension(R.dimen.gift_card_width_with_margin);
            // 取得螢幕的寬度
            Display display = ((Activity) callback.homeFragment.getContext()).getWindowManager().getDefaultDisplay();
            // 自動滑到定點
            int specialPoint = (display.getWidth() - itemWidth) / 2;
            if (recyclerView.computeHorizontalScrollOffset() > specialPoint) {
                specialPoint = itemWidth;
            }
            int move = recyclerView.computeHorizontalScrollOffset() + display.getWidth() / 2 - specialPoint;
            // Brings move into one card's width: 640 becomes 40, so the scroll is 300 - 40 = 260
            // and ends at offset 960, where the same formula gives a scroll of 0.
            while (move > itemWidth) {
                move -= itemWidth;
            }
            // After the first snap the flag stays true, so the idle state from this smooth scroll
            // does not start another snap.
            if (!callback.scrolling) {
                recyclerView.smoothScrollBy(itemWidth / 2 - move, 0);
                callback.scrolling = true;
            }
        }
    }
}
