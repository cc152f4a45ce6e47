/*
 * Holds app-wide constants in one place: HTTP request header names, SharedPreferences keys, server
 * URI path segments, fixed base URLs, payment defaults and a Google server client id. Most
 * preference keys are public static but not final, so a reassignment anywhere changes the key that
 * every later reader uses.
 */
package com.helper;

/**
 *
 * All the Constants used through out the app are kept here
 */

public class ERPConstants {

	/**
	 * Two header names, the token header at index 0 and the device id at index 1; only the array
	 * reference is final, so its elements can still be replaced.
	 */
	public static final String[] REQUEST_HEADERS = {"X-NextERP-Token", "deviceId"};

	// SharedPref Keys
	public static String ENTERED_DOMAIN_URL = "nexterpentereddomainurl";
	public static String SERVER_URL = "nexterpserverurl";
	public static String DEVICE_ID = "nexterpdeviceid";
	public static String GCM_REG_ID = "nexterpgcmregid";
	public static String SEARCHED_STRING = "nexterpreservebooksearchedstring";
	public static String FILTERED_TYPE = "nexterpreservebookfilteredtype";
    /**
     * These two keys are final, unlike the keys around them, and do not carry the nexterp prefix.
     */
    public static final String LOGO_STORING_STATUS="ImageStoredOrNot";
    public static final String BRANCH_IMAGE_DIRECTORY="BranchImageDirectory";
	public static String PARENT_LOGGED_IN = "nexterpparentloggedin";
	public static String SELECTED_KID = "nexterpkid";
	public static String BRANCH = "nexterpbranch";
	public static String SELECTED_MODULE_NAME = "nexterpselectedmodulename";
	public static String FEATURE_CONFIG = "nexterpfeatureconfig";
	public static String MODULE_CONFIG = "nexterpmoduleconfig";
	public static String KID_LIST = "nexterpkidlist";
	public static String BOOK_LIST = "nexterpbooklist";
	public static String ACADEMIC_SESSION = "nexterpacademicsession";
	public static String ACADEMIC_SESSION_LIST = "nexterpacademicsessionlist";
	public static String COOKIES = "nexterpcookies";
	public static String HTTP_CLIENT = "nexterpclient";
	public static String FRAGMENT_LIST = "nexterpfragmentlist";
	public static String FRESH_USER = "nexterpfreshuser";
	public static String DURATION_SELECTED = "nexterpdurationselected";
	public static String CURRENT_DURATION = "nexterpcurrentduration";
	public static String NEVER_ASK_AGAIN_PERMISSION = "askagain";

	// Constants
	public static final int TYPE_SCHOLARSHIP = 1;

	// URI
	public static final String URI_SERVER = "/nerp/app/";
	/**
	 * Both Play Store prefixes expect the package id appended: one is a market scheme URI and the
	 * other its https web form.
	 */
	public static final String URI_PLAY_STORE = "market://details?id=";
	public static final String URI_PLAY_STORE_EXCEPTION = "https://play.google.com/store/apps/details?id=";
	public static final String URI_IMAGE = "getFileData";
	public static final String URI_LOGIN = "login";
	public static final String URI_LOGOUT = "logout";
	// Fees management URIs
	public static final String URI_FEEDUESUMMARY ="feeDetails.txt";
	public static final String URI_FEEPAYMENT ="fee_pay.txt";
    /**
     * Unlike the other relative segments here, this one begins with a slash.
     */
    public static final String URI_PRE_PAYMENT = "/getPrePaymentDetails";
    public static final String URI_BRANCHES = "branchinfo";
    public static final String URI_BRANCH_IMAGE = "branchImage";
	/**
	 * Carries its own query string with product type and channel parameters.
	 */
	public static final String URI_APP_VERSION = "data/clientVersionList.app?productTypeName=ERP&channel=MAC";
	public static final String URI_DEMO_DOMAIN_CHECK = "app/domainCheckDemo";
	public static final String URI_DOMAIN_CHECK = "domainCheck";

    // App version URL
    public static final String URL_APP_VERSION="https://www.vendor.example/";
    // Demo domain check URL
    public static final String URL_DEMO_DOMAIN_CHECK="https://app2.vendor.example/nerp/";

    //TechProcess Constants
    public static final String TP_DEFAULT_TRANSACTION_TYPE="Sale";
    /**
     * Default sub type and scheme code that go with the default transaction type for payment
     * checkout.
     */
    public static final String TP_DEFAULT_TRANSACTION_SUB_TYPE="Debit";
    public static final String TP_DEFAULT_SCHEME_CODE="NEXT";

    // Google server client id
	public static final String SERVER_CLIENT_ID="YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

}
