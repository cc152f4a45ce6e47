package com.veltevik.messaging;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.veltevik.attendance.myattendance.modal.ClassDetails;
import com.veltevik.attendance.myattendance.modal.ClassInfo;
import com.veltevik.attendance.myattendance.modal.Section;
import com.veltevik.attendance.reports.modal.SortedClassData;
import com.veltevik.messaging.adapter.StudentListAdapter;
import com.veltevik.messaging.model.Student;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.utils.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *	  This class is responsible for providing the layout with the specified behavior
 *	  to compose the new mail by selecting students of a class section
 *	  and sending it to them.
 */
public class StaffComposeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, ServerRequestListener {
	/**
	 * show's various stages of fragment like loading layout or error layout or list layout
	 */
	LinearLayout loadingLayout;

	LinearLayout errorLayout;

	TextView textError;

	RelativeLayout listLayout;

	/**
	 * class dialog to show available sections to select to send message to regarding students
	 */
	Dialog mClassDialog;

	/**
	 * List view to display available class section to send message to
	 */
	ListView mClassLV;

	/**
	 * Dialog to select students
	 */
	Dialog mStudentDialog;

	/**
	 * Student info callback listener.
	 */
	StudentInfoListener studentInfoListener;

	List<Student> mAlreadySelected;

	/**
	 * List of students
	 */
	List<Student> mStudentList = new ArrayList<Student>();

	/**
	 * Adapter for student dialog.
	 */
	StudentListAdapter adapter;

	/**
	 * subject edit text
	 */
	EditText _subject;
	/**
	 * Mail content edit text.
	 */
	EditText _msgContent;

	/**
	 * Image used to send the mail.
	 */
	ImageView _send;

	/**
	 * Layout that opens the class section chooser.
	 */
	LinearLayout _deptLayout;

	/**
	 * Loading layout indicating the loading status from server.
	 */
	LinearLayout _loadingLayout;

	/**
	 * Error Layout indicating the error information to user from server.
	 */
	LinearLayout _errorLayout;

	/**
	 * Holds the selected recipients as chips.
	 */
	FlowLayout _flowLayout;

	/**
	 * Scroll View to scroll upto some edit text if it goes out of view.
	 */
	ScrollView _parentScrollView;

	/**
	 * Text view tp show the error text
	 */
	TextView _textError;

	String[] dept = null;

	String uri;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params from XML are not applied.
		View view = inflater.inflate(R.layout.compose_mail_layout, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before the action bar adds its send listener and before any response
		// can touch them.
		initView(view);
		initCustomActionBar();
		callClassList();
	}

