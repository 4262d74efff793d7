/*
 * Starts the tick loop by posting the handler's shared TickRunnable, which then reschedules
 * itself.
 */
package app.ui.password;

class StartRunnable implements Runnable {
    final CountdownHandler handler;

    StartRunnable(CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.post(this.handler.tickRunnable);
    }
}
