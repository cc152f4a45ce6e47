/*
 * Compose screen for replying to a message thread. onViewCreated reads the thread id, reply type
 * and detail ids placed in the arguments by MessageDetailAdapter.showReplyFragment, binds the
 * subject and body fields, then puts a custom action bar with a send button in place. Send needs a
 * non-empty subject and body; it packs everything into a JSON string, picks a staff or student
 * reply endpoint from the login state in ERPModel, and posts it through ServerRequestTask with
 * this fragment as the listener. A success response pops the back stack entry named "Reply", and
 * onDestroy turns the custom action bar view off again.
 */
package com.mail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyFragment extends BaseFragment implements View.OnClickListener, ServerRequestListener {
    private StudentInfoListener studentInfoListener;
    EditText _subject, _mail;
    ImageView _send;
    TextView _title;
    /**
     * Bundle.getLong returns 0 for a missing key; these stay null only when no arguments bundle
     * was set at all.
     */
    Long _id,_lastMailDetailID,_replyMailDetailID;
    String _replyType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.reply_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: arguments and fields must be ready before the send button created by
        // initCustomActionBar can fire onClick.
        getBundleArguments();
        initView(view);
        initCustomActionBar();
    }

    private void initCustomActionBar(){
        ((HomeActivity) _activity).getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        LayoutInflater mInflater = LayoutInflater.from((HomeActivity) _activity);
        ((HomeActivity) _activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((HomeActivity) _activity).getSupportActionBar().setDisplayUseLogoEnabled(false);
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar_compose, null);
        _send = (ImageView) mCustomView.findViewById(R.id.msg_send);
        // The send button lives in the action bar's custom view, not in this fragment's layout, so
        // its clicks are routed to onClick here.
        _send.setOnClickListener(this);
        _title = (TextView) mCustomView.findViewById(R.id.screen_title);
        _title.setText("Reply");
        ((HomeActivity) _activity).getSupportActionBar().setCustomView(mCustomView, layoutParams);
        ((HomeActivity) _activity).getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        ((HomeActivity) _activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity) _activity).getSupportActionBar().setDisplayShowCustomEnabled(true);
    }




    private void getBundleArguments()
    {
        Bundle bundle = getArguments();
        if (bundle != null) {
            _id = bundle.getLong("id");
            _replyType = bundle.getString("rplyType");
            _lastMailDetailID = bundle.getLong("lastMailDetailId");
            _replyMailDetailID = bundle.getLong("rplyMailDetailId");
        }
    }

    private void initView(View view) {
        _subject = (EditText) view.findViewById(R.id.reply_subject_value);
        _mail = (EditText) view.findViewById(R.id.reply_mail);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.msg_send:
                // Both fields need at least one character; whitespace alone passes this check.
                if (_subject.getText().toString().length() > 0 && _mail.getText().toString().length() > 0)
                    callWebService();
                else
                    Toast.makeText(_activity,"Please enter subject/mail. It's must!",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void callWebService(){
        String uri = null;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", _id);
            jsonObject.put("rplyType", _replyType);
            jsonObject.put("lastMailDetailId", _lastMailDetailID);
            jsonObject.put("rplyMailDetailId", _replyMailDetailID);
            jsonObject.put("subject", _subject.getText().toString());
            // The typed body is parsed by Html.fromHtml and re-serialised by Html.toHtml, so the
            // server receives HTML markup rather than raw text.
            jsonObject.put("message", Html.toHtml(Html.fromHtml(_mail.getText().toString())));

        } catch (JSONException e) {
            // A failure is only printed, and the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        // The whole JSON object travels as one string under the single parameter "KEY".
        hashMap.put("KEY", jsonObject.toString());

        // A Staff role (case-insensitive) with a non-zero staffId wins; otherwise a selected child
        // with a non-zero id is used. Example: branch 3 and staffId 41 give
        // "3/messaging/student/41/staffreplyMail".
        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getRole() != null && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("Staff") && ERPModel.staffId != 0) {
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/messaging/student/" + ERPModel.staffId + "/staffreplyMail";
        }    else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getRole() != null && ERPModel.selectedKid != null) {
            if (ERPModel.selectedKid.getId() != 0)
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/messaging/student/" +ERPModel.selectedKid.getId() + "/replyMail";
            }

        // When neither case applies, uri stays null and nothing is sent, with no message to the
        // user.
        if (null != uri)     callReplyWebService(uri,hashMap);
    }

    public void callReplyWebService(String uri, HashMap <String,Object> requestParams )
    {
        ServerRequestTask serverAsyncTask;
        serverAsyncTask = new  ServerRequestTask(this, ERPModel.SERVER_URL, uri, requestParams, true, "post");
        serverAsyncTask.execute();
    }

    /**
     * The response body is ignored; entries down to and including the one named "Reply" are
     * popped, and if no entry has that name nothing is popped.
     */
    private void parseReplyResponse(String response)
    {
        ( (HomeActivity) _activity).getSupportFragmentManager().popBackStack("Reply", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onResponseReceived(String uri, String response)
    {
        // The request is asynchronous, so the fragment may already be detached or have no view
        // when the answer arrives.
        if(getView() == null || !isAdded())
            return;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("code") && jsonObject.getString("code").equalsIgnoreCase("success"))
            {
                // Both endpoints end in "replyMail" ("staffreplyMail" contains it), so either one
                // records true in ERPModel.responseMap under its uri before leaving the screen.
                if(uri.indexOf("replyMail") != -1)    {
                    ERPModel.responseMap.put(uri, true);
                    parseReplyResponse(response);
                }
            }  else {
                // A failure without a "msg" field shows nothing; unparsable JSON falls to the
                // generic toast below.
                if (jsonObject.has("msg")) {
                    Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(),"Some error occurred!",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg)
    {
        if(getView() == null || !isAdded())
            return;
        // Only messages containing the session-expired string are shown to the user; any other
        // failure is silent.
        if(msg.contains(getString(R.string.session_expired)))
        {
            ERPUtil.showSessionExpiredDialog(_activity, msg);
        }

    }

    @Override
    public Map<String, String> getRequestHeaders(String uri)
    {
        return ERPUtil.getRequestHeaders(uri);
    }

    @Override
    public void showLoadingDialog()
    {
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void dismissLoadingDialog()
    {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    /**
     * No-ops: this screen uses only the plain loading dialog.
     */
    @Override
    public void showPaymentLoadingScreen(String url)
    {
    }

    @Override
    public void dismissPaymentLoadingScreen(String url, String response)
    {
    }

    @Override
    public void showLoadingDialog(String message)
    {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the custom action bar view set up in initCustomActionBar and shows the normal
        // title again.
        _activity.getSupportActionBar().setDisplayShowCustomEnabled(false);
        _activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
}
