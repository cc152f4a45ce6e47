/*
 * Shows one staff member's vacation entries as a list in a tab. When the host activity is ready,
 * it either reuses the holiday list cached on ERPModel.staff or requests the list from the server
 * through ServerRequestTask. ServerRequestTask then calls back into onResponseReceived or
 * onExceptionOccured. Cached or parsed entries go through setInfo, which keeps the type 1393
 * entries, adds header rows through ERPUtil and hands the result to StaffHolidayAdapter. A
 * successful load shows the list layout, while an empty result, an error response or a failed
 * request shows the error layout with a message.
 */
package com.veltevik.calendar_events;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteRo.model.Holidays;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.calendar_events.adapter.StaffHolidayAdapter;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffHolidayVactionFragment extends BaseFragment implements ServerRequestListener, RecyclerViewClickListener {
    private LinearLayout listLayout,loadingLayout,errorLayout;
    private TextView textError;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    private View view;
    /**
     * Path of the staff holidays request, built in onActivityCreated; the callbacks receive their
     * own uri argument, which shadows this field.
     */
    private String uri;

    public StaffHolidayVactionFragment() {
    }

    // the module's tab builds its fragment with the tab's title
    public StaffHolidayVactionFragment(String tabTitle) {
    }

    /**
     * Keeps the inflated root in the view field because onActivityCreated, which runs after this,
     * looks up the child layouts from it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_holiday_event, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initilizeLayouts(view);
        // The list stays hidden until setInfo has data to show.
        listLayout.setVisibility(View.GONE);
        // A non-empty cached list is shown without a network call, and a cached but empty list
        // goes straight to the error message.
        if(ERPModel.staff !=null && ERPModel.staff.getHolidaysList()!=null){
            if(ERPModel.staff.getHolidaysList().size()>0){
                setInfo(ERPModel.staff.getHolidaysList());
            }else
                showErrorLayout("Holidays not found");
        }else if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0L && ERPModel.staffId!=0L){
            // Only reached when no list is cached, and only with a logged-in parent whose branch
            // id is nonzero and a nonzero staffId; otherwise nothing is requested and the list
            // stays hidden. For branch 5 and staff 12 the path is
            // 5/events/staff/12/getStaffHolidaysList.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+"/events/staff/" + ERPModel.staffId + "/getStaffHolidaysList";
            // Runs a GET against ERPModel.SERVER_URL with no body, and the outcome arrives in
            // onResponseReceived or onExceptionOccured on this fragment.
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false,"get").execute();
        }
    }

    private void initilizeLayouts(View view){
        listLayout=(LinearLayout)view.findViewById(R.id.listLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that changes in adapter content do not change its own size, so it
        // need not relayout itself for them.
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(_activity);
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);
        loadingLayout= (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout= (LinearLayout) view.findViewById(R.id.errorLayout);
        textError= (TextView) view.findViewById(R.id.error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title is restored whenever this fragment
        // comes back to the foreground.
        _activity.getSupportActionBar().setTitle("Calendar Events");
    }

    public void onResponseReceived(String uri, String response){
        // setResponseData returns an empty list, never null, when the body is an error or cannot
        // be parsed, so this falls through to the error message, which that path may already have
        // shown.
        List<Holidays> holidaysList = setResponseData(response);
        if(holidaysList!=null && holidaysList.size()>0){
            setInfo(holidaysList);
            // The full, unfiltered list is cached on ERPModel.staff, so the next time the fragment
            // is created it takes the cached branch in onActivityCreated and skips the request.
            if(ERPModel.staff != null)
                ERPModel.staff.setHolidaysList(holidaysList);
        }else
            showErrorLayout("Holidays not found");
    }

    public void setInfo(List<Holidays> holidaysList)
    {
        // Filtering runs on every call because both the cached list and the server list hold
        // entries of all types.
        List<Holidays> staffHolidays = getHolidays(holidaysList);
        staffHolidays = ERPUtil.addHeaderToHolidayEventListForStaff(staffHolidays);
        // If nothing is left to show after filtering, the error layout takes the place of the
        // list.
        if(staffHolidays.size()>0) {
            StaffHolidayAdapter holidayAdapter = new StaffHolidayAdapter(staffHolidays, this);
            recyclerView.setAdapter(holidayAdapter);
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }else
            showErrorLayout("Holidays not found");
    }

    // keeps only the entries of type 1393 (staff vacations)
    private List<Holidays> getHolidays(List<Holidays> holidaysList) {
        // Builds a new list instead of removing from the input, so the list cached on
        // ERPModel.staff keeps every type. For example, entries of types 1393, 7 and 1393 give two
        // entries.
        Iterator<Holidays> itr = holidaysList.iterator();
        List<Holidays> staffHolidays = new ArrayList<Holidays>();
        while(itr.hasNext()) {
            Holidays holiday = itr.next();
            if(holiday.getTypeId() == 1393L)
                staffHolidays.add(holiday);
        }
        return staffHolidays;
    }

    public List<Holidays> setResponseData(String response) {
        List<Holidays> staffVacationeList = new ArrayList<Holidays>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A response whose code is the text error shows the message and returns the list still
            // empty.
            if (jsonObject.has("code") && jsonObject.getString("code").equals("error")) {
                showErrorLayout("Holidays not found");
            }
            else if(jsonObject.has("staffHolidayList") && jsonObject.getString("staffHolidayList").equals("null")) {
                showErrorLayout("Holidays not found");
            }
            else if (jsonObject.has("staffHolidayList")) {
                JSONArray holidaysJsonArray = jsonObject.getJSONArray("staffHolidayList");
                for (int i = 0; i < holidaysJsonArray.length(); i++) {
                    Holidays holidayObj = new Holidays();
                    // Every key is required: a missing one throws, the catch below logs it, and
                    // the entries parsed before the failing one are still returned.
                    holidayObj.setId(holidaysJsonArray.getJSONObject(i).getLong("ID"));
                    holidayObj.setName(holidaysJsonArray.getJSONObject(i).getString("NAME"));
                    holidayObj.setTypeId(holidaysJsonArray.getJSONObject(i).getLong("TYPEID"));
                    // The server's DATE is stored through setTODATE and TO_DATE through setDATE,
                    // and StaffHolidayAdapter reads them back in that crossed order, so both sides
                    // must change together.
                    holidayObj.setTODATE(holidaysJsonArray.getJSONObject(i).getString("DATE"));
                    holidayObj.setDATE(holidaysJsonArray.getJSONObject(i).getString("TO_DATE"));
                    holidayObj.setDescription(holidaysJsonArray.getJSONObject(i).getString("DESCRIPTION"));
                    staffVacationeList.add(holidayObj);
                }
            }
        }
        catch (Exception jsone) {
            // A parse failure is only logged; the caller decides what to show from the size of the
            // returned list.
            CustomLogger.e("DashBoardActivity", "inside setHolidayDetails()", jsone);
        }
        return staffVacationeList;
    }

    /**
     * Row taps are not handled here, because StaffHolidayAdapter toggles descriptions through its
     * own card listener.
     */
    public void onClick(Object object) {

    }

    public void onExceptionOccured(String uri, String response) {
        // The text passed in by ServerRequestTask is shown as the error message.
        showErrorLayout(response);
    }

    public Map<String, String> getRequestHeaders(String uri) {
        return ERPUtil.getRequestHeaders(uri);
    }

    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    public void showPaymentLoadingScreen(String loading_message) {

    }

    public void dismissPaymentLoadingScreen(String success_message, String result) {

    }

    public void showLoadingDialog(String display_message) {

    }
    /**
     * Hides both the list and the loading layout, so a second call for the same response only
     * rewrites the message.
     */
    public void showErrorLayout(String errorMessage){
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(errorMessage);
    }
}
