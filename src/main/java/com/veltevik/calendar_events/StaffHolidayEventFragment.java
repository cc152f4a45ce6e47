/*
 * Shows the staff holiday and event list in a RecyclerView. It uses the list cached on
 * ERPModel.staff when that list is non-empty, and otherwise requests it from the server with this
 * fragment as listener. A response is parsed into Holidays objects by setResponseData, displayed
 * through setInfo, and stored back on ERPModel.staff, so the next creation of this fragment takes
 * the cached path. setInfo drops one type id, lets ERPUtil add section headers and passes the
 * result to StaffHolidayAdapter. Views are bound in onActivityCreated, so every display path needs
 * that step to have run first.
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

public class StaffHolidayEventFragment  extends BaseFragment implements ServerRequestListener, RecyclerViewClickListener {
    LinearLayout listLayout;
    LinearLayout loadingLayout;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    LinearLayout errorLayout;
    /**
     * Root view kept from onCreateView so that onActivityCreated can look up its children.
     */
    View view;
    TextView textError;
    /**
     * Request path relative to ERPModel.SERVER_URL, built only when no cached list is available.
     */
    String uri;

    public StaffHolidayEventFragment() {
    }

    // the module's tab builds its fragment with the tab's title
    public StaffHolidayEventFragment(String tabTitle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_holiday_event, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden until setInfo has entries to show.
        initializeLayouts(view);
        listLayout.setVisibility(View.GONE);
        // An empty or missing cache falls through to a request, which also needs a logged-in
        // parent with a non-zero branch id and a non-zero staffId; if any check fails, nothing is
        // requested and the initial layout stays as inflated.
        if (ERPModel.staff != null && ERPModel.staff.getHolidaysList()!= null && ERPModel.staff.getHolidaysList().size() > 0)
        {
            setInfo(ERPModel.staff.getHolidaysList());
        }
        else if((ERPModel.parentLoggedIn != null) && (ERPModel.parentLoggedIn.getBranch() != null) && (ERPModel.parentLoggedIn.getBranch().getBranchId() != 0)&& (ERPModel.staffId != 0)) {
            // For branch 12 and staff 7, the path is 12/events/staff/7/getStaffHolidaysList.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/events/staff/"+ERPModel.staffId+"/getStaffHolidaysList";
            // The task reports back through onResponseReceived or onExceptionOccured on this
            // fragment, which it receives as listener.
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
        }
    }

    private void initializeLayouts(View view) {
        listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(_activity);
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
    }
    public void setInfo(List<Holidays> holidaysList) {
        // Filtering runs before headers are added, so the type check never drops a header entry.
        List<Holidays> eventList=getEvents(holidaysList);
        eventList= ERPUtil.addHeaderToHolidayEventListForStaff(eventList);
        // An empty result after filtering shows the error view even when the source list was not
        // empty, for example when every entry has the excluded type.
        if (eventList != null && eventList.size() > 0)
        {
            StaffHolidayAdapter eventAdapter = new StaffHolidayAdapter(eventList, this);
            recyclerView.setAdapter(eventAdapter);
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        else
        {
            showErrorLayout("Events not found");
        }
    }
    @Override
    public void onResponseReceived(String uri, String response) {
        // For an error code or a null list, setResponseData has already shown the error view and
        // returns an empty list, so this method shows it again with its own message.
        List<Holidays> holidaysList = setResponseData(response);
        if (holidaysList != null && holidaysList.size() > 0)
        {
            setInfo(holidaysList);
            // Only a non-empty fetched list is cached, so an empty answer leads to a new request
            // the next time.
            if (ERPModel.staff != null) {
                ERPModel.staff.setHolidaysList(holidaysList);
            }
        }
        else
        {
            showErrorLayout("Events not found!");
        }
    }
    @Override
    public void onExceptionOccured(String uri, String msg) {
        showErrorLayout(msg);
    }
    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return null;
    }
    /**
     * These request callbacks have empty bodies; visible progress comes only from loadingLayout in
     * this fragment's layout.
     */
    @Override
    public void showLoadingDialog() {
    }
    @Override
    public void dismissLoadingDialog() {
    }
    @Override
    public void showPaymentLoadingScreen(String msg) {
    }
    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {
    }
    @Override
    public void showLoadingDialog(String msg) {
    }
    /**
     * Row clicks from StaffHolidayAdapter arrive here but have no effect.
     */
    @Override
    public void onClick(Object object) {
    }
    /**
     * Hides both the list and the loading view so that the message is the only content shown.
     */
    public void showErrorLayout(String error)
    {
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }
    private List<Holidays> getEvents(List<Holidays> holidaysList)
    {
        Iterator<Holidays> iterator =  holidaysList.iterator();
        List<Holidays> eventList = new ArrayList<>();
        while(iterator.hasNext())
        {
            Holidays holiday=iterator.next();
            // entries of type 1393 are left out of the event list
            if(holiday.getTypeId() != 1393)
            {
                eventList.add(holiday);
            }
        }
        return eventList;
    }
    /**
     * Never returns null: an error code, a staffHolidayList that reads as the text null, a missing
     * key or a parse failure all give an empty or partial list.
     */
    public List<Holidays> setResponseData(String response) {
        List<Holidays> holidaysList = new ArrayList<Holidays>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code") && jsonObject.getString("code").equals("error")) {
                showErrorLayout("Events not found");
            } else if (jsonObject.has("staffHolidayList") && jsonObject.getString("staffHolidayList").equals("null")) {
                showErrorLayout("Events not found");
            } else if (jsonObject.has("staffHolidayList")) {
                JSONArray holidaysJsonArray = jsonObject.getJSONArray("staffHolidayList");
                for (int i = 0; i < holidaysJsonArray.length(); i++) {
                    Holidays holidayObj = new Holidays();
                    // Each entry needs all six keys; a missing key throws, ends the loop and keeps
                    // only the entries added before it.
                    holidayObj.setId(holidaysJsonArray.getJSONObject(i).getLong("ID"));
                    holidayObj.setName(holidaysJsonArray.getJSONObject(i).getString("NAME"));
                    holidayObj.setTypeId(holidaysJsonArray.getJSONObject(i).getLong("TYPEID"));
                    holidayObj.setTODATE(holidaysJsonArray.getJSONObject(i).getString("DATE"));
                    holidayObj.setDATE(holidaysJsonArray.getJSONObject(i).getString("TO_DATE"));
                    holidayObj.setDescription(holidaysJsonArray.getJSONObject(i).getString("DESCRIPTION"));
                    holidaysList.add(holidayObj);
                }
            }
        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity", "inside setHolidayDetails()", jsone);
        }
        return holidaysList;
    }
}
