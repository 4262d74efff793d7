/*
 * Base for banner adapters that keeps the entry list and reports which page has settled. Once the
 * adapter is attached, a scroll listener waits for scrolling to stop and passes the page index and
 * the entry count to the registered page listener.
 */
package banner;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.recycler.BaseRecyclerAdapter;
import app.ui.recycler.ItemCollection;
import app.ui.recycler.OnBannerPageChangeListener;

public abstract class PagedBannerAdapter extends BaseRecyclerAdapter implements ItemCollection<BannerItem> {

    protected List<BannerItem> items;

    public PagedBannerAdapter(Context context, List<BannerItem> items) {
        this(context);
        this.items = items;
    }

    /**
     * The context must be an Activity because of the cast.
     */
    public PagedBannerAdapter(Context context) {
        super();
        windowManager = ((Activity) context).getWindowManager();
    }

    protected OnBannerPageChangeListener pageListener;
    protected WindowManager windowManager;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动停止后，通知当前页
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This cast requires the recycler view to use a LinearLayoutManager.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (items != null && items.size() > 0) {
                        // The remainder folds positions past the list back onto it, so position 7
                        // with 3 entries reports page 1. When no item is fully visible the layout
                        // manager gives -1, and the remainder leaves it at -1.
                        int position = linearLayoutManager.findLastCompletelyVisibleItemPosition() % items.size();
                        if (pageListener != null) {
                            pageListener.onPageChanged(position, items.size());
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the list and redraws every row; while the list is null, the scroll listener reports
     * nothing.
     */
    public void setItems(List<BannerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setPageListener(OnBannerPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }
}
