package com.daldavel;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.home.HomeActivity;
import com.library.LibraryPagerFragment;
import com.mail.MailPagerFragment;
import com.obmerel.ExamPagerFragment;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.List;

/**
 * The home screen showing the selected module: one tab a feature.
 */
public class DashBoardActivity extends HomeActivity {

    ViewPager pager;
    TabLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(ERPModel.title);
        findViewById(R.id.moduleList).setVisibility(View.GONE);
        // Examination, library and messaging each show one pager fragment and return before the
        // tab pager is built. For them, pager and tabs stay unset and the back-stack listener
        // below is never added.
        if (ERPModel.selectedModuleNo == ERPModel.moduleConfig.Examination.getmoduleNo()) {
            // the examination module has its own pager (Marks | Remarks); the report types open from Marks
            showFragment(new ExamPagerFragment(), ExamPagerFragment.class.getName(), false);
            return;
        }
        if (ERPModel.selectedModuleNo == ERPModel.moduleConfig.Library.getmoduleNo()) {
            // the library module has its own pager (Issued | History) that holds the online-library menu
            showFragment(new LibraryPagerFragment(), LibraryPagerFragment.class.getName(), false);
            return;
        }
        // Messaging matches either the parent module number or the staff module number.
        if (ERPModel.selectedModuleNo == ERPModel.moduleConfig.Messaging.getmoduleNo()
                || ERPModel.selectedModuleNo == ERPModel.staffmoduleConfig.Messaging.getmoduleNo()) {
            // messaging has its own pager (Inbox | Sent), made again with fresh lists when a thread or compose screen closes
            showFragment(new MailPagerFragment(), MailPagerFragment.class.getName(), false);
            return;
        }
        List<String> features = ERPUtil.filterEnableFeatureList();
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // The page count comes from the same features list, so the pages and tabs stay in step
        // with the enabled features.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), this, features, features.size()));
        tabs.setupWithViewPager(pager);
        pager.setVisibility(View.VISIBLE);
        // With a single feature the tab row is hidden, since one tab has nothing to switch to.
        tabs.setVisibility(features.size() > 1 ? View.VISIBLE : View.GONE);
        // a screen opened from a tab covers the tabs until it is closed
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                pager.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
                // once it is closed, the tab's screen is made again and resumed, so that its own onResume resets its title and caches
                Fragment tab = ((ViewPagerAdapter) pager.getAdapter()).getCurrentFragment();
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    getSupportFragmentManager().beginTransaction().detach(tab).attach(tab).commit();
            }
        });
    }
}
