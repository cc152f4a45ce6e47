/*
 * Backs a tabbed pager in which each entry of the feature-id array becomes one tab, titled from
 * the title array at the same index, with its fragment chosen by that id.
 */
package com.cyteRo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.helper.BaseFragment;

public class CalendarFragmentPagerAdapter extends FragmentStatePagerAdapter {

    Integer[] enableFeatureIdArr;
    int tabCount;
    String[] tabTitlesArr;

    public CalendarFragmentPagerAdapter(FragmentManager fm, Integer[] enableFeatureIdArr, String[] tabTitlesArr) {
        super(fm);
        // Tab count follows the id array, so the title array needs at least as many entries or
        // getPageTitle fails at the higher positions.
        this.tabCount = enableFeatureIdArr.length;
        this.enableFeatureIdArr = enableFeatureIdArr;
        this.tabTitlesArr = tabTitlesArr;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment baseFragment = null;
        // Id 21 yields a HolidayFragment and 25 an EventFragment; other ids leave the result null.
        switch (enableFeatureIdArr[position]) {
            case 21:
                baseFragment = new HolidayFragment();
                break;
            case 25:
                baseFragment = new EventFragment();
                break;
        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitlesArr[position];
    }
}
