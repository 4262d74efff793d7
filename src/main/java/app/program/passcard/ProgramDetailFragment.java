/*
 * Detail dialog for a passcard program that loads its items through PasscardDetailPresenter and
 * reacts to two broadcast actions. The host sets card number, program, plan, brand, status and
 * subscribable before the dialog loads. onCreate builds the adapter, and loadContent creates a
 * presenter whose overrides feed items and loading state back into this fragment. While the
 * fragment is resumed, a receiver handles the two actions: one shows a subscribe notice, the other
 * opens the cancel-subscription sheet or, for an inactive status, a notice that the subscription
 * cannot be cancelled.
 */
package app.program.passcard;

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
import app.util.LogHelper;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog2.CancelSubscribeDialogFragment;
import ui.MessageDialog;
import ui.adapter.ProgramDetailAdapter;

public class ProgramDetailFragment extends ProgramDetailDialog {

    /**
     * Matched against intent.getAction() in onReceive, so senders must use exactly these strings.
     */
    public static String ACTION_NOTICE_CARD_TO_BRAND = "newpos.starwars.actShowNotice_CardtoBrandInfo";
    public static String ACTION_CANCEL_SUBSCRIBE_DIALOG = "newpos.starwars.actCardShowCancelSubscribeDialog";

    private ProgramDetailAdapter adapter;

    /**
     * Defaults to false, and planId to an empty string; these are what the presenter receives when
     * their setters are not called. The other ids stay null until set.
     */
    private Boolean subscribable = false;
    private String cardNumber;
    private String planId = "";
    private String programId;
    private String brandId;
    /**
     * Read when the cancel action arrives and dereferenced directly, so setStatus must run before
     * that broadcast.
     */
    private String status;
    /**
     * A new instance is created on each onResume and unregistered in onPause.
     */
    private BroadcastReceiver messageReceiver;

    private void registerMessageReceiver() {
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo("PasscardProgramDetailDialogFragment", "[Receive MSG] : " + intent.getAction());

                if (intent.getAction().equals(ACTION_NOTICE_CARD_TO_BRAND)) {
                    showSubscribeNotice(context, true);
                } else if (intent.getAction().equals(ACTION_CANCEL_SUBSCRIBE_DIALOG)) {
                    // Any status other than inactive opens the cancel sheet; inactive gets the
                    // cannot-cancel notice.
                    if (!status.equals("inactive")) {
                        showCancelSubscribeDialog();
                    } else {
                        showSubscribeNotice(context, false);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NOTICE_CARD_TO_BRAND);
        intentFilter.addAction(ACTION_CANCEL_SUBSCRIBE_DIALOG);
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED stops other apps
        // from delivering these actions. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(messageReceiver, intentFilter);
        }
    }

    private void showCancelSubscribeDialog() {
        // Type and id are set through static setters on the class before show, not on this
        // instance.
        BaseBottomDialogFragment cancelSubscribeDialogFragment = new CancelSubscribeDialogFragment();
        CancelSubscribeDialogFragment.setSubscribeType("passcard");
        CancelSubscribeDialogFragment.setSubscribeId(cardNumber);
        cancelSubscribeDialogFragment.show(getChildFragmentManager(), "PasscardProgramDetailDialogFragment");
    }

    /**
     * The parameter shadows the field of the same name. True selects the subscribe texts, false
     * the cannot-cancel texts, and both variants get the same two buttons.
     */
    private void showSubscribeNotice(Context context, boolean subscribable) {
        String title;
        String content;
        if (subscribable) {
            title = context.getString(R.string.txt_subscribe_notice_title);
            content = context.getString(R.string.txt_subscribe_notice_content);
        } else {
            title = context.getString(R.string.txt_subscribe_notice_cant_cancel_title);
            content = context.getString(R.string.txt_subscribe_notice_cant_cancel_content);
        }
        List<String> buttonList = new ArrayList<>();
        buttonList.clear();
        buttonList.add(context.getString(R.string.txt_subscribe_notice_btn1));
        buttonList.add(context.getString(R.string.txt_subscribe_notice_btn2));
        MessageDialog dialog = new MessageDialog();
        dialog.showWithCancelListener(getActivity(), null, title, content, buttonList);
        dialog.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first button only closes the notice and leaves this dialog open.
                dialog.dismiss();
            }
        });
        dialog.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps run in order: close the notice, close this dialog, go back, then switch to
                // the second tab after a delay. getActivity() is looked up again afterwards and
                // may be null, hence the check.
                dialog.dismiss();
                close();
                getActivity().onBackPressed();

                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.navigateToSecondTabDelayed();
                }
            }
        });
    }

    private void unregisterMessageReceiver() {
        if (messageReceiver != null) {
            // unregisterReceiver throws for a receiver that is not registered, so the failure is
            // logged instead of ending the pause with an exception.
            try {
                getContext().unregisterReceiver(messageReceiver);
            } catch (Exception e) {
                LogHelper.logDebug("PasscardProgramDetailDialogFragment", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterMessageReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens in onResume and unregistration in onPause. These two must stay paired so that
        // each registration is undone exactly once.
        registerMessageReceiver();
    }

    @Override
    public void loadContent() {
        // The presenter drives loading itself and calls back into this fragment. adapter must
        // already exist, which onCreate guarantees because it runs first.
        new PasscardDetailPresenter(getContext(), cardNumber, programId, planId, subscribable) {

            // Called by the presenter with loaded items. It hides the indicator first, then
            // replaces the adapter's items and gives it brandId as the product id.
            @Override
            public void showItems(ArrayList<ProgramDetailAdapter.ProgramItem> items) {
                ProgramDetailFragment.this.hideLoading();
                ProgramDetailFragment.this.adapter.setItems(items);
                ProgramDetailFragment.this.adapter.setProductId(ProgramDetailFragment.this.brandId);
            }

            @Override
            public void showLoading() {
                // Forwards the presenter's loading state to this dialog's indicator.
                ProgramDetailFragment.this.showLoading();
            }

            @Override
            public void hideLoading() {
                ProgramDetailFragment.this.hideLoading();
            }
        };
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here, so createAdapter returns null if it is called before onCreate.
        adapter = new ProgramDetailAdapter(getChildFragmentManager(), new ArrayList<>());
    }

    /**
     * Like the setters below, it is read when loadContent builds the presenter, so it must be
     * called before loading starts.
     */
    public void setSubscribable(boolean subscribable) {
        this.subscribable = subscribable;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * The card lists hand in the tapped card's id (its name, which is the card number).
     */
    public void setMessage(String message) {
        // Writes the same field as setCardNumber, so whichever of the two runs last decides the
        // card number.
        this.cardNumber = message;
    }

}
