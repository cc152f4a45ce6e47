/*
 * Lets a parent compose a message to school staff for the selected student. Department names come
 * from the list cached on ERPModel.selectedKid or from a GET request; tapping the department row
 * opens a dialog of them, picking one fetches that department's staff into a second dialog, and
 * Done turns the selection into removable chips. The send icon in the custom action bar checks
 * subject, body and chips, then posts the recipients' ids, subject and HTML message. Every server
 * reply comes back through onResponseReceived, which routes it by the endpoint name inside the
 * uri, and a successful send pops this fragment off the back stack.
 */
package com.mail;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mail.model.DeptListVO;
import com.mail.model.StaffListVO;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.utils.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, list-item, touch and server callback target, so every
 * ServerRequestTask it starts reports back to onResponseReceived or onExceptionOccured here.
 */
public class ComposeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, ServerRequestListener {

    StudentInfoListener studentInfoListener;
    /**
     * Loading and error views of the compose screen itself, used while sending and when a request
     * fails.
     */
    LinearLayout _loadingLayout;
    LinearLayout _errorLayout;
    TextView _textError;

    /**
     * Staff picked at the last Done, handed to each new StaffListAdapter as the previous
     * selection.
     */
    ArrayList<StaffListVO> _alreadySelected;
    ListView _deptLV;
    EditText _subject, _msgContent;
    FlowLayout _flowLayout;
    LinearLayout _deptLayout;
    Dialog deptDialog, staffDialog;

    /**
     * Adapter of the most recently opened staff dialog; Done reads its _selectedStaffListVOS.
     */
    StaffListAdapter adapter;
    ScrollView _parentScrollView;
    ImageView _send;
    /**
     * Current recipients: replaced on Done, shrunk when a chip is tapped, and read by
     * callSendService to build the users array.
     */
    ArrayList<StaffListVO> _staffListVOs = new ArrayList<>();
    /**
     * Department names in the same order as selectedKid's DeptListVOs, so a list position in the
     * dialog maps directly to getDeptID(position).
     */
    String[] dept = null;
    /**
     * These four views belong to the department dialog and are re-bound each time it opens;
     * showErrorLayout(String) writes to them.
     */
    LinearLayout errorLayout;
    TextView textError;
    RelativeLayout listLayout;
    LinearLayout loadingLayout;
    ArrayList<DeptListVO> _deptListVOs;
    String uri;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; all view binding happens later in onViewCreated.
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


