/*
 * Shows the selected kid's discipline remarks. onActivityCreated uses remarks already cached on
 * ERPModel.selectedKid, or otherwise requests them from the server. The response is parsed in
 * setRemarksInfo, stored back on the kid and redrawn through refresh. setInfo merges the three
 * remark lists into one type-tagged list for RemarksAdapter. showErrorLayout takes over when there
 * is nothing to show or the request fails, and the ServerRequestListener callbacks also drive the
 * loading dialog and request headers.
 */
package com.obmerel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerel.model.Discipline;
import com.obmerel.model.DisciplineRemark;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class RemarksFragment extends BaseFragment implements
		ServerRequestListener {
	View view;
	RecyclerView recyclerView;
	RemarksAdapter remarksAdapter;
	RecyclerView.LayoutManager recyclerVierw_LayoutManager;
	LinearLayout listLayout, loadingLayout, errorLayout;
	StudentInfoListener studentInfoListener;
	TextView textError;
	DisciplineRemark disciplineRemark;

	String uri;
	String currentTab;

	public RemarksFragment(String currentTab) {
		this.currentTab = currentTab;
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must
	 * remain.
	 */
	public RemarksFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_remarks, container, false);

		listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
		// Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
		// full relayouts.
		recyclerView.setHasFixedSize(true);
		recyclerVierw_LayoutManager = new LinearLayoutManager(_activity);
		recyclerView.setLayoutManager(recyclerVierw_LayoutManager);

		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
		textError = (TextView) view.findViewById(R.id.error);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list stays hidden until setInfo has data to show.
		listLayout.setVisibility(View.GONE);

		if (ERPModel.selectedKid != null)
			disciplineRemark = ERPModel.selectedKid.getDisciplineRemark();

		// Cached data with all three lists null counts as having no remarks, so the error text is
		// shown and no request is made.
		if (disciplineRemark != null) {

			if (disciplineRemark.getGeneralDisciplineList() == null
					&& disciplineRemark.getNegativeDisciplineList() == null
					&& disciplineRemark.getPositiveDisciplineList() == null)
				showErrorLayout("Student Remarks Details not Found");
			else
				setInfo(disciplineRemark);
		} else {
			// A request is sent only with a logged-in parent, a non-zero branch id and a selected
			// kid with a non-zero id; otherwise nothing is fetched and the list stays hidden.
			// Example: branch 12 and kid 345 give the uri "12/profile/345/discipline", passed with
			// ERPModel.SERVER_URL to the task.
			if (ERPModel.parentLoggedIn != null
					&& ERPModel.parentLoggedIn.getBranch() != null
					&& ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
					&& ERPModel.selectedKid != null
					&& ERPModel.selectedKid.getId() != 0) {
				uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
						+ "/profile/" + ERPModel.selectedKid.getId()
						+ "/discipline";
				new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null,
						false, "get").execute();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Unlike onActivityCreated, a missing remark object here ends in the error text rather than a
	 * new request.
	 */
	public void refresh() {
		if (ERPModel.selectedKid != null)
			disciplineRemark = ERPModel.selectedKid.getDisciplineRemark();

		if (disciplineRemark != null) {

			if (disciplineRemark.getGeneralDisciplineList() == null
					&& disciplineRemark.getNegativeDisciplineList() == null
					&& disciplineRemark.getPositiveDisciplineList() == null) {
				showErrorLayout("Student Remarks Details not Found");

			} else {
				setInfo(disciplineRemark);
			}
		} else {
			showErrorLayout("Student Remarks Details not Found");
		}
	}

	/**
	 * Concatenates general, positive, then negative remarks, stamping each object with its type;
	 * RemarksAdapter relies on both the grouping and the type strings for its headers. The stamps
	 * change the Discipline objects held in the kid's cached DisciplineRemark. Example: 2 general
	 * and 1 negative remark give the types general, general, negative.
	 */
	public void setInfo(DisciplineRemark disciplineRemark) {
		List<Discipline> disciplineListtemp = new ArrayList<>();
		if (disciplineRemark.getGeneralDisciplineList() != null) {
			for (int i = 0; i < disciplineRemark.getGeneralDisciplineList()
					.size(); i++) {
				disciplineRemark.getGeneralDisciplineList().get(i)
						.setRemarkType("general");
			}
			disciplineListtemp.addAll(disciplineRemark.getGeneralDisciplineList());

		}
		if (disciplineRemark.getPositiveDisciplineList() != null) {
			for (int i = 0; i < disciplineRemark.getPositiveDisciplineList()
					.size(); i++) {
				disciplineRemark.getPositiveDisciplineList().get(i)
						.setRemarkType("positive");
			}
			disciplineListtemp.addAll(disciplineRemark.getPositiveDisciplineList());

		}
		if (disciplineRemark.getNegativeDisciplineList() != null) {
			for (int i = 0; i < disciplineRemark.getNegativeDisciplineList()
					.size(); i++) {
				disciplineRemark.getNegativeDisciplineList().get(i)
						.setRemarkType("negative");
			}
			disciplineListtemp.addAll(disciplineRemark.getNegativeDisciplineList());
		}
		remarksAdapter = new RemarksAdapter(disciplineListtemp);
		recyclerView.setAdapter(remarksAdapter);
		listLayout.setVisibility(View.VISIBLE);
		// The loading layout is hidden once data is shown.
		loadingLayout.setVisibility(View.GONE);

	}

	public void showErrorLayout(String error) {
		listLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);

		errorLayout.setVisibility(View.VISIBLE);
		textError.setText(error);
	}

	/**
	 * Parses only when at least one list key is present; otherwise null is stored on the kid and
	 * refresh shows the error text. Parse errors are logged, nothing is stored and the screen is
	 * left as it was.
	 */
	private void setRemarksInfo(String response) {
		DisciplineRemark disciplineRemark = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("negativeDisciplineList")
					|| jsonObject.has("positiveDisciplineList")
					|| jsonObject.has("generalDisciplineList")) {
				ObjectMapper objectMapper = new ObjectMapper();
				disciplineRemark = objectMapper.readValue(response,
						DisciplineRemark.class);
			}
			if (ERPModel.selectedKid != null)
				ERPModel.selectedKid.setDisciplineRemark(disciplineRemark);
			refresh();
			Log.v("screenName", "Refreshing RemarksFragment");
		} catch (Exception jsone) {
			CustomLogger.e("DashBoardActivity", "inside setRemarksInfo()",
					jsone);

		}

	}

	@Override
	public void onResponseReceived(String uri, String response) {
		// Responses that arrive after the fragment's view is gone are ignored, since its layouts
		// can no longer be updated.
		if (getView() != null && isAdded())
			if (uri.indexOf("discipline") != -1) {
				// Marks this uri as answered in the shared response map before parsing.
				ERPModel.responseMap.put(uri, true);
				setRemarksInfo(response);
			}
	}

	@Override
	public void onExceptionOccured(String uri, String msg) {

		if (getView() != null && isAdded())
			if (msg.contains(_activity.getString(R.string.session_expired))) {
				ERPUtil.showSessionExpiredDialog(_activity, msg);
			} else {
				showErrorLayout(msg);
			}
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
	public Map<String, String> getRequestHeaders(String url) {
		return ERPUtil.getRequestHeaders(url);
	}

	@Override
	public void showLoadingDialog(String url) {

	}

	@Override
	public void showPaymentLoadingScreen(String uri) {

	}

	@Override
	public void dismissPaymentLoadingScreen(String uri, String response) {

	}
}
