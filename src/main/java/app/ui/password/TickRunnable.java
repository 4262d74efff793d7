/*
 * One countdown step: shows the remaining time on the disabled resend button and takes one second
 * off. It then either reposts itself or, once the time is below zero, posts the reset.
 */
package app.ui.password;

class TickRunnable implements Runnable {
    final CountdownHandler handler;

    TickRunnable(CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.fragment.resendButton.setEnabled(false);
        this.handler.fragment.resendButton.setText(String.format(this.handler.buttonText, this.handler.timeFormat.format(Long.valueOf(this.handler.remainingMillis))));
        this.handler.remainingMillis -= 1000;
        // 00:00 is still shown; the next tick reaches -1000 and triggers the reset.
        if (this.handler.remainingMillis < 0) {
            this.handler.post(this.handler.finishRunnable);
        } else {
            this.handler.postDelayed(this, 1000L);
        }
    }
}
