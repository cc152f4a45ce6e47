/*
 * Builds the exam screen's tabs. getEnableFeatureList filters the examFeature values against the
 * logged-in parent's module and feature restriction lists. The ids and names that pass feed
 * ExamFragmentPagerAdapter, which turns each id into a page. The tabs and pager are linked by
 * setupWithViewPager and also by onTabSelected. With no enabled feature an error message replaces
 * the pages; with exactly one, the tab strip is hidden.
 */
package com.obmerel;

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
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamPagerFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    TabLayout tabs;
    ViewPager pager;
    String[] featureNameArray;
    Integer[] featureIdArray;
    LinearLayout errorLayout;
    TextView textError;
    /**
     * Module number compared against the parent's restricted module list; a match disables every
     * exam tab.
     */
    int moduleId = ERPModel.moduleConfig.Examination.getmoduleNo();

    /**
     * Each constant pairs a feature id with its name, and the constant name becomes the tab title.
     * lookup maps an id back to that name and is filled once in the static block.
     */
    public enum examFeature {
        MARKS(3), REMARKS(8);

        private Integer value = null;
        public static Map<Integer, String> lookup = new HashMap<Integer, String>();

        static {
            for (examFeature s : values())
                lookup.put(s.label(), s.name());
        }

        private examFeature(int value) {
            this.value = value;
        }

        Integer label() {
            return value;
        }

        public static String get(Integer Id) {
            return lookup.get(Id);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_pager_fragment, null);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        pager = (ViewPager) view.findViewById(R.id.pager);
        tabs = (TabLayout) view.findViewById(R.id.tabLayout);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setOnTabSelectedListener(this);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        // Must run before the length check below, because featureIdArray stays null until it is
        // called.
        getEnableFeatureList();
        if (featureIdArray.length > 0) {
            ExamFragmentPagerAdapter examFragmentPagerAdapter = new ExamFragmentPagerAdapter(getChildFragmentManager(), featureIdArray, featureNameArray);
            pager.setAdapter(examFragmentPagerAdapter);
            tabs.setupWithViewPager(pager);
            // With one page there is nothing to switch between, so the tab strip is hidden and
            // only the pager shows.
            if (featureIdArray.length == 1) {
                tabs.setVisibility(View.GONE);
            }
        } else {
            showErrorLayout("Marks not Found");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.exam_title));
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, so the ExamResult module notification is marked as seen
        // each time the exam view is torn down.
        ERPUtil.makeModuleNotificationAsSeen(_activity, "ExamResult");
        super.onDestroyView();
    }

    public void showErrorLayout(String error) {
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    /**
     * Fills featureIdArray and featureNameArray in examFeature order. Example: restrictedModules
     * is an empty list and restrictedFeatures is [8], so only MARKS (3) passes and a single tab is
     * produced. If restrictedModules contains moduleId, no branch adds anything and both arrays
     * end up empty.
     */
    private void getEnableFeatureList() {
        List<Integer> restrictedFeatures = null;
        List<Integer> restrictedModules = null;
        if (ERPModel.parentLoggedIn != null) {
            restrictedModules = ERPModel.parentLoggedIn.getModuleConfig();
            restrictedFeatures = ERPModel.parentLoggedIn.getFeatureConfig();
        }
        List<Integer> enableFeaturesIdList = new ArrayList<>();
        List<String> enableFeaturesNameList = new ArrayList<>();
        // A non-null module list that does not contain this module enables each feature missing
        // from restrictedFeatures, or all features when that list is null.
        if (restrictedModules != null && !restrictedModules.contains(moduleId)) {
            for (examFeature tempFeature : examFeature.values()) {
                if (restrictedFeatures != null && !restrictedFeatures.contains(tempFeature.label())) {
                    enableFeaturesNameList.add(tempFeature.name());
                    enableFeaturesIdList.add(tempFeature.label());
                } else if (restrictedFeatures == null) {
                    enableFeaturesIdList.add(tempFeature.label());
                    enableFeaturesNameList.add(tempFeature.name());
                }
            }
        } else if (restrictedModules == null) {
            if (restrictedFeatures == null) {
                for (examFeature tempFeature : examFeature.values()) {
                    enableFeaturesNameList.add(tempFeature.name());
                    enableFeaturesIdList.add(tempFeature.label());
                }
            } else {
                for (examFeature tempFeature : examFeature.values()) {
                    if (!restrictedFeatures.contains(tempFeature.label())) {
                        // feature id 7 is only listed when the selected kid has a report card
                        if (tempFeature.label().intValue() == ERPModel.featureConfig.Report_Card.getFeatureNo() && ERPModel.selectedKid != null && ERPModel.selectedKid.isReportCard()) {
                            enableFeaturesNameList.add(tempFeature.name());
                            enableFeaturesIdList.add(tempFeature.label());
                        } else if (tempFeature.label().intValue() != ERPModel.featureConfig.Report_Card.getFeatureNo()) {
                            enableFeaturesNameList.add(tempFeature.name());
                            enableFeaturesIdList.add(tempFeature.label());
                        }
                    }
                }
            }
        }
        // toArray copies the lists into arrays whose indices line up, which
        // ExamFragmentPagerAdapter relies on to pair each id with its title.
        String[] featureNameArr = new String[enableFeaturesNameList.size()];
        featureNameArray = enableFeaturesNameList.toArray(featureNameArr);
        Integer[] featureNoArr = new Integer[enableFeaturesIdList.size()];
        featureIdArray = enableFeaturesIdList.toArray(featureNoArr);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the tapped tab's position.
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
}
