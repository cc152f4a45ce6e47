/*
 * Collects credentials, sends them to the login uri, and turns the answer into app-wide session
 * state. A form login posts userName and password, while a Google login, started by LoginActivity,
 * posts the email and id token instead. Answers come back through onResponseReceived, and only
 * login answers that reach an added fragment are handled. setLoginInfo fills ERPModel and
 * preferences and saves the user locally, then routes by role. Admin and staff open HomeActivity
 * and close the login activity; any other role goes to the child list on LoginActivity's back
 * stack, so this fragment must be hosted by LoginActivity.
 */
package com.daldavel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cytalor.parent.Parent;
import com.cytalor.staff.Staff;
import com.dorrevia.model.BranchList;
import com.helper.CustomLogger;
import com.helper.ERPConstants;
import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.interfaces.ServerRequestListener;
import com.login.interfaces.LoginListener;
import com.rallatro.Admin;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.utils.SharedPreferenceUtils;
import com.zalneren.service.DBService;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Login of a parent, staff member or admin of the selected school.
 */
public class UsersFragment extends Fragment implements LoginListener, ServerRequestListener {

    View view;
    EditText userName, password;
    Button loginButton;
    String enteredPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.users, container, false);
        userName = (EditText) view.findViewById(R.id.userName);
        password = (EditText) view.findViewById(R.id.password);
        loginButton = (Button) view.findViewById(R.id.login);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The user name is trimmed but the password is checked and sent as typed, so a
                // password made only of spaces passes.
                if (TextUtils.isEmpty(userName.getText().toString().trim()) || TextUtils.isEmpty(password.getText().toString()))
                    ERPUtil.showToast(getActivity(), getString(R.string.err_credentials_required));
                else
                    login(userName.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    @Override
    public void login(String userName, String password) {
        // Kept so setLoginInfo can store it with the user once the answer arrives.
        enteredPassword = password;
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        new ServerRequestTask(this, ERPModel.SERVER_URL, ERPConstants.URI_LOGIN, params, true, "post").execute();
    }

    // login with the account of a Google sign-in
    public void loginWithGoogle(String email, String idToken) {
        // Cleared so a Google login stores no password left over from an earlier form attempt.
        enteredPassword = null;
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", email);
        params.put("idToken", idToken);
        new ServerRequestTask(this, ERPModel.SERVER_URL, ERPConstants.URI_LOGIN, params, true, "post").execute();
    }

    private void setLoginInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Any answer whose code is not "success" shows the server's msg and changes no state.
            // A missing code or msg throws and ends in the internal-error toast.
            if (!jsonObject.getString("code").equals("success")) {
                ERPUtil.showToast(getActivity(), jsonObject.getString("msg"));
                return;
            }
            ObjectMapper objectMapper = new ObjectMapper();
            Parent user = objectMapper.readValue(jsonObject.getJSONObject("user").toString(), Parent.class);
            // The branch in the login answer is replaced with the one picked on the school screen.
            user.setBranch(ERPModel.selectedBranch);
            ERPModel.parentLoggedIn = user;
            ERPModel.loggedOut = false;
            ERPModel.fresh_user = true;
            SharedPreferenceUtils preferences = SharedPreferenceUtils.getInstance();
            preferences.storeParentLoggedIn(user);
            preferences.storeBranch(user.getBranch());
            preferences.storeBranchDomainURL(ERPModel.ENTERED_DOMAIN_URL);
            preferences.storeServerURL(ERPModel.SERVER_URL);
            // Read once the login answer has arrived, so it holds whatever cookies the request
            // task had kept up to then.
            preferences.storeCookieList(ServerRequestTask.getCookies());
            new DBService(getActivity()).saveUserInfo(user, enteredPassword);
            // Both role objects are cleared first so that one left from an earlier login cannot
            // survive. NavDrawerFragment picks the staff menu solely from ERPModel.staff being
            // non-null.
            ERPModel.admin = null;
            ERPModel.staff = null;
            if ("admin".equalsIgnoreCase(user.getRole())) {
                ERPModel.admin = new Admin();
                // An admin answer must carry a branchList object; without it the mapping throws
                // and the internal-error toast shows.
                ERPModel.admin.setBranchList(objectMapper.readValue(jsonObject.getJSONObject("branchList").toString(), BranchList.class));
                showHome();
            } else if ("staff".equalsIgnoreCase(user.getRole())) {
                ERPModel.staff = new Staff();
                ERPModel.staffId = user.getUserId();
                showHome();
            } else
                ((LoginActivity) getActivity()).showFragment(new KidsFragment(), KidsFragment.class.getName(), true);
        } catch (Exception jsone) {
            CustomLogger.e("UsersFragment", "inside setLoginInfo()", jsone);
            ERPUtil.showToast(getActivity(), getString(R.string.err_internal));
        }
    }

    private void showHome() {
        // Finishing the login activity keeps Back on the home screen from returning to login.
        startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().finish();
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // An answer that arrives after the fragment has been removed is dropped, since getActivity
        // would then be null.
        if (isAdded() && uri.equals(ERPConstants.URI_LOGIN))
            setLoginInfo(response);
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        if (isAdded()) {
            // Session expiry is recognised by the message containing the session_expired string,
            // and it gets a dialog instead of a toast.
            if (msg.contains(getString(R.string.session_expired)))
                ERPUtil.showSessionExpiredDialog(getActivity(), msg);
            else
                ERPUtil.showToast(getActivity(), msg);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(getActivity(), "Loading...");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(getActivity());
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
}
