/*
 * Builds the messaging screen as a tab strip over a pager, one tab per mail feature the logged-in
 * user may use. onCreateView binds the views and then calls getEnableFeatureList, which checks the
 * enum's feature ids against the restricted lists on ERPModel.parentLoggedIn and fills two
 * parallel arrays of ids and names. If any feature survives, the arrays go to
 * MailFragmentPagerAdapter and the tabs are tied to the pager; otherwise the pager is hidden and
 * an error panel is shown. Tab selection moves the pager, and onResume resets the action bar
 * title.
 */
package com.mail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.resources.erp.R;
import com.utils.ERPModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailPagerFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    LinearLayout errorLayout;
    TextView textError;
    /**
     * Parallel to featureNameArray: index i holds a feature id and the name at the same index, in
     * enum declaration order, so adapter pages and tab positions follow this order.
     */
    Integer[] featureIdArray;
    String[] featureNameArray;
    /**
     * Compared against the user's restricted module list and only decides which branch of
     * getEnableFeatureList runs.
     */
    int moduleId = 12;
    TabLayout tabs;
    ViewPager pager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_pager_fragment, null);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        pager = (ViewPager) view.findViewById(R.id.pager);
        tabs = (TabLayout) view.findViewById(R.id.tabLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);

        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setOnTabSelectedListener(this);
        // Must run before the length check below, because featureIdArray is only assigned there;
        // afterwards it is never null, though it can be empty.
        getEnableFeatureList();
       if(featureIdArray.length > 0)
       {
           MailFragmentPagerAdapter adapter = new MailFragmentPagerAdapter(getChildFragmentManager(), featureIdArray, featureNameArray);
           pager.setAdapter(adapter);
           tabs.setupWithViewPager(pager);
       }
       else
       {
           // Reached when every feature id is restricted, for example a restricted feature list
           // holding both 26 and 27.
           showErrorLayout("Messaging Details not found");
       }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored whenever this fragment returns to the
        // foreground.
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.messaging_title));
    }

    /**
     * Needs the views bound in onCreateView; GONE removes the pager from layout so the error panel
     * takes its space.
     */
    public void showErrorLayout(String error)
    {
        pager.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    /**
     * Either branch keeps a feature unless its id is in the restricted feature list, and keeps
     * every feature when that list is null. Names and ids are appended in the same iteration, so
     * the two lists stay aligned. Example: a restricted feature list of [27] yields ids [26] and
     * names ["Inbox"].
     */
    private void getEnableFeatureList() {

        List<Integer> restrictedModuleList = null;
        List<Integer> restrictedFeatureList = null;
        // With no logged-in user both lists stay null and every feature is enabled.
        if (ERPModel.parentLoggedIn != null) {
            restrictedModuleList = ERPModel.parentLoggedIn.getModuleConfig();
            restrictedFeatureList = ERPModel.parentLoggedIn.getFeatureConfig();
        }
        List<Integer> enableFeaturesIdList = new ArrayList<>();
        List<String> enableFeaturesNameList = new ArrayList<>();
        if (restrictedModuleList != null && !restrictedModuleList.contains(moduleId)) {
            for (mailFeature feature : mailFeature.values()) {
                if (restrictedFeatureList!= null && !restrictedFeatureList.contains(feature.label())) {
                    enableFeaturesNameList.add(feature.name());
                    enableFeaturesIdList.add(feature.label());
                } else if(restrictedFeatureList== null) {
                    enableFeaturesIdList.add(feature.label());
                    enableFeaturesNameList.add(feature.name());
                }
            }
        } else {
            if (restrictedFeatureList!= null) {
                for (mailFeature feature : mailFeature.values()) {
                    if (!restrictedFeatureList.contains(feature.label())) {
                        enableFeaturesNameList.add(feature.name());
                        enableFeaturesIdList.add(feature.label());
                    }
                }
            } else {

                for (mailFeature feature : mailFeature.values()) {
                    enableFeaturesNameList.add(feature.name());
                    enableFeaturesIdList.add(feature.label());
                }
            }
        }
        // An empty list gives a zero-length array, which onCreateView treats as the error case.
        String[] featureNameArr = new String[enableFeaturesNameList.size()];
        featureNameArray = enableFeaturesNameList.toArray(featureNameArr);
        Integer[] featureIdArr = new Integer[enableFeaturesIdList.size()];
        featureIdArray = enableFeaturesIdList.toArray(featureIdArr);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index equals pager index because both are built from the same arrays, so it is
        // passed straight through.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Declaration order, Inbox then Sent, fixes the tab order; label() returns the numeric feature
     * id matched against the restricted feature list.
     */
    private enum mailFeature {
        Inbox(26),
        Sent(27);

        /**
         * Filled in the static block once all constants exist and maps a feature id to its
         * constant name, e.g. 27 to "Sent"; get returns null for an id with no constant.
         */
        public static Map<Integer, String> lookup = new HashMap<Integer, String>();

        static {
            for (mailFeature e : mailFeature.values()) {
                lookup.put(e.label(), e.name());
            }
        }

        private Integer value = null;

        mailFeature(int value) {
            this.value = value;
        }

        Integer label() {
            return value;
        }

        public static String get(Integer label) {
            return lookup.get(label);
        }


    }
}
