/*
 * Shows the selected kid's events as a list, asking the server only when the kid holds no cached
 * list. onActivityCreated either renders the cached list through setInfo or starts a GET request.
 * The reply reaches onResponseReceived, is parsed by setHolidayDetails, stored on
 * ERPModel.selectedKid and rendered via refresh. setInfo filters and groups entries before handing
 * them to HolidayEventAdapter, and showErrorLayout puts a message in place of the list whenever
 * nothing can be shown. State is shared through static ERPModel fields, so the list cached here is
 * what later visits to this tab read.
 */
package com.cyteRo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends BaseFragment implements RecyclerViewClickListener, ServerRequestListener {
    public HolidayEventAdapter holidayAdapter;
    LinearLayout listLayout, loadingLayout, errorLayout;
    TextView textError;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerView_LayoutManager;
    List<Holidays> holidaysEventList = null;
    View view;
    String uri;
    String currentTab;

    public EventFragment() {
    }

    public EventFragment(String tabTitle) {
        this.currentTab = tabTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up once here; the other methods use these fields, so none of them may
        // run before onCreateView.
        view = inflater.inflate(R.layout.fragment_holiday_event, container, false);
        listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView_LayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerView_LayoutManager);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden until setInfo has rows; the loading layout keeps its inflated
        // visibility until then.
        listLayout.setVisibility(View.GONE);
        if (ERPModel.selectedKid != null)
            holidaysEventList = ERPModel.selectedKid.getHolidaysList();
        // A non-null cached list is rendered directly, even when empty, in which case setInfo
        // shows the not-found message.
        if (holidaysEventList != null) {
            setInfo(holidaysEventList);
        } else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
                && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {
            // Built only when both ids are non-zero; branch 7 and kid 42 give
            // 7/events/student/42/getHolidaysList, sent relative to ERPModel.SERVER_URL.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/events/student/"
                    + ERPModel.selectedKid.getId() + "/getHolidaysList";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get")
                    .execute();
        }
    }

    public void setInfo(List<Holidays> holidaysEventList) {
        // Filtering runs before headers are added, so header rows come only from kept entries; the
        // null check below covers a null result from the helper.
        List<Holidays> eventList = getEventList(holidaysEventList);
        eventList = ERPUtil.addHeaderToHolidayEventList(eventList);
        if (eventList != null && eventList.size() > 0) {
            holidayAdapter = new HolidayEventAdapter(eventList, this);
            recyclerView.setAdapter(holidayAdapter);
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            showErrorLayout("Student Event Details not found");
        }
    }

    public void showErrorLayout(String error) {
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    @Override
    public void onClick(Object object) {

    }

    /**
     * Builds a new list rather than editing the input, so the list cached on the kid keeps every
     * entry; three entries with one of type 902 give a two-entry result.
     */
    public List<Holidays> getEventList(List<Holidays> holidayList) {
        List<Holidays> filteredList = new ArrayList<Holidays>();
        // leave out entries of type 902
        for (Holidays holidays : holidayList) {
            if (holidays.getTypeId() != 902) {
                filteredList.add(holidays);
            }
        }
        return filteredList;
    }

    /**
     * Reads the list from ERPModel.selectedKid instead of taking a parameter, so it shows whatever
     * was last stored there.
     */
    public void refresh() {
        List<Holidays> holidaysList = null;
        if (ERPModel.selectedKid != null)
            holidaysList = ERPModel.selectedKid.getHolidaysList();
        if (holidaysList != null) {
            setInfo(holidaysList);
        } else {
            showErrorLayout("Student Event Details not found");
        }
    }


    /**
     * Each array element becomes one Holidays object; a missing key or wrong value type throws
     * JSONException, which stops parsing at that element.
     */
    private void setHolidayDetails(String response) {
        List<Holidays> holidaysList = new ArrayList<Holidays>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Without the holidayList key the list stays empty, is cached as such and leads to the
            // not-found message.
            if (jsonObject.has("holidayList")) {
                JSONArray holidaysJsonArray = jsonObject.getJSONArray("holidayList");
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
        } catch (JSONException jsonE) {
            showErrorLayout("Some error occurred!");
            CustomLogger.e("DashBoardActivity", "inside setHolidayDetails()", jsonE);
        } catch (Exception e) {
            showErrorLayout("Some error occurred!");
            Log.i(EventFragment.class.getSimpleName(), "setHolidayDetails: " + e);
        }
        // The list is stored even after an exception, holding the entries parsed before it; once
        // stored, the next onActivityCreated uses it and sends no request.
        if (ERPModel.selectedKid != null) {
            ERPModel.selectedKid.setHolidaysList(holidaysList);
            if (ERPModel.selectedKid.getHolidaysList() != null) {
                // refresh can replace the error layout shown by the catch blocks, showing either
                // rows or the not-found message.
                refresh();
            } else {
                showErrorLayout("Student Event Details not found");
            }
        }
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // The reply can arrive after the fragment has left its activity; these checks keep it from
        // touching released views.
        if (getView() != null && isAdded()) {
            if (uri.indexOf("getHolidaysList") != -1) {
                // Records in the shared response map that this uri has been answered, before
                // parsing.
                ERPModel.responseMap.put(uri, true);
                setHolidayDetails(response);
            }
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        if (getView() != null && isAdded()) {
            // A message containing the session-expired string opens the session dialog instead of
            // the inline error.
            if(msg.contains(getString(R.string.session_expired))){
                ERPUtil.showSessionExpiredDialog(_activity,msg);
            }else{
                showErrorLayout(msg);
            }
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }


    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    @Override
    public void showPaymentLoadingScreen(String message) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String status, String errorString) {

    }


    @Override
    public void showLoadingDialog(String message) {

    }
}
