/*
 * Shows a staff member's personal details in one fragment. If ERPModel.staff already holds the
 * info, it is drawn at once. Otherwise a GET request is built from the branch and staff ids and
 * sent through ServerRequestTask, with this fragment as listener. The JSON reply is mapped to a
 * Teacher with Jackson, drawn by refresh and cached back into ERPModel.staff. A failed request or
 * a bad reply swaps the details for an error layout with a message. Widgets must be bound in
 * onCreateView before onActivityCreated, because every drawing path reads them.
 */
package com.veltevik.personal_information;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.GlideDownloadImageTask;
import com.helper.ServerRequestTask;
import com.interfaces.GlideDownloadListener;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.personal_information.model.Teacher;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Provides a fragment for implementing staff personal info.
 *
 */

public class StaffPersonalInfoFragment extends BaseFragment implements ServerRequestListener {

	/**
	 * Root of the inflated layout. setInfo looks up label and divider views by id through it, so
	 * it must be set before any data is drawn.
	 */
	private View _view;
    private String tabtitle;
	private TextView dashboardName, name_txt,
			dob_txt, mbl_number_txt, role_txt, empId_txt, gender_txt,
			natureof_employee,dept_txt, email_txt, doj;
	private TextView classTeacher_txt;
	private LinearLayout _staffDetails,loadingLayout;
	private ImageView dashboardImage;
	private ListView listview;
	/**
	 * Relative request path built in onActivityCreated and appended to ERPModel.SERVER_URL by the
	 * request task.
	 */
	private String uri;
	/**
	 * Last Teacher parsed from a server reply; the same object is stored in ERPModel.staff when
	 * that holder exists.
	 */
	private Teacher teacherModel;
	LinearLayout _errorLayout;
	TextView _address, _textError;

	/**
	 * The framework recreates fragments through a no-argument constructor; built this way,
	 * tabtitle stays null.
	 */
	public StaffPersonalInfoFragment(){

	}

	public StaffPersonalInfoFragment(String tabtitle) {
		super();
		this.tabtitle = tabtitle;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated without attaching it; the fragment manager adds the returned view
		// to the container itself.
		_view = inflater.inflate( R.layout.teacher_personalinfo_fragment, null);
		// All widget fields are bound here, before the view is returned and before any data can be
		// drawn.
		initView(_view);
		return _view;
	}

