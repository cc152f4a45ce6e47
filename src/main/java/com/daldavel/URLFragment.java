/*
 * First login step: takes the school domain the user types, derives a server URL from it and asks
 * that server to check the domain. Replies come back through onResponseReceived, routed by request
 * URI. A demo reply supplies a domain that is checked again. A domain-check reply is parsed into a
 * Branch stored in ERPModel, and then the flow goes either to Google sign-in or to UsersFragment,
 * depending on LoginActivity's USER_CLICKED_GOOGLE_SIGN_IN flag. State is shared through ERPModel
 * statics and LoginActivity fields, so the host must be a LoginActivity.
 */
package com.daldavel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrevia.model.Branch;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Fragment of Activity that get and verify if school exists or not of the school from the url,
 * if exists then redirect to user fragment screen if not show error.
 *
 */
public class URLFragment extends Fragment implements ServerRequestListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created by loginWithGPlus and reused while it is still connected.
     */
    private GoogleApiClient mGoogleApiClient;

    Button branchDomainEnterButton;

    EditText branchDomainURL;

    /**
     * Whether Login button clicked or not
     */
    boolean proceedButtonClicked;
    int serverFlag;
    public LoginActivity activity;
    /**
     * Stores Server name, (url to fetch the branch information from)
     * where branch information is stored for given url
     */
    String url;
    View view;
    /**
     * Entered domain name
     */
    StringBuilder enteredDomainName;
    /**
     * The decision in setDomainInfo reads the LoginActivity field of the same name, while this
     * field is only cleared there.
     */
    public boolean USER_CLICKED_GOOGLE_SIGN_IN = false;
    /**
     * Cleared in loginWithGPlus, and while it is true onConnected does not launch the sign-in
     * screen.
     */
    boolean USER_CANCELED_GOOGLE_SIGN_IN = false;
    SignInButton googleSignInButton;
    boolean isCompanyMailExist;
    private LinearLayout mParent;
    /**
     * Passed to startActivityForResult, so the sign-in result comes back tagged with this code.
     */
    private static final int REQ_CODE_GOOGLE_SIGN_IN = 1001;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity throws a ClassCastException, and the rest of the class
        // also casts getActivity() to LoginActivity.
        this.activity = (LoginActivity) activity;
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.school_url, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The views must be found first because showOrHideGoogleSignInButton uses
        // googleSignInButton.
        getViewsFromLayout();
        showOrHideGoogleSignInButton();
        branchDomainEnterButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The previous login state in ERPModel and LoginActivity is reset before
                // validating, so a new domain starts from scratch.
                proceedButtonClicked = true;
                ERPModel.parentLoggedIn = null;
                ((LoginActivity) getActivity()).isCompanyMailExist = false;
                ERPModel.STATUS_NOTIFICATION_SETTINGS = -1;
                validateBranch();
            }

        });


        // The listener is attached only if the company-mail flag was true when the views were set
        // up, matching the visibility chosen in showOrHideGoogleSignInButton.
        if (isCompanyMailExist)
            googleSignInButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    ((LoginActivity) getActivity()).USER_CLICKED_GOOGLE_SIGN_IN = true;
                    ((LoginActivity) getActivity()).setGoogleSignIn();
                }

            });

        branchDomainURL.requestFocus();
    }

    private void hitCustomBranchUrl() {

        proceedButtonClicked = true;
        ERPModel.parentLoggedIn = null;
        ((LoginActivity) getActivity()).isCompanyMailExist = false;
        ERPModel.STATUS_NOTIFICATION_SETTINGS = -1;
        validateBranch();

    }

    private void showOrHideGoogleSignInButton() {
        isCompanyMailExist = ((LoginActivity) getActivity()).isCompanyMailExist;
        // This only ever makes the button visible, so its hidden state must come from the layout.
        if (isCompanyMailExist) {
            googleSignInButton.setVisibility(View.VISIBLE);
        }

    }

    private void getViewsFromLayout() {
        branchDomainURL = (EditText) view.findViewById(R.id.branchDomainURL);
        branchDomainEnterButton = (Button) view.findViewById(R.id.branchDomainEnter);
        googleSignInButton = (SignInButton) view.findViewById(R.id.btn_sign_in);
        mParent = (LinearLayout) view.findViewById(R.id.parent);
    }

    /* Checks the entered domain against the server */
    private void validateBranch() {
        // The input is trimmed, so empty or blank text shows a toast and clears
        // proceedButtonClicked without sending any request.
        enteredDomainName = new StringBuilder(branchDomainURL.getText().toString().trim());
        if (TextUtils.isEmpty(enteredDomainName)) {
            proceedButtonClicked = false;
            ERPUtil.showToast(getActivity(), getString(R.string.err_url_required));
        } else {
            ((LoginActivity) getActivity()).USER_CLICKED_GOOGLE_SIGN_IN = false;
            // SERVER_URL and ENTERED_DOMAIN_URL are stored before the request, because
            // setDomainInfo and later requests read them from ERPModel.
            url = ERPUtil.serverURLBasedOnDomain(enteredDomainName.toString());
            ERPModel.ENTERED_DOMAIN_URL = enteredDomainName.toString();
            ERPModel.SERVER_URL = url;
            // The domain "nextedu" skips the server check. On Android M and later it goes to the
            // Google account path when GET_ACCOUNTS is granted, or asks for that permission
            // otherwise. Below M this branch does nothing more.
            if (branchDomainURL.getText().toString().trim().equals("nextedu")) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                        ERPUtil.showToast(activity, "If G+ button didn't show up. Please close the app and open again.");
                        activity.getSignedInGoogleAccounts();
                    } else
                        activity.isAccountPermissionGranted();
                }
            } else {
                // This is a GET to "domainCheck" on the derived server URL, and its reply arrives
                // in onResponseReceived.
                new ServerRequestTask(this, url, "domainCheck", null, true, "get").execute();
            }
        }
    }


    /**
     * Redirect to User Fragment.
     */
    public void hitUserFragment() {
        UsersFragment usersFragment = new UsersFragment();
        ((LoginActivity) getActivity()).showFragment(usersFragment, UsersFragment.class.getName(), true);
    }

    @Override
    public void onResponseReceived(String uri, String data) {

        // "domainCheckDemo" also contains "domainCheck", so it must be tested first, or demo
        // replies would be parsed as branch info.
        if (uri.indexOf("domainCheckDemo") != -1)
            setDemoDomain(data);
        else if (uri.indexOf("domainCheck") != -1)
            setDomainInfo(data);
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {

        // The callback can arrive after the fragment has left the screen, so it checks both
        // isAdded and getView. A session-expired message takes precedence, and a failed domain
        // check gets a fixed prompt.
        if (isAdded() && getView() != null) {
            if (msg.contains(getActivity().getString(R.string.session_expired)))
                ERPUtil.showSessionExpiredDialog(getActivity(), msg);
            else if (uri.indexOf("domainCheck") != -1)
                ERPUtil.showToast(getActivity(), "Enter correct school url and try again");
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
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String paymentStatus) {

    }

    @Override
    public void showLoadingDialog(String text) {

    }

    /**
     * A reply without "domain" shows its "msg". With one, it stores that domain and the server URL
     * derived from it and issues a new domainCheck, so the flow continues in setDomainInfo. Parse
     * errors, including a missing "msg", are only logged.
     */
    private void setDemoDomain(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.has("domain"))
                ERPUtil.showToast(getActivity(), jsonObject.getString("msg"));
            else if (jsonObject.has("domain")) {
                String domain = jsonObject.getString("domain");
                ERPModel.ENTERED_DOMAIN_URL = domain;
                ERPModel.SERVER_URL = ERPUtil.serverURLBasedOnDomain(domain);
                new ServerRequestTask(this, ERPModel.SERVER_URL, "domainCheck", null, true, "get").execute();
                CustomLogger.i("DemoDomain", "Fetched Url : " + ERPModel.SERVER_URL);
            }
        } catch (Exception jsone) {
            CustomLogger.e("HomeActivity", "inside setDemoDomain()", jsone);
        }
    }


    /**
     * Parses the data received from the server(after verifying url) and then redirected to UserFragment
     */
    private void setDomainInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            if (!jsonObject.has("branchInfo"))
                ERPUtil.showToast(getActivity(), jsonObject.getString("msg"));
            else {

                // The branchInfo object is turned back into a string so Jackson can map it into
                // Branch. The domain the user entered is then set on the branch, and
                // ifTechProcessConfigured is read from its additional properties as a String.
                JSONObject branchJsonObject = jsonObject.getJSONObject("branchInfo");
                String string = branchJsonObject.toString();
                ObjectMapper objectMapper = new ObjectMapper();
                ERPModel.selectedBranch = objectMapper.readValue(string, Branch.class);
                ERPModel.selectedBranch.setDomain(ERPModel.ENTERED_DOMAIN_URL);
                ERPModel.ifTechProcessConfigured = (String) ERPModel.selectedBranch.getAdditionalProperties().get("ifTechProcessConfigured");
                if (((LoginActivity) getActivity()).USER_CLICKED_GOOGLE_SIGN_IN) {
                    loginWithGPlus();
                } else {
                    USER_CLICKED_GOOGLE_SIGN_IN = false;
                    // valid branch present hence redirect to user fragment
                    URLFragment urlFragment = (URLFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(URLFragment.class.getName());
                    if (urlFragment != null)
                        urlFragment.hitUserFragment();
                }
            }
        } catch (Exception jsone) {
            CustomLogger.e("HomeActivity", "inside setProfileInfo()", jsone);
        }

    }

    public void loginWithGPlus() {
        // The server URL is recomputed from the stored domain. If a client is already connected it
        // goes straight to onConnected. Otherwise it builds a client asking for an ID token and
        // email, and onConnected runs once connect succeeds.
        ERPModel.SERVER_URL = ERPUtil.serverURLBasedOnDomain(ERPModel.ENTERED_DOMAIN_URL);
        USER_CANCELED_GOOGLE_SIGN_IN = false;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            onConnected(null);            // user is already connected
        } else {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        if (!USER_CANCELED_GOOGLE_SIGN_IN)
            launchGoogleSignIn();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void launchGoogleSignIn() {

        // This needs mGoogleApiClient to have been built by loginWithGPlus.
        Intent googleSignInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(googleSignInIntent, REQ_CODE_GOOGLE_SIGN_IN);
    }

}
