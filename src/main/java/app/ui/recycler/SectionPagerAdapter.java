/*
 * Fragment pager over a list filled by addFragment, with pages in insertion order. getItemPosition
 * reports every page as moved, so notifyDataSetChanged rebuilds all of them. saveState keeps no
 * state, and restoreState swallows any NullPointerException from the parent's restore.
 */
package app.ui.recycler;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public SectionPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // -2: no page keeps its position, so all pages are recreated
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (NullPointerException e) { // ignored
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no page state, so fragments are recreated rather than restored.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException when position is not below the number of added
        // fragments.
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

}
