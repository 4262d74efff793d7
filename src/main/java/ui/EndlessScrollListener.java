/*
 * Calls onLoadMore when a RecyclerView that uses a LinearLayoutManager has its last item fully
 * visible during a drag or fling. onScrollStateChanged keeps the scrolling flag up to date, and
 * onScrolled refreshes the item count and last position before checking them.
 */
package ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 無限滾動監聽器
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * True only while the list is dragging or settling, so onScrolled calls made while idle never
     * trigger a load.
     */
    private boolean isScrolling = false;
    /**
     * These keep the values from the last linear manager seen. Their initial zeros fail the check
     * below because 0 != 0 is false.
     */
    private int itemCount;
    private int lastVisiblePosition;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * 當最後一個項目完全顯示時回呼
     *
     * @param itemsCount        總資料數
     * @param currentLastItem   最後顯示項目的索引
     */
    protected abstract void onLoadMore(int itemsCount, int currentLastItem);

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager currentLayoutManager = recyclerView.getLayoutManager();
        if (currentLayoutManager instanceof LinearLayoutManager) {
            layoutManager = recyclerView.getLayoutManager();
            itemCount = layoutManager.getItemCount();
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.layoutManager;
            lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        }

        // 當滾動中且已完全捲到底部時觸發加載更多
        if (isScrolling) {
            // For example, with 20 items and position 19 fully visible, this calls onLoadMore(20,
            // 19), and it calls it again on every later scroll callback while that stays true.
            if (itemCount != lastVisiblePosition && lastVisiblePosition == itemCount - 1) {
                onLoadMore(itemCount, lastVisiblePosition);
            }
        }
    }
}
