/*
 * Reads and writes push notifications in the notifications table. storeNotification saves a
 * received bundle as unseen, the count and list queries filter by user, and setNotificationsSeen
 * marks one module of a user as read. Each method opens a database handle and closes it before
 * returning.
 */
package com.notification.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.helper.CustomLogger;
import com.zalneren.service.DBService;

import java.util.ArrayList;
import java.util.List;

/**
 * The push notifications received for the users of this device (table ERPNotifications).
 */
public class DBNotificationService extends DBService {

	public DBNotificationService(Context context) {
		super(context);
	}

	public void storeNotification(Bundle bundle) {
		CustomLogger.i("DBNotificationService", "inside storeNotification()");
		ContentValues values = new ContentValues();
		// userId arrives as a string and is parsed here; a missing or non-numeric value throws
		// NumberFormatException.
		values.put(COLUMN_USER_ID_TN, Long.parseLong(bundle.getString("userId")));
		// profileId and createdOn are read as longs, and Bundle.getLong gives 0 for a missing key.
		values.put(COLUMN_CHILD_ID_TN, bundle.getLong("profileId"));
		values.put(COLUMN_NOTIFICATION_MSG_TN, bundle.getString("message"));
		// The time is stored as text, so getNotifications hands it back as a string.
		values.put(COLUMN_NOTIFICATION_DATETIME_TN, String.valueOf(bundle.getLong("createdOn")));
		values.put(COLUMN_NOTIFICATION_SEEN_TN, 0);
		// This column holds the module name that the count and seen queries match on.
		values.put(COLUMN_NOTIFICATION_SUBJECT_NAME, bundle.getString("subject"));
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_NOTIFICATIONS, null, values);
		db.close();
	}

	public long getUnSeenModuleNotificationCount(String userId, String module) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Counts only rows with seen 0: three unread and two read rows of a module give 3.
		long count = DatabaseUtils.queryNumEntries(db, TABLE_NOTIFICATIONS, COLUMN_USER_ID_TN + " = ? and "
				+ COLUMN_NOTIFICATION_SUBJECT_NAME + " = ? and " + COLUMN_NOTIFICATION_SEEN_TN + " = 0", new String[]{userId, module});
		db.close();
		return count;
	}

	/**
	 * Notifications of the user, newest first: message, time (millis) and module of each.
	 */
	public List<String[]> getNotifications(String userId) {
		List<String[]> notifications = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NOTIFICATIONS, new String[]{COLUMN_NOTIFICATION_MSG_TN, COLUMN_NOTIFICATION_DATETIME_TN,
				COLUMN_NOTIFICATION_SUBJECT_NAME}, COLUMN_USER_ID_TN + " = ?", new String[]{userId}, null, null, COLUMN_NOTIFICATION_ID_TN + " desc");
		while (cursor.moveToNext()) {
			notifications.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
		}
		cursor.close();
		db.close();
		return notifications;
	}

	public void setNotificationsSeen(String userId, String module) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NOTIFICATION_SEEN_TN, 1);
		SQLiteDatabase db = this.getWritableDatabase();
		// Marks every row of that user and module, whether already read or not.
		db.update(TABLE_NOTIFICATIONS, values, COLUMN_USER_ID_TN + " = ? and " + COLUMN_NOTIFICATION_SUBJECT_NAME + " = ?", new String[]{userId, module});
		db.close();
	}
}
