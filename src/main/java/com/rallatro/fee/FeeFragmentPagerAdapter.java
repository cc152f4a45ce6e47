/*
 * Supplies the fee tabs of a ViewPager: the id array chooses each page's fragment, and the
 * parallel title array, at the same positions, gives its tab title and the page count.
 */
package com.rallatro.fee;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.helper.BaseFragment;

public class FeeFragmentPagerAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    Integer[] enableFeatureIdArr;
    String[] tabTitlesArr;

    public FeeFragmentPagerAdapter(FragmentManager fm, Integer[] featureIdArray, String[] featureNamearray) {
        super(fm);
       this.tabCount = featureIdArray.length;
        this.enableFeatureIdArr = featureIdArray;
        tabTitlesArr = featureNamearray;
    }


    /**
     * Returns the fragment for the feature id at the given position.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment baseFragment = null;
        // A new fragment is built on every call: id 354 gives the fee summary page, 353 the
        // collections page, and any other id returns null.
        switch (enableFeatureIdArr[position]) {
            case 354:
                baseFragment = new TrusteeFeeSummaryFragment();
                break;

            case 353:
                baseFragment = new TrusteeFeeCollectionsFragment();
                break;

        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        return tabTitlesArr.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitlesArr[position];
    }

}
