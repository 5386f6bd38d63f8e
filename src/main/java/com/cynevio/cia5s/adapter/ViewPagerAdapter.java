/*
 * Keeps the pager's fragments and their titles in two parallel lists that
 * tambahDanReplaceFragmentAll replaces together; getItem, getCount and getPageTitle read them by
 * the same index. Only the page on screen is resumed, as BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * sets.
 */
package com.cynevio.cia5s.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager with their tab titles.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> listFragment = new ArrayList<>();
    private final List<String> listTitle = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Replaces every page and title at once.
     */
    public void tambahDanReplaceFragmentAll(List<Fragment> fragments, List<String> titles) {
        // Clearing before adding keeps pages from piling up over repeated calls; titles needs at
        // least as many entries as fragments, or getPageTitle goes past its end.
        listFragment.clear();
        listTitle.clear();
        listFragment.addAll(fragments);
        listTitle.addAll(titles);
        // Makes the pager ask getItemPosition about each page it holds.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages no longer in the list are dropped when the list is replaced.
        int position = listFragment.indexOf(object);
        // A page still in the list keeps its new index; for example a fragment moved from index 1
        // to 0 reports 0.
        return position < 0 ? PagerAdapter.POSITION_NONE : position;
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle.get(position);
    }
}
