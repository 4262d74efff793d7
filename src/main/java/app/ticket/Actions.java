/*
 * Program detail dialog that lists a program's ticket methods and reacts to in-app broadcasts
 * while it is resumed. onResume registers a receiver for four actions and onPause unregisters it.
 * Each action opens a subscribe notice, opens the cancel-subscribe dialog for programId, or closes
 * this dialog. loadContent builds a loader from programId, the date range and page; its callbacks
 * toggle the loading indicator and pass results to the adapter created in onCreate.
 */
package app.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.detail.ProgramDetailDialog;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog2.CancelSubscribeDialogFragment;
import app.util.LogHelper;
import ui.MessageDialog;
import ui.adapter.ProgramMethodAdapter;

public class Actions extends ProgramDetailDialog {

    /**
     * The receiver matches these strings exactly, so a broadcast must use one of the four to reach
     * this dialog.
     */
    public static String ACTION_SHOW_NOTICE_TO_BRAND_INFO = "newpos.starwars.actShowNotice_toBrandInfo";
    public static String ACTION_SHOW_NOTICE_INACTIVE = "newpos.starwars.actShowNotice_inActive";

    public static String ACTION_SHOW_CANCEL_SUBSCRIBE_DIALOG = "newpos.starwars.actShowCancelSubscribeDialog";

    public static String ACTION_DISMISS_TICKET_DIALOG = "newpos.starwars.actDismissTicketDialog";


    private ProgramMethodAdapter ticketAdapter;

    private boolean subscribed = false;

    private String startDate = "";
    private String endDate = "";
    private String programId;
    private int ticketCount;

    private BroadcastReceiver actionReceiver;

    private int page = 0;

    /**
     * Each call builds a new receiver and replaces the field, and the next onPause unregisters
     * that one.
     */
    private void registerReceivers() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                LogHelper.logInfo("TicketProgramDialogFragment", "[Receive MSG] : " + intent.getAction());

                // The action cannot be null here because only intents matching the filter arrive.
                // Both notice actions go to showSubscribeNotice and differ only in the toBrand
                // flag.
                if (intent.getAction().equals(ACTION_SHOW_NOTICE_TO_BRAND_INFO)) {
                    showSubscribeNotice(context, true);
                } else if (intent.getAction().equals(ACTION_SHOW_CANCEL_SUBSCRIBE_DIALOG)) {
                    showTicketDialog();
                } else if (intent.getAction().equals(ACTION_DISMISS_TICKET_DIALOG)) {
                    close();
                } else if (intent.getAction().equals(ACTION_SHOW_NOTICE_INACTIVE)) {
                    showSubscribeNotice(context, false);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHOW_NOTICE_TO_BRAND_INFO);
        filter.addAction(ACTION_SHOW_CANCEL_SUBSCRIBE_DIALOG);
        filter.addAction(ACTION_DISMISS_TICKET_DIALOG);
        filter.addAction(ACTION_SHOW_NOTICE_INACTIVE);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(actionReceiver, filter);
        }
    }

    private void showTicketDialog() {
        // The type and id go through static setters on the class rather than on this instance,
        // before show is called. The child fragment manager ties the dialog to this fragment's
        // lifecycle.
        BaseBottomDialogFragment cancelSubscribeDialog = new CancelSubscribeDialogFragment();
        CancelSubscribeDialogFragment.setSubscribeType("ticket");
        CancelSubscribeDialogFragment.setSubscribeId(programId);
        cancelSubscribeDialog.show(getChildFragmentManager(), "TicketProgramDialogFragment");
    }

    private void showSubscribeNotice(Context context, boolean toBrand) {
        // toBrand is true for the brand-info action and false for the inactive action. Both
        // variants get the same two button labels.
        String title = toBrand ? context.getString(R.string.txt_subscribe_notice_title) : context.getString(R.string.txt_subscribe_notice_cant_cancel_title);
        String message = toBrand ? context.getString(R.string.txt_subscribe_notice_content) : context.getString(R.string.txt_subscribe_notice_cant_cancel_content);
        List<String> buttons = new ArrayList<>();
        buttons.clear();
        buttons.add(context.getString(R.string.txt_subscribe_notice_btn1));
        buttons.add(context.getString(R.string.txt_subscribe_notice_btn2));
        MessageDialog dialog = new MessageDialog();
        dialog.showWithCancelListener(getActivity(), null, title, message, buttons);
        dialog.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Unlike the first button, this one also closes this dialog and, if a host activity is
        // attached, calls navigateToSecondTabDelayed on it.
        dialog.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                close();
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).navigateToSecondTabDelayed();
                }
            }
        });
    }

    /**
     * Unregistering a receiver that is not registered throws, so the failure is logged and
     * ignored.
     */
    private void unregisterReceivers() {
        if (actionReceiver != null) {
            try {
                getContext().unregisterReceiver(actionReceiver);
            } catch (Exception e) {
                LogHelper.logDebug("TicketProgramDialogFragment", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    /**
     * Paired with registration in onResume, so the receiver is live only between the two calls.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
    }

    @Override
    protected void loadContent() {
        // Each call builds a loader from the current field values, so later setter calls affect
        // only later loads. Both outcomes hide the loading indicator, and only success replaces
        // the adapter's items.
        new ProgramDetailLoader(getContext(), programId, startDate, endDate, page) {
            @Override
            public void onLoadError() {
                Actions.this.hideLoading();
            }

            @Override
            public void showDetails(ArrayList<ProgramMethodAdapter.MethodItem> mList) {
                Actions.this.hideLoading();
                ticketAdapter.setItems(mList);
            }

            @Override
            public void showLoading() {
                Actions.this.showLoading();
            }
        };
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return ticketAdapter;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        ticketAdapter = new ProgramMethodAdapter(getChildFragmentManager(), new ArrayList<ProgramMethodAdapter.MethodItem>());
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    /**
     * The second argument is stored as the start date and the third as the end date; loadContent
     * passes both to the loader.
     */
    public void setSubscription(boolean subscribe, String contractStatus, String date) {
        this.subscribed = subscribe;
        this.startDate = contractStatus;
        this.endDate = date;
    }

    public void setProgramId(String id) {
        this.programId = id;
    }
}
