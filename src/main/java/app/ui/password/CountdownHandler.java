/*
 * Drives the resend button's countdown and the loading overlay of ForgetPasswordDialogFragment on
 * the looper it is given, so every view change happens on that thread. Message 0 posts
 * StartRunnable, which posts TickRunnable. Each tick redraws the button and reposts itself a
 * second later until ResetRunnable restores the button. All four objects share remainingMillis,
 * buttonText and timeFormat through this handler.
 */
package app.ui.password;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.bookfastpos.kidsislandtw.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class CountdownHandler extends Handler {
    /**
     * Format pattern that receives the mm:ss text on every tick. It is assigned only when message
     * 0 arrives, so ticks rely on a start message having come first.
     */
    String buttonText;
    final ForgetPasswordDialogFragment fragment;
    final int durationMillis;
    Runnable finishRunnable;
    long remainingMillis;
    private Runnable startRunnable;
    Runnable tickRunnable;
    final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    public CountdownHandler(ForgetPasswordDialogFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
        // 180000 ms is three minutes, so a fresh start shows 03:00 and counts down to 00:00.
        this.durationMillis = 180000;
        this.remainingMillis = 180000L;
        // the formatted value is a duration, not a wall-clock time
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.startRunnable = new StartRunnable(this);
        this.tickRunnable = new TickRunnable(this);
        this.finishRunnable = new ResetRunnable(this);
    }

    // 0 starts the resend countdown, 100 shows and -100 hides the loading view, anything else resets the countdown
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                this.buttonText = this.fragment.getString(R.string.step_verify);
                post(this.startRunnable);
                return;
            case 100:
                // 0 is View.VISIBLE, so a repeated 100 message does not restart the animation.
                if (this.fragment.loadingLayout.getVisibility() != 0) {
                    this.fragment.loadingLayout.setVisibility(View.VISIBLE);
                    this.fragment.loadingImage.startAnimation(AnimationUtils.loadAnimation(this.fragment.getContext(), R.anim.progress_loading_animation));
                    return;
                }
                return;
            default:
                post(this.finishRunnable);
                return;
            case -100:
                if (this.fragment.loadingLayout.getVisibility() != 8) {
                    this.fragment.loadingLayout.setVisibility(View.GONE);
                    this.fragment.loadingImage.clearAnimation();
                    return;
                }
                return;
        }
    }
}
