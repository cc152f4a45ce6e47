/*
 * Shows a staff summary for the selected branches: four count labels and a fixed list of four
 * breakdown categories. Once the activity exists, it posts the chosen branch ids to the branch's
 * getStaffInfo endpoint. The JSON reply is mapped to a TrusteeStaff object and stored on
 * ERPModel.admin, and refresh then reads it back to fill the labels. Tapping a category records
 * its key in ERPModel.selectedCategory and then opens a StaffBreakUpDetailsFragment, so the choice
 * is passed only through that shared field.
 */
package com.rallatro.staff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevia.model.BranchListType;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.rallatro.TrusteeCategoryAdapter;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrusteeStaffFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ServerRequestListener {
	View _view;
	ListView _categoryList;
	TrusteeCategoryAdapter _trusteeCategoryAdapter;
	StudentInfoListener _basicInfoListener;
	TrusteeStaff _trusteeStaff;
	/**
	 * Labels for the category list; their order must match the position checks in onItemClick,
	 * which map positions 0 to 3 onto lower-case category keys.
	 */
	String[] categories = { "Department", "Designation", "Religion", "Category" };
	String uri;
	String currentTab;
	public TrusteeStaffFragment() {
		
	}
	public TrusteeStaffFragment(String tabTittle) {
		currentTab = tabTittle;
	}
	TextView _schoolCount, _staffCount, _femaleCount, _maleCount;

	/* ******************************** onCreateView ********************************* */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_trustee_staff, container,
				false);

		_categoryList = (ListView) _view.findViewById(R.id.categoryList);
		_schoolCount = (TextView) _view.findViewById(R.id.schoolValue);
		_staffCount = (TextView) _view.findViewById(R.id.studentValue);
		_femaleCount = (TextView) _view.findViewById(R.id.girlsValue);
		_maleCount = (TextView) _view.findViewById(R.id.boysValue);

		_categoryList.setOnItemClickListener(this);
		return _view;
	}

	/* ******************************** onActivityCreated ********************************* */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter must be set before setListViewHeightBasedOnChildren runs, since that method
		// measures the adapter's rows and returns at once when there is no adapter.
		_trusteeCategoryAdapter = new TrusteeCategoryAdapter(_activity,
				categories);
		_categoryList.setAdapter(_trusteeCategoryAdapter);
		setListViewHeightBasedOnChildren(_categoryList);

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		// The request is built only when the admin has a non-empty branch list; otherwise nothing
		// is sent and the labels keep their layout values.
		if (ERPModel.admin != null && ERPModel.admin.getBranchList() != null
				&& ERPModel.admin.getBranchList().getBranchList() != null
				&& ERPModel.admin.getBranchList().getBranchList().size() > 0) {
			List<BranchListType> branchList = ERPModel.admin.getBranchList()
					.getBranchList();
			// A branch with no selected flag counts as chosen, so branches A (null), B (true) and
			// C (false) give the array [A, B].
			for (BranchListType branchListType : branchList) {
				if (branchListType.getSelected() == null)
					jsonArray.put(branchListType.getId());
				else if (branchListType.getSelected())
					jsonArray.put(branchListType.getId());
			}

			try {
				jsonObject.put("branchIdList", jsonArray);
				// The body carries one entry, KEY, whose value is the JSON text, for example
				// {"branchIdList":[3,7]}.
				hashMap.put("KEY", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The path is prefixed by the logged-in branch id, so 12 gives
			// 12/institutionHome/getStaffInfo; with no branch or an id of 0 the request is
			// skipped.
			if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
					&& ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
				uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
						+ "/institutionHome/getStaffInfo";
				new ServerRequestTask(this, ERPModel.SERVER_URL, uri, hashMap, true,
						"post").execute();
			}
		}
	}

	/* ******************************** onResume ********************************* */
	@Override
	public void onResume() {
		super.onResume();
		_activity.getSupportActionBar().setTitle("Staff Information");
	}
