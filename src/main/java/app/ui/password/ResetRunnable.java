/*
 * Ends a countdown: it drops every pending callback and message on the handler, refills
 * remainingMillis to the full duration, and re-enables the resend button with its normal label.
 */
package app.ui.password;

import com.bookfastpos.kidsislandtw.R;

class ResetRunnable implements Runnable {
    final CountdownHandler handler;

    ResetRunnable(CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.remainingMillis = this.handler.durationMillis;
        this.handler.fragment.resendButton.setEnabled(true);
        this.handler.fragment.resendButton.setText(this.handler.fragment.getString(R.string.step_resend));
    }
}
