/*
 * Shows a student breakdown for the category held in ERPModel.selectedCategory. After the activity
 * is created, it looks up that category's index in ERPModel.categories and posts it, with the
 * chosen branch ids, to the branch's getStudentBreakupDetails endpoint, keeping the list hidden
 * meanwhile. The reply is parsed into StudentBreakUpDetails and stored in the matching slot of the
 * admin's TrusteeStudent. refresh then reads that slot back to fill the list or show a message.
 * Network and parse failures switch the screen to the error layout, except a session-expired
 * message, which opens a dialog.
 */
package com.rallatro.student;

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

public class StudentBreakUpDetailsFragment extends Fragment implements
		ServerRequestListener {
	View _view;
	ListView _listView;
	LinearLayout _loadingLayout, _errorLayout;
	TextView _textError;
	StudentInfoListener _studentInfoListener;
	StudentBreakUpDetails _studentBreakUpDetails;
	String uri;

	/************************************ onAttach *************************************/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement StudentInfoListener; any other host fails at attach
		// time with a ClassCastException.
		try {
			_studentInfoListener = (StudentInfoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement BasicInfoListener.");
		}
	}

	/************************************ onCreateView *************************************/
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_break_up_details, container,
				false);
		_listView = (ListView) _view.findViewById(R.id.list);
		_loadingLayout = (LinearLayout) _view.findViewById(R.id.loadingLayout);
		_errorLayout = (LinearLayout) _view.findViewById(R.id.errorLayout);
		_textError = (TextView) _view.findViewById(R.id.error);
		return _view;
	}

	/************************************ onActivityCreated *************************************/
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list stays hidden until setInfo has rows to show.
		_listView.setVisibility(View.GONE);
		int id = getSelectedCategoryId();

		// No request is sent unless a logged-in branch with a non-zero id exists; an id of 12, for
		// example, gives 12/institutionHome/getStudentBreakupDetails.
		if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
				&& ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
			uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
					+ "/institutionHome/getStudentBreakupDetails";
			callCategoryWebService(uri, id);
		}
	}

	/************************************ callCategoryWebService *************************************/
	public void callCategoryWebService(final String uri, int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		// Nothing is posted when the admin has no branches; branches whose selected flag is null
		// or true are included, and false ones are left out.
		if (ERPModel.admin != null && ERPModel.admin.getBranchList() != null
				&& ERPModel.admin.getBranchList().getBranchList() != null
				&& ERPModel.admin.getBranchList().getBranchList().size() > 0) {
			List<BranchListType> branchList = ERPModel.admin.getBranchList()
					.getBranchList();
			for (BranchListType branchListType : branchList) {
				if (branchListType.getSelected() == null)
					jsonArray.put(branchListType.getId());
				else if (branchListType.getSelected())
					jsonArray.put(branchListType.getId());
			}

			try {
				jsonObject.put("branchIdList", jsonArray);
				// breakupId is the category's index, so a category at position 2 sends
				// {"branchIdList":[...],"breakupId":2}, and -1 is sent when no match was found.
				jsonObject.put("breakupId", id);

				hashMap.put("KEY", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new ServerRequestTask(this, ERPModel.SERVER_URL, uri, hashMap,
					true, "post").execute();
		}
	}

	/************************************ getSelectedCategoryId *************************************/
	private int getSelectedCategoryId() {
		// Scans every entry, so if a key appeared twice the later index would win; the result
		// stays -1 when nothing matches.
		int id = -1;

		for (int i = 0; i < ERPModel.categories.length; i++) {
			if (ERPModel.categories[i] == ERPModel.selectedCategory)
				id = i;
		}

		return id;
	}

	/************************************ setInfo *************************************/
	private void setInfo(StudentBreakUpDetails studentBreakUpDetails) {
		// An empty breakup list shows a message naming the category instead of an empty list, for
		// example: Details are not present under religion.
		if (studentBreakUpDetails.getStudentsBreakupList().size() != 0) {
			// A new adapter is built on every call, replacing any earlier rows.
			StudentCategoryDetailsAdapter _studentCategoryDetailsAdapter = new StudentCategoryDetailsAdapter(
					getActivity(), studentBreakUpDetails);
			_listView.setAdapter(_studentCategoryDetailsAdapter);
			_listView.setVisibility(View.VISIBLE);
			_loadingLayout.setVisibility(View.GONE);
		} else {
			showErrorLayout("Details are not present under "
					+ ERPModel.selectedCategory);
		}
	}

	/************************************ refresh *************************************/
	public void refresh() {
		// Reads the cached slot that setStudentBreakUpDetails filled for the same key, matched
		// ignoring case; a key other than class, religion, caste or category makes no setInfo call
		// and leaves the list hidden.
		if (ERPModel.selectedCategory.equalsIgnoreCase("class")) {
			setInfo(ERPModel.admin.getTrusteeStudent()
					.getClassStudentBreakUpDetails());
		} else if (ERPModel.selectedCategory.equalsIgnoreCase("religion")) {
			setInfo(ERPModel.admin.getTrusteeStudent()
					.getReligionStudentBreakUpDetails());
		} else if (ERPModel.selectedCategory.equalsIgnoreCase("caste")) {
			setInfo(ERPModel.admin.getTrusteeStudent()
					.getCasteStudentBreakUpDetails());
		} else if (ERPModel.selectedCategory.equalsIgnoreCase("category")) {
			setInfo(ERPModel.admin.getTrusteeStudent()
					.getCategoryStudentBreakUpDetails());
		}
	}

	/************************************ showErrorLayout *************************************/
	public void showErrorLayout(String error) {
		// Hides both the list and the loading layout so the error text is the only visible state.
		_listView.setVisibility(View.GONE);
		_loadingLayout.setVisibility(View.GONE);
		_errorLayout.setVisibility(View.VISIBLE);
		_textError.setText(error);
	}

	/************************************ setStudentBreakUpDetails *************************************/
	private void setStudentBreakUpDetails(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// An error code only shows msg as a toast and leaves the layouts as they were.
			if (jsonObject.getString("code").equals("error")) {
				ERPUtil.showToast(getActivity(), jsonObject.getString("msg"));
				return;
			} else {
				ObjectMapper objectMapper = new ObjectMapper();
				StudentBreakUpDetails studentBreakUpDetails = objectMapper
						.readValue(response, StudentBreakUpDetails.class);
				// These branches mirror refresh, so the reply lands in the same slot that refresh
				// reads next; a key outside the four is parsed but not stored.
				if (ERPModel.selectedCategory.equalsIgnoreCase("class")) {
					ERPModel.admin.getTrusteeStudent().setClassStudentBreakUpDetails(
							studentBreakUpDetails);
				} else if (ERPModel.selectedCategory
						.equalsIgnoreCase("religion")) {
					ERPModel.admin.getTrusteeStudent().setReligionStudentBreakUpDetails(
							studentBreakUpDetails);
				} else if (ERPModel.selectedCategory.equalsIgnoreCase("caste")) {
					ERPModel.admin.getTrusteeStudent().setCasteStudentBreakUpDetails(
							studentBreakUpDetails);
				} else if (ERPModel.selectedCategory
						.equalsIgnoreCase("category")) {
					ERPModel.admin.getTrusteeStudent().setCategoryStudentBreakUpDetails(
							studentBreakUpDetails);
				}
			}
		} catch (Exception jsone) {
			// Any parse or mapping failure, including a missing code key, is logged and switches
			// the screen to the error layout, and refresh is skipped.
			CustomLogger.e("DashBoardActivity",
					"inside setStudentInfoDetails()", jsone);
			showErrorLayout("Some errors occurred!");
			return;
		}
		refresh();
	}

	/********************************** Web Service Callbacks
	 *********************************/
	@Override
	public void onResponseReceived(String uri, String response) {
		// Replies that arrive after the fragment is detached or while its activity is finishing
		// are dropped, so no view is touched then.
		if (getView() == null || !isAdded() || getActivity() == null || getActivity().isFinishing())
			return;
		if (uri.indexOf("getStudentBreakupDetails") != -1) {
			// The path flag is set before parsing, so it stays true even if the body fails to
			// parse.
			ERPModel.responseMap.put(uri, true);
			setStudentBreakUpDetails(response);
		}
	}

	/**
	 * This message-taking callback and both payment callbacks do nothing here.
	 */
	@Override
	public void showLoadingDialog(String msg) {
	}

	@Override
	public void showPaymentLoadingScreen(String msg) {
	}

	@Override
	public void dismissPaymentLoadingScreen(String msg, String response) {
	}

	@Override
	public void onExceptionOccured(String uri, String msg) {
		if (getView() == null || !isAdded() || getActivity() == null || getActivity().isFinishing())
			return;
		// A session-expired message opens the session dialog; any other message is shown in the
		// error layout.
		if (msg.contains(getString(R.string.session_expired))) {
			ERPUtil.showSessionExpiredDialog(getActivity(), msg);
		} else {
			showErrorLayout(msg);
		}
	}

	@Override
	public Map<String, String> getRequestHeaders(String url) {
		return ERPUtil.getRequestHeaders(url);
	}

	/* ******************************** showLoadingDialog ********************************* */
	@Override
	public void showLoadingDialog() {
		ERPUtil.showLoadingDialog(getActivity(), "Loading..");
	}

	/* ******************************** dismissLoadingDialog ********************************* */
	@Override
	public void dismissLoadingDialog() {
		ERPUtil.dismissLoadingDialog(getActivity());

	}
}
