/*
 * Supplies the tabs of the staff calendar screen to a pager, pairing each position with a feature
 * id and a title. getItem turns id 258 into the vacation fragment and id 259 into the event
 * fragment.
 */
package com.veltevik.calendar_events.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.helper.BaseFragment;
import com.veltevik.calendar_events.StaffHolidayEventFragment;
import com.veltevik.calendar_events.StaffHolidayVactionFragment;

public class StaffCalendarFragmentPagerAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    Integer[] featureId;
    String[] featurenamesArray;

    public StaffCalendarFragmentPagerAdapter(FragmentManager fm,String[] featurenamesArray,Integer[] featureId) {
        super(fm);
        this.featureId = featureId;
        this.featurenamesArray=featurenamesArray;
    }
    public StaffCalendarFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.tabCount =2;
        this.featureId = new Integer[]{258, 259};
        this.featurenamesArray = new String[]{"Holidays", "Events"};
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment tab = null;
        // The default constructor maps position 0 to 258, the Holidays tab, and position 1 to 259,
        // the Events tab; any other id leaves tab null.
        switch (featureId[position]) {
            case  258:
                tab = new StaffHolidayVactionFragment();
                break;
            case  259:
                tab = new StaffHolidayEventFragment();
                break;
        }
        return tab;
    }
    @Override
    public int getCount() {
        // The count comes from featureId, so featurenamesArray must be at least as long for
        // getPageTitle to index it.
        return featureId.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return featurenamesArray[position];
    }

}
