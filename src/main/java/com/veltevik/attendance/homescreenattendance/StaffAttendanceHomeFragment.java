/*
 * Builds the staff attendance home screen: a vertical list of attendance features filtered by the
 * logged-in user's module and feature configuration, with each tap opening the matching screen.
 * After the view is built, the fragment asks the server for the staff member's class list, unless
 * ERPModel.staff already holds sorted section data. It also asks for the academic sessions when no
 * school start and end dates are cached. Responses come back through onResponseReceived, are told
 * apart by a substring of the request uri, and are written into the shared static ERPModel state
 * that later screens and later visits read. Feature names are the attendanceFeature constant
 * names, so the strings in onClick must match those constants exactly.
 */
package com.veltevik.attendance.homescreenattendance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.obviRel.modal.Session;
import com.cytalor.parent.AcademicSession;
import com.resources.erp.R;
import com.veltevik.attendance.markabsent.MarkAbsentFragment;
import com.veltevik.attendance.markattendance.StaffMarkAttendanceFragment;
import com.veltevik.attendance.myattendance.StaffMonthwiseAttendanceFragment;
import com.veltevik.attendance.myattendance.modal.ClassDetails;
import com.veltevik.attendance.myattendance.modal.ClassInfo;
import com.veltevik.attendance.myattendance.modal.Section;
import com.veltevik.attendance.reports.StaffReportsFragment;
import com.veltevik.attendance.reports.modal.SortedClassData;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAttendanceHomeFragment extends BaseFragment implements RecyclerViewClickListener, ServerRequestListener {

    private RecyclerView mRecyclerView;
    /**
     * Declared but not read or written in the code shown here.
     */
    private List<ClassInfo> sectionInfos = null;
    /**
     * Class list parsed from the getClassList response; sortSectionsInfo reorders its list before
     * it is stored on ERPModel.staff.
     */
    private ClassDetails mClassDetails = null;
    private LinearLayout mLoadingLayout;
    private LinearLayout mErrorLayout;
    private TextView mTextError;
    /**
     * Parsed getAllApplicableSessions response; setCurrentYearEndDate reads it straight after
     * parsing.
     */
    AcademicSession mAcademicSession = null;
    String uri;

    /**
     * Module id looked up in the user's module configuration when choosing which features to list.
     */
    int moduleId = 204;

    /**
     * Enabled feature names in attendanceFeature declaration order; a list position from the
     * adapter indexes into this array in onClick.
     */
    private String featureNameArray[];
    /**
     * Ids matching featureNameArray index for index.
     */
    private Integer featureIdArray[];

    public StaffAttendanceHomeFragment() {
    }

    // the module's tab builds its fragment with the tab's title
    public StaffAttendanceHomeFragment(String tabTitle) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staffattendance, container, false);

        initializeLayouts(view);

        return view;
    }

    void initializeLayouts(View view) {


        // The loading and error layouts overlap the list; their visibility is switched as requests
        // finish or fail.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.attendanceHome);

        mLoadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        mErrorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        mTextError = (TextView) view.findViewById(R.id.error);

        LinearLayoutManager layoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Must run before the adapter is built, since it fills featureNameArray, which is read on
        // the next line.
        getEnableFeatureList();

        if (featureNameArray.length > 0) {
            AttendanceHomeScreenAdapter attendaceHomeScreenAdapter = new AttendanceHomeScreenAdapter(_activity, featureNameArray, this);
            mRecyclerView.setAdapter(attendaceHomeScreenAdapter);
        } else {
            showErrorLayout("No modules Configured");
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached sorted sections mean the class list was already loaded, so the list is shown
        // without a request. Otherwise a request needs both a non-zero branch id and a non-zero
        // staff id.
        if (ERPModel.staff != null && ERPModel.staff.getSectionsInfo() != null && ERPModel.staff.getSectionsInfo().size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
        } else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0L && ERPModel.staffId != 0L) {
            // For example, branch 12 and staff 40 give "12/attendance/staff/40/getClassList";
            // onResponseReceived and onExceptionOccured detect this request by the "getClassList"
            // substring.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/getClassList";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
        }
        // The session dates are fetched only when both are unset; once setCurrentYearEndDate fills
        // them, later visits skip this request.
        if(ERPModel.startDateofSchool == null && ERPModel.endDateofSchool==null){
            getCurrentSessionDetails();
        }
    }

    private void getCurrentSessionDetails(){

        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0L ) {
            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/getAllApplicableSessions";

            new ServerRequestTask(this, ERPModel.SERVER_URL,uri, null, false, "get").execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the title is restored when the user returns from a screen
        // pushed by onClick.
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.attendance_title));

    }


    @Override
    public void onClick(Object object) {
        // The listener passes the tapped adapter position, which indexes featureNameArray. For
        // example, with 255 restricted the array is My_Attendance, Report, Mark_Absent, so
        // position 1 opens reports.
        int position = (Integer) object;
        switch (featureNameArray[position]) {

            case "My_Attendance":
                _onNavigationListener.onShowFragment(new StaffMonthwiseAttendanceFragment(), ERPModel.title, true, false, false);
                break;

            case "Mark_Attendance":
                _onNavigationListener.onShowFragment(new StaffMarkAttendanceFragment(), ERPModel.title, true, false, false);
                break;

            case "Report":

                // Reports and Mark Absent need the class list stored by onResponseReceived; until
                // it arrives, or if it was empty, a toast is shown and no screen opens.
                if (ERPModel.staff != null && ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getList() != null && ERPModel.staff.getSectionData().getList().size() > 0) {
                    _onNavigationListener.onShowFragment(new StaffReportsFragment(), ERPModel.title, true, false, false);
                } else {

                    Toast.makeText(_activity, "Class Section Details Not found", Toast.LENGTH_SHORT).show();

                }
                break;

            case "Mark_Absent":
                if (ERPModel.staff != null && ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getList() != null && ERPModel.staff.getSectionData().getList().size() > 0) {
                    _onNavigationListener.onShowFragment(new MarkAbsentFragment(), ERPModel.title, true, false, false);
                } else {

                    Toast.makeText(_activity, "Class Section Details Not found", Toast.LENGTH_SHORT).show();

                }
                break;

        }
    }

    @Override
    public void onResponseReceived(String uri, String responseMsg) {

        // A response can arrive after the fragment is detached or its view destroyed; it is then
        // dropped so the views and _activity are not touched.
        if (getView() != null && isAdded()) {

            ObjectMapper mapper = new ObjectMapper();
            if (uri.contains("getClassList")) {
                try {
                    JSONObject json = new JSONObject(responseMsg);
                    // getString throws JSONException when "list" is absent, which lands in the
                    // catch below. A JSON null value reads back as the text "null".
                    if (json.getString("list").equals("null")) {

                        showErrorLayout("Class details not found");

                    } else {
                        if (json.has("list")) {
                            mClassDetails = mapper.readValue(json.toString(), ClassDetails.class);

                            if (mClassDetails != null && ERPModel.staff != null) {
                                // Sorting runs before setSectionData so the stored class list is
                                // already ordered by sequence number.
                                sortSectionsInfo();

                                ERPModel.staff.setSectionData(mClassDetails);
                            }
                            // Only this success path hides the loading layout; failures go through
                            // showErrorLayout, which hides it too.
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    // Each parse failure leaves the loading layout hidden and shows the same error
                    // text.
                    e.printStackTrace();
                    showErrorLayout("Some error occurred while fetching class details!");

                } catch (JsonParseException e) {
                    e.printStackTrace();
                    showErrorLayout("Some error occurred while fetching class details!");

                } catch (JsonMappingException e) {
                    e.printStackTrace();
                    showErrorLayout("Some error occurred while fetching class details!");

                } catch (IOException e) {
                    e.printStackTrace();
                    showErrorLayout("Some error occurred while fetching class details!");

                }



            }else if(uri.contains("getAllApplicableSessions")){

                // Session responses never touch the list or loading views; problems are shown only
                // as toasts.
                setSchoolSessionData(responseMsg);

            }
        }
    }

    private void setSchoolSessionData(String responseMsg){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseMsg);

            // A missing "code" key throws JSONException here, which ends in the generic session
            // error toast.
            if (jsonObject.getString("code").equals("error")) {

                ERPUtil.showToast(_activity, jsonObject.getString("msg"));

            } else {

                // A success response without "academicSessionList" is ignored and shows no
                // message.
                if (jsonObject.has("academicSessionList")) {
                    ObjectMapper mapper = new ObjectMapper();
                    // The whole response is mapped, not only the list, so AcademicSession must
                    // match the top-level JSON shape.
                    mAcademicSession = mapper.readValue(responseMsg, AcademicSession.class);
                    if (mAcademicSession != null && mAcademicSession.getAcademicSessionList() != null && mAcademicSession.getAcademicSessionList().size() > 0) {

                        setCurrentYearEndDate();
                    }else{
                        Toast.makeText(_activity,"Academic session details not found!", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(_activity,"Some error occurred while fetching Academic session details!", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        } catch (JsonParseException e) {
            Toast.makeText(_activity,"Some error occurred while fetching Academic session details!", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        } catch (JsonMappingException e) {
            Toast.makeText(_activity,"Some error occurred while fetching Academic session details!", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(_activity,"Some error occurred while fetching Academic session details!", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    private void setCurrentYearEndDate(){
        if(mAcademicSession != null) {
            for (Session session : mAcademicSession.getAcademicSessionList()) {

                // Every session is checked, so if more than one is flagged current, the last one
                // in the list sets the dates.
                if (session.getIfCurrent()) {

                    ERPModel.startDateofSchool = session.getStartDate();
                    ERPModel.endDateofSchool = session.getEndDate();
                }
            }
        }
    }


    @Override
    public void onExceptionOccured(String uri, String exceptionType) {
        // Only class-list failures reach the error layout; a failed session request is ignored
        // here.
        if (uri.contains("getClassList"))
            showErrorLayout(exceptionType);
    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        // Returns null for every uri.
        return null;
    }


    @Override
    public void showLoadingDialog() {

        // The no-argument variant is the one given a fixed message; the variants below do nothing.
        ERPUtil.showLoadingDialog(_activity, "Loading..");

    }

    @Override
    public void dismissLoadingDialog() {

        ERPUtil.dismissLoadingDialog(_activity);

    }


    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void showPaymentLoadingScreen(String messageToShow) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String messageToShow, String code) {

    }

    /**
     * Flattens the class list into one SortedClassData per class and section pair, in class order
     * and then section order. For example, class "V" (seq 1) with sections B (seq 2) and A (seq 1)
     * gives "V-A" and then "V-B".
     */
    private void sortSectionsInfo() {
        List<SortedClassData> sortedClassDataList = new ArrayList<>();
        // The list from getList() is sorted in place, so the same list stored later by
        // setSectionData keeps this order.
        List<ClassInfo> sortedClassInfoList = mClassDetails.getList();

        Collections.sort(sortedClassInfoList, new Comparator<ClassInfo>() {
            @Override
            public int compare(ClassInfo classInfo1, ClassInfo classInfo2) {
                // The subtraction gives ascending order: seqNo 3 against 1 yields 2, which places
                // 1 first.
                return classInfo1.getSeqNo() - classInfo2.getSeqNo();

            }
        });

        for (int i = 0; i < sortedClassInfoList.size(); i++) {
            ClassInfo classInfo = sortedClassInfoList.get(i);
            List<Section> sectionList = classInfo.getSectionList();
            // Sections are sorted per class before being flattened, so names pair up in sequence
            // order within each class.
            Collections.sort(sectionList, new Comparator<Section>() {
                @Override
                public int compare(Section sectionInfo1, Section sectionInfo2) {
                    return sectionInfo1.getSeqNo() - sectionInfo2.getSeqNo();
                }
            });

            for (int j = 0; j < sectionList.size(); j++) {
                SortedClassData classData = new SortedClassData();
                // Class and section names are joined with "-", for example "V" and "A" give "V-A".
                classData.setClass_section_name(sortedClassInfoList.get(i).getClassName() + "-" + sectionList.get(j).getSectionName());

                classData.setClassId(sortedClassInfoList.get(i).getClassId());
                classData.setSectionId(sectionList.get(j).getSectionId());

                sortedClassDataList.add(classData);
            }
        }
        // Storing this list is what lets onActivityCreated skip the class-list request on later
        // visits.
        if (ERPModel.staff != null)
            ERPModel.staff.setSectionsInfo(sortedClassDataList);
    }

    /**
     * Hides only the loading layout; the list's visibility is left as it was.
     */
    public void showErrorLayout(String errorMsg) {
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mTextError.setText(errorMsg);
    }

    /**
     * Maps each attendance feature to its configuration id. Constant names double as the display
     * keys that onClick switches on.
     */
    public enum attendanceFeature {

        My_Attendance(254),
        Mark_Attendance(255),
        Report(256),
        Mark_Absent(257);

        /**
         * Reverse map from id to constant name, for example 256 to "Report"; filled once when the
         * enum class loads.
         */
        public static Map<Integer, String> lookup = new HashMap<Integer, String>();

        static {
            for (attendanceFeature attendanceFeatures : attendanceFeature.values()) {
                lookup.put(attendanceFeatures.label(), attendanceFeatures.name());
            }
        }

        private Integer value = null;

        attendanceFeature(int label1) {
            value = label1;
        }

        Integer label() {
            return value;
        }

        /**
         * Returns null for an id with no constant, as HashMap.get does for a missing key.
         */
        public static String get(Integer label) {
            return lookup.get(label);
        }
    }

    // The configured module and feature lists hold the disabled entries.
    private void getEnableFeatureList() {
        // These stay null when no parent is logged in, which leads to the last branch below that
        // lists every feature.
        List<Integer> restrictedModuleList = null;
        List<Integer> restrictedFeatureList = null;
        if (ERPModel.parentLoggedIn != null) {
            restrictedModuleList = ERPModel.parentLoggedIn.getModuleConfig();
            restrictedFeatureList = ERPModel.parentLoggedIn.getFeatureConfig();
        }
        List<Integer> enablefeaturesIdList = new ArrayList<>();
        List<String> enablefeaturesNameList = new ArrayList<>();

        // This branch runs when a module list exists and does not contain 204: features are
        // filtered by the feature list, or all are listed when that list is null.
        if (restrictedModuleList != null && !restrictedModuleList.contains(moduleId)) {
            for (attendanceFeature features : attendanceFeature.values()) {
                if (restrictedFeatureList != null && !restrictedFeatureList.contains(features.label())) {

                    enablefeaturesNameList.add(features.name());
                    enablefeaturesIdList.add(features.label());

                } else if (restrictedFeatureList == null) {
                    enablefeaturesIdList.add(features.label());
                    enablefeaturesNameList.add(features.name());
                }
            }
        } else if (restrictedFeatureList != null) {

            // The module list is null or contains 204, but a feature list exists, so restricted
            // ids are still filtered out. For example, [254, 257] leaves Mark_Attendance and
            // Report.
            for (attendanceFeature features : attendanceFeature.values()) {
                if (!restrictedFeatureList.contains(features.label())) {

                    enablefeaturesNameList.add(features.name());
                    enablefeaturesIdList.add(features.label());

                }
            }

        } else {
            // Neither list is available, so all four features are enabled in declaration order.
            for (attendanceFeature features : attendanceFeature.values()) {
                enablefeaturesNameList.add(features.name());
                enablefeaturesIdList.add(features.label());

            }
        }

        // toArray fills the presized array and returns it, so the name array has exactly one slot
        // per enabled feature; an empty result makes initializeLayouts show "No modules
        // Configured".
        featureNameArray = new String[enablefeaturesNameList.size()];
        featureNameArray = enablefeaturesNameList.toArray(featureNameArray);

        // Built in the same loop order as the names, so index i in both arrays refers to the same
        // feature.
        featureIdArray = new Integer[enablefeaturesIdList.size()];
        featureIdArray = enablefeaturesIdList.toArray(featureIdArray);

    }
}
