/*
 * newInstance packs the payment list and the card into the arguments, and onCreateDialog reads the
 * card back to build an AlertDialog whose message depends on the card's extra counts and extra
 * amount. Only the card is read back; the payment list rides along in the arguments. Fragment
 * arguments outlive re-creation, so the dialog can be rebuilt from them.
 */
package app.payment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;

import app.model.AdditionalPayment;
import ui.adapter.CardInfo;

/**
 * Dialog telling the member that a counting pass card needs an additional payment for overtime.
 * The message follows the card list row: extra counts, extra amount, or both.
 */
public class AdditionalPaymentFragment extends DialogFragment {

    private static final String ARG_PAYMENTS = "payments";
    private static final String ARG_CARD_INFO = "cardInfo";

    public static AdditionalPaymentFragment newInstance(ArrayList<AdditionalPayment> payments, CardInfo.CardInfoData cardInfo) {
        AdditionalPaymentFragment fragment = new AdditionalPaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAYMENTS, payments);
        args.putSerializable(ARG_CARD_INFO, cardInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CardInfo.CardInfoData cardInfo = (CardInfo.CardInfoData) requireArguments().getSerializable(ARG_CARD_INFO);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // A missing card gives a dialog with only the confirm button and no title or message.
        if (cardInfo != null) {
            int additionalTimes = cardInfo.getAdditionalTimes();
            int additionalDollars = cardInfo.getAdditionalDollars();
            String message;
            if (additionalTimes > 0 && additionalDollars == 0) {
                message = String.format(getString(R.string.countcard_additional_payment_times), String.valueOf(additionalTimes));
            } else if (additionalTimes == 0 && additionalDollars > 0) {
                message = String.format(getString(R.string.countcard_additional_payment_dollar_required), String.valueOf(additionalDollars));
            } else {
                message = String.format(getString(R.string.countcard_additional_payment_times_and_dollar_required), String.valueOf(additionalTimes), String.valueOf(additionalDollars));
            }
            builder.setTitle(cardInfo.getTitle());
            builder.setMessage(message);
        }
        // A null listener means confirm just closes the dialog.
        builder.setPositiveButton(R.string.custom_dialog_confirm, null);
        return builder.create();
    }
}
