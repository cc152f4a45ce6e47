/*
 * Stores the push registration id. It always goes into shared preferences, and into the
 * GCMRegistration table when a logged in user is found, along with the app version, a not-sent
 * flag and a primary-device flag. isPrimaryDevice and setPrimaryDevice read and change that flag
 * by user id. Each method opens its own database handle and closes it before returning.
 */
package com.notification;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.helper.CustomLogger;
import com.resources.erp.util.ApplicationGlobal;
import com.utils.SharedPreferenceUtils;
import com.zalneren.service.DBService;

/**
 * Keeps the GCM registration of the logged in user (table GCMRegistration).
 */
public class GCMClient extends DBService {

	public GCMClient() {
		// Built on the application-wide context, so it needs no Activity.
		super(ApplicationGlobal.getContext());
	}

	public void storeRegistrationId(String regId) {
		// Saved before the user check, so the id is kept even when nobody is logged in.
		SharedPreferenceUtils.getInstance().storeRegisterationId(regId);
		long userId = getLoggedInUserIdFromDB();
		// -1 means no logged in user; no row is written then.
		if (userId == -1)
			return;
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID_TGR, userId);
		values.put(COLUMN_REG_ID_TGR, regId);
		values.put(COLUMN_APP_VERSION_TGR, getAppVersion());
		// 0 marks the id as not yet sent to the server, and a new registration is made the primary
		// device.
		values.put(COLUMN_SENT_TO_SERVER_TGR, 0);
		values.put(COLUMN_PRIMARY_DEVICE_TGR, 1);
		SQLiteDatabase db = this.getWritableDatabase();
		// CONFLICT_REPLACE replaces any row that clashes on a unique key instead of failing.
		db.insertWithOnConflict(TABLE_GCM_REGISTRATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	private int getAppVersion() {
		try {
			return ApplicationGlobal.getContext().getPackageManager().getPackageInfo(ApplicationGlobal.getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			CustomLogger.e("GCMClient", "inside getAppVersion()", e);
			// 0 stands for an unknown version when the package lookup fails.
			return 0;
		}
	}

	// whether this device gets the notifications of the user
	public boolean isPrimaryDevice(long userId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_GCM_REGISTRATION, new String[]{COLUMN_PRIMARY_DEVICE_TGR}, COLUMN_USER_ID_TGR + " = ?",
				new String[]{String.valueOf(userId)}, null, null, null);
		// A user with no row counts as not primary, and a row counts only when the flag is exactly
		// 1.
		boolean primary = cursor.moveToFirst() && cursor.getInt(0) == 1;
		cursor.close();
		db.close();
		return primary;
	}

	public void setPrimaryDevice(long userId, boolean primary) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PRIMARY_DEVICE_TGR, primary ? 1 : 0);
		SQLiteDatabase db = this.getWritableDatabase();
		// Updates every row of the user; with no row, nothing changes.
		db.update(TABLE_GCM_REGISTRATION, values, COLUMN_USER_ID_TGR + " = ?", new String[]{String.valueOf(userId)});
		db.close();
	}
}
