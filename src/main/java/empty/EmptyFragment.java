package empty;

import androidx.fragment.app.Fragment;

/**
 * Blank page of the main pager, under the centre (EC shop) tab, whose button opens the shop
 * instead of this page.
 */
public class EmptyFragment extends Fragment {
}
