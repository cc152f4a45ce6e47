/*
 * Shows student statistics for trustees: school and student counts, a gender split, an admission
 * status list, and four breakdown categories. After the activity is created, it collects the
 * selected branch ids from the shared ERPModel.admin and posts them to the logged-in branch's
 * getStudentInfo endpoint. The reply arrives through onResponseReceived. It is parsed into a
 * TrusteeStudent and stored on ERPModel.admin, and refresh then reads it back to fill the views.
 * Tapping a category writes a key into ERPModel.selectedCategory before opening
 * StudentBreakUpDetailsFragment, so the selection travels only through that shared field.
 */
package com.rallatro.student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevia.model.BranchListType;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.rallatro.TrusteeCategoryAdapter;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrusteeStudentFragment extends BaseFragment implements AdapterView.OnItemClickListener, ServerRequestListener {
    /**
     * onItemClick maps positions 0 to 3 to keys by index, so reordering this array means changing
     * that mapping too.
     */
    String[] categories = {"Class","Religion","Caste","Category"};
    View _view;
    ListView _categoryList, _admissionList;
    TrusteeCategoryAdapter _trusteeCategoryAdapter;
    StudentInfoListener _basicInfoListener;
    TrusteeStudent _trusteeStudent;
    TextView _schoolCount,_studentCount, _girlsCount, _boysCount;
/**
 * Set only when the parent's branch id is non-zero; otherwise no request is sent at all.
 */
String uri;
    public TrusteeStudentFragment() {

    }
String currentTab;
    /**
     * Keeps the tab title in currentTab; the no-argument constructor leaves it null.
     */
    public TrusteeStudentFragment(String tabTittle) {
        currentTab = tabTittle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the framework adds the returned view to the container
        // itself.
        _view = inflater.inflate(R.layout.fragment_trustee_student, container, false);
        _categoryList = (ListView) _view.findViewById(R.id.categoryList);
        _schoolCount = (TextView) _view.findViewById(R.id.schoolValue);
        _studentCount = (TextView) _view.findViewById(R.id.studentValue);
        _girlsCount = (TextView) _view.findViewById(R.id.girlsValue);
        _boysCount = (TextView) _view.findViewById(R.id.boysValue);
        _admissionList = (ListView) _view.findViewById(R.id.admissionList);
        _categoryList.setOnItemClickListener(this);
        return _view;
    }

    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle("Student Information");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _trusteeCategoryAdapter = new TrusteeCategoryAdapter(getActivity(), categories);
        _categoryList.setAdapter(_trusteeCategoryAdapter);
        // Called after setAdapter so the height is measured from the adapter's rows.
        ERPUtil.setListViewHeightDynamically(_categoryList);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray  = new JSONArray();
        // If admin, its branch list wrapper or the inner list is null, no request is made and the
        // counts keep their layout values.
        if(ERPModel.admin != null && ERPModel.admin.getBranchList() != null
                && ERPModel.admin.getBranchList().getBranchList() != null){
            List<BranchListType> list = ERPModel.admin.getBranchList().getBranchList();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                BranchListType branchType = (BranchListType) iterator.next();
                // Branches without an explicit selection are included as well
                if(branchType.getSelected() == null){
                    jsonArray.put(branchType.getId());
                }else if(branchType.getSelected()){
                    jsonArray.put(branchType.getId());
                }
            }
            try {
                jsonObject.put("branchIdList", jsonArray);
                // The body is a single "KEY" entry holding JSON text shaped like
                // {"branchIdList":[3,7]}.
                hashMap.put("KEY", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A branch id of zero is treated as absent.
            if(ERPModel.parentLoggedIn != null
                    && ERPModel.parentLoggedIn.getBranch() != null
                    && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0){
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/institutionHome/getStudentInfo";
                // The result comes back through onResponseReceived, or through onExceptionOccured
                // on failure.
                new ServerRequestTask(this, ERPModel.SERVER_URL, uri, hashMap, true, "post").execute();
            }
        }
    }

    void setInfo(TrusteeStudent trusteeStudent){
        _schoolCount.setText("" + trusteeStudent.getSchoolsCount());
        // Keys "total", "female" and "male" are read from the count map; a missing key becomes the
        // text "null" through String.valueOf.
        _studentCount.setText(""+String.valueOf(trusteeStudent.getStudentsCount().get("total")));
        _girlsCount.setText(""+String.valueOf(trusteeStudent.getStudentsCount().get("female")));
        _boysCount.setText(""+String.valueOf(trusteeStudent.getStudentsCount().get("male")));

        // The single admission map is wrapped in a one-element list for the adapter.
        List<Map<String, Long>> list = new ArrayList<>();
        list.add(trusteeStudent.getAdmissionList());

        StudentAdmissionStatusAdapter studentAdmissionStatusAdapter = new StudentAdmissionStatusAdapter(getActivity(), list);
        _admissionList.setAdapter(studentAdmissionStatusAdapter);
        ERPUtil.setListViewHeightDynamically(_admissionList);
    }

    public void refresh(){
// Reads from the shared model rather than a parameter, so it shows whatever setStudentInfoDetails
// last stored; ERPModel.admin must be non-null here.
setInfo(ERPModel.admin.getTrusteeStudent());
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 3 leave the previous selection unchanged, and the fragment still
        // opens.
        if(position == 0){
            ERPModel.selectedCategory = "class";
        }else if(position == 1){
            ERPModel.selectedCategory = "religion";
        }else if(position == 2){
            ERPModel.selectedCategory = "caste";
        }else if(position == 3){
            ERPModel.selectedCategory = "category";
        }
        StudentBreakUpDetailsFragment studentBreakUpDetailsFragment = new StudentBreakUpDetailsFragment();
        _onNavigationListener.onShowFragment(studentBreakUpDetailsFragment, ERPModel.title, true, false, false);
    }

    private void setStudentInfoDetails(String response){
        try{
            JSONObject jsonObject = new JSONObject(response);
            // A missing "code" field throws JSONException, which the catch below logs without
            // refreshing.
            if (jsonObject.getString("code").equals("error")) {
                ERPUtil.showToast(getActivity(), jsonObject.getString("msg"));
                return;
            }else{
                ObjectMapper objectMapper = new ObjectMapper();
                // Jackson maps the whole response body, not a nested field, into TrusteeStudent.
                TrusteeStudent trusteeStudent = objectMapper.readValue(response, TrusteeStudent.class);
                if(ERPModel.admin != null){
                    // Stored on the shared admin so refresh can read it back.
                    ERPModel.admin.setTrusteeStudent(trusteeStudent);
                }
            }
        }catch(Exception jsone){
            CustomLogger.e("DashBoardActivity", "inside setStudentInfoDetails()", jsone);
            // Skipping refresh on a parse failure leaves the views showing their earlier values.
            return;
        }
        refresh();

        Log.v("screenName", "Refreshing TrusteeStudentFragment");
    }

    @Override
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void showLoadingDialog(String message) {

    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    @Override
    public void dismissPaymentLoadingScreen(String url, String message) {

    }

    @Override
    public void onResponseReceived(String url, String result) {
        // The reply can arrive after the fragment is detached; touching views or the activity then
        // would fail.
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }
        // The URL is matched by substring, and the response is recorded in responseMap under the
        // full URL before parsing.
        if(url.indexOf("getStudentInfo")!=-1){
            ERPModel.responseMap.put(url,true);
            setStudentInfoDetails(result);
        }

    }

    @Override
    public void onExceptionOccured(String url, String exception) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }
        // Session expiry is recognised by the localized session_expired text inside the message;
        // other exceptions are silently ignored.
        if(exception.contains(_activity.getString(R.string.session_expired))){
            ERPUtil.showSessionExpiredDialog(getActivity(), exception);
            return;
        }

    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }
}
