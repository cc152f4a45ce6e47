/*
 * Shows the selected child's weekly timetable as a grid and a popup with the details of a tapped
 * period. onActivityCreated either reuses the TimeTableInfo cached on ERPModel.selectedKid or
 * starts a GET request. That request finishes in onResponseReceived, which calls
 * setTimeTableDetails, which stores the parsed result on the kid and calls refresh. refresh and
 * the cached path both end in setInfo, which builds the day-header row and the period list, or in
 * showErrorLayout when no timetable map exists. State is shared through the static ERPModel fields
 * and the static weekDays list.
 */
package com.gartetro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.gartetro.model.TimeTable;
import com.gartetro.model.TimeTableInfo;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own request listener, so it receives the server callbacks and the
 * loading-dialog hooks.
 */
public class TimeTableFragment extends BaseFragment implements
		RecyclerViewClickListener, ServerRequestListener {

	View v;
	LinearLayout loadingLayout;
	RelativeLayout listView;
	LinearLayout errorLayout;
	RecyclerView periodView;
	RecyclerView weekView;
	CustomRecyclerAdapter customAdapter;
	TextView textError;
	ListRecyclerAdapter listRecyclerAdapter;
	/**
	 * Static, so one list is shared by every instance of this fragment, and each setInfo call
	 * replaces it with a new one.
	 */
	public static ArrayList<TimeTable> weekDays;
	StudentInfoListener studentInfoListener;
	TimeTableInfo timeTableInfo;
	String currentTab;

	/**
	 * Stores the given tab title in currentTab.
	 */
	public TimeTableFragment(String tabTittle) {

		this.currentTab = tabTittle;
	}

	/**
	 * The framework recreates fragments through a no-argument constructor, so this one must stay.
	 */
	public TimeTableFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_time_table, container, false);

		loadingLayout = (LinearLayout) v.findViewById(R.id.loadingLayout);
		listView = (RelativeLayout) v.findViewById(R.id.listLayout);
		periodView = (RecyclerView) v.findViewById(R.id.dayslayout);
		weekView = (RecyclerView) v.findViewById(R.id.weeklayout);
		errorLayout = (LinearLayout) v.findViewById(R.id.errorLayout);
		textError = (TextView) v.findViewById(R.id.error);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Hides the grid until setInfo has data to show.
		listView.setVisibility(View.GONE);

		// A timetable already stored on the selected kid is reused, so no request is sent for it.
		timeTableInfo = ERPModel.selectedKid != null ? ERPModel.selectedKid.getTimeTableInfo() : null;

		if (timeTableInfo != null) {
			if (timeTableInfo.getTimeTableMap() == null)
				showErrorLayout("Student Time Table Details not Found");

			else
				setInfo(timeTableInfo);
		} else {
			// The request is sent only when both the branch id and the kid id are known and
			// nonzero, because both are part of the path; otherwise nothing is requested and no
			// error is shown.
			if (ERPModel.parentLoggedIn != null
					&& ERPModel.parentLoggedIn.getBranch() != null
					&& ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
					&& ERPModel.selectedKid != null
					&& ERPModel.selectedKid.getId() != 0) {

				String URI = ERPModel.parentLoggedIn.getBranch().getBranchId()
						+ "/timeTable/" + ERPModel.selectedKid.getId()
						+ "/getTimeTableOfTheWeek";
				ServerRequestTask task = new ServerRequestTask(this,
						ERPModel.SERVER_URL, URI, null, false, "get");
				task.execute();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		_activity.getSupportActionBar().setTitle(
				_activity.getResources().getString(R.string.timetable_title));
	}

	/**
	 * Assumes ERPModel.selectedKid is set. If the kid holds no timetable, the previously held
	 * timeTableInfo is kept; if there is none either, the error layout is shown.
	 */
	public void refresh() {

		if (ERPModel.selectedKid.getTimeTableInfo() != null)
			timeTableInfo = ERPModel.selectedKid.getTimeTableInfo();

		if (timeTableInfo != null) {
			if (timeTableInfo.getTimeTableMap() == null)
				showErrorLayout("Student Time Table Details not Found");

			else
				setInfo(timeTableInfo);
		} else {
			showErrorLayout("Student Time Table Details not Found");
		}
	}

	/**
	 * Calendar counts Sunday as 1 through Saturday as 7. This is remapped to Monday as 1 through
	 * Sunday as 7: Wednesday (4) becomes 3, and Sunday (1) becomes 7. The result is stored in
	 * ERPModel.currentDay.
	 */
	public void setInfo(TimeTableInfo timeTableInfo) {

		Calendar calendar = Calendar.getInstance();
		int dayOfwk;

		if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {

			dayOfwk = 7;
		} else {
			dayOfwk = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		}

		ERPModel.currentDay = dayOfwk;
		// gets screen size from this activity
		DisplayMetrics displayMetrics = _activity.getResources()
				.getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;

		// Column width leaves room for the blank first column plus each day. With 7 working days
		// on a 1080 px screen, the width is 1080 / 8 = 135; with 6 or fewer days it is 1080 / 7 =
		// 154.
		if (timeTableInfo.getWorkingDayMap().size() > 6) {
			ERPModel.width = widthPixels / 8;

		} else {
			ERPModel.width = widthPixels / 7;
		}

		weekView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(_activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		weekView.setLayoutManager(layoutManager);

		// The header row always holds a blank corner cell and Monday to Friday. Saturday is added
		// when the working-day map has more than 5 entries, and Sunday when it has more than 6, so
		// the header count matches the width divisor above.
		weekDays = new ArrayList<TimeTable>();

		TimeTable timeTable = new TimeTable();

		timeTable.setName("Blank");

		weekDays.add(timeTable);

		TimeTable timeTable1 = new TimeTable();

		timeTable1.setName("Mon");

		weekDays.add(timeTable1);

		TimeTable timeTable2 = new TimeTable();

		timeTable2.setName("Tue");

		weekDays.add(timeTable2);

		TimeTable timeTable3 = new TimeTable();

		timeTable3.setName("Wed");

		weekDays.add(timeTable3);

		TimeTable timeTable4 = new TimeTable();

		timeTable4.setName("Thu");

		weekDays.add(timeTable4);

		TimeTable timeTable5 = new TimeTable();

		timeTable5.setName("Fri");

		weekDays.add(timeTable5);

		if (timeTableInfo.getWorkingDayMap().size() > 5) {
			TimeTable timeTable6 = new TimeTable();

			timeTable6.setName("Sat");

			weekDays.add(timeTable6);
		}

		if (timeTableInfo.getWorkingDayMap().size() > 6) {

			TimeTable timeTable7 = new TimeTable();

			timeTable7.setName("Sun");

			weekDays.add(timeTable7);
		}
		// The header adapter is given no click listener, so day headers cannot be tapped.
		customAdapter = new CustomRecyclerAdapter(weekDays, null);

		weekView.setAdapter(customAdapter);

		periodView.setHasFixedSize(true);

		LinearLayoutManager layoutManager1 = new LinearLayoutManager(_activity);
		layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
		periodView.setLayoutManager(layoutManager1);

		// The period adapter receives this fragment.
		listRecyclerAdapter = new ListRecyclerAdapter(this);

		periodView.setAdapter(listRecyclerAdapter);

		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

	}

	/**
	 * Hides both the grid and the loading layout so only the message is visible.
	 */
	public void showErrorLayout(String error) {
		listView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		textError.setText(error);

	}

	/**
	 * The clicked object is assumed to be a TimeTable; any other type throws ClassCastException.
	 */
	@Override
	public void onClick(Object object) {
		TimeTable timeTableClick = (TimeTable) object;

		showTimeTableDetails(timeTableClick);

	}

	@SuppressLint("NewApi")
	public void showTimeTableDetails(final TimeTable timeTable) {

		// A period with a null or empty subject opens no popup.
		if (timeTable.getSubjectName() == null
				|| timeTable.getSubjectName().equals("")) {
		} else {

			final Dialog dialog = new Dialog(_activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_layout);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = dialog.getWindow();
			lp.copyFrom(window.getAttributes());

			// Dimensions for screen
			Display display = _activity.getWindowManager()
					.getDefaultDisplay();

			Point size = new Point();
			display.getSize(size);

			// The dialog window is sized to the full display size reported by the default display.
			lp.width = size.x;
			lp.height = size.y;
			window.setAttributes(lp);

			Button okay = (Button) dialog.findViewById(R.id.but);

			TextView teacherName = (TextView) dialog
					.findViewById(R.id.teacherName);
			TextView periodNo = (TextView) dialog.findViewById(R.id.periodNo);
			TextView day = (TextView) dialog.findViewById(R.id.workingDay);

			// The teacher line is hidden when there is no staff name, and the period line when
			// there is no period name.
			if (timeTable.getStaffName() == null
					|| timeTable.getStaffName().equals("")) {
				teacherName.setVisibility(View.GONE);
			} else {
				teacherName.setText(timeTable.getStaffName());
				teacherName.setVisibility(View.VISIBLE);
			}
			if (timeTable.getPeriodName() != null) {
				periodNo.setText(timeTable.getPeriodName() + " - "
						+ timeTable.getSubjectName());
				periodNo.setVisibility(View.VISIBLE);
			} else {
				periodNo.setVisibility(View.GONE);
			}
			// Shows only the first five characters of each time, so a value such as "09:30:00"
			// appears as "09:30". Both times must be non-null and at least five characters long.
			day.setText(timeTable.getWeekDayName()
					+ ", "
					+ timeTable.getStartTime().subSequence(0, 5)
					+ " - "
					+ timeTable.getEndTime().subSequence(0, 5));

			okay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

		}
	}

	private void setTimeTableDetails(String res) {

		try {
			JSONObject resObj = new JSONObject(res);

			// An error response only shows its msg as a toast and leaves the layout as it was.
			if (resObj.getString("code").equals("error"))
				ERPUtil.showToast(_activity, resObj.getString("msg"));
			else {
				ObjectMapper mapper = new ObjectMapper();

				// Maps the same response text a second time, this time into TimeTableInfo. A null
				// result leaves the kid's earlier timetable in place before refresh.
				TimeTableInfo timeTableInfo = mapper.readValue(res, TimeTableInfo.class);

				if (timeTableInfo != null) {
					ERPModel.selectedKid.setTimeTableInfo(timeTableInfo);

				}

				refresh();

				Log.v("screenName", "Refreshing TimeTableFragment");

			}

		} catch (JSONException e) {
			// Any parse or mapping failure is only printed; the screen is not updated.
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResponseReceived(String URI, String res) {
		// Drops responses that arrive after the fragment is detached or its view is destroyed,
		// since the view fields would no longer be usable.
		if (!isAdded() || getView() == null) {
			return;
		}
		// The URI is marked as answered before parsing, so it stays marked even if parsing fails.
		ERPModel.responseMap.put(URI, true);
		setTimeTableDetails(res);
	}

	@Override
	public void onExceptionOccured(String URI, String msg) {
		if (getView() == null || !isAdded())
			return;

		// A message containing the session-expired text opens the session dialog instead of the
		// in-page error.
		if (msg.contains(_activity.getResources().getString(
				R.string.session_expired))) {
			ERPUtil.showSessionExpiredDialog(_activity, msg);
		} else {
			showErrorLayout(msg);
		}
	}

	@Override
	public Map<String, String> getRequestHeaders(String URI) {
		// Header building is delegated to ERPUtil for each URI.
		return ERPUtil.getRequestHeaders(URI);
	}

	@Override
	public void showLoadingDialog(String message) {

	}

	@Override
	public void showLoadingDialog() {
		// Uses a fixed "Loading.." text.
		ERPUtil.showLoadingDialog(_activity, "Loading..");
	}

	@Override
	public void dismissLoadingDialog() {
		ERPUtil.dismissLoadingDialog(_activity);
	}

	@Override
	public void showPaymentLoadingScreen(String orderId) {

	}

	@Override
	public void dismissPaymentLoadingScreen(String failureMsg,
			String transactionId) {

	}
}
