package passcard;

import androidx.fragment.app.Fragment;

/**
 * Pass-card purchase screen of the main root. MainActivity only checks for it (back navigation
 * and log-out); nothing opens it.
 */
public class PasscardPurchaseFragment extends Fragment {
}
