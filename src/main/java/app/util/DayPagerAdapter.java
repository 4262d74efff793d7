/*
 * Supplies a ViewPager with one CourseAllFragment per day string, passing that string under the
 * "DAY" argument. setDays swaps the list and notifies, and because every item reports
 * POSITION_NONE, the existing pages are rebuilt from the new list.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.home.CourseAllFragment;

import java.util.ArrayList;
import java.util.List;

public class DayPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> days = new ArrayList<>();

    public DayPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new CourseAllFragment();
        Bundle args = new Bundle();
        args.putString("DAY", days.get(i));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;  // 告訴 ViewPager 每次重新創建所有 Fragment
    }

    @Override
    public Parcelable saveState() {
        return null;  // 禁用狀態保存
    }

    public void setDays(List<String> days) {
        // Holds the caller's list itself, so that list shouldn't change without a
        // notifyDataSetChanged call.
        this.days = days;
        this.notifyDataSetChanged();
    }
}