        // Binds the form first, then swaps the action bar for the send icon, then loads department
        // names so dept is ready before the department row is tapped.
        initView(view);
        initCustomActionBar();
        callDeptStaffList();

    }


    private void callDeptStaffList() {

        // A non-empty cached list skips the network call and goes straight to passDeptResponse.
        _deptListVOs = ERPModel.selectedKid.getDeptListVOs();

        if (_deptListVOs != null && _deptListVOs.size() > 0) {

            passDeptResponse(_deptListVOs);
        } else {
            // The request is made only when branch and kid ids are known and non-zero; otherwise
            // dept stays null and the department dialog shows its not-found message.
            if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                    && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {

                // With branch 12 and kid 34 this gives
                // "12/messaging/student/34/getDepartmentList", which onResponseReceived recognises
                // by the getDepartmentList part.
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
                        + "/" + "messaging" + "/" + "student" + "/"
                        + ERPModel.selectedKid.getId() + "/"
                        + "getDepartmentList";

                ServerRequestTask requestTask = new ServerRequestTask(this,
                        ERPModel.SERVER_URL, uri, null, true, "get");

                requestTask.execute();

            }
        }


    }


    /**
     * Rebuilds the names from the cached list; called by setDeptList after it has stored a fresh
     * list.
     */
    public void refresh() {


        ArrayList<DeptListVO> deptListVOs = ERPModel.selectedKid.getDeptListVOs();
        passDeptResponse(deptListVOs);

    }

    /**
     * Works on the views bound by showDeptDialog, so it only affects the department dialog and
     * needs that dialog to have been opened.
     */
    public void showErrorLayout(String error) {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);

    }

    /**
     * Copies names in list order; an empty list gives a zero-length array, which showDeptDialog
     * treats the same as null.
     */
    public void passDeptResponse(ArrayList<DeptListVO> deptListVOs) {

        List<String> deptList = new ArrayList<>();
        for (DeptListVO deptListVO : deptListVOs) {
            deptList.add(deptListVO.getName());
        }

        dept = deptList.toArray(new String[0]);
    }


    private void showDeptDialog(final String[] dept) {


        // A new dialog is built on every tap of the department row.
        deptDialog = new Dialog(_activity, R.style.AppCompatAlertDialogStyle);
        deptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deptDialog.setContentView(R.layout.choose_dept_layout);
        // Touching outside does not close it; clickedDone dismisses it together with the staff
        // dialog.
        deptDialog.setCanceledOnTouchOutside(false);

        deptDialog.getWindow().setLayout(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);


        // Overwritten on every open, so these fields always point at the latest department dialog.
        listLayout = (RelativeLayout) deptDialog.findViewById(R.id.listLayout);
        loadingLayout = (LinearLayout) deptDialog.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) deptDialog.findViewById(R.id.errorLayout);
        textError = (TextView) deptDialog.findViewById(R.id.error);

        _deptLV = (ListView) deptDialog.findViewById(R.id.dept_list_view);


        if (dept != null && dept.length > 0) {
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            // Item taps go to onItemClick, which fetches the staff of the chosen department.
            _deptLV.setOnItemClickListener(this);
            ArrayAdapter adapter = new ArrayAdapter(_activity, android.R.layout.simple_list_item_1, dept);
            _deptLV.setAdapter(adapter);
        } else {
            showErrorLayout("Department details are not found");
        }


        if (!deptDialog.isShowing()) {
            deptDialog.show();
        }

    }

    /**
     * Hides home, title and logo and shows a custom view holding the send icon; onDestroy turns
     * the custom view off and restores the title.
     */
    private void initCustomActionBar() {
        ((HomeActivity) _activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        LayoutInflater mInflater = LayoutInflater.from((HomeActivity) _activity);

        ((HomeActivity) _activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((HomeActivity) _activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((HomeActivity) _activity).getSupportActionBar().setDisplayUseLogoEnabled(false);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar_compose, null);

        _send = (ImageView) mCustomView.findViewById(R.id.msg_send);
        // The icon's id msg_send is handled in onClick.
        _send.setOnClickListener(this);

        ((HomeActivity) _activity).getSupportActionBar().setCustomView(mCustomView, layoutParams);
        ((HomeActivity) _activity).getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        ((HomeActivity) _activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity) _activity).getSupportActionBar().setDisplayShowCustomEnabled(true);

    }

    /**
     * Both text fields get touch listeners that scroll them into view; the loading view starts
     * hidden and is shown only while sending.
     */
    private void initView(View view) {

        _parentScrollView = (ScrollView) view.findViewById(R.id.dept_scroll_layout);
        _subject = (EditText) view.findViewById(R.id.msg_subject_value);
        _subject.setOnTouchListener(this);

        _msgContent = (EditText) view.findViewById(R.id.msg_mail);
        _msgContent.setOnTouchListener(this);

        _deptLayout = (LinearLayout) view.findViewById(R.id.dept_layout);
        _deptLayout.setOnClickListener(this);

        _flowLayout = (FlowLayout) view.findViewById(R.id.flow_container);


        _loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        _loadingLayout.setVisibility(View.GONE);
        _errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        _textError = (TextView) view.findViewById(R.id.error);


    }

    @Override
    public void onClick(View v) {

        // One handler serves the staff dialog's Done button, the department row and the send icon,
        // told apart by view id.
        switch (v.getId()) {

            case R.id.done:
                // Without an adapter the staff dialog was never opened and Done does nothing; an
                // empty selection only shows a toast.
                if (adapter != null) {
                    if (adapter._selectedStaffListVOS.size() > 0)
                        clickedDone(adapter._selectedStaffListVOS);
                    else
                        Toast.makeText(_activity, "Please select staff", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.dept_layout:

                showDeptDialog(dept);

                break;

            case R.id.msg_send:

                // Sending needs a non-empty subject, a non-empty body and at least one chip;
                // otherwise each missing part gets its own toast, e.g. an empty subject with no
                // chips shows two.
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
        }

    }

    private void callSendService() {


        // The request body is a single KEY entry holding JSON text such as
        // {"users":[5,9],"subject":"...","message":"..."}.
        HashMap<String, Object> hashMap = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {

            // Ids come from _staffListVOs, which chip taps keep in step with the chips shown.
            for (StaffListVO staffListVO : _staffListVOs) {
                jsonArray.put(staffListVO.getId());
            }
            jsonObject.put("users", jsonArray);
            jsonObject.put("subject", _subject.getText().toString());


            // The body text is parsed as HTML and serialised back, so the message is sent as HTML
            // markup.
            jsonObject.put("message", Html.toHtml(Html.fromHtml(_msgContent.getText().toString())));

        } catch (JSONException e) {
            // A JSON failure is only logged; whatever was put so far is still sent.
            e.printStackTrace();
        }
        hashMap.put("KEY", jsonObject.toString());

        // The loading view stays up until sendConfirmed or an error view replaces it.
        _loadingLayout.setVisibility(View.VISIBLE);

        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {

            // Same shape as the department uri but ending in sendMail, e.g.
            // "12/messaging/student/34/sendMail".
            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
                    + "/" + "messaging" + "/" + "student" + "/"
                    + ERPModel.selectedKid.getId() + "/"
                    + "sendMail";


            callSendService(uri, hashMap);

        }
    }


    /**
     * POSTs the map to SERVER_URL plus uri; the reply is matched in onResponseReceived by sendMail
     * in the uri.
     */
    public void callSendService(String uri, HashMap<String, Object> hashMap) {

        ServerRequestTask requestTask = new ServerRequestTask(this,
                ERPModel.SERVER_URL, uri, hashMap, true, "post");

        requestTask.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The department list is disabled while staff load; refreshStaffList re-enables it when
        // the reply has been handled.
        parent.setEnabled(false);
        long deptId = getDeptID(position);

        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {

            // With department id 7 this gives "12/messaging/student/34/getStaffList/7".
            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
                    + "/" + "messaging" + "/" + "student" + "/"
                    + ERPModel.selectedKid.getId() + "/"
                    + "getStaffList" + "/" + deptId;

            ServerRequestTask requestTask = new ServerRequestTask(this,
                    ERPModel.SERVER_URL, uri, null, true, "get");

            requestTask.execute();

        }

    }


    /**
     * A new dialog and adapter are made for each department, with the previous selection passed
     * in.
     */
    private void showStaffDialog(ArrayList<StaffListVO> staffListVOs) {
        staffDialog = new Dialog(_activity);
        staffDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        staffDialog.setContentView(R.layout.choose_staff_layout);
        staffDialog.setCanceledOnTouchOutside(false);

        staffDialog.getWindow().setLayout(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        ListView _staffLV = (ListView) staffDialog.findViewById(R.id.staff_list);

        Button done = (Button) staffDialog.findViewById(R.id.done);
        done.setOnClickListener(this);

        adapter = new StaffListAdapter(_activity, staffListVOs, _alreadySelected);
        _staffLV.setAdapter(adapter);

        // The dialog appears only for a non-empty list; a null or empty list shows the toast below
        // instead.
        if (!staffDialog.isShowing() && staffListVOs != null && staffListVOs.size() > 0) {
            staffDialog.show();
        }

        if (staffListVOs == null || (staffListVOs != null && staffListVOs.size() == 0)) {
            Toast.makeText(_activity, "No staff in this department", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces all chips with one per selected staff member.
     */
    public void clickedDone(ArrayList<StaffListVO> _selectedStaffListVOS) {

        _alreadySelected = _selectedStaffListVOS;
        // Chips are cleared first, so they are removed even when the dialogs are missing and
        // nothing is added back.
        _flowLayout.removeAllViews();

        if (staffDialog != null && deptDialog != null) {

            staffDialog.dismiss();
            deptDialog.dismiss();
            // _alreadySelected and _staffListVOs now share one list, so removing a chip also drops
            // that staff member from the selection handed to the next staff dialog.
            _staffListVOs = _selectedStaffListVOS;

            for (StaffListVO staffListVO : _selectedStaffListVOS) {
                // Each chip carries the staff id in its tag for removal.
                _flowLayout.addView(createDummyTextView(staffListVO.getName(), staffListVO.getId()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    // Recipient chip; tapping it removes the recipient from the selection
    private View createDummyTextView(String text, long id) {
        Button textView = new Button(_activity);

        textView.setText(text);
        // The id is stored as a string tag and parsed back in the click handler to find the
        // matching recipient.
        textView.setTag("" + id);
        Drawable img = _activity.getResources().getDrawable(R.mipmap.ic_close);
        // The close icon is drawn at a fixed 40 by 40 pixels to the left of the name.
        img.setBounds(0, 0, 40, 40);
        textView.setCompoundDrawables(img, null, null, null);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                _flowLayout.removeView(v);
                for (int i = 0; i < _staffListVOs.size(); i++) {
                    // Removes only the first recipient with that id, e.g. tag "9" drops the entry
                    // whose id is 9 and stops.
                    if (Long.parseLong("" + v.getTag()) == _staffListVOs.get(i).getId()) {
                        _staffListVOs.remove(_staffListVOs.get(i));
                        break;
                    }
                }


            }
        });
        return textView;
    }


    /**
     * Reads the cached list again; positions line up with dept because both come from the same
     * selectedKid list.
     */
    private long getDeptID(int position) {

        _deptListVOs = ERPModel.selectedKid.getDeptListVOs();
        return _deptListVOs.get(position).getId();
    }


    public void refreshStaffList() {

        // Re-enables the department list that onItemClick disabled.
        _deptLV.setEnabled(true);

        ArrayList<StaffListVO> staffListVOs = ERPModel.selectedKid.getStaffListVOs();
        showStaffDialog(staffListVOs);

    }

    /**
     * Hides the send loading view and leaves the compose screen by popping the back stack.
     */
    public void sendConfirmed() {
        _loadingLayout.setVisibility(View.GONE);
        _activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Scrolls the parent so the touched field sits at the top, then posts the focus request to run
     * afterwards; returning false lets the EditText handle the touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.msg_mail:
                _parentScrollView.smoothScrollTo(0, _msgContent.getTop());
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


        }
        return false;
    }


    /**
     * Expects {"list":[{"id":..,"name":..}]}; missing fields become 0 and an empty string through
     * the opt methods.
     */
    private void setDeptList(String response) {

        ArrayList<DeptListVO> deptListVOs = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject != null && jsonObject.has("list")) {

                JSONArray jsonArray = jsonObject.optJSONArray("list");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                    DeptListVO deptListVO = new DeptListVO();

                    deptListVO.setId(jsonObject1.optLong("id"));
                    deptListVO.setName(jsonObject1.optString("name"));
                    deptListVOs.add(deptListVO);


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a non-empty result is cached and turned into names, so an empty or unparsable reply
        // leaves dept as it was.
        if (deptListVOs != null && deptListVOs.size() > 0) {

            ERPModel.selectedKid.setDeptListVOs(deptListVOs);
            refresh();
        }

    }

    /**
     * A code of success, in any letter case, closes the screen; any other code shows the reply's
     * msg in the compose error view.
     */
    private void parseSendResponse(String response) {


        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject != null && jsonObject.optString("code").equalsIgnoreCase("success")) {
                sendConfirmed();
            } else {
                showErrorLayout(jsonObject.optString("msg"), false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the same list shape as departments, into staff entries.
     */
    private void setStaffList(String response) {

        ArrayList<StaffListVO> staffListVOs = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject != null && jsonObject.has("list")) {

                JSONArray jsonArray = jsonObject.optJSONArray("list");

                for (int i = 0; i < jsonArray.length(); i++) {

                    StaffListVO staffListVO = new StaffListVO();

                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                    staffListVO.setId(jsonObject1.optLong("id"));
                    staffListVO.setName(jsonObject1.optString("name"));
                    staffListVOs.add(staffListVO);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (staffListVOs != null) {

            // Even an empty result is stored and passed on, which leads to the "No staff" toast.
            ERPModel.selectedKid.setStaffListVOs(staffListVOs);
            refreshStaffList();
        }
    }

    @Override
    public void onResponseReceived(String uri, String response) {

        // Replies that arrive after the fragment has lost its view are dropped.
        if (getView() != null && isAdded()) {
            // Routed by which endpoint name the request uri contains; each handled uri is marked
            // true in ERPModel.responseMap.
            if (uri.indexOf("getDepartmentList") != -1) {
                ERPModel.responseMap.put(uri, true);
                setDeptList(response);
            } else if (uri.indexOf("sendMail") != -1) {

                ERPModel.responseMap.put(uri, true);

                parseSendResponse(response);

            } else if (uri.indexOf("getStaffList") != -1) {
                ERPModel.responseMap.put(uri, true);

                setStaffList(response);
            }

        }

    }


    @Override
    public void onExceptionOccured(String uri, String msg) {

        if (getView() != null && isAdded()) {

            // A null message becomes empty so the contains check below can run.
            String message = msg != null ? msg : "";

            // A message containing the session-expired text opens the session dialog instead of
            // the error view.
            if (message.contains(_activity.getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, message);
            } else {

                showErrorLayout(message, false);
            }

        }

    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {

        // Headers for every request come from ERPUtil.
        return ERPUtil.getRequestHeaders(url);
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
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    /**
     * Undoes the custom action bar set up in initCustomActionBar so the next screen shows its
     * title.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        _activity.getSupportActionBar().setDisplayShowCustomEnabled(false);
        _activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Shows the error on the compose screen itself and hides the send loading view; the flag does
     * not change the result.
     */
    private void showErrorLayout(String msg, boolean isfromException) {

        _loadingLayout.setVisibility(View.GONE);
        _errorLayout.setVisibility(View.VISIBLE);
        _textError.setText(msg);

    }
}
