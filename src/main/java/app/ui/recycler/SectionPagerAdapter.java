package app.ui.recycler;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;

import java.util.ArrayList;
import java.util.List;

public class SectionPagerAdapter extends s_2 {

    /**
     * Pages are kept in the order added, and positions index this list; this class offers no way
     * to remove one.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public SectionPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int d() {
        return fragments.size();
    }

    // -2: no page keeps its position, so all pages are recreated
    @Override
    public int e(Object object) {
        return -2;
    }

    @Override
    public void l(Parcelable state, ClassLoader loader) {
        // Only a NullPointerException from the superclass restore is dropped; other exceptions
        // still propagate.
        try {
            super.l(state, loader);
        } catch (NullPointerException e) { // ignored
        }
    }

    @Override
    public Parcelable m() {
        return null;
    }

    @Override
    public Fragment t(int position) {
        // Position must be below the number of added fragments.
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

}
