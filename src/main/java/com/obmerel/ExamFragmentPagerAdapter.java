/*
 * Supplies the exam pager's pages. Each position is looked up in enableFeatureIdArr to choose a
 * fragment, and the same position indexes tabTitlesArr for the tab label. The page count is fixed
 * from the id array's length at construction, so both arrays need equal length and matching order.
 * FragmentStatePagerAdapter calls getItem whenever it needs a page.
 */
package com.obmerel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.helper.BaseFragment;

public class ExamFragmentPagerAdapter extends FragmentStatePagerAdapter {
    String[] tabTitlesArr;
    Integer[] enableFeatureIdArr;
    int tabCount;

    public ExamFragmentPagerAdapter(FragmentManager fm, Integer[] enableFeatureIdArr, String tabTitleArr[]) {
        super(fm);
        this.tabCount = enableFeatureIdArr.length;
        this.enableFeatureIdArr = enableFeatureIdArr;
        this.tabTitlesArr = tabTitleArr;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Id 3 yields a MarksFragment and id 8 a RemarksFragment; these are the two ids
        // examFeature defines.
        switch (enableFeatureIdArr[position]) {
            case 3:
                fragment = new MarksFragment();
                break;
            case 8:
                fragment = new RemarksFragment();
                break;
        }
        return fragment;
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