	/** get class list data using REST call*/
	private void callClassList() {

		//get class list only if not available
		if (ERPModel.staff.getSectionsInfo() == null || ERPModel.staff.getSectionsInfo().size() <= 0) {
			// Without a branch id and a staff id, no request is made and nothing is shown.
			if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0l && ERPModel.staffId != 0l) {
				String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/" + "staff/" + ERPModel.staffId + "/" + "getClassList";
				new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
			}
		}
	}

	/**
	 * call in case of error occurred.
	 *
	 */
	public void showErrorLayout(String error) {
		// These views belong to the class dialog and are set only in showClassSectionDialog.
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		textError.setText(error);
	}

	/**
	 * show class dialog with available class and sections
	 *
	 * @param classes available class and sections to select
	 */
	private void showClassSectionDialog(List<String> classes) {
		mClassDialog = new Dialog(_activity);
		mClassDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set Content Layout
		mClassDialog.setContentView(R.layout.choose_dept_layout);
		// Disable Cancel Listener on touching outside the Dialog
		mClassDialog.setCanceledOnTouchOutside(false);
		// These fields are replaced each time the dialog is rebuilt, so they always point at the
		// newest dialog.
		listLayout = mClassDialog.findViewById(R.id.listLayout);
		loadingLayout = mClassDialog.findViewById(R.id.loadingLayout);
		errorLayout = mClassDialog.findViewById(R.id.errorLayout);
		textError = mClassDialog.findViewById(R.id.error);
		mClassLV = mClassDialog.findViewById(R.id.dept_list_view);
		// check if available classes are greater than 0
		if (classes != null && classes.size() > 0) {
			listLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			mClassLV.setOnItemClickListener(this);
			// This local adapter is separate from the student adapter field.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(_activity, android.R.layout.simple_list_item_1, classes);
			mClassLV.setAdapter(adapter);
			if (!mClassDialog.isShowing()) {
				mClassDialog.show();
			}
		} else {
			Toast.makeText(getContext(), "Class details are not found", Toast.LENGTH_SHORT).show();
		}
	}

	private void initCustomActionBar() {
		((HomeActivity) _activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// Inflate the custom view
		LayoutInflater mInflater = LayoutInflater.from((HomeActivity) _activity);
		((HomeActivity) _activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
		((HomeActivity) _activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((HomeActivity) _activity).getSupportActionBar().setDisplayUseLogoEnabled(false);
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar_compose, null);
		_send = mCustomView.findViewById(R.id.msg_send);
		_send.setOnClickListener(this);
		((HomeActivity) _activity).getSupportActionBar().setCustomView(mCustomView, layoutParams);
		((HomeActivity) _activity).getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		((HomeActivity) _activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((HomeActivity) _activity).getSupportActionBar().setDisplayShowCustomEnabled(true);

	}

	private void initView(View view) {
		_parentScrollView = view.findViewById(R.id.dept_scroll_layout);
		_subject = view.findViewById(R.id.msg_subject_value);
		_subject.setOnTouchListener(this);
		_msgContent = view.findViewById(R.id.msg_mail);
		_msgContent.setOnTouchListener(this);
		_deptLayout = view.findViewById(R.id.dept_layout);
		_deptLayout.setOnClickListener(this);
		_flowLayout = view.findViewById(R.id.flow_container);
		_loadingLayout = view.findViewById(R.id.loadingLayout);
		_loadingLayout.setVisibility(View.GONE);
		_errorLayout = view.findViewById(R.id.errorLayout);
		_textError = view.findViewById(R.id.error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.done:
				// Done exists only in the student dialog, so nothing happens until that adapter
				// has been created.
				if (adapter != null) {
					if (adapter.mSelectedStudentList.size() > 0) {
						clickedDone(adapter.mSelectedStudentList);
					} else {
						Toast.makeText(_activity, "Please select staff", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.dept_layout:// Click to Department or Course Layout
				//get class list details from existing class as it is already fetched so use it
				if (ERPModel.staff != null && ERPModel.staff.getSectionsInfo() != null && ERPModel.staff.getSectionsInfo().size() > 0) {
					List<String> classes = new ArrayList<>();
					for (SortedClassData classData : ERPModel.staff.getSectionsInfo()) {
						classes.add(classData.getClass_section_name());
					}
					showClassSectionDialog(classes);
				} else {
					Toast.makeText(getContext(), "Class details not found!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.msg_send:// click to send the mail using this.
				/**
				 * check that the required fields are not empty
				 */
				if (_subject.getText().toString().length() > 0 && _msgContent.getText().toString().length() > 0 && _flowLayout.getChildCount() > 0) {
					callSendService();
				} else {
					if (_subject.getText().toString().length() == 0) {
						Toast.makeText(_activity, "Please enter subject. It's must!", Toast.LENGTH_SHORT).show();
					}
					if (_msgContent.getText().toString().length() == 0) {
						Toast.makeText(_activity, "Please enter mail. It's must!", Toast.LENGTH_SHORT).show();
					}
					if (_flowLayout.getChildCount() == 0) {
						Toast.makeText(_activity, "Select recipients whom you want to send mail", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
		}
	}

	/** call save mail web service*/
	private void callSendService() {

		if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0l && ERPModel.staffId != 0l) {
			HashMap<String, Object> hashMap = new HashMap<>();
			
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			try {
				// mAlreadySelected is only assigned in clickedDone, which is also the only place
				// chips are added, so a non-empty chip row means this list is set.
				for (Student student : mAlreadySelected) {
					jsonArray.put(student.getId());
				}

				jsonObject.put("users", jsonArray);
				jsonObject.put("subject", _subject.getText().toString());
				// The typed text is parsed as HTML and serialized again, so the message is sent as
				// HTML markup and any tags the user types are interpreted.
				jsonObject.put("message", Html.toHtml(Html.fromHtml(_msgContent.getText().toString())));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The whole payload goes to the server as one JSON string under "KEY". If a put fails,
			// whatever was built so far is still sent.
			hashMap.put("KEY", jsonObject.toString());
			String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/messaging/" + "staff/" + ERPModel.staffId + "/saveStaffMail";
			_loadingLayout.setVisibility(View.VISIBLE);
			callSendService(uri, hashMap);
		}
	}

	/**
	 * Call the send service to send the mail to group
	 *
	 * @param uri uri to send to
	 * @param hashMap parameters to pass
	 */
	public void callSendService(String uri, HashMap<String, Object> hashMap) {
		new ServerRequestTask(this, ERPModel.SERVER_URL, uri, hashMap, true, "post").execute();
	}

	/**
	 * perform behavior when item clicked.
	 *
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

		//get student list based on selected class and section
		if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0l && ERPModel.staff != null && ERPModel.staff.getSectionsInfo() != null && ERPModel.staff.getSectionsInfo().size() > 0) {
			// The click position indexes the cached sections directly. This holds only because the
			// dialog rows were built from this same list in the same order.
			uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/" + "sectionStudent/" + ERPModel.staff.getSectionsInfo().get(position).getClassId() + "/" + ERPModel.staff.getSectionsInfo().get(position).getSectionId();
			new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
		}
	}


	/**
	 * show student selection dialog
	 *
	 * @param studentList list of students to select from
	 */
	private void showStudentDialog(List<Student> studentList) {
		mStudentDialog = new Dialog(_activity);
		mStudentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set Content Layout
		mStudentDialog.setContentView(R.layout.choose_staff_layout);
		// Disable Cancel Listener on touching outside the Dialog
		mStudentDialog.setCanceledOnTouchOutside(false);
		mStudentDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView _staffLV = mStudentDialog.findViewById(R.id.staff_list);
		Button done = mStudentDialog.findViewById(R.id.done);
		done.setOnClickListener(this);
		// A new adapter is built for every section picked, and it is given the current selection.
		adapter = new StudentListAdapter(studentList, mAlreadySelected);
		_staffLV.setAdapter(adapter);

		// check if dialog is not showing and student list is not empty
		if (!mStudentDialog.isShowing() && studentList != null && studentList.size() > 0) {
			mStudentDialog.show();
		}
		if (studentList == null && studentList.size() < 0) {
			Toast.makeText(_activity, "No student in this class", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * call when clicked done
	 * 
	 * @param studentList student list selected
	 */
	public void clickedDone(List<Student> studentList) {
		// This keeps a reference to the passed list, not a copy. When called from the Done button,
		// this is the adapter's own selection list, so removing a chip later edits that same list.
		mAlreadySelected = studentList;
		_flowLayout.removeAllViews();
		// If either dialog was never created, the chips are cleared and none are added back, but
		// mAlreadySelected still holds the new list.
		if (mStudentDialog != null && mClassDialog != null) {
			mStudentDialog.dismiss();
			mClassDialog.dismiss();
			for (Student student : studentList) {
				_flowLayout.addView(createDummyTextView(student.getFirstName(), student.getId()),
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Display student names in form of chips
	 *
	 * @param text name of the student
	 * @param id id of the student
	 * @return view with text and id association
	 */
	private View createDummyTextView(String text, long id) {
		Button textView = new Button(_activity);
		textView.setText(text);
		textView.setTag(id + "");
		// Used to get the resources.
		Drawable image = _activity.getResources().getDrawable(R.mipmap.ic_close);
		// setCompoundDrawables draws nothing unless bounds are set. This sets a fixed 40 by 40
		// pixel icon.
		image.setBounds(0, 0, 40, 40);
		textView.setCompoundDrawables(image, null, null, null);
		textView.setOnClickListener(new View.OnClickListener() {// Click on Remove Button
					@Override
					public void onClick(View v) {// Remove the chip from the flow layout
						_flowLayout.removeView(v);
						for (int i = 0; i < mAlreadySelected.size(); i++) {
							// The tag holds the id as a string (see createDummyTextView), so it is
							// parsed back to a long here. Only the first selected student with
							// that id is removed.
							if (Long.parseLong(v.getTag() + "") == mAlreadySelected.get(i).getId()) {
								mAlreadySelected.remove(mAlreadySelected.get(i));
								break;
							}
						}
					}
				});
		return textView;
	}

	/**
	 * once compose mail is sent the loading layout is hidden
	 * and fragment manager pops the stack with the specified id as 'Compose'
	 *
	 */
	public void sendConfirmed() {
		_loadingLayout.setVisibility(View.GONE);
		// Inclusive pop removes the "Compose" entry together with everything above it on the back
		// stack.
		_activity.getSupportFragmentManager().popBackStack("Compose", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.msg_mail:
				_parentScrollView.smoothScrollTo(0, _msgContent.getTop());
				// Focus is requested from a posted task, so it runs after this touch has been
				// handled.
				_parentScrollView.post(new Runnable() {
					@Override
					public void run() {
						_msgContent.requestFocus();
					}
				});
				break;
			case R.id.msg_subject:
				_parentScrollView.smoothScrollTo(0, _subject.getTop());
				_parentScrollView.post(new Runnable() {
					@Override
					public void run() {
						_subject.requestFocus();
					}
				});
				break;
			default:
				break;
		}
		// Returning false lets the EditText handle the touch as well, so it still places the
		// cursor and opens the keyboard.
		return false;
	}

	private void parseSendResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("code") && jsonObject.optString("code").equalsIgnoreCase("success")) {
				sendConfirmed();
			} else {
				if (jsonObject.has("msg")) {
					Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Some error occurred while sending message!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResponseReceived(String uri, String response) {
		// Responses can arrive after the view is gone or the fragment is detached, and they are
		// dropped then.
		if (getView() != null && isAdded()) {
			// Responses are routed by a substring of the request path, so each endpoint name must
			// stay distinct from the others.
			if (uri.contains("sectionStudent")) {


				try {
					JSONObject jsonObject = new JSONObject(response);
					ObjectMapper objectMapper = new ObjectMapper();
					if (jsonObject.has("sectionStudentList") && !jsonObject.isNull("sectionStudentList") && jsonObject.getJSONArray("sectionStudentList").length() > 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("sectionStudentList");
						try {
							// Each section response replaces the previous student list.
							mStudentList = objectMapper.readValue(jsonArray.toString(), new TypeReference<List<Student>>() {
							});
							showStudentDialog(mStudentList);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getContext(), "No student in this class", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (uri.indexOf("getClassList") != -1) {
				parseClassList(response);

			} else if (uri.indexOf("saveStaffMail") != -1) {
				ERPModel.responseMap.put(uri, true);
				parseSendResponse(response);
			}
		}
	}

	@Override
	public void onExceptionOccured(String uri, String msg) {
		if (getView() != null && isAdded()) {
			// A null message becomes empty so the session check below can run.
			String message = msg != null ? msg : "";
			if (message.contains(_activity.getString(R.string.session_expired))) {
				ERPUtil.showSessionExpiredDialog(_activity, message);
			} else {
				// Errors from requests go to the fragment's own error layout, not the dialog's.
				showErrorLayout(message, false);
			}
		}
	}

	/**
	 * provide the request headers by the specific value
	 *
	 *
	 * @param url for which the request is going to be made
	 * @return HashMaps of headers
	 */
	@Override
	public Map<String, String> getRequestHeaders(String url) {
		return ERPUtil.getRequestHeaders(url);
	}

	/**
	 * show loading dialog before fetching data
	 */
	@Override
	public void showLoadingDialog() {
		ERPUtil.showLoadingDialog(_activity, "Loading..");
	}

	/**
	 * dismiss loading dialog after data is fetched
	 */
	@Override
	public void dismissLoadingDialog() {
		ERPUtil.dismissLoadingDialog(_activity);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This undoes the custom action bar set in initCustomActionBar.
		_activity.getSupportActionBar().setDisplayShowCustomEnabled(false);
		_activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	private void parseStudentList(String response) {
	}


	/***
	 * parse class list response and map it to pojo model
	 * @param response class details response
	 */
	private void parseClassList(String response) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// getString throws when "list" is absent, so that case ends in the JSONException
			// handler. A JSON null value reads back as the string "null".
			if (jsonObject.getString("list").equals("null")) {
				Toast.makeText(getContext(), "Class details not found!", Toast.LENGTH_LONG).show();
			} else if (jsonObject.has("list")) {
				// The whole response object, not just the array, is mapped onto ClassDetails.
				ClassDetails classDetails = objectMapper.readValue(jsonObject.toString(), ClassDetails.class);
				if (classDetails != null && ERPModel.staff != null) {
					ERPModel.staff.setSectionData(classDetails);
					sortSectionsInfo(classDetails);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Class details not found!", Toast.LENGTH_LONG).show();
		} catch (JsonParseException e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Class details not found!", Toast.LENGTH_LONG).show();
		} catch (JsonMappingException e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Class details not found!", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Class details not found!", Toast.LENGTH_LONG).show();
		}
	}

	private void sortSectionsInfo(ClassDetails classDetails) {
		List<SortedClassData> sortedClassData = new ArrayList<>();
		List<ClassInfo> sectionInfos = classDetails.getList();
		//Sort class info using class sequence number
		Collections.sort(sectionInfos, new Comparator<ClassInfo>() {
			@Override
			public int compare(ClassInfo lhs, ClassInfo rhs) {
				return lhs.getSeqNo() - rhs.getSeqNo();
			}
		});

		// Classes are walked in class order and sections in section order, so the flat list groups
		// each class's sections together. A class with no sections adds no rows.
		for (int i = 0; i < sectionInfos.size(); i++) {
			ClassInfo classInfo = sectionInfos.get(i);
			List<Section> list = classInfo.getSectionList();
			//Sort sections using section sequence number
			Collections.sort(list, new Comparator<Section>() {
				@Override
				public int compare(Section lhs, Section rhs) {
					return lhs.getSeqNo() - rhs.getSeqNo();
				}
			});
			for (int j = 0; j < list.size(); j++) {
				SortedClassData sortedClassData1 = new SortedClassData();
				// The label joins class and section names, for example class "5" and section "A"
				// give "5-A". The dialog shows these labels.
				sortedClassData1.setClass_section_name(sectionInfos.get(i).getClassName() + "-" + list.get(j).getSectionName());
				sortedClassData1.setClassId(sectionInfos.get(i).getClassId());
				sortedClassData1.setSectionId(list.get(j).getSectionId());
				sortedClassData.add(sortedClassData1);
			}

		}
		if (ERPModel.staff != null) {
			ERPModel.staff.setSectionsInfo(sortedClassData);
		}

	}

	private void showErrorLayout(String msg, boolean isfromException) {
		_loadingLayout.setVisibility(View.GONE);
		_errorLayout.setVisibility(View.VISIBLE);
		_textError.setText(msg);
	}
}
