/*
 * Base for centred dialogs that sets the window to a fixed share of the screen and hooks it into
 * the fragment lifecycle. onCreate applies its own base style. onActivityCreated then calls
 * setupDialogWindow, which sets the gravity from getGravity, the fixed size, the keyboard mode and
 * the getThemeStyle animation. Subclasses set the protected cancelable flag and anchorView fields
 * directly. onDismiss re-enables and deselects the anchor before calling any dismiss listener.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.kidsislandtw.R;

/**
 * Base class for the app's centered dialogs
 */
public abstract class BaseCenterDialogFragment extends DialogFragment {

    protected DialogInterface.OnDismissListener dismissListener;

    protected boolean cancelable = false;
    protected View anchorView;

    @Override
    public void dismiss() {
        // Hides the keyboard before closing; unlike show, exceptions here are not caught.
        hideKeyboard(); // hide the keyboard
        super.dismiss();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Shows only when the manager does not already list this fragment, committing a remove
            // transaction first; exceptions are printed rather than thrown.
            if (manager.getFragments() == null || (manager.getFragments() != null && !manager.getFragments().contains(BaseCenterDialogFragment.this))) {
                manager.beginTransaction().remove(BaseCenterDialogFragment.this).commit();
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    protected int getThemeStyle() {
        return R.style.WindowPopBottomStyle;
    }

    /**
     * Hides the keyboard
     */
    public void hideKeyboard() {
        // Nothing is hidden when the activity has no focused view.
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setupDialogWindow(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(isCancelableOnTouch());
        dialog.setCancelable(isCancelableOnTouch());
        Window window = dialog.getWindow();

        // Colour 0 is fully transparent, so only the dialog's own layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = getGravity();
        layoutParams.verticalMargin = 0f;
        layoutParams.horizontalMargin = 0f;

        final int customSideMargin = 10; // screen size in tenths: width 8.5 tenths, height 5.5 tenths

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // The width is cut to whole tenths before scaling: a 1085 px screen width gives 1085 / 10
        // = 108, then 108 * 8.5 = 918 px.
        layoutParams.width = (int) ((screenWidth / customSideMargin) * 8.5);
        // The height works the same way: a 2340 px screen height gives 234 * 5.5 = 1287 px.
        layoutParams.height = (int) ((screenHeight / customSideMargin) * 5.5);

        // Check if the dialog's height exceeds 80% of the screen height
        if(screenHeight * 0.8 < layoutParams.height){
            // Pan is used only when the height passes 80% of the screen; in the 2340 px example
            // 1287 is below 0.8 * 2340 = 1872, so resize is chosen.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }else{
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        layoutParams.windowAnimations = getThemeStyle();
        window.setAttributes(layoutParams);
    }




    /**
     * Read once, in setupDialogWindow, so subclasses must set the protected field before the
     * window is set up.
     */
    public boolean isCancelableOnTouch() {
        return this.cancelable;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is non-null by now, so the window can be sized.
        setupDialogWindow(getDialog());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialog2FragmentStyle);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The anchor is restored before the listener runs, then the superclass finishes the
        // dismissal.
        if (this.anchorView != null) {
            this.anchorView.setEnabled(true);
            this.anchorView.setSelected(false);
        }
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }




}
