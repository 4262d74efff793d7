package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public class HideKeyboardFragment extends Fragment {
    public static boolean isInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInitialized = false;
    }

    /**
     * Runs on a new background thread, so the fragment's activity and its focused view are read
     * off the main thread.
     */
    public void hideKeyboard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is hidden when no view holds focus; the focus is read again below, so it
                // can change between the two reads.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }).start();
    }
}
