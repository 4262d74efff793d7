/*
 * Base for dialogs pinned to the bottom of the screen, where subclasses set their own window size
 * and animation. onCreate applies the base style. onActivityCreated then calls setupDialogWindow,
 * which uses the overridable getGravity, getWidthRatio, getHeightRatio and getThemeStyle hooks and
 * the cancelable flag to set the window's position, size, keyboard mode and animation. An anchor
 * view passed to setAnchorView stays disabled and selected while the dialog is up. onDismiss
 * restores it and then calls any registered dismiss listener. dismiss hides the soft keyboard
 * before closing.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.kidsislandtw.R;

/**
 * Base class for the app's bottom dialogs
 */
public abstract class BaseBottomDialogFragment extends DialogFragment {

    /**
     * Optional callback, run from onDismiss after the anchor view has been restored.
     */
    protected DialogInterface.OnDismissListener dismissListener;

    /**
     * Read only inside setupDialogWindow, so a change made after the window is set up does not
     * reach the dialog already showing.
     */
    protected boolean cancelable = false;
    protected View anchorView;

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
     * when the identifier is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the activity still reports the focused view; an
        // exception from either step is printed and swallowed.
        try {
            hideKeyboard(); // hide the keyboard
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Shows only when the manager does not already list this fragment, committing a remove
            // transaction before the show; exceptions are printed rather than thrown.
            if (manager.getFragments() == null || (manager.getFragments() != null && !manager.getFragments().contains(BaseBottomDialogFragment.this))) {
                manager.beginTransaction().remove(BaseBottomDialogFragment.this).commit();
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * The negative default makes the computed height negative, so setupDialogWindow falls back to
     * wrap content; subclasses return a positive fraction of the screen instead.
     */
    public double getHeightRatio() {
        return -2;
    }

    protected int getThemeStyle() {
        return R.style.WindowPopBottomStyle;
    }

    /**
     * Same rule as getHeightRatio: any ratio that gives a width of zero or less means wrap
     * content.
     */
    public double getWidthRatio() {
        return -2;
    }

    /**
     * Hides the keyboard
     */
    public void hideKeyboard() {
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() != null) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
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

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int width = (int) (screenWidth * getWidthRatio());
        // Example: a 2000 px screen height, a ratio of 0.5 and a 60 px status bar give 1000 - 60 =
        // 940 px; the default -2 gives -4060 px, which becomes wrap content below.
        int height = (int) (screenHeight * getHeightRatio()) - getStatusBarHeight();

        if (width <= 0) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = width;
        }
        if (height <= 0) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = height;
        }

        // Check if the dialog's height exceeds 80% of the screen height
        if(screenHeight * 0.8 < height){
            // Pan moves a tall window when the keyboard opens, while shorter windows are resized
            // instead. A wrap-content case leaves height negative here, so it takes the resize
            // branch.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
         }else{
             window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The theme style resource is used as the window's enter and exit animation.
        layoutParams.windowAnimations = getThemeStyle();
        window.setAttributes(layoutParams);
    }




    public boolean isCancelableOnTouch() {
        return this.cancelable;
    }

    /**
     * Must be called before the dialog window is set up to affect cancelling by outside touch and
     * the back button.
     */
    public void setCancelableOnTouch(boolean cancelable) {
        this.cancelable = cancelable;
    }


    /**
     * Disables and selects the view for the dialog's lifetime, and onDismiss reverses both; a null
     * view throws here.
     */
    public void setAnchorView(View view) {
        this.anchorView = view;
        view.setEnabled(false);
        this.anchorView.setSelected(true);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    /**
     * Focus is enabled and requested before asking the input method to show, since SHOW_IMPLICIT
     * acts on the focused view; null views are ignored, and requireActivity throws when the
     * fragment is detached.
     */
    public void showKeyboard(View view) {
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so getDialog() has a window to size.
        setupDialogWindow(getDialog());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogFragmentStyle);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The anchor is restored before the listener runs, so the listener sees it enabled again.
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
