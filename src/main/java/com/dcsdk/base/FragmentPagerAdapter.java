/*
 * Holds a ViewPager's pages as two parallel lists, fragments and titles, which addFragment always
 * grows together so that one position indexes both. Pages come from the fragment list by position,
 * and getFragmentIndex looks a page up by its exact class.
 */
package com.dcsdk.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，只让当前页进入 resumed 状态
 */
public final class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> mFragmentSet = new ArrayList<>();
    private final List<CharSequence> mFragmentTitle = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public F getItem(int position) {
        return mFragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitle.get(position);
    }

    public void addFragment(F fragment) {
        // Stores a null title, which getPageTitle then returns for this page.
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        mFragmentSet.add(fragment);
        mFragmentTitle.add(title);
    }

    /**
     * 某个类型的 Fragment 所在的位置，没有时返回 -1
     */
    public int getFragmentIndex(Class<? extends Fragment> clazz) {
        for (int i = 0; i < mFragmentSet.size(); i++) {
            // The class must match exactly, so a subclass of clazz does not match, and when a
            // class appears twice the first match wins.
            if (mFragmentSet.get(i).getClass() == clazz) {
                return i;
            }
        }
        return -1;
    }
}
