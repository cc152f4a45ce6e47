/*
 * Supplies one fragment per enabled-feature tab to a ViewPager. Each tab's fragment class is
 * resolved by name at runtime, from a package looked up by the feature number at the same position
 * plus the tab's title. The fragment is built through a constructor taking the feature title.
 * Every fragment made is appended to fragmentsList, the fragment the pager marks as primary is
 * tracked for getCurrentFragment, and a screen view for ERPModel.title is reported on
 * construction.
 */
package com.daldavel;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.helper.CustomLogger;
import com.resources.erp.util.ApplicationGlobal;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = ViewPagerAdapter.class.getName();
    /**
     * The count comes from the caller, and getItem indexes both titles and
     * ERPUtil.filterdEnableFeatureNoList by position, so each needs at least this many entries.
     */
    int NumbOfTabs;
    List<String> titles;

    /**
     * This differs from currentFragment: that one is the last fragment built by getItem, while
     * this is the one the pager last made primary.
     */
    private Fragment visibleFragment; //Store the current visible fragment
    Context context;
    private Fragment currentFragment;
    /**
     * Every fragment getItem creates is appended and never removed, so pages that are recreated
     * add more entries.
     */
    public List<Fragment> fragmentsList;

    public ViewPagerAdapter(FragmentManager fm, Context activity, List<String> enableFeatureList, int mNumbOfTabsumb) {
        super(fm);
        context = activity;
        this.titles = enableFeatureList;
        this.NumbOfTabs = mNumbOfTabsumb;
        fragmentsList = new ArrayList<>();
        sendScreenHit(ERPModel.title);
    }

    @Override
    public Fragment getItem(int position) {
        String className;
        try {
            // Resolve the fragment class for this tab and build it through its String constructor
            if (titles.get(position).equals("FeeFragment1"))
                className = "com.obmevan.FeeFragment1";
            else
                className = ERPUtil.packageNameMap.get(ERPUtil.filterdEnableFeatureNoList.get(position)) + "." + titles.get(position);

            // For example, the title "ExamFragment" with "com.x" mapped for its feature number
            // gives "com.x.ExamFragment". Only "FeeFragment1" uses the fixed "com.obmevan"
            // package.
            Class cls = Class.forName(className);
            Constructor ctor = null;
            try {
                // Only a public constructor taking a String is looked up. A ClassNotFoundException
                // returns null, while the other caught failures are logged and fall through to
                // return currentFragment.
                ctor = cls.getConstructor(String.class);
            } catch (NoSuchMethodException nsme) {
                CustomLogger.e(TAG, "No such constructor exists", nsme);
            }
            Fragment obj = null;
            try {
                obj = (Fragment) ctor.newInstance(ERPUtil.getFeatureTitleByClassName(titles.get(position)));
            } catch (IllegalArgumentException iae) {
                CustomLogger.e(TAG, "No such constructor exists", iae);
            } catch (InvocationTargetException targetException) {
                CustomLogger.e(TAG, "InvocationTargetException ", targetException);
            }

            fragmentsList.add(obj);
            currentFragment = obj;

        } catch (ClassNotFoundException ce) {
            CustomLogger.e(TAG, "ClassNotFoundException ", ce);
            return null;
        } catch (IllegalAccessException ae) {
            CustomLogger.e(TAG, "IllegalAccessException ", ae);
        } catch (InstantiationException ie) {
            CustomLogger.e(TAG, "InstantiationException ", ie);
        }
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Underscores are replaced before the title lookup here, whereas getItem passes the raw
        // name.
        return ERPUtil.getFeatureTitleByClassName(titles.get(position).replace("_", " "));
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        /* makes the pager recreate its fragments whenever the data set changes */
        return POSITION_NONE;
    }

    public Fragment getCurrentFragment() {
        return visibleFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager passes the page's fragment as the object, so getCurrentFragment returns null
        // until the first primary item is set.
        visibleFragment = (Fragment) object;
    }

    private void sendScreenHit(String pagerName) {
        // The screen name is looked up by pager name in ApplicationGlobal's map, then logged and
        // sent to the default tracker.
        String screenName = ApplicationGlobal.screenNamesMap.get(pagerName);
        Log.v("screenName", "Sending Screen Hit : " + screenName);
        ERPUtil.sendScreenViewHit(screenName, ApplicationGlobal.getDefaultTracker());

    }

}
