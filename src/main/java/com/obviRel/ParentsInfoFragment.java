/*
 * Shows the selected child's contacts, other than any with relationship Self, as a stack of text
 * views, and fetches the student profile from the server when it is not already held in ERPModel.
 * onActivityCreated either renders the stored Student through setInfo or sends a GET for the
 * profile; onResponseReceived parses the reply, stores the Student on ERPModel.selectedKid and
 * calls refresh, which renders it or shows the error panel. sortContacts moves father and mother
 * entries to the front before rendering. Shared state is the static ERPModel.selectedKid and
 * ERPModel.parentLoggedIn.
 */
package com.obviRel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.obviRel.modal.Contact;
import com.obviRel.modal.Student;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class ParentsInfoFragment extends BaseFragment implements ServerRequestListener {

	View v;
	LinearLayout layout_parent;
	LinearLayout loadingLayout;
	LinearLayout errorLayout;
	TextView textError;
	StudentInfoListener studentInfoListener;

	String currentTab;
	String uri;
	int padding, top_padding;
	Student student;

	/**
	 * Calling toString on the title means a null title throws here.
	 */
	public ParentsInfoFragment(String tabTittle) {
		super();
		currentTab = tabTittle.toString();
	}

	public ParentsInfoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_parents_info, container, false);

		layout_parent = (LinearLayout) v.findViewById(R.id.layout_parent);

		loadingLayout = (LinearLayout) v.findViewById(R.id.loadingLayout);

		errorLayout = (LinearLayout) v.findViewById(R.id.errorLayout);
		textError = (TextView) v.findViewById(R.id.error);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The paddings are read here, so the text view builders produce correct spacing only after
		// this method has run.
		padding = (int) getResources().getDimension(R.dimen.teaxtview_padding);
		top_padding = (int) getResources().getDimension(R.dimen.contact_address_padding);

		// Content stays hidden and the loading panel stays visible until setInfo or
		// showErrorLayout changes them.
		layout_parent.setVisibility(View.GONE);
		student = ERPModel.selectedKid != null ? ERPModel.selectedKid.getStudent() : null;
		if(student != null) {
			setInfo(student);
		} else {
			// The request is sent only when both the branch id and the kid id are nonzero;
			// otherwise the screen stays on the loading panel. For branch 12 and kid 7, the uri
			// becomes "12/profile/7/basic".
			if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
					&& ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.selectedKid != null &&
					ERPModel.selectedKid.getId() != 0) {
				uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/profile/" + ERPModel.selectedKid.getId() + "/basic";
				new ServerRequestTask(ParentsInfoFragment.this, ERPModel.SERVER_URL, uri, null, true,
						"get").execute();
			}
		}
	}

	public void refresh() {
		// This assumes selectedKid is non-null, unlike the guarded read in onActivityCreated.
		student = ERPModel.selectedKid.getStudent();
		if(student != null) {
			setInfo(student);
		} else {
			showErrorLayout("Parent Details Not Found");
		}
	}

	public void setInfo(Student student) {
		List<Contact> contactList = student.getContacts();
		if (contactList == null){
			showErrorLayout("Parent info not found");
		} else {
			contactList = sortContacts(contactList);
			boolean emptyContact = false, contactShown = false;
			// For each contact, the name, phone and email rows are added first, and the
			// relationship label and its divider come after them.
			for (int i = 0; i < contactList.size(); i++) {
				Contact p = contactList.get(i);
				if(!p.getRelationship().equalsIgnoreCase("Self")) {
					createTextViewValue(layout_parent, p.getFirstName() + " " + p.getLastName());
					createTextViewValue(layout_parent, p.getPhone1());
					createTextViewValue(layout_parent, p.getEmailId1());
					if (p.getFirstName().equals("") && p.getLastName().equals("") &&
							p.getPhone1().equals("") && p.getEmailId1().equals("")) {
						// left out: the error only when no other contact is shown
						emptyContact = true;
					} else {
						contactShown = true;
						createTextViewLabel(layout_parent, p.getRelationship().toUpperCase());
					}
				}
			}
			// The error is shown only when at least one contact was blank and none was shown. An
			// empty list, or one holding only Self contacts, sets neither flag and reveals an
			// empty content panel.
			if (emptyContact && !contactShown) {
				showErrorLayout("Parent info not found");
				return;
			}
			layout_parent.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void createTextViewLabel(LinearLayout layout, String labelText) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView tv = new TextView(_activity);
		tv.setText(labelText);
		// The label keeps a normal bottom padding and is followed by a 1-pixel grey divider that
		// spans the full width.
		tv.setPadding(padding, top_padding, padding, padding);
		tv.setLayoutParams(params);
		tv.setTextAppearance(_activity, R.style.textLabelStyle);
		layout.addView(tv);

		View v = new View(_activity);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		v.setBackgroundColor(_activity.getResources().getColor(R.color.grey));
		layout.addView(v);
	}

	private void createTextViewValue(LinearLayout layout, String value) {

		// Null or empty values add no view, so a contact without a phone simply has no phone row.
		if(value != null && !value.equals("")) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView tv = new TextView(_activity);
			tv.setText(value);
			tv.setPadding(padding, top_padding, padding, top_padding);
			tv.setLayoutParams(params);
			tv.setTextAppearance(_activity, R.style.textValueStyle);
			layout.addView(tv);
		}
	}

	public void showErrorLayout(String textMessage) {
		layout_parent.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		textError.setText(textMessage);
	}

	/**
	 * This is a stable partition. Entries whose relationship contains "father" or "mother" in any
	 * case come first, and every other entry keeps its order. index tracks the entry's position in
	 * the shrinking copy. For [Guardian, Father, Mother], Father is removed at index 1 and index
	 * drops back, so Mother is also found at 1. The result is [Father, Mother, Guardian]. Because
	 * the match uses contains, a value such as "grandmother" also counts.
	 */
	public List<Contact> sortContacts(List<Contact> contactList) {
		List<Contact> sortedList = new ArrayList<Contact>();
		int index = 0;
		List<Contact> contactListCopy = new ArrayList<Contact>();
		contactListCopy.addAll(contactList);
		for(Contact contact : contactList) {
			String relationShipName = contact.getRelationship().toLowerCase();
			if(relationShipName.contains("father") || relationShipName.contains("mother")) {
				sortedList.add(contact);
				contactListCopy.remove(index);
				index--;
			}
			index++;
		}
		sortedList.addAll(contactListCopy);
		return sortedList;
	}

	/**
	 * If the JSON has no "student" key, a null Student is stored, and refresh then shows "Parent
	 * Details Not Found". Parse errors are only logged, so the loading panel stays visible.
	 */
	private void setStudentProfile(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			Student student = null;
			if(jsonObj.has("student")) {
				JSONObject studentJsonObj = jsonObj.getJSONObject("student");
				String studentStr = studentJsonObj.toString();
				ObjectMapper mapper = new ObjectMapper();
				student = mapper.readValue(studentStr, Student.class);
			}
			ERPModel.selectedKid.setStudent(student);
			refresh();
			Log.v("screenName", "Refreshing PersonalInfoFragment");
		} catch (Exception jsone) {
			CustomLogger.e("ParentsInfoFragment", "inside setStudentProfile()", jsone);
		}
	}

	@Override
	public void onResponseReceived(String url, String response) {
		// Replies that arrive after the view is gone or the fragment is detached are dropped,
		// since touching the views would fail.
		if (getView() != null && isAdded()) {
			// Only the profile URL is handled. It is marked as answered in responseMap before
			// parsing.
			if (url.indexOf("basic") != -1) {
				ERPModel.responseMap.put(url, true);
				setStudentProfile(response);
			}
		}
	}

	@Override
	public void onExceptionOccured(String url, String exception) {
		if (getView() != null && isAdded()) {
			// A session-expired message opens the expiry dialog; any other message is shown in the
			// error panel.
			if (exception.contains(getString(R.string.session_expired))) {
				ERPUtil.showSessionExpiredDialog(_activity, exception);
			} else {
				showErrorLayout(exception);
			}
		}
	}

	@Override
	public void showLoadingDialog() {
		ERPUtil.showLoadingDialog(_activity, "Loading..");
	}

	@Override
	public void showLoadingDialog(String dialogMessage) {

	}

	@Override
	public void showPaymentLoadingScreen(String dialogMessage) {

	}

	@Override
	public void dismissLoadingDialog() {
		ERPUtil.dismissLoadingDialog(_activity);
	}


	@Override
	public void dismissPaymentLoadingScreen(String status, String errorCode) {

	}

	@Override
	public Map<String, String> getRequestHeaders(String url) {

		// Headers are built by ERPUtil for each request URL.
		return ERPUtil.getRequestHeaders(url);
	}


}
