package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager adapter holding the tab fragments and their titles.
 * The lists are public so the owner can swap them and call notifyDataSetChanged().
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    public ArrayList<Fragment> fragments;
    public ArrayList<String> titles;

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    // On notifyDataSetChanged() a page keeps its place while its fragment is still listed; others are shown anew
    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = fragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }
}
