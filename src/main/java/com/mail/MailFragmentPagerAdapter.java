/*
 * Maps each tab position to a new inbox or sent fragment by its feature id, and supplies the tab
 * count and titles, which must line up with featureIdArr by position.
 */
package com.mail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.helper.BaseFragment;

public class MailFragmentPagerAdapter extends FragmentStatePagerAdapter {
    String[] tabTitlesArr;
    int tabCount;
    Integer [] enableFeatureIdArr;
    public MailFragmentPagerAdapter(FragmentManager fm, Integer[] featureIdArr, String[] titles) {
        super(fm);
        // The tab count comes from the feature id array, so titles needs at least as many entries.
        tabCount = featureIdArr.length;
        enableFeatureIdArr = featureIdArr;
        tabTitlesArr = titles;
        }
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Feature ids: 26 = inbox, 27 = sent
        switch(enableFeatureIdArr[position]) {
            case 26:
                fragment = new InboxFragment();
                break;
            case 27:
                fragment = new SentFragment();
                break;
        }
        // Any id other than 26 or 27 leaves fragment null.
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
