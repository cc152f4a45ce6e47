/*
 * Builds the home screen of a school management app for a logged-in parent, staff or admin user,
 * showing the modules that user may open. onCreate chooses the admin or regular path. Each path
 * binds views, sets up the toolbar and navigation drawer, builds enabledModuleList from ERPModel's
 * module enums minus the restricted module numbers, drops modules with no enabled features and
 * shows the rest in a ListView. Taps on a module, a drawer item or navigate() go through
 * module_switching, which writes the module number, features and title into static ERPModel fields
 * before starting the next activity. Server replies come back through onResponseReceived, which
 * picks a handler by uri substring and stores parsed JSON on ERPModel.selectedKid or the logged-in
 * branch.
 */
package com.daldavel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevia.BranchListAdapter;
import com.dorrevia.model.BranchListType;
import com.cyteRo.model.Holidays;
import com.obmevan.model.MerchantBankDetails;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.zallatia.model.IconceptModel;
import com.interfaces.FragmentDrawerListener;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.interfaces.SwitchListener;
import com.mivovia.modal.LeaveRequestData;
import com.notification.NotificationsActivity;
import com.notification.interfaces.NotificationListener;
import com.cytalor.parent.AcademicSession;
import com.resources.erp.R;
import com.settings.SettingsActivity;
import com.zalneren.service.DBService;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so that ServerRequestTask callbacks, drawer selections and
 * module list clicks all come back to this one activity.
 */
