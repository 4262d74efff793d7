/*
 * Builds and shows a custom alert dialog with an optional title, a message and one to three text
 * buttons. Up to two buttons go in a horizontal row and three or more go in a vertical stack. Both
 * show methods check the activity, fall back to MainActivity.appContext cast to Activity, and then
 * call buildDialog. buildDialog creates the Dialog, fills its views and stores the chosen button
 * and divider views in public fields, so callers can reach them after showing. dismiss closes the
 * most recently built dialog.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import java.util.List;

import app.config.AppConfig;
import app.util.Callback2;

public class MessageDialog {
    /**
     * After each build these point at the views of whichever button row was chosen: the ...h ids
     * for horizontal or the ...v ids for vertical.
     */
    public TextView contentText;
    public TextView firstButton;
    public TextView secondButton;
    public TextView thirdButton;
    /**
     * These are assigned only when there are at most two buttons. With three or more they keep
     * earlier values or stay null.
     */
    public View firstDivider;
    public View secondDivider;
    public LinearLayout horizontalButtons;
    public LinearLayout verticalButtons;
    /**
     * Once built, this and dialog refer to the same Dialog. dismiss needs a prior show, because
     * before that dialog is null.
     */
    protected Dialog contentDialog;
    private Dialog dialog;
    /**
     * Set only by showWithCancelListener. It stays on the instance, so later plain show calls
     * still invoke it on cancel.
     */
    private Callback2 cancelListener;
    /**
     * Re-parsed from AppConfig.accentColor on each build. Color.parseColor throws
     * IllegalArgumentException for an unrecognised string.
     */
    private int textColor;


    /**
     * Returns false, and logs why, when the activity is null or already finishing.
     */
    private static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            Log.d("wisely", "activity == null");
            return false;
        }
        if (activity.isFinishing()) {
            Log.d("wisely", "activity is finishing");
            return false;
        }

        return true;
    }

    protected void buildDialog(Activity activity, String title, String message, List<String> buttons) {
        textColor = Color.parseColor(AppConfig.accentColor);
        contentDialog = new Dialog(activity);
        contentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A color of 0 is fully transparent, so only the layout's own background is drawn.
        contentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside touches do not close the dialog, so the cancel callback below
        // runs only when cancel() is called explicitly.
        contentDialog.setCancelable(false);
        contentDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        contentDialog.setContentView(com.youth.banner.R.layout.custom_dialog);
        contentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The field is read when cancel happens, not when the dialog is built.
                if (cancelListener != null) {
                    cancelListener.onDone();
                }
            }
        });

        horizontalButtons = contentDialog.findViewById(R.id.ll_button_horizontal);
        verticalButtons = contentDialog.findViewById(R.id.ll_button_vertical);

        dialog = contentDialog;
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        contentText = dialog.findViewById(R.id.txt_context);
        contentText.setText(message);

        // With no title the message gets dialog_content margins on all sides and is centred. If
        // the message is also empty, the block below runs afterwards and its dialog_content2
        // margins replace these.
        if (TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.GONE);
            LinearLayout.LayoutParams content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            content.setMargins(activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content));
            content.gravity = Gravity.CENTER;
            contentText.setLayoutParams(content);
        }
        if (TextUtils.isEmpty(message)) {
            LinearLayout.LayoutParams content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            content.setMargins(activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content2),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content2),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content2),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content2));
            content.gravity = Gravity.CENTER;
            contentText.setLayoutParams(content);
        }

        // With a single button both horizontal dividers are hidden. With two, the next block hides
        // only the second divider, so one divider separates the pair.
        if (buttons.size() == 1) {
            firstDivider = contentDialog.findViewById(R.id.view_1h);
            secondDivider = contentDialog.findViewById(R.id.view_2h);
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }
        // An empty list also takes this branch. The horizontal row is shown, but none of the cases
        // below set any button text or visibility.
        if (buttons.size() <= 2) {
            firstDivider = contentDialog.findViewById(R.id.view_1h);
            secondDivider = contentDialog.findViewById(R.id.view_2h);
            firstButton = contentDialog.findViewById(R.id.txt_button_1h);
            secondButton = contentDialog.findViewById(R.id.txt_button_2h);
            thirdButton = contentDialog.findViewById(R.id.txt_button_3h);
            firstButton.setTextColor(textColor);
            secondButton.setTextColor(textColor);
            thirdButton.setTextColor(textColor);
            horizontalButtons.setVisibility(View.VISIBLE);
            verticalButtons.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        } else if (buttons.size() > 2) {
            firstButton = contentDialog.findViewById(R.id.txt_button_1v);
            secondButton = contentDialog.findViewById(R.id.txt_button_2v);
            thirdButton = contentDialog.findViewById(R.id.txt_button_3v);
            firstButton.setTextColor(textColor);
            secondButton.setTextColor(textColor);
            thirdButton.setTextColor(textColor);
            horizontalButtons.setVisibility(View.GONE);
            verticalButtons.setVisibility(View.VISIBLE);
        }

        // Text is assigned by list order: index 0 goes to firstButton, 1 to secondButton and 2 to
        // thirdButton. Unused buttons are set to GONE.
        if (buttons.size() == 1) {
            firstButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.GONE);
            thirdButton.setVisibility(View.GONE);
            firstButton.setText(buttons.get(0));
            firstButton.setTextColor(textColor);
        } else if (buttons.size() == 2) {
            firstButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            thirdButton.setVisibility(View.GONE);
            firstButton.setText(buttons.get(0));
            secondButton.setText(buttons.get(1));
            firstButton.setTextColor(textColor);
            secondButton.setTextColor(textColor);
        } else if (buttons.size() == 3) {
            firstButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            thirdButton.setVisibility(View.VISIBLE);
            firstButton.setText(buttons.get(0));
            secondButton.setText(buttons.get(1));
            thirdButton.setText(buttons.get(2));
            firstButton.setTextColor(textColor);
            secondButton.setTextColor(textColor);
            thirdButton.setTextColor(textColor);
        }

    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * If the activity is null or finishing, the dialog is built on MainActivity.appContext
     * instead. The cast throws ClassCastException when that context is not an Activity.
     */
    public void show(Activity activity, String title, String message, List<String> buttons) {
        if (!isActivityAlive(activity)) {
            activity = (Activity) MainActivity.appContext;
        }

        buildDialog(activity, title, message, buttons);
        contentDialog.show();
    }

    public void showWithCancelListener(Activity activity, Callback2 cancelListener, String title, String message, List<String> buttons) {
        boolean isAlive = isActivityAlive(activity);
        // The listener is stored before building, so the cancel callback built next can see it.
        this.cancelListener = cancelListener;

        if (!isAlive) {
            activity = (Activity) MainActivity.appContext;
        }

        buildDialog(activity, title, message, buttons);
        contentDialog.show();
    }
}
