/*
 * Builds the library screen. It works out which library features the logged-in parent may see,
 * shows one tab page per feature, and shows an error message when none remain.
 * getEnableFeatureList fills the parallel id and name arrays that onCreateView hands to
 * LibraryFragmentPagerAdapter, so it has to run first. An options menu item opens a confirmation
 * dialog whose agree button opens a fixed external bookshelf page in a custom tab, preferring the
 * browser package named by CUSTOM_TAB_PACKAGE_NAME. The libraryFeature enum pairs each tab title
 * with the id that the pager adapter switches on.
 */
package com.library;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.resources.erp.R;
import com.utils.ERPModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryPagerFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener {

    private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
    /**
     * Both are set by the custom tabs service connection in showCustomTab. On disconnect the
     * client is cleared but the session is kept.
     */
    CustomTabsSession mCustomTabsSession;
    CustomTabsClient mCustomTabsClient;
    ViewPager pager;
    TabLayout tabs;
    /**
     * Parallel arrays filled by getEnableFeatureList: the name at an index is the tab title for
     * the id at the same index.
     */
    String[] featureNameArray;
    Integer[] featureIdArray;
    TextView textError;
    LinearLayout errorLayout;
    /**
     * Looked up in the parent's restricted module list.
     */
    int moduleId = 11;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_pager_fragment, null);
        errorLayout = view.findViewById(R.id.errorLayout);
        textError = view.findViewById(R.id.error);
        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabLayout);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setOnTabSelectedListener(this);
        // Must run before featureIdArray is read below, because that array is only assigned inside
        // this call.
        getEnableFeatureList();

        if (featureIdArray.length > 0) {
            LibraryFragmentPagerAdapter adapter = new LibraryFragmentPagerAdapter(getChildFragmentManager(), featureIdArray, featureNameArray);
            pager.setAdapter(adapter);
            tabs.setupWithViewPager(pager);
            // With a single enabled feature the page is still shown, but the tab strip is hidden
            // because there is nothing to switch to.
            if (featureIdArray.length == 1) {
                tabs.setVisibility(View.GONE);
            }
        } else {
            showErrorLayout("Library Details not found");
        }
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the online library item would not appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.library_title));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        _activity.getMenuInflater().inflate(R.menu.library_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The online library item only opens the confirmation dialog. The event is still passed on
        // to the superclass.
        if (item.getItemId() == R.id.online_library) {
            showDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog() {
        final Dialog dialog = new Dialog(_activity);
        dialog.setTitle("Confirm");
        dialog.setContentView(R.layout.online_library_alert_dialog);
        final TextView leavingText = (TextView) dialog.findViewById(R.id.leaving_txt);
        final TextView warningDetailText = (TextView) dialog.findViewById(R.id.warning_detail);
        final TextView greetingText = (TextView) dialog.findViewById(R.id.greeting_txt);
        // Agreeing opens the custom tab and then dismisses the dialog. Declining only dismisses
        // it, so nothing is opened.
        dialog.findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomTab();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showCustomTab() {
        // Once bound, the connection stores the client, warms up the browser process and opens a
        // new session. Later calls pick that session up through mCustomTabsSession.
        CustomTabsServiceConnection customTabsServiceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                mCustomTabsClient = customTabsClient;
                mCustomTabsClient.warmup(0L);
                mCustomTabsSession = mCustomTabsClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mCustomTabsClient = null;
            }
        };
        // The builder takes whatever session an earlier connection stored, which is null on the
        // first call, because the bind below only happens after this intent is built.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession).setToolbarColor(_activity.getResources().getColor(R.color.colorPrimary))
                .setShowTitle(true)
                .build();
        // If the browser package is installed, the intent is pinned to it. Otherwise the code asks
        // to bind that package's custom tabs service, and the intent stays unpinned, so the system
        // resolves it to any app that handles the URL.
        if (isAppInstalled(CUSTOM_TAB_PACKAGE_NAME)) {
            customTabsIntent.intent.setPackage(CUSTOM_TAB_PACKAGE_NAME);
        } else {
            CustomTabsClient.bindCustomTabsService(_activity,
                    CUSTOM_TAB_PACKAGE_NAME,
                    customTabsServiceConnection);
        }

        // ActivityNotFoundException means no app could handle the view intent. That and any other
        // failure are shown as a toast and logged instead of being thrown.
        try {
            customTabsIntent.launchUrl(_activity, Uri.parse("http://www.gutenberg.org/wiki/Category:Bookshelf"));
        } catch (ActivityNotFoundException ae) {
            Toast.makeText(_activity, "Chrome browser not found!", Toast.LENGTH_LONG).show();
            Log.e(LibraryPagerFragment.class.getSimpleName(), "showCustomTab: " + ae);
        } catch (Exception e) {
            Toast.makeText(_activity, "Unable to open browser!", Toast.LENGTH_LONG).show();
            Log.e(LibraryPagerFragment.class.getSimpleName(), "showCustomTab: " + e);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. That
     * exception and any other one both report false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = _activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Only shows the error panel and sets its text; the pager and tabs stay as they are.
     */
    public void showErrorLayout(String errorText) {
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(errorText);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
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
     * In every branch, a feature is enabled unless its id appears in the parent's restricted
     * feature list, and a null feature list enables every feature. The module check only picks
     * which branch runs. Features are added in enum declaration order. For example, restricted
     * features [23] give ids [22] and names [ISSUED], which means one tab and a hidden tab strip.
     * With no logged-in parent both lists stay null, so both features are enabled.
     */
    private void getEnableFeatureList() {
        List<Integer> restrictedModuleList = null;
        List<Integer> restrictedFeatureList = null;
        if (ERPModel.parentLoggedIn != null) {
            restrictedModuleList = ERPModel.parentLoggedIn.getModuleConfig();
            restrictedFeatureList = ERPModel.parentLoggedIn.getFeatureConfig();
        }
        List<Integer> enablefeaturesIdList = new ArrayList<>();
        List<String> enablefeaturesNameList = new ArrayList<>();
        if (restrictedModuleList != null && !restrictedModuleList.contains(moduleId)) {
            for (LibraryPagerFragment.libraryFeature feature : LibraryPagerFragment.libraryFeature.values()) {
                if (restrictedFeatureList != null && !restrictedFeatureList.contains(feature.label())) {
                    enablefeaturesNameList.add(feature.name());
                    enablefeaturesIdList.add(feature.label());
                } else {
                    // Reached both when the feature is restricted and when the list is null; only
                    // the null case adds the feature.
                    if (restrictedFeatureList == null) {
                        enablefeaturesIdList.add(feature.label());
                        enablefeaturesNameList.add(feature.name());
                    }
                }
            }

        } else {
            if (restrictedFeatureList != null) {
                for (LibraryPagerFragment.libraryFeature feature : LibraryPagerFragment.libraryFeature.values()) {
                    if (!restrictedFeatureList.contains(feature.label())) {
                        enablefeaturesNameList.add(feature.name());
                        enablefeaturesIdList.add(feature.label());
                    }
                }

            } else {
                for (LibraryPagerFragment.libraryFeature feature : LibraryPagerFragment.libraryFeature.values()) {
                    enablefeaturesNameList.add(feature.name());
                    enablefeaturesIdList.add(feature.label());
                }
            }

        }
        // toArray fills the presized arrays, so each ends up with exactly as many entries as there
        // are enabled features, possibly zero.
        String[] featureNameArr = new String[enablefeaturesNameList.size()];
        featureNameArray = enablefeaturesNameList.toArray(featureNameArr);
        Integer[] featureIdArr = new Integer[enablefeaturesIdList.size()];
        featureIdArray = enablefeaturesIdList.toArray(featureIdArr);
    }

    /**
     * Ids 22 and 23 must stay in step with the cases in LibraryFragmentPagerAdapter.getItem. The
     * constant names double as tab titles.
     */
    public enum libraryFeature {
        ISSUED(22),
        HISTORY(23);


        private Integer value = null;
        /**
         * Filled by the static block below. That block runs after the constants and this field are
         * initialised, so values() is already complete when it runs.
         */
        public static Map<Integer, String> lookup = new HashMap<>();

        libraryFeature(int value) {
            this.value = value;
        }

        Integer label() {
            return this.value;
        }

        static {
            for (LibraryPagerFragment.libraryFeature e : LibraryPagerFragment.libraryFeature.values()) {
                lookup.put(e.label(), e.name());
            }
        }

        /**
         * Returns the constant name for an id, or null for an id that no constant uses.
         */
        public static String get(Integer label) {
            return lookup.get(label);
        }
    }


}