/******************************** setInfo ********************************* */
	void setInfo(TrusteeStaff trusteeStaff) {
		// Concatenating with an empty string turns each count into text; the staff counts are read
		// from the map under the keys total, female and male, and a missing key prints as null.
		_schoolCount.setText("" + trusteeStaff.getSchoolsCount());
		_staffCount.setText(""
				+ String.valueOf(trusteeStaff.getStudentsCount().get("total")));
		_femaleCount.setText(""
				+ String.valueOf(trusteeStaff.getStudentsCount().get("female")));
		_maleCount.setText(""
				+ String.valueOf(trusteeStaff.getStudentsCount().get("male")));
	}

	/* ******************************** refresh ********************************* */
	public void refresh() {
		// Reads back the TrusteeStaff cached on ERPModel.admin, so it shows whatever
		// setStaffInfoDetails stored last.
		setInfo(ERPModel.admin.getTrusteeStaff());
	}

	/* ******************************** setListViewHeightBasedOnChildren ********************************* */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter myListAdapter = listView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		// measure every item to get the total height
		int totalHeight = 0;
		int noOfItemsHeight = 0;
		for (int position = 0; position < myListAdapter.getCount(); position++) {
			View listItem = myListAdapter.getView(position, null, listView);
			listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Measure specs of 0 mean unspecified, so each row reports its natural height with no
			// size limit.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			noOfItemsHeight += 15;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		Log.i("height of listItem:", String.valueOf(totalHeight));
	}

	/* ******************************** onItemClick ********************************* */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position picks the key stored in the shared ERPModel.selectedCategory; any other
		// position leaves the previous key in place.
		if (position == 0) {
			ERPModel.selectedCategory = "department";
		} else if (position == 1) {
			ERPModel.selectedCategory = "designation";
		} else if (position == 2) {
			ERPModel.selectedCategory = "religion";
		} else if (position == 3) {
			ERPModel.selectedCategory = "category";
		}
		// The new fragment gets no arguments; the chosen category travels only through
		// ERPModel.selectedCategory.
		StaffBreakUpDetailsFragment staffBreakUpDetailsFragment = new StaffBreakUpDetailsFragment();
		_onNavigationListener.onShowFragment(staffBreakUpDetailsFragment,
				ERPModel.title, true, false, false);
	}

	/* ******************************** setStaffInfoDetails ********************************* */
	private void setStaffInfoDetails(String response) {
		// A reply whose code is error only shows its msg; any other reply is mapped whole onto
		// TrusteeStaff, and refresh runs only after that store succeeds.
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("code").equals("error")) {
				ERPUtil.showToast(_activity, jsonObject.getString("msg"));
				return;
			} else {
				ObjectMapper objectMapper = new ObjectMapper();
				TrusteeStaff trusteeStaff = objectMapper.readValue(response,
						TrusteeStaff.class);
				ERPModel.admin.setTrusteeStaff(trusteeStaff);
			}
		} catch (Exception jsone) {
			// Any failure, including a missing code key or a body Jackson cannot map, is logged
			// and the screen keeps its old values.
			CustomLogger.e("DashBoardActivity", "inside setStaffInfoDetails()",
					jsone);
			return;
		}
		refresh();
		Log.v("screenName", "Refreshing TrusteeStaffFragment");
	}

	/********************************** Web Service Callbacks
	 *********************************/
	@Override
	public void onResponseReceived(String uri, String response) {
		// Only replies whose path contains getStaffInfo are handled; the flag in
		// ERPModel.responseMap is set before parsing, so it is true even if parsing then fails.
		if (uri.indexOf("getStaffInfo") != -1) {
			ERPModel.responseMap.put(uri, true);
			setStaffInfoDetails(response);
		}
	}

	/**
	 * This callback and the two payment callbacks below do nothing; progress is shown only through
	 * the no-argument showLoadingDialog and dismissLoadingDialog.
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
		// Returns when the fragment is detached, since getString and the dialog need an attached
		// activity.
		if (getActivity() == null || getView() == null || !isAdded()) {
			return;
		}
		// Only a session-expired message gets a response; other errors leave the labels unchanged.
		if (msg.contains(getString(R.string.session_expired))) {
			ERPUtil.showSessionExpiredDialog(_activity, msg);
		}

	}

	@Override
	public Map<String, String> getRequestHeaders(String url) {
		return ERPUtil.getRequestHeaders(url);
	}

	/* ******************************** showLoadingDialog ********************************* */
	@Override
	public void showLoadingDialog() {
		ERPUtil.showLoadingDialog(_activity, "Loading..");
	}

	/* ******************************** dismissLoadingDialog ********************************* */
	@Override
	public void dismissLoadingDialog() {
		ERPUtil.dismissLoadingDialog(_activity);

	}
}