	/**
	 * Caches only the value, list and layout widgets; setInfo finds label and divider views by id
	 * when it needs to hide them.
	 */
	private void initView(View mView) {
		dashboardName = (TextView) mView.findViewById(R.id.Teacher_dashboard_name);
		dashboardImage = (ImageView) mView.findViewById(R.id.kid_dashboard_image);

		name_txt = (TextView) mView.findViewById(R.id.name);
		dob_txt = (TextView) mView.findViewById(R.id.dob);
		mbl_number_txt = (TextView) mView.findViewById(R.id.mobileNumber);
		role_txt = (TextView) mView.findViewById(R.id.role);
		empId_txt = (TextView) mView.findViewById(R.id.emp_id);
		gender_txt = (TextView) mView.findViewById(R.id.gender);
		natureof_employee = (TextView) mView.findViewById(R.id.natureOfEmployee);
		dept_txt = (TextView) mView.findViewById(R.id.dept_txt);
		_address = (TextView) mView.findViewById(R.id.address_txt);
		email_txt = (TextView) mView.findViewById(R.id.email_txt);
		doj = (TextView) mView.findViewById(R.id.doj);
		loadingLayout = (LinearLayout) mView.findViewById(R.id.loadingLayout);
		listview = (ListView) mView.findViewById(R.id.listview);
		classTeacher_txt = (TextView) mView.findViewById(R.id.classteacher);
		_staffDetails = (LinearLayout) mView.findViewById(R.id.layout_details);

		_errorLayout = (LinearLayout) mView.findViewById(R.id.errorLayout);
		_textError = (TextView) mView.findViewById(R.id.error);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Cached info wins, so no network request is made when ERPModel.staff already carries it.
		if (ERPModel.staff != null && ERPModel.staff.getStaffPersonalInfo() != null){
			refresh(ERPModel.staff.getStaffPersonalInfo());
		}else{
			// A request is sent only when the branch id and staffId are both nonzero. Otherwise
			// nothing happens and the layout keeps its inflated visibility.
			if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
					&& ERPModel.staffId != 0){
				// For example, branch 12 and staff 345 give "12/profile/345/getStaffPersonalInfo".
				uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+"/profile/"+ERPModel.staffId+"/getStaffPersonalInfo";
				// The reply comes back through onResponseReceived or onExceptionOccured.
				new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
			}
		}
	}

    /**
     * Reveals the details layout, fills it, then hides the loading indicator.
     */
    public void refresh(Teacher model) {
		_staffDetails.setVisibility(View.VISIBLE);
		setInfo(model);
		loadingLayout.setVisibility(View.GONE);
    }


	public void setInfo(Teacher data) {
		// The header name is hidden rather than left blank when the name is null or empty.
		if (data.getName() != null && !data.getName().equals("")) {
			dashboardName.setText(data.getName());
		}else{
			dashboardName.setVisibility(View.GONE);
		}

		// The picture comes from the logged-in account held in ERPModel.parentLoggedIn, not from
		// the Teacher passed in.
		if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getImageUrl() != null && !"".equals(ERPModel.parentLoggedIn.getImageUrl())) {
			// Every "app/" is removed from the server URL, then "getFileData" and the stored path
			// are added. For example, "base/app/" with "/img/a.png" gives
			// "base/getFileData/img/a.png".
			String imageUrl = ERPModel.SERVER_URL.replace("app/", "") +"getFileData"+ ERPModel.parentLoggedIn.getImageUrl();
			// Backslashes in the stored path are turned into File.separator, so a path like
			// "\img\a.png" becomes a URL path.
			if (imageUrl.indexOf("\\") != -1)
				imageUrl = imageUrl.replaceAll("\\\\", File.separator);
			new GlideDownloadImageTask(this._activity, imageUrl, R.drawable.ic_secret_user, new GlideDownloadListener() {
				@Override
				public void onDownloadSuccess(Bitmap bitmap) {
					// The downloaded bitmap is cropped to a circle before it is shown.
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
					circularBitmapDrawable.setCircular(true);
					dashboardImage.setImageDrawable(circularBitmapDrawable);
				}

				@Override
				public void onDownloadFailed(Drawable errorDrawable) {
					dashboardImage.setImageDrawable(errorDrawable);
				}
			}).downloadImage();

		}else{
			// With no image path, the default user icon is shown without a download.
			dashboardImage.setImageResource(R.drawable.ic_secret_user);
		}

		// Each field below follows one pattern: a value is shown if present, and otherwise its
		// label, divider line and value view are hidden. No branch makes them visible again, so a
		// later call cannot show a field that an earlier call hid.
		if(data.getName()!=null&&!data.getName().equals("")){
			name_txt.setText(data.getName());
		}else{
			_view.findViewById(R.id.label_name).setVisibility(View.GONE);
			_view.findViewById(R.id.line_below_name).setVisibility(View.GONE);
			name_txt.setVisibility(View.GONE);
		}

		// A date of 0 counts as absent; any other value is formatted by ERPUtil.toDate.
		if(data.getDob()==0){
			_view.findViewById(R.id.label_dob).setVisibility(View.GONE);
			_view.findViewById(R.id.line_below_dob).setVisibility(View.GONE);
			dob_txt.setVisibility(View.GONE);
		}else{
			dob_txt.setText(ERPUtil.toDate(data.getDob()));
		}

		if(data.getPhoneNo()!=null&&!data.getPhoneNo().equals("")){
			mbl_number_txt.setText(data.getPhoneNo());
		}else{
			_view.findViewById(R.id.label_mobile_number).setVisibility(View.GONE);
			_view.findViewById(R.id.line_below_mobile_number).setVisibility(View.GONE);
			mbl_number_txt.setVisibility(View.GONE);
		}

		if(data.getRole()!=null&&!data.getRole().equals("")){
			role_txt.setText(data.getRole());
		}else{
			_view.findViewById(R.id.line_below_role).setVisibility(View.GONE);
			_view.findViewById(R.id.label_role).setVisibility(View.GONE);
			role_txt.setVisibility(View.GONE);
		}

		if(data.getEmpId()!=null&&!data.getEmpId().equals("")){
			empId_txt.setText(data.getEmpId());
		}else{
			_view.findViewById(R.id.line_below_emp_id).setVisibility(View.GONE);
			_view.findViewById(R.id.label_emp_id).setVisibility(View.GONE);
			empId_txt.setVisibility(View.GONE);
		}

		// The address is also hidden when it contains "null" anywhere, as in "12 Main St, null".
		if(data.getAddress()!=null&&!data.getAddress().contains("null")&&!data.getAddress().equals("")){
			_address.setText(data.getAddress());
		}else{
			_view.findViewById(R.id.line_below_address).setVisibility(View.GONE);
			_view.findViewById(R.id.label_address).setVisibility(View.GONE);
			_address.setVisibility(View.GONE);
		}

		if(data.getGender()!=null&&!data.getGender().equals("")){
			gender_txt.setText(data.getGender());
		}else{
			_view.findViewById(R.id.line_below_gender).setVisibility(View.GONE);
			_view.findViewById(R.id.label_gender).setVisibility(View.GONE);
			gender_txt.setVisibility(View.GONE);
		}

		if(data.getNatureOfEmp()!=null&&!data.getNatureOfEmp().equals("")){
			natureof_employee.setText(data.getNatureOfEmp());
		}else{
			_view.findViewById(R.id.line_below_nature_of_emp).setVisibility(View.GONE);
			_view.findViewById(R.id.label_nature_of_emp).setVisibility(View.GONE);
			natureof_employee.setVisibility(View.GONE);
		}

		if(data.getDept()!=null&&!data.getDept().equals("")){
			dept_txt.setText(data.getDept());
		}else{
			_view.findViewById(R.id.line_below_dept).setVisibility(View.GONE);
			_view.findViewById(R.id.label_dept).setVisibility(View.GONE);
			dept_txt.setVisibility(View.GONE);
		}

		if(data.getEmail()!=null&&!data.getEmail().equals("")){
			email_txt.setText(data.getEmail());
		}else{
			_view.findViewById(R.id.line_below_email).setVisibility(View.GONE);
			_view.findViewById(R.id.label_email).setVisibility(View.GONE);
			email_txt.setVisibility(View.GONE);
		}

		if(data.getDoj()==0){
			_view.findViewById(R.id.line_below_doj).setVisibility(View.GONE);
			_view.findViewById(R.id.label_doj).setVisibility(View.GONE);
			doj.setVisibility(View.GONE);
		}else{
			doj.setText(ERPUtil.toDate(data.getDoj()));
		}

		// getClassTeacher must not return null, since size() is called on it. An empty list leaves
		// the list, its heading and its divider as inflated.
		List<String> staffClassInfo = data.getClassTeacher();
		if(staffClassInfo.size()!=0) {
			listview.setVisibility(View.VISIBLE);
			classTeacher_txt.setVisibility(View.VISIBLE);
			_view.findViewById(R.id.line_below_class_teacher).setVisibility(View.VISIBLE);
			listview.requestLayout();
			// Each class name becomes one row, built from the class_layout row layout.
			ArrayAdapter<String> adapter = new ArrayAdapter<>(_activity,R.layout.class_layout,staffClassInfo);
			listview.setClickable(false);
			listview.setAdapter(adapter);
		}

		loadingLayout.setVisibility(View.GONE);
		// The list is given a fixed height of 300 pixels whatever the number of rows. This runs
		// even when no adapter was set.
		listview.getLayoutParams().height = 300;
	}

	/**
	 * Adds a padded, styled TextView to the given layout. Null, empty and single-space values add
	 * nothing.
	 */
	private void createTextViewValue(LinearLayout btnlayout, String code) {
		if (code != null && !code.equals("") && !code.equals(" ")) {
			LinearLayout.LayoutParams textLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView txtValue = new TextView(_activity);
			txtValue.setPadding(10, 0, 10, 10);
			txtValue.setText(code);
			txtValue.setLayoutParams(textLabelParams);
			txtValue.setTextAppearance(_activity,R.style.textValueStyle);
			btnlayout.addView(txtValue);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The action bar title is set again on every resume.
		_activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.personal_info_title));
	}

	private void setStaffLoginDetails(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A "code" of "error" means the server found no record, so a not-found message is
			// shown.
			if (jsonObject.getString("code").equals("error")) {
				showErrorLayout("Personal information not found");
			} else {
				// The "staffInfo" object is turned back into text so that Jackson can map it onto
				// Teacher.
				JSONObject staffInfoObject = jsonObject.getJSONObject("staffInfo");
				ObjectMapper objectMapper = new ObjectMapper();
				teacherModel = objectMapper.readValue(staffInfoObject.toString(), Teacher.class);
				refresh(teacherModel);
				// The parsed model is cached only when a staff holder already exists, so later
				// visits can skip the request.
				if (ERPModel.staff != null) {
					ERPModel.staff.setStaffPersonalInfo(teacherModel);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showErrorLayout("Some errors occurred");
		}
	}

	@Override
	public void onResponseReceived(String uri, String response) {
		// The uri is ignored; every reply is read as a profile reply.
		setStaffLoginDetails(response);
	}

	@Override
	public void onExceptionOccured(String uri, String msg) {
		// The failure message from the request task is shown as it arrives.
		showErrorLayout(msg);
	}

	@Override
	public Map<String, String> getRequestHeaders(String url) {
		// Returning null adds no extra headers to the request.
		return null;
	}

	/**
	 * The payment loading callbacks do nothing here.
	 */
	@Override
	public void showPaymentLoadingScreen(String msg) {

	}

	@Override
	public void dismissPaymentLoadingScreen(String msg, String response) {

	}

	@Override
	public void showLoadingDialog() {
		// Shows a loading dialog with a fixed "Loading.." text through the shared ERPUtil helper.
		ERPUtil.showLoadingDialog(_activity, "Loading..");
	}

	@Override
	public void dismissLoadingDialog() {
		ERPUtil.dismissLoadingDialog(_activity);
	}

	@Override
	public void showLoadingDialog(String msg) {

	}

	/**
	 * Hides both the details and the loading indicator so that only the error message stays on
	 * screen.
	 */
	private void showErrorLayout(String error) {
		_staffDetails.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		_errorLayout.setVisibility(View.VISIBLE);
		_textError.setText(error);
	}

}
