/*
 * Confirms and sends a subscription cancellation. The static setters fill subscribeType and
 * subscribeId, which all instances share, so they must be called before the dialog is shown. The
 * confirm button disables itself and calls cancelSubscribe, which picks the request by type and
 * enqueues it with Retrofit. The callback closes this dialog, and a ProgramDetailDialog parent, on
 * success. On failure it re-enables the button and shows a toast for 400, 401 and 403, or an
 * ErrorDialog otherwise.
 */
package app.dialog2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.command.API_command;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;

import app.config.AppConfig;
import app.detail.ProgramDetailDialog;
import app.model2.ErrorResponse2;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import network.ApiClient;
import request.CancelSubscribeBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.MessageDialog;

/**
 * Asks to confirm cancelling a subscription and cancels it: a pass card's
 * (cancelSubscribe_passcard) when the type is "passcard", else a ticket's
 * (cancelSubscribe_ticket). On success it closes, together with the program detail it was opened
 * from. Type and id are given through the static setters before it is shown.
 */
public class CancelSubscribeDialogFragment extends BaseBottomDialogFragment {

    private static final String TAG = "CancelSubscribeDialogFragment";

    /**
     * Static, so the values from the last setter call carry over to later instances; any type
     * other than "passcard" selects the ticket request.
     */
    private static String subscribeType = "";
    private static String subscribeId = "";

    /**
     * Kept as a field so the callback can re-enable it after a failed request.
     */
    private Button confirmButton;

    public static void setSubscribeType(String type) {
        subscribeType = type;
    }

    public static void setSubscribeId(String id) {
        subscribeId = id;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_none, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.txt_title)).setText(R.string.txt_subscribe_do_cancel);
        ((TextView) view.findViewById(R.id.txt_content)).setText(R.string.txt_cancel_subscribe_confirm);

        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setText(R.string.default_text_cancel);
        cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setText(R.string.default_text_confirm);
        confirmButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // one request at a time
                confirmButton.setEnabled(false);
                cancelSubscribe();
            }
        });
    }

    private void cancelSubscribe() {
        // The Retrofit client is set up before ApiClient.retrofit is read.
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "CancelSubscribeAPI");
        // Only the exact string "passcard" selects the pass-card endpoint; both calls send the
        // brand id, the subscription id and an empty body.
        Call<Object> call = subscribeType.equals("passcard")
                ? api.cancelSubscribe_passcard(AppConfig.brandId, subscribeId, new CancelSubscribeBody())
                : api.cancelSubscribe_ticket(AppConfig.brandId, subscribeId, new CancelSubscribeBody());
        // The result arrives later through onResponse or onFailure, possibly after the dialog has
        // been closed.
        call.enqueue(new Callback<Object>() {
            // Given to every ErrorDialog: onResult casts its arguments to the MessageDialog and
            // the pressed button and runs the button's two tags through an ActionDispatcher;
            // onDone does nothing.
            private Callback2 callback = new Callback2() {
                @Override
                public void onResult(Object target, Object source) {
                    TextView button = (TextView) source;
                    new ActionDispatcher(getContext(), (MessageDialog) target, button.getTag(R.id.tag_first), button.getTag(R.id.tag_second));
                }

                @Override
                public void onDone() {
                }
            };

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Without a context the dialog is detached, so nothing is shown and the confirm
                // button stays disabled.
                if (getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ApiClient.logEvent(TAG, "Response", "CancelSubscribeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), new Gson().toJson(response.body()));
                    dismiss();
                    // A ProgramDetailDialog parent is closed too; any other parent is left open.
                    if (getParentFragment() instanceof ProgramDetailDialog) {
                        ((ProgramDetailDialog) getParentFragment()).close();
                    }
                    return;
                }
                // The error body is read once into a string and used both for the log and for
                // parsing; a read failure leaves it empty.
                String errorBody = "";
                if (response.errorBody() != null) {
                    try {
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ApiClient.logEvent(TAG, "Response", "CancelSubscribeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                // Re-enabled before the error is shown, so the member can try again.
                confirmButton.setEnabled(true);
                // For these three statuses the body is parsed as ErrorResponse2 and shown as a
                // short toast; if parsing or mapping throws, the exception's message is shown
                // instead.
                if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                    try {
                        ErrorResponse2 error = new Gson().fromJson(errorBody, ErrorResponse2.class);
                        Toast.makeText(getContext(), errorMessage(error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other HTTP status gets the generic error dialog with the same value 1
                    // used for non-timeout failures.
                    new ErrorDialog(getContext(), callback, false, false, null, 1);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Logged before the context check, so failures are recorded even after the dialog
                // is gone.
                ApiClient.logEvent(TAG, "Response", "CancelSubscribeAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                if (getContext() == null) {
                    return;
                }
                confirmButton.setEnabled(true);
                // A socket timeout passes 2 to ErrorDialog and any other failure passes 1.
                new ErrorDialog(getContext(), callback, false, false, null, t instanceof SocketTimeoutException ? 2 : 1);
            }
        });
    }

    /**
     * The app's own text for the known cancellation errors, else "code message".
     */
    private String errorMessage(ErrorResponse2 error) {
        // Maps the listed negative error codes to string resources; e.g. -10040 shows
        // txt_cancel_subscribe_err_10040, while an unlisted code 500 with the message "x" shows
        // "500 x".
        switch (error.getErrorCode()) {
            case -10002:
                return getString(R.string.txt_cancel_subscribe_err_10002);
            case -10040:
                return getString(R.string.txt_cancel_subscribe_err_10040);
            case -10042:
                return getString(R.string.txt_cancel_subscribe_err_10042);
            case -10045:
                return getString(R.string.txt_cancel_subscribe_err_10045);
            case -10046:
                return getString(R.string.txt_cancel_subscribe_err_10046);
            case -60000014:
                return getString(R.string.txt_cancel_subscribe_err_60000014);
            default:
                return error.getErrorCode() + " " + error.getMessage();
        }
    }
}
