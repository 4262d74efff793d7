/*
 * Turns the end of a RecyclerView scroll into a page-change event. When scrolling stops, the
 * SnapHelper picks the view the list is snapped to, and that view's adapter position is compared
 * with the one last reported. The listener is called only when the position has changed.
 */
package scroll;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.listener.PositionListener;

/**
 * Reports the snapped page's position to the listener each time scrolling comes to rest on a page
 * other than the last one reported.
 */
public class SnapScrollListener extends RecyclerView.OnScrollListener {

    private final SnapHelper snapHelper;
    private final PositionListener listener;
    /**
     * Starts at NO_POSITION so the first page the list settles on is reported whatever its index,
     * page 0 included.
     */
    private int position = RecyclerView.NO_POSITION;

    public SnapScrollListener(SnapHelper snapHelper, PositionListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state counts, because the dragging and settling states pass over pages on
        // the way. Without a layout manager there are no views to snap to.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getLayoutManager() == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        // No snapped view, for example an empty adapter, reports nothing and keeps the last
        // position.
        if (snapView == null) {
            return;
        }
        int snapPosition = recyclerView.getLayoutManager().getPosition(snapView);
        // A drag from page 2 that springs back to page 2 leaves position at 2 and calls nothing.
        if (snapPosition != position) {
            position = snapPosition;
            listener.onPositionChanged(snapPosition);
        }
    }
}
