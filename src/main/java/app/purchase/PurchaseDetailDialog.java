package app.purchase;

import android.content.Context;
import android.view.Gravity;

import com.bookfastpos.kidsislandtw.R;

import app.dialog3.HintButton;
import app.dialog3.HintDialog;

/**
 * A booking's purchase detail: the title and content given with setTitle and setContent, with the
 * content aligned to the start, and a confirm button that closes it.
 */
public class PurchaseDetailDialog extends HintDialog {

    /**
     * The constructor sets only options that need no Context.
     */
    public PurchaseDetailDialog() {
        setContentGravity(Gravity.START);
        setCancelableOnTouch(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The button label comes from resources, so it can only be added once a Context is
        // attached.
        setButton("CONFIRM", new HintButton(context.getString(R.string.default_text_confirm)));
    }
}