public class StudentHomeScreen extends ActionBarActivity implements StudentInfoListener,
        FragmentDrawerListener, NotificationListener, ServerRequestListener, SwitchListener, AdapterView.OnItemClickListener {
    /**
     * Assigned by setToolbar or setAdminToolBar from the framework fragment manager.
     */
    private NavDrawerFragment navDrawerFragment;
    /**
     * loading is hidden once holiday data is handled; loadingBar is shown instead of kidImage
     * while the branch image downloads.
     */
    protected ProgressBar loading, loadingBar;
    TextView kidName, kidClassSection, homeWork;
    ImageView kidImage;
    protected Toolbar toolbar;
    Dialog dialog;
    String uri;
    /**
     * Set to true just before the activity finishes in order to restart itself, so that onDestroy
     * skips ERPUtil.reset() for that restart.
     */
    Boolean fromOnNewIntent = false;
    /**
     * Holds groupEnum constant names, filled by getEnableGroupsAndModule and then sorted
     * case-insensitively in setViewContents.
     */
    public ArrayList<String> enabledGroupList;
    /**
     * Holds module display names with underscores turned into spaces. It is built by
     * getEnableModule or getAllModules, pruned in setModuleList, and passed as the same instance
     * to the list adapter.
     */
    public ArrayList<String> enabledModuleList;
    public ArrayList<String> enabledModuleListByGroupSelected;
    String[] list_items;
    String[] group_items;
    String[] module_items;
    /**
     * Twelve drawable ids in a fixed order; the admin path declares its own local array of three.
     */
    Integer[] list_img_array = {R.drawable.personal_information,R.drawable.examination,R.drawable.fee,
            R.drawable.transport,R.drawable.leave,R.drawable.attendance,R.drawable.announcements,
            R.drawable.time_table,R.drawable.time_table,R.drawable.time_table,R.drawable.messaging,
            R.drawable.time_table};

    /**
     * A value of -1 means no group or child click has been recorded yet.
     */
    int previousClickedGroupPosition = -1;
    int currentClickedGroupPosition = -1;
    int previousClickedChildPosition = -1;
    int currentClickedChildPosition = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_home);
        // Publishes this activity as a static context on IconceptModel before any views are built.
        IconceptModel.context = this;
        // The role is compared ignoring case, so "Admin" or "ADMIN" also take the admin path.
        if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getRole() != null
                && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("admin")){
            setViewContentsForAdmin();
        }
        else{
            // ERPUtil.setNullifiedObjects runs only when the parent or the selected kid is
            // missing, and always before the views are built.
            if(ERPModel.parentLoggedIn == null || ERPModel.selectedKid == null) {
                ERPUtil.setNullifiedObjects();
            }
            setViewContents();
        }
    }
    /**
     * Admin path: unlike setViewContents it skips the grouping step and shows the branch image
     * through setKidImage.
     */
    public void setViewContentsForAdmin(){
        String[] list_items = {"Student Information","Staff Information","Fee Details"};
        Integer[] list_img_array = new Integer[]{
                R.drawable.student_information,
                R.drawable.staff_information,
                R.drawable.staff_information
        };
        // Must run first because setAdminToolBar and setKidImage read the toolbar, kidImage and
        // loadingBar fields it assigns.
        getViewsFromLayout();
        setAdminToolBar();
        setKidImage();
        // Follows the same order as setViewContents: map features, then compute enabled modules,
        // then build the filtered list.
        ERPModel.mappedModuleFeatureInMap();
        getEnableModule();
        setModuleList();
    }
    public void setViewContents() {
        // Module and feature info is loaded only when there is no parent, or when both configs are
        // null; a parent with just one of the two configs skips this call.
        if (ERPModel.parentLoggedIn == null || (ERPModel.parentLoggedIn.getModuleConfig() == null && ERPModel.parentLoggedIn.getFeatureConfig() == null)) {
            ERPUtil.setFeatureModuleInformation();
        }
        getViewsFromLayout();
        setToolbar();
        ERPModel.mappedModuleFeatureInMap();
        getEnableModule();
        // getEnableModule assigns list_items on every branch; an empty array means there are no
        // modules, so grouping and sorting are skipped.
        if (list_items.length > 0) {
            getEnableGroupsAndModule();
            Collections.sort(enabledGroupList, String.CASE_INSENSITIVE_ORDER);
        }
        setModuleList();
    }

    // lists the enabled modules that have a feature to show
    private void setModuleList() {
        // An explicit Iterator is used so entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<String> modules = enabledModuleList.iterator();
        while (modules.hasNext()) {
            // A module is dropped when ERPUtil reports zero enabled features for its number. For
            // example, if "Transport" maps to a module whose feature map is empty, it never
            // appears in the list.
            if (checkAllRestrictFeatureOfModule(getModuleNo(modules.next())))
                modules.remove();
        }
        ListView moduleList = (ListView) findViewById(R.id.moduleList);
        // The adapter receives the pruned list itself, so its rows follow the order built in
        // getEnableModule or getAllModules.
        moduleList.setAdapter(new StudentHomeScreenAdapter(this, enabledModuleList));
        moduleList.setOnItemClickListener(this);
    }

    /**
     * Turns a display name back into an enum constant by swapping spaces for underscores, e.g.
     * "Calendar Events" becomes Calendar_Events. Staff users resolve against staffmoduleConfig. An
     * unknown name makes valueOf throw IllegalArgumentException.
     */
    protected int getModuleNo(String moduleName) {
        if (ERPModel.staff != null)
            return ERPModel.staffmoduleConfig.valueOf(moduleName.replace(" ", "_")).getmoduleNo();
        return ERPModel.moduleConfig.valueOf(moduleName.replace(" ", "_")).getmoduleNo();
    }

    public Map<Integer, String> getEnableGroupsAndModule() {
        // Fills ERPModel.groupMap before it is read below.
        ERPModel.mappedGroupModuleInMap();
        Map<Integer, Map<Integer, String>> moduleMap = ERPModel.moduleMap;
        Map<Integer, Map<Integer, String>> groupMap = ERPModel.groupMap;
        Map<Integer,String> enabledFeature = new HashMap<Integer,String>();
        enabledGroupList = new ArrayList<>();

        // For each group, the group name is added at the first of its modules that appears in
        // enabledModuleList; the break stops scanning the rest of that group.
        for (Map.Entry<Integer,Map<Integer,String>> entry : groupMap.entrySet()) {
            Integer selectedGroupNo = entry.getKey();
            Map<Integer, String> moduleList = entry.getValue();
            for (Map.Entry<Integer, String> entryModule : moduleList.entrySet()) {
                String moduleName = entryModule.getValue();
                Integer moduleNo = entryModule.getKey();
                if (enabledModuleList.contains(moduleName) && !enabledGroupList.contains(selectedGroupNo)) {

                    enabledGroupList.add(getGroupName(selectedGroupNo));

                    break;
                }
            }
        }
        group_items = new String[enabledGroupList.size()];
        group_items = enabledGroupList.toArray(group_items);
        new TreeMap<Integer,String>(enabledFeature);
        return enabledFeature;
    }

    /**
     * Scans groupEnum in declaration order and returns the constant's name, or "" when no constant
     * carries that number.
     */
    public String getGroupName(Integer groupNo) {
        Map<Integer,String> groupHashMap = new HashMap<Integer,String>();
        for (ERPModel.groupEnum groupItem : ERPModel.groupEnum.values()) {
            if (groupItem.getGroupNo() == groupNo) {
               return groupItem.name();
            }
        }
        return "";
    }

    /**
     * Reverse of getGroupName with an exact, case-sensitive name match; returns 0 when nothing
     * matches.
     */
    public Integer getGroupNo(String groupName) {
        Map<Integer,String> groupHashMap = new HashMap<Integer,String>();
        for (ERPModel.groupEnum groupItem : ERPModel.groupEnum.values()) {
            if (groupItem.name().equals(groupName)) {
                return groupItem.getGroupNo();
            }
        }
        return 0;
    }



    /**
     * Sets three ERPModel statics that the next activity reads. The module number must be set
     * first, because the feature lookup and the Notifications check both use it.
     */
    public void module_switching(String selectedModuleName){
        try {

            ERPModel.selectedModuleNo = getModuleNo(selectedModuleName);
            ERPModel.enableFeatures = ERPUtil.getEnableFeaturesByModuleNo(ERPModel.selectedModuleNo);
            // The title swaps underscores for spaces, e.g. "Calendar_Events" becomes "Calendar
            // Events"; names that already have spaces pass through unchanged.
            ERPModel.title = selectedModuleName.replace("_", " ");
            // Notifications opens its own activity; every other module opens DashBoardActivity.
            if (ERPModel.selectedModuleNo == ERPModel.moduleConfig.Notifications.getmoduleNo()) {
                startActivity(new Intent(StudentHomeScreen.this, NotificationsActivity.class));
            } else {
                Intent i = new Intent(getApplicationContext(), DashBoardActivity.class);
                startActivity(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds enabledModuleList and list_items together from the user type, the role and the
     * parent's restricted module numbers.
     */
    private void getEnableModule(){
        List<Integer> restrictedModuleList = null;
        // Maps each moduleConfig number to its enum name, for ordering in the restricted branch.
        Map<Integer,String> map = new HashMap<Integer,String>();
        for ( ERPModel.moduleConfig userType : ERPModel.moduleConfig.values() ) {
            map.put(userType.getmoduleNo(),userType.name());
        }
        // The parent's module config is a list of module numbers to hide; null means nothing is
        // restricted.
        if(ERPModel.parentLoggedIn != null) {
            restrictedModuleList = ERPModel.parentLoggedIn.getModuleConfig();
        }
        enabledModuleList = new ArrayList<>();
        // Staff users list every staffmoduleConfig entry in declaration order, minus any number in
        // the parent's restriction list when one exists.
        if (ERPModel.staff != null) {
            for (ERPModel.staffmoduleConfig staffModule : ERPModel.staffmoduleConfig.values()) {
                if (restrictedModuleList == null || !restrictedModuleList.contains(staffModule.getmoduleNo()))
                    enabledModuleList.add(staffModule.name().replace("_", " "));
            }
            list_items = enabledModuleList.toArray(new String[enabledModuleList.size()]);
        }
        else if (restrictedModuleList == null) {
            getAllModules();
        }
        else {
            // The TreeMap orders entries by module number, so the list follows ascending numbers.
            TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>(map);
           for (Map.Entry<Integer, String> entry : sortedMap.entrySet()) {
               String moduleName = entry.getValue();
               Integer moduleNo = entry.getKey();
               if(!restrictedModuleList.contains(moduleNo)){
                   if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getRole()!= null && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("admin")) {
                       // Admins in this branch only get modules numbered 13 and above.
                       if (moduleNo >= 13) {
                           // Both branches add the name with spaces; replace would not change a
                           // name without underscores anyway.
                           if (moduleName.contains("_")) {
                               enabledModuleList.add(moduleName.replace("_", " "));
                           } else {
                               enabledModuleList.add(moduleName);
                           }
                       }
                   }
                   else {
                       // parents see modules below 13 except 1 and 4, plus module 16
                       if((moduleNo != 1 && moduleNo != 4 && moduleNo < 13) || moduleNo == 16){
                           if (moduleName.contains("_")) {
                               enabledModuleList.add(moduleName.replace("_", " "));
                           } else {

                               enabledModuleList.add(moduleName);

                           }
                       }


                   }

               }
           }

            // list_items mirrors enabledModuleList as an array; setViewContents checks its length.
            list_items = new String[enabledModuleList.size()];
            list_items = enabledModuleList.toArray(list_items);
        }
    }



    /**
     * Collects the enabled modules of one group, without duplicates, into both
     * enabledModuleListByGroupSelected and module_items.
     */
    private ArrayList<String> getEnableModulesByGroupNo(Integer groupNo) {
        Map<Integer, Map<Integer, String>> groupMap = ERPModel.groupMap;
        enabledModuleListByGroupSelected = new ArrayList<String>();
        for (Map.Entry<Integer,Map<Integer,String>> entry : groupMap.entrySet()) {
            Integer selectedGroupNo = entry.getKey() ;
            Map<Integer, String> moduleList = entry.getValue();
            if(selectedGroupNo==groupNo){
                for (Map.Entry<Integer,String> entryModule : moduleList.entrySet()) {
                    String moduleName = entryModule.getValue();
                    Integer moduleNo = entryModule.getKey();
                    if (enabledModuleList.contains(moduleName) && !enabledModuleListByGroupSelected.contains(moduleName)) {
                        enabledModuleListByGroupSelected.add(moduleName);}
                }
            }
        }
        module_items = new String[enabledModuleListByGroupSelected.size()];
        module_items = enabledModuleListByGroupSelected.toArray(module_items);

        return enabledModuleListByGroupSelected;

    }



    private String getModuleNameByModuleNo(Integer moduleNo) {
        return null;
    }

    /**
     * Returns true when the module has no enabled features; setModuleList hides such modules.
     */
    public boolean checkAllRestrictFeatureOfModule(int moduleNo)
    {
        Map<Integer, String> enableList = ERPUtil.getEnableFeaturesByModuleNo(moduleNo);
        if (enableList.size() == 0)
            return true;
        else
            return false;

    }
    /**
     * Here parents get every module below 13, including 1 and 4, plus 16; admins get 13 and above.
     * Example: for modules 3, 14 and 16, an admin sees 14 and 16, and a parent sees 3 and 16.
     */
    public void getAllModules() {
        Map<Integer,String> map = new HashMap<Integer,String>();
        for ( ERPModel.moduleConfig userType : ERPModel.moduleConfig.values() ) {
            if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getRole()!= null && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("admin")) {
                if (userType.getmoduleNo() >= 13) {
                    map.put(userType.getmoduleNo(), userType.name().replace("_", " "));
                }
            }
            else {
                if(userType.getmoduleNo() < 13 || userType.getmoduleNo() == 16) {
                    map.put(userType.getmoduleNo(), userType.name().replace("_", " "));
                }
            }
        }

        // Sorting by module number fixes the order of the values copied into list_items.
        TreeMap<Integer,String> sortedMap = new TreeMap<Integer,String>(map);
        list_items = new String[sortedMap.size()];
        list_items = sortedMap.values().toArray(list_items);
        // The list is copied into an ArrayList because Arrays.asList is fixed-size, and
        // setModuleList's iterator remove would throw UnsupportedOperationException on it.
        enabledModuleList = new ArrayList<>(Arrays.asList(list_items));
    }


    @Override
    protected void onResume() {

        // loggedOut is set by the logout actions. This activity always finishes in that case, and
        // it starts LoginActivity and clears both flags only when isHomeActivityFinished is also
        // set.
        if (ERPModel.loggedOut){
            if(ERPModel.isHomeActivityFinished) {
                ERPModel.isHomeActivityFinished = false;
                ERPModel.loggedOut = false;
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
       }

        super.onResume();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Set before finish() so that onDestroy skips ERPUtil.reset() during the restart.
        fromOnNewIntent = true;
        super.onNewIntent(intent);

        // super.onNewIntent does not call setIntent, so getIntent still returns the intent that
        // first started this activity, and the restart reuses it.
        Intent intent1 = getIntent();

        finish();

        startActivity(intent1);

    }

    @Override
    protected void onDestroy() {
        // Shared state is reset only on a real teardown, not on a self-restart flagged by
        // onNewIntent or switchStudentSession(String).
        if (!fromOnNewIntent){
            ERPUtil.reset();
            fromOnNewIntent = false;
        }

        super.onDestroy();

    }

    /**
     * Performs the same steps as setToolbar.
     */
    private void setAdminToolBar(){
        // toolbar must already be bound by getViewsFromLayout; getSupportActionBar returns it only
        // after setSupportActionBar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The drawer comes from the framework getFragmentManager, while showFragment uses the
        // support fragment manager.
        navDrawerFragment = (NavDrawerFragment)getFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        navDrawerFragment.setUpDrawer(R.id.fragment_navigation_drawer,(DrawerLayout)findViewById(R.id.drawer_layout),toolbar);
        // Drawer taps are delivered to onDrawerItemSelected or onAdminDrawerItemSelected here.
        navDrawerFragment.setDrawerListener(this);
    }

    private void setToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        navDrawerFragment = (NavDrawerFragment)getFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        navDrawerFragment.setUpDrawer(R.id.fragment_navigation_drawer,(DrawerLayout)findViewById(R.id.drawer_layout),toolbar);
        navDrawerFragment.setDrawerListener(this);
    }

    public void getViewsFromLayout(){
        toolbar = (Toolbar)findViewById(R.id.tool_bar);
        kidImage = (ImageView)findViewById(R.id.kidImage);
        loadingBar = (ProgressBar)findViewById(R.id.loadingBar);
        loading = (ProgressBar)findViewById(R.id.loading);
    }


    /**
     * Acts only for a branch with a nonzero id. A non-empty image URL starts an async download
     * with a spinner; otherwise the app logo is shown. With no branch, the layout's default image
     * stays.
     */
    private void setKidImage(){
        if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0){

            if(ERPModel.parentLoggedIn.getBranch().getImageUrl() != null && !ERPModel.parentLoggedIn.getBranch().getImageUrl().equals("")){
                kidImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                // Requests the branchImage endpoint with the branch id sent as a string parameter.
                String imageUrl = ERPModel.SERVER_URL + "branchImage";
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("branchId", String.valueOf(ERPModel.parentLoggedIn.getBranch().getBranchId()));
                new ServerRequestTask.DownloadImageTask(this,imageUrl, map,kidImage,loadingBar, ERPModel.parentLoggedIn.getBranch(),0).execute();
            }
            else{
                kidImage.setImageResource(R.drawable.erp_logo);
            }
        }


    }

    @Override
    public void onDrawerItemSelected(View view, int position,String selectedNavItem) {
        // Labels are matched by substring and the first match wins. Personal and Transport labels
        // go straight to module_switching, so they must also be valid module names.
        if(selectedNavItem.contains("Personal")){
                module_switching(selectedNavItem);
        }else if(selectedNavItem.contains("Transport")){
            module_switching(selectedNavItem);
        }
        else if(selectedNavItem.contains("Notifications")){
            displayView(0);
        }
        else if(selectedNavItem.contains("Session")){
            // SessionFragment replaces the content of frameLayout and is added to the back stack
            // under its class name, which onResponseReceived uses to find it again.
            showFragment(new SessionFragment(selectedNavItem), SessionFragment.class.getName(), true);
        }
        else if(selectedNavItem.contains("Settings")){
            startActivity(new Intent(StudentHomeScreen.this, SettingsActivity.class));
        }
        else if(selectedNavItem.contains("Logout")){
            // The logout reply is handled in logOut, but loggedOut is set right away, so the next
            // onResume finishes this activity even before the reply arrives.
            new ServerRequestTask(this, ERPModel.SERVER_URL, "logout", null, true, "get").execute();
            ERPModel.loggedOut = true;
        }

    }

    @Override
    public void onAdminDrawerItemSelected(View view, int position) {

        // Position 0 opens the branch dialog only when the admin has a non-empty branch list;
        // position 1 logs out; other positions do nothing.
        switch(position){
            case 0: {
                if (ERPModel.admin != null && ERPModel.admin.getBranchList() != null && ERPModel.admin.getBranchList().getBranchList() != null && ERPModel.admin.getBranchList().getBranchList().size() > 0) {
                    showBranchDetails();
                }

                break;
            }
            case 1: {
                new ServerRequestTask(this, ERPModel.SERVER_URL, "logout", null, true, "get").execute();
                ERPModel.loggedOut = true;
                break;
            }
            default:
                break;
        }

    }

    /**
     * Position 0 opens notifications, 1 opens settings and 2 logs out; the drawer handler uses
     * only position 0.
     */
    private void displayView(int position) {
        switch (position) {
            case 0: {
                startActivity(new Intent(StudentHomeScreen.this, NotificationsActivity.class));
                break;
            }
            case 1: {
                startActivity(new Intent(StudentHomeScreen.this, SettingsActivity.class));
                break;
            }
            case 2: {
                new ServerRequestTask(this, ERPModel.SERVER_URL, "logout", null, true, "get").execute();
                ERPModel.loggedOut = true;
                break;
            }
            default:
                break;
        }

    }

    private void showBranchDetails() {

        // The dialog is kept in a field because the OK listener and disableOkay both reach it
        // later.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_branch);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        // Copies the window's current attributes, then sets width and height to the display size
        // in pixels so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();

        lp.copyFrom(window.getAttributes());

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        lp.width = size.x;
        lp.height = size.y;

        window.setAttributes(lp);

        ListView branchListView = (ListView) dialog.findViewById(R.id.branchList);
        final Button okay = (Button) dialog.findViewById(R.id.button);
        // The adapter is attached only when branches exist; otherwise the list stays empty.
        if (ERPModel.admin != null && ERPModel.admin.getBranchList() != null && ERPModel.admin.getBranchList().getBranchList() != null && ERPModel.admin.getBranchList().getBranchList().size() > 0) {
            BranchListAdapter branchListAdapter = new BranchListAdapter(this, ERPModel.admin.getBranchList());
            branchListView.setAdapter(branchListAdapter);
        }

        okay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts only branches explicitly marked false; a null selection is not counted.
                // Example: three branches with false, false and null give a count of 2, which is
                // not 3, so the dialog dismisses. Three false values keep it open and show the
                // toast.
                int count = 0;
                for (BranchListType branch : ERPModel.admin.getBranchList().getBranchList()) {
                    if (branch.getSelected() != null) {
                        if (!branch.getSelected()) {
                            count = count + 1;
                        }
                    }
                }
                if (count == ERPModel.admin.getBranchList().getBranchList().size()) {
                    Toast.makeText(StudentHomeScreen.this, "Please select at least one branch.", Toast.LENGTH_SHORT).show();
                } else {
                    StudentHomeScreen.this.dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    /**
     * Passing true enables the OK button with the primary color, and false disables it with grey.
     * The dialog must already have been created by showBranchDetails.
     */
    public void disableOkay(boolean visibility) {

        Button okay = (Button) dialog.findViewById(R.id.button);
        if (visibility) {
            okay.setEnabled(true);
            okay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            okay.setEnabled(false);
            okay.setBackgroundColor(getResources().getColor(R.color.grey));
        }
    }

    public void showFragment(Fragment fragment, String fragmentTag, boolean addToStack) {

        // No transaction is started once the activity is finishing.
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (addToStack) {
                ft.addToBackStack(fragmentTag);
            }

            // The animations are set before replace so that they apply to this replacement.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);

            ft.replace(R.id.frameLayout, fragment, fragmentTag);

            ft.commit();

        }
    }
    @Override
    public void fetchInfo(String uri) {
        // Sends a GET with the flag false; the reply comes back to onResponseReceived under the
        // same uri.
        new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // The first four checks form an exclusive chain, while the holiday check is a separate if.
        // Each data reply is marked true in ERPModel.responseMap under its uri before it is
        // parsed.
        if (uri.indexOf("logout") != -1) {
            logOut(response);
        }
        else if(uri.indexOf("getPaymentProBranches") != -1){
            ERPModel.responseMap.put(uri,true);
            setPaymentProBranches(uri,response);
        }
        else if(uri.indexOf("getAllApplicableSessions") != -1){
            ERPModel.responseMap.put(uri,true);
            setSessionInfo(response);
            // A SessionFragment that is already showing is refreshed so it picks up the newly
            // stored session data.
            SessionFragment sessionFragment = (SessionFragment) getSupportFragmentManager().findFragmentByTag(SessionFragment.class.getName());
            if (sessionFragment != null)
                sessionFragment.refresh();
        }
        else if(uri.indexOf("fetchListOfLeaves") != -1){
            ERPModel.responseMap.put(uri,true);
            setLeaveRequestDetails(response);
        }
        else if(uri.indexOf("switchto")!=-1){
            switchStudentSession(response);
        }
        if(uri.indexOf("getHolidaysList") != -1){
            ERPModel.responseMap.put(uri,true);
            setHolidayDetails(response);
        }
    }

    /**
     * Each field is read one by one with getLong or getString; a missing key throws and stops the
     * loop, keeping the holidays parsed up to that point. The list is stored, the spinner hidden
     * and Calendar Events opened even after a parse error.
     */
    private void setHolidayDetails(String response) {
        List<Holidays> holidaysList = new ArrayList<Holidays>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("holidayList")) {
                JSONArray holidaysJsonArray = jsonObject.getJSONArray("holidayList");

                ObjectMapper objectMapper = new ObjectMapper();
                for (int i = 0; i < holidaysJsonArray.length(); i++) {
                    Holidays holidayObj = new Holidays();
                    holidayObj.setId(holidaysJsonArray.getJSONObject(i).getLong("id"));
                    holidayObj.setName(holidaysJsonArray.getJSONObject(i).getString("name"));
                    holidayObj.setTypeId(holidaysJsonArray.getJSONObject(i).getLong("typeId"));
                    holidayObj.setFromDate(holidaysJsonArray.getJSONObject(i).getLong("date"));
                    holidayObj.setToDate(holidaysJsonArray.getJSONObject(i).getLong("toDate"));
                    holidayObj.setDescription(holidaysJsonArray.getJSONObject(i).getString("description"));
                    holidaysList.add(holidayObj);
                }
            }
        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity", "inside setHolidayDetails()", jsone);
        }
        ERPModel.selectedKid.setHolidaysList(holidaysList);
        loading.setVisibility(View.GONE);
        // The enum constant Calendar_Events becomes "Calendar Events", which getModuleNo turns
        // back into the constant.
        module_switching(ERPModel.moduleConfig.Calendar_Events.toString().replaceAll("_"," "));
    }

    private void switchStudentSession(String data){
        try{
            JSONObject jsonObject = new JSONObject(data);
            // On success the flag makes onDestroy skip the reset, and a fresh instance of this
            // class replaces the current one; any other code shows the server's msg.
            if(jsonObject.getString("code").equals("success")){
                fromOnNewIntent = true;
                finish();
                startActivity(new Intent(this, getClass()));
            }
            else{
                ERPUtil.showToast(this,jsonObject.getString("msg"));
            }
        } catch (Exception jsone) {
            CustomLogger.e("HomeActivity", "inside setProfileInfo()",jsone);
        }
    }

    private void setLeaveRequestDetails(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            LeaveRequestData leaveRequestData = null;
            // An error code shows the server's msg. Otherwise the whole reply is mapped to
            // LeaveRequestData by Jackson, and null is stored when there is no "leaves" key. A
            // reply without "code" throws and is only logged.
            if(jsonObject.getString("code").equals("error")){
                ERPUtil.showToast(this,jsonObject.getString("msg"));
            }
            else {
                if (jsonObject.has("leaves")) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    leaveRequestData = objectMapper.readValue(response, LeaveRequestData.class);
                }
                ERPModel.selectedKid.setLeaveRequestData(leaveRequestData);
            }
        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity", "inside setLeaveRequestDetails()", jsone);
        }
    }

    /**
     * Unlike the overload that takes a response, this one leaves fromOnNewIntent unchanged, so
     * onDestroy still calls ERPUtil.reset().
     */
    public void switchStudentSession(){
        startActivity(new Intent(this, getClass()));
        finish();
    }

    private void setSessionInfo(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            AcademicSession academicSession = null;
            if(jsonObject.getString("code").equals("error")){
                ERPUtil.showToast(this,jsonObject.getString("msg"));
            }
            else {
                if (jsonObject.has("academicSessionList")) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    academicSession = objectMapper.readValue(response, AcademicSession.class);
                }
                // The session list is reversed before it is stored, so it is kept in the opposite
                // order from the reply.
                Collections.reverse(academicSession.getAcademicSessionList());
                ERPModel.selectedKid.setAcademicSession(academicSession);
            }
        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity", "inside setSessionInfo()",jsone);
        }
    }

    private void setPaymentProBranches(String uri,String response){
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject jsonObject = new JSONObject(response);
            List<MerchantBankDetails> bankList = null;
            // Updates the branch only when the key exists and is not JSON null. An empty array
            // stores null as the bank list; an absent or null key leaves the branch untouched.
            if(jsonObject.has("paymentProBranches") && !jsonObject.isNull("paymentProBranches")) {
                JSONArray jsonArray = jsonObject.getJSONArray("paymentProBranches");
                if(jsonArray.length() > 0){
                    bankList = objectMapper.readValue(jsonArray.toString(),
                            new TypeReference<ArrayList<MerchantBankDetails>>() { });
                }
                if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null) {
                    ERPModel.parentLoggedIn.getBranch().setBranchBankList(bankList);
                }
            }

        } catch (Exception jsone) {
            CustomLogger.e("MarksActivity", "inside setPaymentProBranches()",jsone);
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        // A session expiry is detected by the message containing the session_expired string
        // resource, and it shows a dialog instead of a toast.
        if (msg.contains(getString(R.string.session_expired))) {
            ERPUtil.showSessionExpiredDialog(this, msg);
        } else {
            ERPUtil.showToast(StudentHomeScreen.this, msg);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * Acts only on a "success" code. It deletes the stored user row when the user id is nonzero,
     * clears the parent, opens login only if isHomeActivityFinished is set, then finishes. Any
     * other code does nothing.
     */
    private void logOut(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("success")) {
                if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getUserId() != 0) {
                    DBService dbService = new DBService(this);
                    dbService.deleteUser(ERPModel.parentLoggedIn.getUserId());
                }
                ERPModel.parentLoggedIn = null;
                if (ERPModel.isHomeActivityFinished) {
                    ERPModel.fresh_user = false;
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        } catch (Exception jsone) {
            CustomLogger.e("HomeActivity", "inside logOut()", jsone);
        }
    }

    @Override
    public void dismissPaymentLoadingScreen(String payMsg,String merchantPath) {

    }

    @Override
    public void showPaymentLoadingScreen(String object) {

    }

    @Override
    public void showLoadingDialog(String apiName) {
    }

    @Override
    public void navigate(String fragmentName) {
        // Passes the name straight to module_switching, so it must be a module display name that
        // getModuleNo can resolve.
        module_switching(fragmentName);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The module name comes from the row view's tag and is saved to shared preferences before
        // switching.
        String selectedModuleName = view.getTag().toString();
        SharedPreferenceUtils.getInstance().storeSelectedModuleName(selectedModuleName);
        // Leaves are fetched only when none are cached and both the branch id and kid id are
        // nonzero. For example, branch 7 and kid 42 give "7/leave/student/42/fetchListOfLeaves".
        // The request is asynchronous, so module_switching runs before its reply arrives.
        if(selectedModuleName.equals("Leave") && ERPModel.selectedKid != null && ERPModel.selectedKid.getLeaveRequestData() == null && ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.selectedKid.getId() != 0){
            String leave_uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/leave/student/" + ERPModel.selectedKid.getId() + "/fetchListOfLeaves";
            fetchInfo(leave_uri);
        }
        module_switching(selectedModuleName);
    }
}
