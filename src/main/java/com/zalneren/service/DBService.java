/*
 * Keeps a local SQLite database of signed-in users, the branch each belongs to, their children,
 * device registrations and notifications, and maps rows to and from the Parent, Branch and Kid
 * model objects. SQLiteOpenHelper creates the five tables on first open and wipes and rebuilds
 * them when the version rises. The save methods first test whether the primary key exists and then
 * either update that row or insert a new one. Reads join ERPUser to ERPBranch on the user's branch
 * id, so a user comes back with the Branch filled in. Passwords pass through hashPassword before
 * they are written. Most methods take the database from the helper and close it before returning.
 */
package com.zalneren.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import com.dorrevia.model.Branch;
import com.helper.CustomLogger;
import com.cytalor.kid.model.Kid;
import com.cytalor.parent.Parent;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DBService extends SQLiteOpenHelper {

	/**
	 * Name of the database file that SQLiteOpenHelper opens or creates in the app's private
	 * database folder.
	 */
	private static final String DATABASE_NAME = "ERP";
	/**
	 * Raising this number makes onUpgrade run on the next open, and onUpgrade drops and recreates
	 * every table, so all stored users, children and notifications are lost.
	 */
	private static final int DATABASE_VERSION = 7;

	/*table ERPUser fields*/
	private String TABLE_USER = "ERPUser";
	/**
	 * Primary key of ERPUser; the same number is used as the user id in GCMRegistration and
	 * ERPNotifications.
	 */
	private String COLUMN_USER_ID_TU = "user_id";
	private String COLUMN_USER_FNAME_TU = "fname";
	private String COLUMN_USER_MNAME_TU = "mname";
	private String COLUMN_USER_LNAME_TU = "lname";
	private String COLUMN_USER_NAME_TU = "username";
	private String COLUMN_USER_TYPE_TU = "user_type";
	private String COLUMN_USER_EMAIL_TU = "email_id";
	/**
	 * Holds the id of an ERPBranch row; the reads join on this column, so a user whose branch row
	 * is missing is left out of them.
	 */
	private String COLUMN_USER_BRANCHID_TU = "userBranch_id";
	/**
	 * Holds the "salt:hash" string from hashPassword, or NULL when no password was given.
	 */
	private String COLUMN_USER_PASSWORD_TU = "password";
	
	/*table ERPBranch fields*/
	private String TABLE_BRANCH = "ERPBranch";
	/**
	 * Primary key of ERPBranch; one row can be shared by every user with the same branch id.
	 */
	private String COLUMN_BRANCH_ID_TB = "branch_id";
	private String COLUMN_BRANCH_NAME_TB = "name";
	private String COLUMN_BRANCH_CITY_TB = "city";
	private String COLUMN_BRANCH_STATE_TB = "state";
	private String COLUMN_BRANCH_DOMAIN_TB = "domain";
	private String COLUMN_BRANCH_IMAGE_LINK_TB = "imageUrl";
	/**
	 * Filled from the Branch's additional-properties map under the key "ifTechProcessConfigured",
	 * and read back into a new map under the same key.
	 */
	private String COLUMN_BRANCH_IF_TECHPROCESS_CONFIGURED_TB = "ifTechProcessConfigured";
	
	/* table GCMRegistration */
	protected String TABLE_GCM_REGISTRATION = "GCMRegistration";
	/**
	 * Primary key of GCMRegistration, so each user has at most one registration row; deleteUser
	 * removes it by this id.
	 */
	protected String COLUMN_USER_ID_TGR = "userId";
	protected String COLUMN_REG_ID_TGR = "regId";
	protected String COLUMN_APP_VERSION_TGR = "appVersion";
	protected String COLUMN_SENT_TO_SERVER_TGR = "sentToServer";
	protected String COLUMN_PRIMARY_DEVICE_TGR = "primaryDevice";
	
	/* table ERPNotifications */
	protected String TABLE_NOTIFICATIONS = "ERPNotifications";
	/**
	 * Declared AUTOINCREMENT in onCreate, so SQLite assigns the id and never hands out the id of a
	 * deleted row again.
	 */
	protected String COLUMN_NOTIFICATION_ID_TN = "id";
	protected String COLUMN_CHILD_ID_TN = "childId";
	protected String COLUMN_USER_ID_TN = "userId";
	protected String COLUMN_NOTIFICATION_MSG_TN = "msg";
	protected String COLUMN_NOTIFICATION_DATETIME_TN = "dateTime";
	/**
	 * Stored as an Integer column, since SQLite has no boolean type.
	 */
	protected String COLUMN_NOTIFICATION_SEEN_TN = "seen";
	protected String COLUMN_NOTIFICATION_SUBJECT_NAME = "subjectName";
	
	/* table ERPChild */
	protected String TABLE_CHILD = "ERPChild";
	/**
	 * Primary key of ERPChild; saveChildInfo uses it to choose between insert and update.
	 */
	protected String COLUMN_CHILD_ID_TC = "childId";
	/**
	 * The owning user's id; updateChildInfo overwrites it, so a saved child always belongs to the
	 * parent id given last.
	 */
	private String COLUMN_CHILD_PARENT_ID_TC = "parentId";
	private String COLUMN_CHILD_FNAME_TC = "fname";
	private String COLUMN_CHILD_MNAME_TC = "mname";
	private String COLUMN_CHILD_LNAME_TC = "lname";
	private String COLUMN_CHILD_STUDYCLASS_TC = "studyClass";
	private String COLUMN_CHILD_SECTION_TC = "section";
	private String COLUMN_CHILD_IMAGEURL_TC = "imageUrl";

	Context context;

	/**
	 * The database is not opened here; SQLiteOpenHelper opens it, and runs onCreate or onUpgrade,
	 * on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DBService(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Called by SQLiteOpenHelper only when the database file does not exist yet, and again from
	 * onUpgrade after the drops.
	 */
	public void onCreate(SQLiteDatabase db) {
		//sql query to create ERPUser table
		String CREATE_USER_TABLE = "create table " + TABLE_USER + "("
				+ COLUMN_USER_ID_TU + " Integer primary key,"
				+ COLUMN_USER_FNAME_TU + " text," 
				+ COLUMN_USER_MNAME_TU + " text,"
				+ COLUMN_USER_LNAME_TU + " text,"
				+ COLUMN_USER_NAME_TU + " text," 
				+ COLUMN_USER_TYPE_TU + " text,"
				+ COLUMN_USER_EMAIL_TU + " text,"
				+ COLUMN_USER_PASSWORD_TU + " text,"
				+ COLUMN_USER_BRANCHID_TU + " Integer )";
		
		//sql query to create ERPBranch table
		String CREATE_BRANCH_TABLE = "create table " + TABLE_BRANCH + "("
				+ COLUMN_BRANCH_ID_TB + " Integer primary key,"
				+ COLUMN_BRANCH_NAME_TB + " text," 
				+ COLUMN_BRANCH_CITY_TB + " text,"
				+ COLUMN_BRANCH_STATE_TB + " text," 
				+ COLUMN_BRANCH_DOMAIN_TB + " text,"
				+ COLUMN_BRANCH_IMAGE_LINK_TB + " text,"
				+ COLUMN_BRANCH_IF_TECHPROCESS_CONFIGURED_TB + " text)";
		
		//sql query to create ERPNotifications table
		String CREATE_NOTIFICATIONS_TABLE = "create table " + TABLE_NOTIFICATIONS + "("
				+ COLUMN_NOTIFICATION_ID_TN + " Integer primary key AUTOINCREMENT,"
				+ COLUMN_USER_ID_TN + " Integer," 
				+ COLUMN_CHILD_ID_TN + " Integer,"
				+ COLUMN_NOTIFICATION_MSG_TN + " text,"
				+ COLUMN_NOTIFICATION_DATETIME_TN + " text,"
				+ COLUMN_NOTIFICATION_SEEN_TN + " Integer,"
				+ COLUMN_NOTIFICATION_SUBJECT_NAME + " text)";
		
		//sql query to create GCMRegistration table
				String CREATE_REGISTRATION_TABLE = "create table " + TABLE_GCM_REGISTRATION + "("
						+ COLUMN_USER_ID_TGR + " Integer primary key,"
						+ COLUMN_REG_ID_TGR + " text," 
						+ COLUMN_APP_VERSION_TGR + " Integer,"
						+ COLUMN_SENT_TO_SERVER_TGR + " Integer,"
						+ COLUMN_PRIMARY_DEVICE_TGR + " Integer)";
				
		//sql query to create ERPChild table
		String CREATE_CHILD_TABLE = "create table " + TABLE_CHILD + "("
						+ COLUMN_CHILD_ID_TC + " Integer primary key,"
						+ COLUMN_CHILD_PARENT_ID_TC + " Integer,"
						+ COLUMN_CHILD_FNAME_TC + " text," 
						+ COLUMN_CHILD_MNAME_TC + " text," 
						+ COLUMN_CHILD_LNAME_TC + " text," 
						+ COLUMN_CHILD_STUDYCLASS_TC + " text," 
						+ COLUMN_CHILD_SECTION_TC + " text," 
						+ COLUMN_CHILD_IMAGEURL_TC + " text)";
		// No table declares a foreign key, so the order of these statements does not matter. A
		// failure here throws out of the helper's open call.
		db.execSQL(CREATE_BRANCH_TABLE);
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_NOTIFICATIONS_TABLE);
		db.execSQL(CREATE_REGISTRATION_TABLE);
		db.execSQL(CREATE_CHILD_TABLE);
	}

	/**
	 * The old and new versions are only logged. Every version change takes the same path: drop all
	 * five tables, then rebuild them empty.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CustomLogger.i("OnUpgrade", oldVersion + " " + newVersion);
		// IF EXISTS lets the drop succeed even when a table was never created under an older
		// schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRANCH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GCM_REGISTRATION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHILD);
		// Reusing onCreate keeps the rebuilt schema identical to a fresh install.
		onCreate(db);
	}
	

	/**
	 * to store user info in sqlite database.
	 * 
	 * @param userProfile
	 * @param pwd
	 */
	public void saveUserInfo(Parent userProfile,String pwd) {
		try{
			getAllUsers();
		}catch(Exception e){
			Log.i("", "saveUserInfo: "+e);
		}
		// isUserExist takes a String, so the numeric id is converted. For user 42 in branch 7 with
		// a stored row for 42, the update path runs and the ERPBranch row for 7 is left as it is.
		String userId = String.valueOf(userProfile.getUserId());
		if(isUserExist(userId)){
			// Refreshes the user row and the password hash only; the Branch object passed in is
			// not written on this path.
			updateUserInfo(userProfile, pwd);
		}else{

			CustomLogger.i("ERPLoginService", "inside storeInfo()");
			
			// A Branch must be set on the profile, because branch.getBranchId() is read right
			// below.
			SQLiteDatabase db = this.getWritableDatabase();
			Branch branch = userProfile.getBranch();
			/*Inserting Row into USER TABLE */
			ContentValues userTableValues = new ContentValues();
			userTableValues.put(COLUMN_USER_ID_TU, userProfile.getUserId());
			userTableValues.put(COLUMN_USER_FNAME_TU, userProfile.getFirstName());
			userTableValues.put(COLUMN_USER_MNAME_TU, userProfile.getMiddleName());
			userTableValues.put(COLUMN_USER_LNAME_TU, userProfile.getLastName());
			userTableValues.put(COLUMN_USER_NAME_TU, userProfile.getUserName());
			userTableValues.put(COLUMN_USER_TYPE_TU, userProfile.getUserType());
			userTableValues.put(COLUMN_USER_EMAIL_TU, userProfile.getEmailId());
			userTableValues.put(COLUMN_USER_BRANCHID_TU, branch.getBranchId());
			// The raw password is never written; a null pwd stores NULL.
			userTableValues.put(COLUMN_USER_PASSWORD_TU,hashPassword(pwd));
			db.insert(TABLE_USER, null, userTableValues);
			// isBranchExist closes the handle it gets from this helper. That handle is the same
			// shared database object that db refers to, so each branch below either closes db and
			// lets updateBranchInfo open its own handle, or asks for a writable database again
			// before inserting.
			if(isBranchExist(branch.getBranchId())){
				db.close();/** release db resource before calling updateBranchInfo() **/
				updateBranchInfo(branch);
			}else{
				db = this.getWritableDatabase();
				/*Inserting Row into BRANCH TABLE */
				ContentValues branchTableValues = new ContentValues();
				branchTableValues.put(COLUMN_BRANCH_ID_TB, branch.getBranchId());
				branchTableValues.put(COLUMN_BRANCH_NAME_TB, branch.getName());
				branchTableValues.put(COLUMN_BRANCH_CITY_TB,
						branch.getCity());
				branchTableValues.put(COLUMN_BRANCH_STATE_TB, branch.getState());
				branchTableValues.put(COLUMN_BRANCH_DOMAIN_TB, branch.getDomain());
				branchTableValues.put(COLUMN_BRANCH_IMAGE_LINK_TB, branch.getImageUrl());
				// The map value is cast to String, so a value of any other type under that key
				// throws ClassCastException and the branch row is not inserted; a missing key
				// stores NULL.
				branchTableValues.put(COLUMN_BRANCH_IF_TECHPROCESS_CONFIGURED_TB, (String) branch.getAdditionalProperties().get("ifTechProcessConfigured"));
				db.insert(TABLE_BRANCH, null, branchTableValues);
				db.close();
			}
		}
	}
	
	/**
	 * Upserts one child row keyed by kid.getId(); parentId is written on both paths.
	 */
	public void saveChildInfo(Kid kid, long parentId) {
	
		if(isChildExist(kid.getId())){
			updateChildInfo(kid, parentId);
		}else{

			CustomLogger.i("ERPLoginService", "inside storeInfo()");
			
			SQLiteDatabase db = this.getWritableDatabase();
			/*Inserting Row into CHILD TABLE */
			ContentValues childTableValues = new ContentValues();
			childTableValues.put(COLUMN_CHILD_ID_TC, kid.getId());
			childTableValues.put(COLUMN_CHILD_PARENT_ID_TC, parentId);
			childTableValues.put(COLUMN_CHILD_FNAME_TC, kid.getFirstName());
			childTableValues.put(COLUMN_CHILD_MNAME_TC, kid.getMiddleName());
			childTableValues.put(COLUMN_CHILD_LNAME_TC, kid.getLastName());
			childTableValues.put(COLUMN_CHILD_STUDYCLASS_TC, kid.getStudyClass());
			childTableValues.put(COLUMN_CHILD_SECTION_TC, kid.getSection());
			childTableValues.put(COLUMN_CHILD_IMAGEURL_TC, kid.getImageUrl());
			db.insert(TABLE_CHILD, null, childTableValues);
			db.close();
		}
	}
	
	
	/**
	 * Overwrites every ERPUser column except the key for the row whose id matches. A call for an
	 * id with no row changes nothing.
	 */
	public void updateUserInfo(Parent userProfile, String pwd) {
		
		/*Updating Row in USER TABLE */
		ContentValues userTableValues = new ContentValues();
		userTableValues.put(COLUMN_USER_FNAME_TU, userProfile.getFirstName());
		userTableValues.put(COLUMN_USER_MNAME_TU, userProfile.getMiddleName());
		userTableValues.put(COLUMN_USER_LNAME_TU, userProfile.getLastName());
		userTableValues.put(COLUMN_USER_NAME_TU, userProfile.getUserName());
		userTableValues.put(COLUMN_USER_TYPE_TU, userProfile.getUserType());
		userTableValues.put(COLUMN_USER_EMAIL_TU, userProfile.getEmailId());
		userTableValues.put(COLUMN_USER_BRANCHID_TU, userProfile.getBranch().getBranchId());
		// Each call makes a new random salt, so saving the same password twice gives two different
		// stored strings.
		userTableValues.put(COLUMN_USER_PASSWORD_TU,hashPassword(pwd));
		
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is a long, so it is concatenated into the WHERE clause as a plain number.
		db.update(TABLE_USER, userTableValues, COLUMN_USER_ID_TU+"="+userProfile.getUserId(), null);
	}

	// what is kept of a password: "salt:hash" of PBKDF2, in Base64, never the password itself
	private static String hashPassword(String pwd) {
		// A null password gives null, which the callers store as a NULL column.
		if (pwd == null)
			return null;
		try {
			// PBKDF2 with a 16-byte salt, 10000 iterations and a 256-bit key gives a 32-byte hash.
			// In Base64 these are 24 and 44 characters, so the stored string is 24 + 1 + 44 = 69
			// characters.
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
	
	/**
	 * Called only by saveChildInfo after isChildExist found the id. The child id is the key, so it
	 * is left out of the values.
	 */
	private void updateChildInfo(Kid kid, long parentId) {
		/*Updating Row in CHILD TABLE */
		ContentValues childTableValues = new ContentValues();
		childTableValues.put(COLUMN_CHILD_PARENT_ID_TC, parentId);
		childTableValues.put(COLUMN_CHILD_FNAME_TC, kid.getFirstName());
		childTableValues.put(COLUMN_CHILD_MNAME_TC, kid.getMiddleName());
		childTableValues.put(COLUMN_CHILD_LNAME_TC, kid.getLastName());
		childTableValues.put(COLUMN_CHILD_STUDYCLASS_TC, kid.getStudyClass());
		childTableValues.put(COLUMN_CHILD_SECTION_TC, kid.getSection());
		childTableValues.put(COLUMN_CHILD_IMAGEURL_TC, kid.getImageUrl());
		
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_CHILD, childTableValues, COLUMN_CHILD_ID_TC+"="+kid.getId(), null);
		db.close();
	}
	
	/**
	 * Called only by saveUserInfo when the branch id already exists. It rewrites every column
	 * except branch_id with the values from the Branch passed in.
	 */
	private void updateBranchInfo(Branch branch){
		/*Updating Row in BRANCH TABLE */

		ContentValues branchTableValues = new ContentValues();
		branchTableValues.put(COLUMN_BRANCH_NAME_TB, branch.getName());
		branchTableValues.put(COLUMN_BRANCH_CITY_TB,	branch.getCity());
		branchTableValues.put(COLUMN_BRANCH_STATE_TB, branch.getState());
		branchTableValues.put(COLUMN_BRANCH_DOMAIN_TB, branch.getDomain());
		branchTableValues.put(COLUMN_BRANCH_IMAGE_LINK_TB, branch.getImageUrl());
		// The same cast as on insert: a value under "ifTechProcessConfigured" that is not a String
		// throws here.
		branchTableValues.put(COLUMN_BRANCH_IF_TECHPROCESS_CONFIGURED_TB, (String) branch.getAdditionalProperties().get("ifTechProcessConfigured"));

		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_BRANCH, branchTableValues,COLUMN_BRANCH_ID_TB+"="+branch.getBranchId(), null);
		db.close();
	}
	
	/**
	 * this method will get all the childs
	 * 
	 * @return
	 */
	public List<Kid> getChildList() {
		// No filter on parentId, so the children of every stored parent are returned together.
		String selectQuery = "select * from " + TABLE_CHILD;
		List<Kid> kidList = new ArrayList<Kid>();

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		
		Kid kid;
		while (cursor.moveToNext()) {
			// The parentId column is not passed to the Kid constructor; use getParentIdByChildId
			// to get it.
			kid = new Kid(cursor.getLong(cursor.getColumnIndex(COLUMN_CHILD_ID_TC)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_FNAME_TC)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_MNAME_TC)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_LNAME_TC)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_STUDYCLASS_TC)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_SECTION_TC)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_IMAGEURL_TC)));
			kidList.add(kid);
		}
		cursor.close();
		// An empty table yields null rather than an empty list, so callers must check for null
		// before looping. For example, zero rows give null and two rows give a list of two.
		if(kidList.size()<=0)
			kidList = null;
		return kidList;
	}
	
	/**
	 * this method will get all the user stored in sqlite database
	 * 
	 * @return
	 */
	public List<Parent> getAllUsers() {
		CustomLogger.i("ERPLoginService", "inside getAllUsers()");
		Parent userProfile;
		List<Parent> userProfileList = new ArrayList<>();

		Branch branch;
		// Inner join: a user whose userBranch_id has no ERPBranch row is not returned. The two
		// tables share no column names, so each getColumnIndex below finds exactly one column.
		String SELECT_QUERY = "select * from " + TABLE_USER + " u join "
				+ TABLE_BRANCH + " b on (" + "u." + COLUMN_USER_BRANCHID_TU
				+ " == b." + COLUMN_BRANCH_ID_TB + ")";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// looping through all the rows and add to list
		if (cursor.moveToFirst()) {
			do {
				userProfile = new Parent();
				branch = new Branch();
				branch.setBranchId(cursor.getLong(cursor
						.getColumnIndex(COLUMN_BRANCH_ID_TB)));
				branch.setName(cursor.getString(cursor
						.getColumnIndex(COLUMN_BRANCH_NAME_TB)));
				branch.setCity(cursor.getString(cursor
						.getColumnIndex(COLUMN_BRANCH_CITY_TB)));
				branch.setState(cursor.getString(cursor
						.getColumnIndex(COLUMN_BRANCH_STATE_TB)));
				branch.setDomain(cursor.getString(cursor
						.getColumnIndex(COLUMN_BRANCH_DOMAIN_TB)));
				branch.setImageUrl(cursor.getString(cursor
						.getColumnIndex(COLUMN_BRANCH_IMAGE_LINK_TB)));
				Map<String, String> additionapPropertiesMap = new HashMap<>();
				additionapPropertiesMap.put("ifTechProcessConfigured",cursor
						.getString(cursor.getColumnIndex(COLUMN_BRANCH_IF_TECHPROCESS_CONFIGURED_TB)));
				branch.setAdditionalProperties(additionapPropertiesMap);

				// The password column is not copied into Parent; it is read only through
				// getPasswordById.
				userProfile.setUserId(cursor.getLong(cursor
						.getColumnIndex(COLUMN_USER_ID_TU)));
				userProfile.setFirstName(cursor.getString(cursor
						.getColumnIndex(COLUMN_USER_FNAME_TU)));
				userProfile.setMiddleName(cursor.getString(cursor
						.getColumnIndex(COLUMN_USER_MNAME_TU)));
				userProfile.setLastName(cursor.getString(cursor
						.getColumnIndex(COLUMN_USER_LNAME_TU)));
				userProfile.setUserName(cursor.getString(cursor
						.getColumnIndex(COLUMN_USER_NAME_TU)));
				userProfile.setUserType(cursor.getString(cursor
						.getColumnIndex(COLUMN_USER_TYPE_TU)));
				userProfile.setEmailId((cursor.getString(cursor
						.getColumnIndex(COLUMN_USER_EMAIL_TU))));
				userProfile.setBranch(branch);

				userProfileList.add(userProfile);
			} while (cursor.moveToNext());
		}

		return userProfileList;
	}
	
	/**
	 * to get users info by user id
	 * 
	 * @param userId
	 * @return
	 */
	public Parent getUserById(long userId) {
		CustomLogger.i("ERPLoginService", "inside getUserById()");
		// Created before the query, so when no row matches, the caller gets a Parent with default
		// fields rather than null.
		Parent userProfile = new Parent();
		Branch branch;
		String SELECT_QUERY = "select * from " + TABLE_USER + " u join "
				+ TABLE_BRANCH + " b on (" + "u." + COLUMN_USER_BRANCHID_TU
				+ " == b." + COLUMN_BRANCH_ID_TB + ") where u."
				+ COLUMN_USER_ID_TU + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY,
				new String[] { String.valueOf(userId) });

		if (cursor.moveToFirst()) {
			branch = new Branch();
			branch.setBranchId(cursor.getLong(cursor
					.getColumnIndex(COLUMN_BRANCH_ID_TB)));
			branch.setName(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_NAME_TB)));
			branch.setCity(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_CITY_TB)));
			branch.setState(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_STATE_TB)));
			branch.setDomain(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_DOMAIN_TB)));
			branch.setImageUrl(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_IMAGE_LINK_TB)));
			Map<String, String> additionapPropertiesMap = new HashMap<>();
			additionapPropertiesMap.put("ifTechProcessConfigured",cursor
					.getString(cursor.getColumnIndex(COLUMN_BRANCH_IF_TECHPROCESS_CONFIGURED_TB)));
			branch.setAdditionalProperties(additionapPropertiesMap);

			userProfile.setUserId(cursor.getLong(cursor
					.getColumnIndex(COLUMN_USER_ID_TU)));
			userProfile.setFirstName(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_FNAME_TU)));
			userProfile.setMiddleName(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_MNAME_TU)));
			userProfile.setLastName(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_LNAME_TU)));
			userProfile.setUserName(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_NAME_TU)));
			userProfile.setUserType(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_TYPE_TU)));
			userProfile.setEmailId(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_EMAIL_TU)));
			userProfile.setBranch(branch);
		}

		db.close();
		return userProfile;
	}
	
	public Parent getLoggedInUser() {
		CustomLogger.i("ERPLoginService", "inside getUserById()");
		Parent parent = new Parent();
		Branch branch;
		// Same join as getAllUsers with no WHERE and no ORDER BY, so the result is whichever
		// joined row SQLite returns first; with one stored user, that user.
		String SELECT_QUERY = "select * from " + TABLE_USER + " u join "
				+ TABLE_BRANCH + " b on (" + "u." + COLUMN_USER_BRANCHID_TU
				+ " == b." + COLUMN_BRANCH_ID_TB + ")";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// With no stored user, or a user without a branch row, the returned Parent is left empty.
		if (cursor.moveToFirst()) {
			branch = new Branch();
			branch.setBranchId(cursor.getLong(cursor
					.getColumnIndex(COLUMN_BRANCH_ID_TB)));
			branch.setName(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_NAME_TB)));
			branch.setCity(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_CITY_TB)));
			branch.setState(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_STATE_TB)));
			branch.setDomain(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_DOMAIN_TB)));
			branch.setImageUrl(cursor.getString(cursor
					.getColumnIndex(COLUMN_BRANCH_IMAGE_LINK_TB)));
			Map<String, String> additionapPropertiesMap = new HashMap<>();
			additionapPropertiesMap.put("ifTechProcessConfigured",cursor
					.getString(cursor.getColumnIndex(COLUMN_BRANCH_IF_TECHPROCESS_CONFIGURED_TB)));
			branch.setAdditionalProperties(additionapPropertiesMap);

			parent.setUserId(cursor.getLong(cursor
					.getColumnIndex(COLUMN_USER_ID_TU)));
			parent.setFirstName(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_FNAME_TU)));
			parent.setMiddleName(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_MNAME_TU)));
			parent.setLastName(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_LNAME_TU)));
			parent.setUserName(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_NAME_TU)));
			parent.setUserType(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_TYPE_TU)));
			parent.setEmailId(cursor.getString(cursor
					.getColumnIndex(COLUMN_USER_EMAIL_TU)));
			parent.setBranch(branch);
		}

		cursor.close();
		db.close();
		return parent;
	}
	
	/**
	 * to get user full name by user id
	 * 
	 * @param userId
	 * @return
	 */
	public String getUserNameById(String userId) {
		CustomLogger.i("ERPLoginService", "inside getUserNameById()");
		String SELECT_QUERY = "select * from " + TABLE_USER + " where "
				+ COLUMN_USER_ID_TU + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] { userId });
		StringBuilder userName = new StringBuilder();
		if(cursor.moveToFirst()){
			userName.append(cursor.getString(cursor.getColumnIndex(COLUMN_USER_FNAME_TU))).
			append(" ").append(cursor.getString(cursor.getColumnIndex(COLUMN_USER_LNAME_TU)));
		}
		cursor.close();
		db.close();
		return userName.toString();
	}
	
	/**
	 * to get child name by child id
	 * 
	 * @param childId
	 * @return
	 */
	public String getChildNameById(String childId) {
		CustomLogger.i("ERPLoginService", "inside getChildNameById()");
		String SELECT_QUERY = "select * from " + TABLE_CHILD + " where "
				+ COLUMN_CHILD_ID_TC + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] { childId });
		StringBuilder childName = new StringBuilder();
		if(cursor.moveToFirst()){
			childName.append(cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_FNAME_TC)));
		}
		cursor.close();
		db.close();
		return childName.toString();
	}
	
	/**
	 * to get what is kept of the user's password (its salted hash) by user id
	 * 
	 * @param userId
	 * @return
	 */
	public String getPasswordById(long userId) {
		CustomLogger.i("ERPLoginService", "inside getChildNameById()");
		String SELECT_QUERY = "select * from " + TABLE_USER + " where "
				+ COLUMN_USER_ID_TU + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] { String.valueOf(userId) });
		StringBuilder password = new StringBuilder();
		if(cursor.moveToFirst()){
			password.append(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD_TU)));
		}
		cursor.close();
		db.close();
		return password.toString();
	}
	
	/**
	 * to get parent id by child id
	 * 
	 * @param childId
	 * @return
	 */
	public long getParentIdByChildId(long childId) {
		CustomLogger.i("ERPLoginService", "inside getParentIdByChildId()");
		String SELECT_QUERY = "select * from " + TABLE_CHILD + " where "
				+ COLUMN_CHILD_ID_TC + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] { String.valueOf(childId) });
		// -1 marks "child not found"; a stored child always has the parentId given to
		// saveChildInfo.
		long parentId = -1;
		if(cursor.moveToFirst()){
			parentId = cursor.getLong(cursor.getColumnIndex(COLUMN_CHILD_PARENT_ID_TC));
		}
		cursor.close();
		db.close();
		return parentId;
	}
	
	/**
	 * to check if a user already exist in database or not
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isUserExist(String userId) {
		CustomLogger.i("ERPLoginService", "inside isUserExist()");
		SQLiteDatabase rdb = this.getReadableDatabase();
		// user_id is the primary key, so the count is 0 or 1.
		long count = DatabaseUtils.queryNumEntries(rdb,TABLE_USER,COLUMN_USER_ID_TU + " = ?",new String[] { userId });
		// This closes the helper's shared database object, which is why saveUserInfo asks for it
		// again afterwards.
		rdb.close();
		return count>=1?true:false;
	}
	
	private boolean isBranchExist(long branchId) {
		SQLiteDatabase rdb = this.getReadableDatabase();
		// Same count-by-key test as isUserExist; it also closes the shared handle, which
		// saveUserInfo depends on.
		long count = DatabaseUtils.queryNumEntries(rdb,TABLE_BRANCH,COLUMN_BRANCH_ID_TB+" =?",new String[] { String.valueOf(branchId) });
		rdb.close();
		return count>=1?true:false;
	}
	
	/**
	 * to check whether the child is already present or not
	 * 
	 * @param id
	 * @return
	 */
	public boolean isChildExist(long id) {
		CustomLogger.i("ERPLoginService", "inside isChildExist()");
		SQLiteDatabase rdb = this.getReadableDatabase();
		// Counting rows with the child id as the primary key gives 0 or 1.
		long count = DatabaseUtils.queryNumEntries(rdb,TABLE_CHILD,COLUMN_CHILD_ID_TC + " = ?",new String[] { String.valueOf(id) });
		rdb.close();
		return count>=1?true:false;
	}
	
	/**
	 * to get no of rows in USER table
	 * @return
	 */
	public long getNoOfUsers(){
		CustomLogger.i("DBService", "inside getNoOfUsers()");
		SQLiteDatabase rdb = this.getReadableDatabase();
		// With no selection, every ERPUser row is counted, whatever its branch.
		long count = DatabaseUtils.queryNumEntries(rdb,TABLE_USER);
		rdb.close();
		return count;
	}
	
	/**
	 * to get branch info of user
	 * @param id
	 * @return Branch branch
	 */
	public Branch getBranchOfId(long id){
		// Returns an empty Branch, not null, when no row has this id. The id is a long, so it goes
		// into the SQL as digits.
		CustomLogger.i("ERPLoginService", "inside getBranchOfId()");
		Branch branch = new Branch();
		String SELECT_QUERY = "select * from " + TABLE_BRANCH + " where "
				+ COLUMN_BRANCH_ID_TB + " = " + id;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		if (cursor.moveToFirst()) {
			branch.setBranchId(cursor.getLong(cursor.getColumnIndex(COLUMN_BRANCH_ID_TB)));
			branch.setName(cursor.getString(cursor.getColumnIndex(COLUMN_BRANCH_NAME_TB)));
			branch.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_BRANCH_CITY_TB)));
			branch.setState(cursor.getString(cursor.getColumnIndex(COLUMN_BRANCH_STATE_TB)));
			branch.setDomain(cursor.getString(cursor.getColumnIndex(COLUMN_BRANCH_DOMAIN_TB)));
			branch.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_BRANCH_IMAGE_LINK_TB)));
			Map<String, String> additionapPropertiesMap = new HashMap<>();
			additionapPropertiesMap.put("ifTechProcessConfigured",cursor
					.getString(cursor.getColumnIndex(COLUMN_BRANCH_IF_TECHPROCESS_CONFIGURED_TB)));
			// The additional properties get a new map with only the "ifTechProcessConfigured"
			// entry.
			branch.setAdditionalProperties(additionapPropertiesMap);
		}
		cursor.close();
		db.close();
		return branch;

	}
	
	/**
	 * to delete user and its gcm refId
	 * 
	 * @param id : id of user to be deleted
	 */
	public void deleteUser(long id){
		CustomLogger.i("NotificationService:deleteUser()", "inside deleteUser()");
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USER, COLUMN_USER_ID_TU + "= ?",
				new String[] { String
								.valueOf(id) });
		db.delete(TABLE_GCM_REGISTRATION, COLUMN_USER_ID_TGR + "= ?",
				new String[] { String
								.valueOf(id) });
		db.close();
	}

	/**
	 * A null WHERE clause makes SQLiteDatabase.delete remove every row. The name is concatenated
	 * into the statement, so it must be one of the table names above.
	 */
	public void deleteAllRowsFromTable(String tableName){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tableName, null, null);
		CustomLogger.i("DBService", "all rows deleted from "+tableName+" table");
	}
	
	/**
	 * Get branch id of a User by user id
	 * 
	 * @param userId
	 * @return
	 */
	public long getBranchIdByUserId(String userId) {
		CustomLogger.i("ERPNotificationService",
				"inside getBranchIdByUserId()");
		String SELECT_QUERY = "select * from " + TABLE_USER + " where "
				+ COLUMN_USER_ID_TU + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] { userId });
		long branchId = -1;
		if (cursor.moveToFirst()) {
			branchId = cursor.getLong(cursor.getColumnIndex(COLUMN_USER_BRANCHID_TU));
		}
		cursor.close();
		db.close();
		return branchId;
	}

	public long getLoggedInUserIdFromDB(){
		long loggedInUserId;
		SQLiteDatabase database = this.getReadableDatabase();
		// Only the id column is selected, and with no ORDER BY the first row SQLite returns is
		// taken.
		String query = "select " + COLUMN_USER_ID_TU + " from "
				+ TABLE_USER;
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			loggedInUserId = cursor.getLong(cursor
					.getColumnIndex(COLUMN_USER_ID_TU));
		} else {
			cursor.close();
			database.close();
			loggedInUserId = -1;
		}
		return loggedInUserId;
	}

}
