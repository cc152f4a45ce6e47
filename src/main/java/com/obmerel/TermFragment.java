/*
 * Shows a student's term report as a list of terms; tapping a term expands it to show that term's
 * subject marks. On start it reuses terms cached on ERPModel.selectedKid, or else requests them by
 * branch id. Server replies come back through onResponseReceived, which routes each one by URL to
 * the term-list parser or the marks parser. A group click stores the term id in the static
 * ERPModel.URI_TERM_ID, then expands from the cached per-term map or requests the marks, and
 * expandChildList swaps in TermChildAdapter. Parsed terms and marks are written back to the
 * selected kid's KidMarks, so later visits skip the requests.
 */
package com.obmerel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerel.helper.AnimatedExpandableListView;
import com.obmerel.model.KidMarks;
import com.obmerel.model.Marks;
import com.obmerel.model.Term;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class TermFragment extends BaseFragment implements ServerRequestListener {

    String uri;
    View view;
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    AnimatedExpandableListView listView;
    /**
     * Kept in step with the adapter so the click listener can map a group position to a term id.
     */
    List<Term> termList = new ArrayList<Term>();
    /**
     * -1 means no group; previous is the group last expanded by expandChildList, current is the
     * group last tapped.
     */
    int previousClickedGroupPosition = -1;
    int currentClickedGroupPosition = -1;
    TermAdapter termAdapter;
    TermChildAdapter termChildAdapter;
    public Context context;
    String currentTab;
    StudentInfoListener studentInfoListener;
    LinearLayout loadingLayout;
    LinearLayout errorLayout;
    TextView textError;

    /**
     * Stores the tab title; the no-argument constructor below lets Android recreate the fragment
     * from saved state, where currentTab stays null.
     */
    public TermFragment(String tabTittle) {
        this.currentTab = tabTittle;
    }

    public TermFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up once here, and setInfo, showErrorLayout and expandChildList all rely
        // on these fields.
        view = inflater.inflate(R.layout.fragment_term, container, false);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        listView = (AnimatedExpandableListView) view.findViewById(R.id.listView);
        errorLayout = (LinearLayout)view.findViewById(R.id.errorLayout);
        textError = (TextView)view.findViewById(R.id.error);
       return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden until setInfo has data to show.
        listView.setVisibility(View.GONE);
        KidMarks kidMarks = null;
        if(ERPModel.selectedKid != null){
            kidMarks = ERPModel.selectedKid.getKidMarks();
        }
        // Cached terms take priority; otherwise a request goes out only when a non-zero branch id
        // is known, e.g. branch 12 gives "12/exam/term".
        if (kidMarks != null && kidMarks.getTermsList() != null) {
            setInfo(kidMarks.getTermsList());
        } else if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 ){
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+ "/exam/term";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.term_report_title));


    }


    public void setInfo(List<Term> termsList) {
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        this.termList = termsList;
        termAdapter = new TermAdapter(_activity);
        termAdapter.setData(termsList);
        listView.setAdapter(termAdapter);


        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                Map<String, List<Marks>> termsMap = null;
                currentClickedGroupPosition = groupPosition;
                // A term id of 7 becomes "7", which is both the key into the cached marks map and
                // the URI suffix that onResponseReceived matches against.
                ERPModel.URI_TERM_ID = Long.toString(termList.get(currentClickedGroupPosition).getId());

                // An expanded previous group is collapsed first and previous is reset, so the open
                // term closes before another one opens.
                if (listView.isGroupExpanded(previousClickedGroupPosition)) {
                    listView.collapseGroupWithAnimation(previousClickedGroupPosition);
                    previousClickedGroupPosition = -1;
                }
                if (previousClickedGroupPosition != currentClickedGroupPosition) {
                    if (!listView.isGroupExpanded(currentClickedGroupPosition)) {
                        if(ERPModel.selectedKid != null){
                            termsMap = ERPModel.selectedKid.getKidMarks().getTermsMap();
                        }
                        // A cached list for this term expands at once; otherwise, with branch 12
                        // and term "7", the request goes to "12/exam/term/7", and
                        // setStudentMarksInfo expands the group when the reply arrives.
                        if (termsMap != null && termsMap.get(ERPModel.URI_TERM_ID) != null) {
                            List<Marks> list = termsMap.get(ERPModel.URI_TERM_ID);
                            expandChildList(list);
                        } else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.URI_TERM_ID != null) {
                            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/exam/term/" + ERPModel.URI_TERM_ID;
                            new ServerRequestTask(TermFragment.this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
                        }
                    }
                }
                // Returning true consumes the click so ExpandableListView runs no expand or
                // collapse of its own; groups open only through expandChildList.
                return true;
            }
        });
    }


    // Switches the list to the child adapter so the clicked term shows its marks.
    public void expandChildList(List<Marks> list) {
        // A fresh adapter is built on each call, with the same term list as groups and the clicked
        // term's marks as children.
        termChildAdapter = new TermChildAdapter(_activity);
        termChildAdapter.setData(list, termList);
        listView = (AnimatedExpandableListView) view.findViewById(R.id.listView);
        listView.setAdapter(termChildAdapter);
        listView.expandGroupWithAnimation(currentClickedGroupPosition);


        // Recorded so the next click knows which group to collapse.
        previousClickedGroupPosition = currentClickedGroupPosition;
    }

    /**
     * Replaces both the list and the loading layout with the message.
     */
    public void showErrorLayout(String error) {
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        textError.setText(error);
    }

    private void setStudentMarksInfo(String response) {
        Map<String, List<Marks>> termsMap = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject object = new JSONObject(response);
            List<Marks> marksList = new ArrayList<Marks>();
            // If "studentMarks" is missing or null, a toast is shown and the group stays closed.
            if (object.has("studentMarks") && !object.isNull("studentMarks")) {
                JSONArray marksArray = object.getJSONArray("studentMarks");
                marksList = objectMapper.readValue(marksArray.toString(), new TypeReference<ArrayList<Marks>>() {
                });
                if(ERPModel.selectedKid != null){
                    termsMap = ERPModel.selectedKid.getKidMarks().getTermsMap();
                }
                // The map is created if the kid has none yet; the reply is stored under whatever
                // URI_TERM_ID holds when it is parsed.
                if (termsMap == null) {
                    termsMap = new HashMap<String, List<Marks>>();
                }
                termsMap.put(ERPModel.URI_TERM_ID, marksList);
                if(ERPModel.selectedKid != null && ERPModel.selectedKid.getKidMarks() != null)
                ERPModel.selectedKid.getKidMarks().setTermsMap(termsMap);
                expandChildList(marksList);
            } else {
                ERPUtil.showToast(_activity, "Term Marks not found.");
            }
        } catch (Exception ex) {
            // Any parse failure is logged and the list is left as it was.
            CustomLogger.e("DashBoardActivity", "inside setStudentMarksInfo()", ex);
        }

    }

    private void setTermInfo(String uri, String result) {
        KidMarks kidMarks = null;
        try {
            if(ERPModel.selectedKid != null){
                kidMarks = ERPModel.selectedKid.getKidMarks();
            }
            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject object = new JSONObject(result);
            List<Term> termsList = null;
            // termsList stays null when "terms" is missing, null or an empty array, e.g.
            // {"terms":[]}.
            if (object.has("terms") && !object.isNull("terms")) {
                JSONArray termsArray = object.getJSONArray("terms");
                if (termsArray.length() > 0) {
                    termsList = objectMapper.readValue(termsArray.toString(), new TypeReference<ArrayList<Term>>() {
                    });
                }
            }
            if(kidMarks == null){
                kidMarks = new KidMarks();
            }
            kidMarks.setTermsList(termsList);
            if(ERPModel.selectedKid != null){
                ERPModel.selectedKid.setKidMarks(kidMarks);
            }
            // Terms reach the screen only through selectedKid; with no selected kid or a null
            // list, the error layout appears if responseMap marks this uri as answered, which
            // onResponseReceived sets just before calling here.
            if(ERPModel.selectedKid != null && ERPModel.selectedKid.getKidMarks() != null && ERPModel.selectedKid.getKidMarks().getTermsList() != null){
                setInfo(ERPModel.selectedKid.getKidMarks().getTermsList());
            }  else if (ERPModel.responseMap.get(uri) != null && ERPModel.responseMap.get(uri)) {
                showErrorLayout("Term Details Not Found");
            }
        } catch (Exception ex) {
            CustomLogger.e("DashBoardActivity", "inside setTermInfo()", ex);
        }
    }

    @Override
    public void onResponseReceived(String url, String response) {
        // Replies that arrive after the fragment is detached or its view is destroyed are dropped,
        // so no view field is touched then.
        if (getView() != null && isAdded()) {
            // The marks check must come first, because a marks URL such as ".../exam/term/7" also
            // contains "term" and would otherwise go to setTermInfo.
            if (url.endsWith("/exam/term/" + ERPModel.URI_TERM_ID)) {
                ERPModel.responseMap.put(url, true);
                setStudentMarksInfo(response);
            } else if (url.indexOf("term") != -1) {
                ERPModel.responseMap.put(url, true);
                setTermInfo(url, response);
            }
        }
    }


    @Override
    public void onExceptionOccured(String uri, String msg) {
        if (getView() != null && isAdded()) {
            // A session-expiry message opens the session dialog; every other error replaces the
            // list with the message.
            if (msg.contains(getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            }
            else {
                showErrorLayout(msg);
            }
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        return ERPUtil.getRequestHeaders(uri);
    }




	/**
	 * Left empty; only the no-argument variant shows a dialog.
	 */
	@Override
	public void showLoadingDialog(String message) {
	}

	@Override
	public void showPaymentLoadingScreen(String paymentMode) {
		
	}

	@Override
	public void dismissPaymentLoadingScreen(String error,
			String paymentMode) {
		
	}

	/**
	 * Shows the "Loading.." dialog on the hosting activity; dismissLoadingDialog removes it.
	 */
	@Override
	public void showLoadingDialog() {
       ERPUtil.showLoadingDialog(_activity, "Loading..");
		
	}

	@Override
	public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
		
	}

}
