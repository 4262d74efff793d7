/*
 * Turns a horizontal, page-snapping RecyclerView into a carousel that advances by itself.
 * Attaching sets the layout manager, snap helper and touch listener, creates the handler, then
 * starts the loop. A delayed empty message makes the handler post the scroll runnable, which moves
 * one item forward and reposts itself every delayMillis. Dragging stops the loop by clearing the
 * handler queue, and lifting the finger starts it again. Detaching stops it, ends the handler
 * thread and drops the runnable, so the next attach builds a fresh one.
 */
package app.ui.recycler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public abstract class AutoScrollAdapter extends BaseRecyclerAdapter3 {

    /**
     * Makes start and stop idempotent, so repeated ACTION_UP or ACTION_MOVE events do not queue
     * extra start messages or clear an idle queue.
     */
    private boolean autoScrolling;
    /**
     * Read each time a step is scheduled, so a new value from setDelayMillis applies from the next
     * step on.
     */
    private long delayMillis = 3000;
    protected HandlerThread backgroundThread;
    protected Handler handler;
    /**
     * Built once per attach and captures the RecyclerView passed to the first startAutoScroll, so
     * it must be cleared on detach.
     */
    private Runnable scrollRunnable;

    private void startHandlerThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        // The scroll runnable and the start message both run on the main looper.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // any message starts the scroll loop
                if (scrollRunnable != null) {
                    postDelayed(scrollRunnable, delayMillis);
                }
            }
        };
    }

    private void stopHandlerThread() {
        if (backgroundThread == null) {
            return;
        }
        // quitSafely lets the looper finish queued work, and join blocks until the thread ends; if
        // interrupted, both fields stay set.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            handler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * delay is the wait before the start message; on the very first call it is overridden to 1500
     * ms. With the default delayMillis of 3000, the first step happens at 1500 + 3000 = 4500 ms
     * after attach; later restarts with delay 0 wait only delayMillis.
     */
    private void startAutoScroll(RecyclerView recyclerView, long delay) {
        if (autoScrolling) return; // already scrolling
        autoScrolling = true; // scrolling started
        if (scrollRunnable == null) {
            scrollRunnable = new Runnable() {
                public void run() {
                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int currentPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        // NO_POSITION means no item is fully visible, for example mid-scroll;
                        // returning skips the repost, so the loop pauses until the next
                        // startAutoScroll.
                        if (currentPosition == RecyclerView.NO_POSITION) return;
                        // Wraps around: with 5 items, position 4 goes back to 0, while position 2
                        // becomes 3.
                        if (currentPosition == getItemCount() - 1) {
                            currentPosition = 0;
                        } else {
                            currentPosition += 1;
                        }
                        recyclerView.smoothScrollToPosition(currentPosition);
                        // Reposting itself keeps the loop going; stopAutoScroll removes this
                        // pending callback.
                        handler.postDelayed(this, delayMillis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Only the first start, when the runnable has just been built, gets the longer initial
            // wait.
            delay = 1500;
        }
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private void stopAutoScroll() {
        if (!autoScrolling) return; // already stopped or not auto scrolling to be stopped
        autoScrolling = false;
        if (handler != null) {
            // A null token removes every pending callback and message, both the start message and
            // any queued scroll step.
            handler.removeCallbacksAndMessages(null); // remove callbacks and messages
        }
    }

    @Override
    public abstract int getItemCount();

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The scroll runnable casts to LinearLayoutManager, so this must stay a
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when a fling listener
        // is already set, so any existing one is cleared first.
        if (recyclerView.getOnFlingListener() != null) {
            recyclerView.setOnFlingListener(null);
        }
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        startAutoScroll(recyclerView, 0);
                        break;
                    default:
                }
                // Returning false leaves the event to RecyclerView, so manual dragging still
                // works.
                return false;
            }
        });
        // The handler must exist before startAutoScroll sends its start message.
        startHandlerThread();
        startAutoScroll(recyclerView, 0);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the loop while the handler still exists, because stopHandlerThread sets it to
        // null.
        stopAutoScroll();
        stopHandlerThread();
        // A fresh runnable on the next attach captures the new RecyclerView and gets the 1500 ms
        // first delay again.
        scrollRunnable = null;
    }

}
