/*
 * Drives a parent's child-selection screen: it fetches the parent's children from the server,
 * caches them, and either shows them in a list or, when there is only one child, picks that child
 * automatically. Every server reply comes back through onResponseReceived, which chooses a handler
 * by a substring of the request URI. The flow shares static state in ERPModel (the logged-in
 * parent, the selected kid, session flags) and the SharedPreferenceUtils singleton. The usual
 * order is childrenInfo, then a kid choice, then sessions and switchto, then restricted features,
 * and finally HomeActivity starts and this activity finishes.
 */
package com.daldavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.obviRel.modal.Session;
import com.cytalor.kid.KidsAdapter;
import com.cytalor.kid.model.Kid;
import com.cytalor.parent.AcademicSession;
import com.resources.erp.R;
import com.zalneren.service.DBService;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives taps on a kid row and server responses for every request it starts, because each
 * ServerRequestTask is given this fragment as its listener.
 */
public class KidsFragment extends Fragment implements  RecyclerViewClickListener, ServerRequestListener {

    View view;
    RecyclerView recyclerView;
    KidsAdapter kidsAdapter;

    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    /**
     * Filled only by getCurrentSessionList and holds the same list object as the AcademicSession
     * passed in, so the reordering done there is seen by whoever holds that session.
     */
    List<Session> sessionData;
    LinearLayout loadingLayout;
    /**
     * Set in onAttach and not read anywhere else in this class.
     */
    StudentInfoListener studentInfoListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes attaching fail at once, with a clearer message, if the host activity
            // does not implement StudentInfoListener.
            studentInfoListener = (StudentInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StudentInfoListener.");
        }

    }

    public KidsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kids, container, false);
        // Define recycle view
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Safe only because item size does not depend on adapter contents; the list is hidden
        // until setInfo supplies the adapter.
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);
        loadingLayout = (LinearLayout)view.findViewById(R.id.loadingLayout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The list stays hidden while the childrenInfo request runs; setInfo makes it visible
        // again only on the multi-child path.
        recyclerView.setVisibility(View.GONE);
        // The request is sent only when branch and user ids are non-zero, since either id being
        // zero would produce an unusable URI.
        if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null  && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.parentLoggedIn.getUserId() != 0) {
            // With branch 5 and user 42 this gives the URI "5/childrenInfo/42", which
            // onResponseReceived routes to setChildrenInfo.
            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/childrenInfo/" + ERPModel.parentLoggedIn.getUserId();
            new ServerRequestTask(KidsFragment.this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
        }else{
            Toast.makeText(getActivity(),"User details not found!",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requires the host activity to be a LoginActivity, because it casts it to reach the action
     * bar. Swaps the loading view for a list built from kidsList.
     */
    public void setInfo(List<Kid> kidsList){

       ((LoginActivity)getActivity()).getSupportActionBar().show();
       ((LoginActivity)getActivity()).getSupportActionBar().setTitle("Select your Child");
       kidsAdapter = new KidsAdapter(getActivity(), this, kidsList);
       recyclerView.setAdapter(kidsAdapter);
       recyclerView.setVisibility(View.VISIBLE);
       loadingLayout.setVisibility(View.GONE);

    }


    @Override
    public void onClick(Object object) {
        // The click listener passes the tapped item as an Object, so this cast assumes KidsAdapter
        // only ever reports Kid instances.
        Kid kid = (Kid)object;
        if (kid != null) {
            ERPModel.selectedKid = kid;
            SharedPreferenceUtils.getInstance().storeSelectedKid(ERPModel.selectedKid);// add current kid to preference
            // Requests the sessions before the switchto request below, and the sessions reply
            // later stores its result on ERPModel.selectedKid, so the kid must already be set
            // here.
            setSessionData();
            if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {
                // For example, branch 5 and kid 7 give "5/switchto/7". Its reply goes to
                // switchStudentSession, which continues to the restricted-features request.
                String uri_switch = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/switchto/" + ERPModel.selectedKid.getId();
                new ServerRequestTask(KidsFragment.this, ERPModel.SERVER_URL, uri_switch,null,true, "get").execute();
            }

        }
    }


    /**
     * Parses the children JSON into Kid objects and saves them to the parent model, the
     * preferences and the database. Any exception, including a missing "children" array, is
     * printed and ends processing, so the list never appears.
     */
    private void setChildrenInfo(String data) {
        try {
            // Storing cookie for later use
            SharedPreferenceUtils.getInstance().storeCookieList(ServerRequestTask.getCookies());
            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject jsonObject = new JSONObject(data);
            JSONArray array = jsonObject.getJSONArray("children");
            List<Kid> kidList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject1 = array.getJSONObject(i);
                Kid kid = new Kid(jsonObject1.optLong("id"), jsonObject1.optString("firstName"),
                        jsonObject1.optString("middleName"), jsonObject1.optString("lastName"), jsonObject1.optString("studyClass"),
                        jsonObject1.optString("section"), jsonObject1.optString("imageUrl"));
                // The reportCardDisplayDates array sits at the top level of the response, not
                // inside each child, so the same array is searched once for every kid.
                kid.setReportCard(getReportCardVisibility(kid.getId(), jsonObject.optJSONArray("reportCardDisplayDates")));
                kidList.add(kid);
            }
            if (ERPModel.parentLoggedIn != null) {
                ERPModel.parentLoggedIn.setChildren(kidList);
            }
            SharedPreferenceUtils.getInstance().storeKidList(kidList);
            storeKidsInDB(kidList);

            // With exactly one child, the picker is skipped: sessions and restricted features are
            // requested directly, with no switchto call. Zero or several children both fall
            // through to show the list.
            if (kidList != null && kidList.size() == 1) {
                setSessionData(); // Getting session from server
                ERPModel.selectedKid = kidList.get(0);
                SharedPreferenceUtils.getInstance().storeSelectedKid(kidList.get(0));// add current kid to preference
                if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {
                    String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/" + ERPModel.selectedKid.getId() + "/getAppRestrictedFeatures/list";
                    new ServerRequestTask(KidsFragment.this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
                }
            } else {
                // Looks itself up through the fragment manager by class-name tag, so it must have
                // been added with the tag KidsFragment.class.getName().
                KidsFragment kidsFragment =(KidsFragment)getActivity().getSupportFragmentManager().findFragmentByTag(KidsFragment.class.getName());
                kidsFragment.setInfo(kidList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves each kid under the parent's user id. If no parent is logged in, nothing is saved, but
     * a DBService is still created.
     */
    public void storeKidsInDB(List<Kid> kidsList){
        DBService dbService = new DBService(getActivity());
        for(Kid kid: kidsList) {
            if (ERPModel.parentLoggedIn != null) {
                dbService.saveChildInfo(kid, ERPModel.parentLoggedIn.getUserId());
            }
        }
    }


    /**
     * The reply is handled by setSessionInfo, which attaches the sessions to ERPModel.selectedKid.
     */
    public void setSessionData(){
        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/getAllApplicableSessions";
            new ServerRequestTask(KidsFragment.this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
        }
    }


    /**
     * Returns true once any entry for this student has the current time strictly between its
     * display start and end dates. The later branches leave the flag unchanged, so a match is
     * never undone. A malformed entry is skipped, and a null array gives false.
     */
    private boolean getReportCardVisibility(long id, JSONArray jsonArray) {
        boolean reportCard = false;
        JSONObject reportCardData;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    reportCardData = jsonArray.getJSONObject(i);
                    if (id == reportCardData.getLong("studentId")) {
                        // Both bounds are exclusive: at exactly the start or end instant the
                        // report card is hidden.
                        if (System.currentTimeMillis() > ERPUtil.convertStringToMillis(reportCardData.getString("reportCardDisplayStartDate")) && System.currentTimeMillis() < ERPUtil.convertStringToMillis(reportCardData.getString("reportCardDisplayEndDate"))) {
                            reportCard = true;
                        } else if (!reportCard) {
                            reportCard = false;
                        } else {
                            reportCard = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return reportCard;
    }

    /**
     * After the server confirms the switch to the chosen kid, requests that kid's restricted
     * features. The server message is toasted whether or not the code was "success".
     */
    private void switchStudentSession(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // If the response has no "code" key, getString throws, and the catch only logs, so no
            // toast appears.
            if(jsonObject.getString("code").equals("success")) {
                if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.selectedKid != null && ERPModel.selectedKid.getId()!=0) {
                    String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/" + ERPModel.selectedKid.getId() + "/getAppRestrictedFeatures/list";
                    new ServerRequestTask(KidsFragment.this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
                }
            }

            ERPUtil.showToast(getActivity(), jsonObject.getString("msg"));
        } catch (Exception jsone) {
            CustomLogger.e("LoginActivity", "inside setProfileInfo()", jsone);
        }
    }


    /**
     * Handles the getAllApplicableSessions reply. An "error" code only toasts the message.
     * Otherwise the session list is parsed, ordered, stored in the preferences and attached to the
     * selected kid.
     */
    private void setSessionInfo(String response) { // storing session details
        try {
            JSONObject jsonObject = new JSONObject(response);
            AcademicSession academicSession = null;
            if (jsonObject.getString("code").equals("error")) {
                ERPUtil.showToast(getActivity(), jsonObject.getString("msg"));
            } else {
                // The whole response body is mapped onto AcademicSession, not just the
                // academicSessionList field.
                if (jsonObject.has("academicSessionList")) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    academicSession = objectMapper.readValue(response, AcademicSession.class);
                }

                // Getting current session data from all session data
                if(!ERPModel.fresh_user){
                    // For a returning user, the server's order is simply reversed.
                    Collections.reverse(academicSession.getAcademicSessionList());
                }else {
                    // For a fresh user, any earlier duration choice is cleared and the current
                    // session is moved to the front.
                    ERPModel.duration_selected=null;
                    getCurrentSessionList(academicSession);
                }

                SharedPreferenceUtils.getInstance().storeSession(academicSession);
                SharedPreferenceUtils.getInstance().storeAcademicSessionList(academicSession.getAcademicSessionList());
                ERPModel.selectedKid.setAcademicSession(academicSession);

            }
        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity", "inside setSessionInfo()", jsone);
        }
    }


    /**
     * Swaps the first session flagged current with the one at index 0. If none is flagged, the
     * list is left as it is.
     */
    public void getCurrentSessionList(AcademicSession academicSession){

        sessionData= academicSession.getAcademicSessionList();

        int currentSessionIndex=0;
        for (Session session: sessionData){
            // The index counts up until the current session is found. With [A, B, C] and C
            // current, the index reaches 2 and the list becomes [C, B, A].
            if(!session.getIfCurrent()){
                currentSessionIndex++;
            }else {
                Session changeSession = sessionData.get(0);
                Session currentSession= sessionData.get(currentSessionIndex);
                sessionData.set(0, currentSession);
                sessionData.set(currentSessionIndex, changeSession);
                break;
            }
        }
    }


    /**
     * The last step of the flow: an "error" code only toasts, and anything else stores the feature
     * restrictions and moves to the home screen.
     */
    private void setAppRestrictedFeatures(String data) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getString("code").equals("error")) {
                ERPUtil.showToast(getActivity(),jsonObject.getString("msg"));
            } else {
                // The restrictions are stored before HomeActivity starts, so they are in place
                // when it launches.
                ERPUtil.setRestrictedFeaturesFromJsonObject(jsonObject);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                if (ERPModel.moduleName != null)
                    intent.putExtra("fromNotificationActivity", ERPModel.moduleName);
                // REORDER_TO_FRONT brings an existing HomeActivity instance forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Finishing the activity removes the login and child-selection screens from the
                // back stack.
                getActivity().finish();
            }
        } catch (Exception jsone) {
            CustomLogger.e("LoginActivity", "inside setAppRestrictedFeatures()", jsone);
        }
    }


    @Override
    public void onResponseReceived(String uri, String response) {
        // Replies that arrive after the view is destroyed or the fragment is detached are dropped,
        // so handlers never touch a missing activity.
        if(getView() != null && isAdded()) {
            // Routing uses substring matching and is checked in this order, so a URI containing
            // several of these markers goes to the first one that matches.
            if(uri.indexOf("childrenInfo") != -1){
                setChildrenInfo(response);
            } else if(uri.indexOf("switchto")  != -1){
                switchStudentSession(response);
            } else if(uri.indexOf("getAllApplicableSessions") != -1){
                // Marks this sessions URI as answered in the shared response map before the reply
                // is parsed.
                ERPModel.responseMap.put(uri,true);
                setSessionInfo(response);
            } else if(uri.indexOf("getAppRestrictedFeatures") != -1) {
                setAppRestrictedFeatures(response);
            }
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        // Errors are shown only while the fragment is attached to a live activity with its view.
        if(isAdded() && getView() != null && getActivity() != null) {
            // A message containing the localized session-expired text opens the expiry dialog
            // instead of a plain toast.
            if (msg.contains(getActivity().getString(R.string.session_expired))) {
                if (getActivity() != null)
                    ERPUtil.showSessionExpiredDialog(getActivity(), msg);
            } else {
                if (getActivity() != null)
                    ERPUtil.showToast(getActivity(), msg);
            }
        }

    }


    @Override
    public Map<String, String> getRequestHeaders(String url) {
        // Every request from this fragment takes its headers from the shared ERPUtil helper.
        return ERPUtil.getRequestHeaders(url);
    }

    /**
     * The message-taking loading and payment callbacks do nothing here; only the no-argument
     * showLoadingDialog and dismissLoadingDialog are active.
     */
    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void showLoadingDialog() {
        // Uses a fixed "Loading..." label, because the task calls the no-argument variant.
        ERPUtil.showLoadingDialog(getActivity(),"Loading...");
    }

    @Override
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(getActivity());
    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {

    }


}
