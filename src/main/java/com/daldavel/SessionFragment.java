/*
 * Shows the academic sessions of the selected child and lets the parent switch to another session.
 * After the activity is created it reads the session data held on ERPModel.selectedKid. If there
 * is none and a branch is known, it asks the host activity, which must implement
 * StudentInfoListener, to fetch the branch's applicable sessions. Tapping a session that is not
 * current sends a GET to the branch's switch endpoint, and the reply is handed to
 * PersonalInfoFragment to reload the data. The list, loading and error layouts are switched by
 * visibility.
 */
package com.daldavel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.obviRel.PersonalInfoFragment;
import com.obviRel.modal.Session;
import com.cytalor.parent.AcademicSession;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionFragment extends Fragment implements RecyclerViewClickListener,ServerRequestListener {
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    View view;
    LinearLayout listLayout, loadingLayout,errorLayout;
    TextView textError;
    RecyclerView recyclerView;
    SessionAdapter sessionAdapter;
    AcademicSession academicSession;
    StudentInfoListener studentInfoListener;
    String currentTab;
    String uri;
    public SessionFragment()
    {

    }

    /**
     * ViewPagerAdapter builds tab fragments reflectively through a String constructor, passing the
     * feature title, which this one keeps as currentTab.
     */
    public SessionFragment(String tabTittle) {
        this.currentTab=tabTittle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is checked at attach time, so a host that lacks the interface fails at once
        // with a message naming it, and fetchInfo can rely on the listener later.
        try {
            studentInfoListener = (StudentInfoListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement BasicInfoListener.");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are cached in fields that setInfo and showErrorLayout use, so those methods
        // need this to have run first.
        view = inflater.inflate(R.layout.session, container, false);
        listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // If no child is selected, academicSession keeps whatever value it already had.
        if(ERPModel.selectedKid!=null)
            academicSession = ERPModel.selectedKid.getAcademicSession();

        // There are three outcomes: data with a list calls setInfo, and data without a list shows
        // the error. With no data but a nonzero branch id, the fetch uri is built, for example
        // branch 12 gives "12/getAllApplicableSessions". With no branch either, the layouts stay
        // as inflated.
        if (academicSession != null) {
            if (academicSession.getAcademicSessionList() == null)
                showErrorLayout("Student Session Details not Found");
            else {
                setInfo(academicSession);
            }
        } else if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getBranch()!=null &&
                         ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/getAllApplicableSessions";
            studentInfoListener.fetchInfo(uri);
        }
    }


    /**
     * Unlike onActivityCreated, this never fetches, so missing session data always ends in the
     * error layout.
     */
    public  void refresh()
    {
        if (ERPModel.selectedKid != null)
             academicSession = ERPModel.selectedKid.getAcademicSession();

        if (academicSession != null) {
            if (academicSession.getAcademicSessionList() == null)
                showErrorLayout("Student Session Details not Found");
            else {
                setInfo(academicSession);
            }}
         else {
                showErrorLayout("Student Session Details not Found");
        }

    }

    public void setInfo(AcademicSession academicSession) {
        // The entries are copied into a new list, so the adapter does not share the model's list.
        // Each call builds a new adapter that replaces the previous one.
        List<Session> academicSessions = new ArrayList<Session>();
        if (academicSession.getAcademicSessionList() != null)
        {
             academicSessions.addAll(academicSession.getAcademicSessionList());
        }
        sessionAdapter = new SessionAdapter(academicSessions, this);
        recyclerView.setAdapter(sessionAdapter);
        listLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }



    public void showErrorLayout(String error)
    {
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }


    @Override
    public void onClick(Object object) {
         // A tap on the current session only shows a toast. Otherwise the switch path is built
         // from the branch and session ids, for example branch 12 and session 5 give
         // "12/session/5/switch", and is sent as a GET to ERPModel.SERVER_URL. Without a branch id
         // the tap does nothing.
         Session session=(Session)object;
        if(!session.getIfCurrent()) {
            if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null &&
                    ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/session/" + session.getId() + "/switch";
                new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
            }
        }
        else
            ERPUtil.showToast(getActivity(),"You are currently in the same session.");
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // the children are loaded again for the new session, as the profile's session switch does
        PersonalInfoFragment.refreshAllDataAfterChangeSession(response, getActivity());
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        // The reply can arrive after the fragment is detached, when getActivity would return null,
        // so the toast is shown only while the fragment is added.
        if (isAdded())
            ERPUtil.showToast(getActivity(), msg);
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        // No extra headers are sent. The loading callbacks below are empty, so the switch request
        // shows no progress UI from this fragment.
        return null;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String paymentStatus) {

    }

    @Override
    public void showLoadingDialog(String text) {

    }
}
