/*
 * Common base for the adapters in this package. When a subclass overrides shouldScrollToBottom to
 * return true, attaching registers a global-layout listener that smooth-scrolls on every layout
 * pass, and detaching removes it.
 */
package app.ui.recycler;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only on attach when scrolling to the bottom is enabled; kept so the same listener
     * instance can be removed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public boolean shouldScrollToBottom() {
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (shouldScrollToBottom()) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.smoothScrollToPosition(recyclerView.getBottom());
                }
            };
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The listener was only registered when shouldScrollToBottom was true, so both checks must
        // hold before removal.
        if (shouldScrollToBottom() && globalLayoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

}
