/*
 * Shows a selected student's holidays in a list. It uses the list cached on ERPModel.selectedKid
 * when one exists and otherwise fetches it from the server. onActivityCreated either renders the
 * cache through setInfo or starts a GET request; the reply reaches onResponseReceived, is parsed
 * by setHolidayDetails, stored back on the selected kid and redrawn through refresh and setInfo.
 * setInfo filters and orders entries with getHolidayList before building the adapter, and failure
 * paths end in showErrorLayout, which hides the list and loading views. Every method that touches
 * views assumes onCreateView has already bound them.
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
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayFragment extends BaseFragment
        implements RecyclerViewClickListener, ServerRequestListener {

    /**
     * Replaced on each setInfo call that finds entries, so it holds the adapter most recently
     * attached to recyclerView; null until then.
     */
    public HolidayEventAdapter holidayAdapter;
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    RecyclerView recyclerView;
    LinearLayout listLayout, loadingLayout, errorLayout;
    LinearLayout kidImageLayout, paymentLayout;
    TextView textError;
    View view;
    /**
     * Filled from the selected kid's cache in onActivityCreated. setInfo's parameter has the same
     * name and shadows it, so the filtered list built there is not written back here.
     */
    List<Holidays> holidaysEventList = null;
    String currentTab, uri;
    StudentInfoListener studentInfoListener;

    public HolidayFragment() {
    }

    public HolidayFragment(String tabTittle) {
        this.currentTab = tabTittle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view this fragment later toggles; setInfo, showErrorLayout and the server
        // callbacks dereference these fields.
        view = inflater.inflate(R.layout.fragment_holiday_event, container, false);
        listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(_activity);
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list stays hidden until setInfo finds at least one entry, so nothing shows while
        // data is still loading.
        listLayout.setVisibility(View.GONE);
        if (ERPModel.selectedKid != null) {
            holidaysEventList = ERPModel.selectedKid.getHolidaysList();
        }
        // A cached list, even an empty one, is rendered without contacting the server; only a null
        // cache triggers the request, and only when both the branch id and the kid id are
        // non-zero.
        if (holidaysEventList != null) {
            setInfo(holidaysEventList);
        } else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
                && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0L
                && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0L) {

            // For branch 12 and kid 345 this builds "12/events/student/345/getHolidaysList";
            // onResponseReceived recognises the reply by the getHolidaysList text in that uri.
            this.uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/events/student" + "/" + ERPModel.selectedKid.getId() + "/getHolidaysList";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
        }
    }

    /**
     * Filters and orders the entries, then passes them through
     * ERPUtil.addHeaderToHolidayEventList. The list is shown only if that result is non-null and
     * non-empty; otherwise the not-found message replaces it.
     */
    public void setInfo(List<Holidays> holidaysEventList) {
        holidaysEventList = getHolidayList(holidaysEventList);
        holidaysEventList = ERPUtil.addHeaderToHolidayEventList(holidaysEventList);
        if (holidaysEventList != null && holidaysEventList.size() > 0) {
            holidayAdapter = new HolidayEventAdapter(holidaysEventList, this);
            recyclerView.setAdapter(holidayAdapter);
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            showErrorLayout("Student Holidays Details not found");
        }
    }

    /**
     * Keeps only entries whose type id is 902 and reorders them by date relative to now, returning
     * a new list and leaving the argument unchanged. With past entries A and B and a future entry
     * C, input [C, A, B] becomes [A, B, C].
     */
    public List<Holidays> getHolidayList(List<Holidays> holidayList) {
        List<Holidays> filteredList = new ArrayList<>();

        for (Holidays h : holidayList) {
            if (h.getTypeId() == 902) {
                filteredList.add(h);
            }
        }

        // Captured once, so every comparison uses the same instant. An entry dated exactly now
        // counts as upcoming because of the <= test.
        final long currentDate = System.currentTimeMillis();
        Collections.sort(filteredList, new Comparator<Holidays>() {
            @Override
            public int compare(Holidays c1, Holidays c2) {
                // past entries first, then those to come, each in the server's order
                return Boolean.compare(currentDate <= c1.getDate(), currentDate <= c2.getDate());
            }
        });

        return filteredList;
    }

    /**
     * Shared end point for empty data, parse failures and server errors; it hides the list and
     * loading views so only the message remains.
     */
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
     * Re-renders from the selected kid's cached list without a network call; a missing kid or a
     * null cache shows the not-found message instead.
     */
    public void refresh() {
        List<Holidays> holidaysList = null;
        if (ERPModel.selectedKid != null) {
            holidaysList = ERPModel.selectedKid.getHolidaysList();
        }

        if (holidaysList != null) {
            setInfo(holidaysList);
        } else {
            showErrorLayout("Student Holidays Details not found");
        }
    }

    /**
     * Parses the holidayList array into Holidays objects, storing the JSON date field as fromDate;
     * a response without that key yields an empty list. If an entry fails to parse, the error
     * message is shown, but the entries read before it are still stored and refresh still runs
     * afterwards.
     */
    private void setHolidayDetails(String response) {
        List<Holidays> holidaysList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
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
            Log.i(HolidayFragment.class.getSimpleName(), "setHolidayDetails: " + e);
        }

        // The stored list is what refresh reads back; if no kid is selected, nothing is stored and
        // the screen is left as it is.
        if (ERPModel.selectedKid != null) {
            ERPModel.selectedKid.setHolidaysList(holidaysList);

            if (ERPModel.selectedKid.getHolidaysList() != null) {
                refresh();
            } else {
                showErrorLayout("Student Holidays Details not found");
            }
        }
    }

    /**
     * Calls that carry a request tag are ignored; only the no-argument variant below shows a
     * dialog.
     */
    @Override
    public void showLoadingDialog(String requestFrom) {
    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    /**
     * Does nothing once the fragment's view is gone or the fragment is detached, because the
     * layouts it would update are no longer on screen. Only replies whose uri contains
     * getHolidaysList are handled, and each is marked in ERPModel.responseMap before parsing.
     */
    @Override
    public void onResponseReceived(String uri, String response) {
        if (getView() != null && isAdded()) {
            if (uri.indexOf("getHolidaysList") != -1) {
                ERPModel.responseMap.put(uri, true);
                setHolidayDetails(response);

            }
        }
    }

    /**
     * A message containing the session-expired string opens the session dialog instead of the
     * inline error. Like onResponseReceived, it does nothing after the fragment is detached.
     */
    @Override
    public void onExceptionOccured(String uri, String msg) {
        if (getView() != null && isAdded()) {
            if (msg.contains(_activity.getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            } else {
                showErrorLayout(msg);
            }
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        return ERPUtil.getRequestHeaders(uri);
    }

    @Override
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {

    }
}
