package errors;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;

import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import retrofit2.Response;
import ui.MessageDialog;

/**
 * Shared handling of a failed API call. A 400, 401 or 403 response shows the server's error
 * message (ErrorDialog), any other failed response the generic error dialog, and a failure without
 * a response the timeout or generic dialog. A button of the server's dialog goes to onAction, which
 * by default runs it through ActionDispatcher. The on... and show... hooks are told about each
 * error as well; they do nothing unless overridden.
 */
public abstract class ApiErrorHandler {

    private static final String TAG = "ApiErrorHandler";

    protected Context context;
    protected FragmentManager fragmentManager;
    /**
     * The dialog whose button was pressed last. The callback sets it just before onAction, which
     * passes it to ActionDispatcher; until the first press it is null.
     */
    private MessageDialog dialog;

    private Callback2 callback = new Callback2() {
        @Override
        public void onResult(Object target, Object source) {
            dialog = (MessageDialog) target;
            TextView button = (TextView) source;
            // The action and value are carried as view tags on the button. A missing tag reaches
            // onAction as null, not as an empty string.
            Object action = button.getTag(R.id.tag_first);
            Object value = button.getTag(R.id.tag_second);
            onAction(action == null ? null : action.toString(), value == null ? null : value.toString());
        }

        @Override
        public void onDone() {
        }
    };

    public ApiErrorHandler(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void handleError(Response<?> response, String api) {
        // Starts empty, so a response without an error body is logged and reported as "" rather
        // than null.
        String body = "";
        try {
            if (response.errorBody() != null) {
                body = response.errorBody().string();
            }
        } catch (Exception e) {
            // the caller may have read the error body already
            LogHelper.logWarning(TAG, api + " error body unreadable: " + e.getMessage());
        }
        LogHelper.logWarning(TAG, api + " code = " + response.code() + " " + body);

        // The HTTP status is used unless the body parses. Gson returns null for an empty body, so
        // error.getCode throws, and all three defaults stay.
        String code = String.valueOf(response.code());
        String title = "";
        String message = body;
        try {
            ErrorResponse error = new Gson().fromJson(body, ErrorResponse.class);
            // The fields are replaced one by one. If the message object is missing, code already
            // holds the server's value while title and message keep their defaults.
            code = String.valueOf(error.getCode());
            title = error.getMessage().getTitle();
            message = error.getMessage().getContent();
        } catch (Exception e) {
            // not the server's error format; the raw body is reported as it is
        }
        // All hooks run before the dialog is created, and in this order.
        onApiError(api, body);
        onError(code, message);
        onShowAlert(title, message);
        showError(title, message);

        // Only these three statuses pass the raw body to the dialog. Every other status shows the
        // generic dialog without it.
        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
            new ErrorDialog(context, callback, true, false, body, 0);
        } else {
            new ErrorDialog(context, callback, false, false, null, 1);
        }
    }

    /**
     * This and the next two methods are other names for handleError and behave the same.
     */
    public void handleErrorResponse(Response<?> response, String api) {
        handleError(response, api);
    }

    public void handleResponse(Response<?> response, String api) {
        handleError(response, api);
    }

    public void handleResponseError(Response<?> response, String api) {
        handleError(response, api);
    }

    /**
     * method is the HTTP method of the request that failed.
     */
    public void handleFailure(String method, Throwable t) {
        LogHelper.logWarning(TAG, method + " failed: " + t.getMessage());
        // Only SocketTimeoutException counts as a timeout. Every other failure, including other
        // I/O errors, gets the generic dialog.
        boolean timeout = t instanceof SocketTimeoutException;
        String title = context.getString(timeout ? R.string.custom_dialog_timeout_title : R.string.custom_dialog_exception_title);
        String message = context.getString(timeout ? R.string.custom_dialog_timeout_context : R.string.custom_dialog_exception_context);
        onApiError(method, t.getMessage());
        // There is no HTTP response, so the code is empty.
        onError("", t.getMessage());
        onShowAlert(title, message);
        showError(title, message);
        new ErrorDialog(context, callback, false, false, null, timeout ? 2 : 1);
    }

    /**
     * A button of the server's error dialog was pressed; action and value are its Android action
     * and target view.
     */
    public void onAction(String action, String value) {
        new ActionDispatcher(context, dialog, action, value);
    }

    public void onError(String code, String message) {
    }

    public void onApiError(String endPoint, String raw) {
    }

    public void onShowAlert(String title, String message) {
    }

    public void showError(String title, String message) {
    }
}
