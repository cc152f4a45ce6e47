/*
 * Fetches and shows a percentage breakdown of staff for the currently selected category:
 * department, designation, religion or category. After the activity is created it hides the list,
 * turns ERPModel.selectedCategory into an index and POSTs it with the selected branch ids. The
 * reply is parsed into StaffBreakUpDetails and cached in the matching slot of the admin's
 * TrusteeStaff. refresh then reads that slot back and either fills the list through
 * StaffCategoryDetailsAdapter or shows an error message. Selection and caching state all live in
 * the shared ERPModel, which must be set before onActivityCreated runs.
 */
package com.rallatro.staff;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevia.model.BranchListType;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffBreakUpDetailsFragment extends Fragment implements ServerRequestListener

{
    StudentInfoListener _studentInfoListener;
    View _view;
    ListView _listView;
    StaffBreakUpDetails _staffBreakUpDetails;
    LinearLayout _errorLayout,_loadingLayout;
    TextView _textError;

    String uri;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            _studentInfoListener = (StudentInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BasicInfoListener.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, and every widget is looked up here so
        // onActivityCreated and the reply callbacks can use them.
        _view = inflater.inflate(R.layout.fragment_break_up_details, container, false);

        _listView = (ListView) _view.findViewById(R.id.list);
        _loadingLayout = (LinearLayout) _view.findViewById(R.id.loadingLayout);
        _errorLayout = (LinearLayout) _view.findViewById(R.id.errorLayout);
        _textError = (TextView)_view.findViewById(R.id.error);

        return _view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        _listView.setVisibility(View.GONE);

        // Computed before the branch check; it is -1 when the selected category is not found in
        // ERPModel.staff_categories.
        int id = getSelectedCategoryId();

        if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getBranch()!=null
                && ERPModel.parentLoggedIn.getBranch().getBranchId()!=0) {
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
                    + "/institutionHome/"
                    + "getStaffBreakupDetails";

            // No request is made when there is no logged-in branch or its id is 0; the list then
            // stays hidden with no error shown.
            callCategoryWebService(uri, id);
        }

    }


    /**
     * Sends {"branchIdList":[...],"breakupId":id} as the "KEY" entry, e.g. branches 3 (flag null)
     * and 5 (true) with id 1 give {"branchIdList":[3,5],"breakupId":1}. Nothing is sent when the
     * admin has no branches.
     */
    public void callCategoryWebService(String uri, int id) {

        HashMap<String,Object> params = new HashMap<String, Object>();
        JSONObject paramObject = new JSONObject();
        JSONArray branchIdList = new  JSONArray();

        if(ERPModel.admin!=null && ERPModel.admin.getBranchList()!=null
                && ERPModel.admin.getBranchList().getBranchList()!=null
                && ERPModel.admin.getBranchList().getBranchList().size()>0) {

            List<BranchListType> list = ERPModel.admin.getBranchList().getBranchList();


            // Branches whose flag is null or true are sent; only an explicit false leaves one out.
            for (BranchListType entry : list) {
                if(entry.getSelected()==null){
                    branchIdList.put(entry.getId());
                }
                else if (entry.getSelected()) {
                    branchIdList.put(entry.getId());
                }
            }

            try {

                paramObject.put("branchIdList", branchIdList);
                paramObject.put("breakupId", id);
                params.put("KEY", paramObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ServerRequestTask serverRequestTask = new ServerRequestTask(this,ERPModel.SERVER_URL, uri,
                    params, true, "post");
            serverRequestTask.execute();
        }

    }

    /**
     * Compares with ==, so it matches only when selectedCategory is the very same String object
     * held in staff_categories, not merely equal text. The last match wins and -1 means none, e.g.
     * if selectedCategory is the object at index 2 the result is 2.
     */
    private int getSelectedCategoryId() {
        int id = -1;
        for (int i = 0; i < ERPModel.staff_categories.length; i++) {
            if (ERPModel.staff_categories[i] == ERPModel.selectedCategory) {
                id = i;
            }
        }
        return id;
    }

    /**
     * The list is shown only when there is at least one row; a null result, null list or empty
     * list shows "Details are not present under " followed by the category name.
     */
    private void setInfo(StaffBreakUpDetails staffBreakUpDetails) {

        if(staffBreakUpDetails!=null && staffBreakUpDetails.getStaffBreakupList()!=null
                && staffBreakUpDetails.getStaffBreakupList().size()!=0) {
            final StaffCategoryDetailsAdapter staffCategoryDetailsAdapter = new StaffCategoryDetailsAdapter(getActivity(), staffBreakUpDetails);
            _listView.setAdapter(staffCategoryDetailsAdapter);
            _listView.setVisibility(View.VISIBLE);
            _loadingLayout.setVisibility(View.GONE);
        }
        else{
            showErrorLayout("Details are not present under "+ERPModel.selectedCategory);
        }

    }

    public void refresh(){
        // Reads back the cached details for the selected category, matched case-insensitively
        // against four names; an unknown name, a null category or missing admin data leaves the
        // screen untouched. It does not fetch, so it shows only what setStaffBreakUpDetails has
        // already stored.
        if(ERPModel.selectedCategory!=null && ERPModel.admin!=null && ERPModel.admin.getTrusteeStaff()!=null) {
            if (ERPModel.selectedCategory.equalsIgnoreCase("department"))
                setInfo(ERPModel.admin.getTrusteeStaff().getDepartmentStaffBreakUpDetails());
            else if (ERPModel.selectedCategory.equalsIgnoreCase("designation"))
                setInfo(ERPModel.admin.getTrusteeStaff().getDesignationStaffBreakUpDetails());
            else if (ERPModel.selectedCategory.equalsIgnoreCase("religion"))
                setInfo(ERPModel.admin.getTrusteeStaff().getReligionStaffBreakUpDetails());
            else if (ERPModel.selectedCategory.equalsIgnoreCase("category"))
                setInfo(ERPModel.admin.getTrusteeStaff().getCategoryStaffBreakUpDetails());
        }
    }

    /**
     * Used both for missing data and for request failures; hides the list and loading views so
     * only the message remains.
     */
    public void showErrorLayout(String _error){
        _listView.setVisibility(View.GONE);
        _loadingLayout.setVisibility(View.GONE);
        _errorLayout.setVisibility(View.VISIBLE);
        _textError.setText(_error);
    }

    /**
     * An "error" code shows the server's message as a toast and leaves the screen as it is.
     * Otherwise the reply is cached under the selected category so refresh can find it; with no
     * category selected nothing is stored and refresh then shows nothing. A null admin or
     * TrusteeStaff throws here and, like a parse failure or a missing "code", ends in the error
     * layout.
     */
    private void setStaffBreakUpDetails(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");

            if(code.equals("error")) {
                ERPUtil.showToast(getActivity(), jsonObject.getString("msg"));
                return;
            }

            final ObjectMapper objectMapper = new ObjectMapper();
            StaffBreakUpDetails staffBreakUpDetails = objectMapper.readValue(json, StaffBreakUpDetails.class);

            if(ERPModel.selectedCategory!=null){

                if(ERPModel.selectedCategory.equalsIgnoreCase("department"))
                    ERPModel.admin.getTrusteeStaff().setDepartmentStaffBreakUpDetails(staffBreakUpDetails);
                else if(ERPModel.selectedCategory.equalsIgnoreCase("designation"))
                    ERPModel.admin.getTrusteeStaff().setDesignationStaffBreakUpDetails(staffBreakUpDetails);
                else if(ERPModel.selectedCategory.equalsIgnoreCase("religion"))
                    ERPModel.admin.getTrusteeStaff().setReligionStaffBreakUpDetails(staffBreakUpDetails);
                else if(ERPModel.selectedCategory.equalsIgnoreCase("category"))
                    ERPModel.admin.getTrusteeStaff().setCategoryStaffBreakUpDetails(staffBreakUpDetails);
            }

        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity",
                    "inside setStaffBreakUpDetails()", jsone);
            showErrorLayout("Some errors occurred!");
            return;
        }
        refresh();
    }

    @Override
    public void onResponseReceived(String url, String response) {
        // Callbacks that arrive after the fragment lost its view or left its activity, or while
        // the activity is finishing, are ignored.
        if(getView()==null || !isAdded() || getActivity()==null || getActivity().isFinishing())
            return;

        if(url.indexOf("getStaffBreakupDetails")!=-1)
        {
            // The URL is recorded as answered in the shared response map before parsing.
            ERPModel.responseMap.put(url,true);
            setStaffBreakUpDetails(response);
        }
    }

    @Override
    public void onExceptionOccured(String url, String Msg) {
        if(getView()==null || !isAdded() || getActivity()==null || getActivity().isFinishing())
            return;

        // Unlike the fee screen, the raw failure message is shown to the user.
        if(Msg.contains(getString(R.string.session_expired)))
            ERPUtil.showSessionExpiredDialog(getActivity(), Msg);
        else
            showErrorLayout(Msg);
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {

        return ERPUtil.getRequestHeaders(url);
    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(getActivity(), "Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(getActivity());
    }


    @Override
    public void showLoadingDialog(String message) {

    }


    @Override
    public void showPaymentLoadingScreen(String method) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String response, String method) {

    }

}
