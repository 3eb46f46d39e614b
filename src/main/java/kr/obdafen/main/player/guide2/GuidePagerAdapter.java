/*
 * Gives a ViewPager pre-built fragments by position, from a list filled through addItem.
 */
package kr.obdafen.main.player.guide2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The guide's pages, in the order they were added.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> items = new ArrayList<>();

    public GuidePagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * This does not call notifyDataSetChanged. Add every page before the adapter is set, or call
     * it afterwards, because ViewPager throws when the count changes without notice.
     */
    public void addItem(Fragment fragment) {
        items.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
