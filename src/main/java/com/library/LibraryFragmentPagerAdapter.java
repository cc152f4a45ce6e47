/*
 * Supplies the library screen's tab pages from an array of enabled feature ids, one page per id in
 * array order, each titled by the name at the same index. Id 22 becomes the current issues page
 * and id 23 the reservation history page. Any other id yields no fragment.
 */
package com.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.helper.BaseFragment;
import com.library.Issue.CurrentIssuesFragment;
import com.library.reservation.ReservationHistoryFragment;

public class LibraryFragmentPagerAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    Integer[] enableFeatureIdArr;
    String[] tabTitlesArr;

    /**
     * The tab count is fixed from the length of the id array, so the titles array must hold at
     * least as many entries or getPageTitle fails.
     */
    public LibraryFragmentPagerAdapter(FragmentManager fm, Integer[] enableFeatureIdArr, String[] featureNameArr) {
        super(fm);
        this.tabCount = enableFeatureIdArr.length;
        this.enableFeatureIdArr = enableFeatureIdArr;
        this.tabTitlesArr = featureNameArr;
    }


    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
            switch (enableFeatureIdArr[position]) {
                case 22:
                    fragment = new CurrentIssuesFragment();
                    break;
                case 23:
                    fragment = new ReservationHistoryFragment();
                    break;
                default:
                    fragment = null;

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
