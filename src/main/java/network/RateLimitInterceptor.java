/*
 * Watches every response for HTTP 429 and shows a short toast from string resources on the main
 * thread, at most once per five-second window. The response itself always passes through
 * unchanged.
 */
package network;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RateLimitInterceptor implements Interceptor {
    /**
     * Static, so the five-second window is shared by all instances.
     */
    private static boolean rateLimited = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Timer timer = new Timer();

    private void showMessage(String message) {
        showToast(message);
    }
    private void showToast(String message) {
        Toast.makeText(MainActivity.appContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);

        if (response.code() == 429 && !rateLimited) {
            String errMessage = MainActivity.appContext.getString(R.string.err_msg_429_too_many_request);
            // intercept may run off the main thread, and toasts need the main looper, so the
            // message is posted there.
            mainHandler.post(() -> showMessage(errMessage));

            rateLimited = true;
            // After 5000 milliseconds the flag clears; a 429 arriving in the meantime shows no new
            // toast.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    rateLimited = false;
                }
            }, 5000);
        }

        return response;
    }
}
