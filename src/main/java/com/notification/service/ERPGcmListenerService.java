/*
 * Handles an incoming GCM push. onMessageReceived passes the data bundle to sendNotification,
 * which first normalizes it with isProperBundle. It then maps the child profile to its parent user
 * and branch through DBService lookups and stores the message. Next it posts a system notification
 * whose tap target depends on whether a parent is logged in and whether a subject was given. Only
 * after posting does it POST the branch, profile and notification ids as JSON to the branch
 * server. sendNotification is synchronized, so messages are handled one at a time, and it writes
 * the static ERPModel.TO_MODULE and the instance fields notificationsCount and
 * mNotificationManager.
 */
package com.notification.service;

import air.extensions.ContentDataFunction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorrevia.model.Branch;
import com.google.android.gms.gcm.GcmListenerService;
import com.helper.CustomLogger;
import com.home.HomeActivity;
import com.zallatia.model.IconceptModel;
import com.notification.NotificationsActivity;
import com.resources.erp.R;
import com.daldavel.LoginActivity;
import com.zalneren.service.DBService;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Receives GCM messages, stores them, shows a notification and reports the
 * delivery status back to the branch server.
 */
public class ERPGcmListenerService extends GcmListenerService {
	
	private static final String TAG = "ERPGcmListenerService";

	/**
	 * Unseen-message count for the chosen module, set in each branch of sendNotification and shown
	 * as the "%d new message(s)" sub text; it lives on as instance state between messages.
	 */
	int notificationsCount;
	NotificationCompat.Builder builder;
	
	/**
	 * Created lazily on the first stored notification and reused for later messages handled by
	 * this service instance.
	 */
	DBNotificationService dbNotificationService;

    private NotificationManager mNotificationManager;


	@Override
	public void onMessageReceived(String from, Bundle data) {
		// Publishes this service as the static IconceptModel context before any processing;
		// sendNotificationStatusToServer sets it again before requesting its token.
		IconceptModel.context = this;
		String message = data.getString("message");
		String moduleName = data.getString("subject");
		CustomLogger.i(ERPGcmListenerService.class.getSimpleName(), "Notification Received");
		CustomLogger.i(ERPGcmListenerService.class.getSimpleName(), "Module Name: " + moduleName + " Message: " + message);
		CustomLogger.i(ERPGcmListenerService.class.getSimpleName(), "Message: " + message);
		// The subject and message are logged before validation, so a logged message may still be
		// dropped by sendNotification.
		sendNotification(data);
	}

	/**
	 * Returns without notifying or reporting when the bundle is malformed, the child or parent
	 * user is unknown, or a subject is not a NotificationModule name.
	 */
	private synchronized void sendNotification(Bundle bundle) {
		// isProperBundle may rewrite the bundle in place, so every later getString and getLong
		// read depends on it running first.
		if (!isProperBundle(bundle)) {
			CustomLogger.i(
					"ERPGcmListenerService : sendNotification()",
					"bundle doesn't contain expected values : " + bundle);
			return;
		}


		String userId = bundle.getString("userId");

		// Read as a long because isProperBundle has converted a string profileId; an absent key
		// gives 0 from getLong.
		long childId = bundle.getLong("profileId");

		String moduleName = null;

		boolean isSpecific = false;


		if (bundle.containsKey("subject")) {
			moduleName = bundle.getString("subject");
		}

		// A missing or empty subject is stored as "Normal" in the bundle, but moduleName stays
		// null, so the content text below takes its null branch; a nonempty subject becomes the
		// global TO_MODULE and marks the message module-specific.
		if (moduleName == null || moduleName.length() == 0) {
			bundle.putString("subject", "Normal");

		} else {
			ERPModel.TO_MODULE = moduleName;
			isSpecific = true;

		}

		if (!isChildExist(childId)) {

			CustomLogger.i(
					"ERPGcmListenerService : sendNotification()",
					"Child doesn't exist : " + bundle);
			return;
		}

		// The notification is addressed to the parent of the given child profile
		userId = String.valueOf(getParentIdbyChildId(childId));

		// The parent id replaces the payload's userId, so the stored notification and the intent
		// extras carry the parent's id.
		bundle.remove("userId");
		bundle.putString("userId",userId);


		if (!isUserExist(userId)) {
			CustomLogger.i(
					"ERPGcmListenerService : sendNotification()",
					"User doesn't exist : " + bundle);
			return;
		}

		long branchId = getBranchIdByUserId(userId);

		Branch branch = getBranchOfId(branchId);

		String notificationId=bundle.getString("notificationId");

		// The branch's domain selects the server base, and the status endpoint is that base plus
		// "updateNotificationStatus".
		String server_url = ERPUtil.serverURLBasedOnDomain(branch.getDomain());

		String url=server_url+"updateNotificationStatus";

		// Serialized to a JSON body in sendNotificationStatusToServer.
		HashMap<String, Object> requestMap=new HashMap<String, Object>();
		requestMap.put("branchId", branchId);
		requestMap.put("profileId", childId);
		requestMap.put("notificationId", notificationId);

		CustomLogger.i("GcmIntentService:sendNotification()", "inside sendNotification()");

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (dbNotificationService == null) {
			dbNotificationService = new DBNotificationService(getApplicationContext());
		}


		// Stored before any unseen count below is queried, so the counts are taken after this
		// message is saved.
		dbNotificationService.storeNotification(bundle);


		Intent notificationIntent;

		// Four cases: the logged-in parent with a subject opens HomeActivity with the module as
		// action; the logged-in parent without one opens NotificationsActivity; no login, or
		// another user logged in, opens LoginActivity with the user and child ids.
		if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getUserId()==Long.valueOf(userId) && isSpecific) {
			notificationIntent=new Intent(this, HomeActivity.class);
			notificationIntent.putExtra("fromNotificationActivity", moduleName);
			notificationIntent.putExtra("userId", bundle.getString("userId"));
			notificationsCount = (int)dbNotificationService.getUnSeenModuleNotificationCount(userId, moduleName);

			notificationIntent.setAction(moduleName);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		}else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getUserId()==Long.valueOf(userId)) {
			notificationsCount = (int)dbNotificationService.getUnSeenModuleNotificationCount(userId, "Normal");
			notificationIntent = new Intent(getApplicationContext(), NotificationsActivity.class);
			notificationIntent.setAction("Normal");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if (ERPModel.parentLoggedIn == null) {
			notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
			notificationIntent.putExtra("fromNotification", true);
			notificationIntent.putExtra("userId", bundle.getString("userId"));
			notificationIntent.putExtra("childId", bundle.getLong("profileId"));
			notificationsCount = (int)dbNotificationService.getUnSeenModuleNotificationCount(userId, "Normal");

			// On the login path a module-specific count replaces the "Normal" count taken just
			// above.
			if (isSpecific) {
				notificationIntent.putExtra("eventName", moduleName);
				notificationsCount = (int)dbNotificationService.getUnSeenModuleNotificationCount(userId, moduleName);
			}

			notificationIntent.setAction(moduleName);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		}else{
			notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
			notificationIntent.putExtra("fromNotification", true);
			notificationIntent.putExtra("userId", bundle.getString("userId"));
			notificationIntent.putExtra("childId", bundle.getLong("profileId"));
			notificationsCount = (int)dbNotificationService.getUnSeenModuleNotificationCount(userId, "Normal");

			if (isSpecific) {
				notificationIntent.putExtra("eventName", moduleName);
				notificationsCount = (int)dbNotificationService.getUnSeenModuleNotificationCount(userId, moduleName);
			}

			notificationIntent.setAction(moduleName);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		// The request code is the user id cast to int, so each user gets a separate PendingIntent,
		// and FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
		PendingIntent contentIntent = PendingIntent.getActivity(this, (int)Long.parseLong(userId), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String contentText;
		// ExamResult shows the raw message; unlisted modules are named in the text, e.g. subject
		// "Fees" gives "Hey <name>, you got a Fees notification."
		if (moduleName == null) {
			contentText = "Hey " + dbNotificationService.getUserNameById(userId) + ", you got a notification.";
		}
		else if (moduleName.equalsIgnoreCase("ExamResult")) {
			contentText = bundle.getString("message");
		} else if (moduleName.equalsIgnoreCase("StudentTransportFacility")) {
			contentText = "Hey "
					+ dbNotificationService.getUserNameById(userId)
					+ ", you got a Transport Facility notification.";
		} else if (moduleName.equalsIgnoreCase("HolidayEvent")) {
			contentText = "Hey "
					+ dbNotificationService.getUserNameById(userId)
					+ ", you got a Holiday Event notification.";
		} else if (moduleName.equalsIgnoreCase("OtherEvent")) {
			contentText = "Hey "
					+ dbNotificationService.getUserNameById(userId)
					+ ", you got a Event notification.";
		} else if (moduleName.equalsIgnoreCase("StudentAttendance")) {
			contentText = "Hey "
					+ dbNotificationService.getUserNameById(userId)
					+ ", you got an Attendance notification.";
		} else {
			contentText = "Hey "
					+ dbNotificationService.getUserNameById(userId)
					+ ", you got a " + moduleName + " notification.";

		}


		String subMessage;
		// A count of 1 gives "1 new message ", while 0 or 3 give "0 new messages " or "3 new
		// messages ".
		if(notificationsCount==1){
			subMessage="%d new message ";
		}else{
			subMessage="%d new messages ";
		}

		String shortSubMessage=String.format(subMessage,notificationsCount);

		NotificationCompat.Builder mBuilder= new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.erp_launcher)
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_ALL);

		// From Jelly Bean on, the custom RemoteViews layout carries title, text and sub text;
		// older devices use the standard fields.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mBuilder=mBuilder.setContent(getCustomNotificationView(contentText,shortSubMessage));

		} else {
			mBuilder=mBuilder.setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(contentText)
					.setSubText(shortSubMessage)
					.setDefaults(Notification.DEFAULT_ALL);
		}

		if(isSpecific) {
			// One notification per user and module, so the id is the user id offset by the module number
			int id;

			// For user 42 and a module numbered 5 the id is 47; an unknown module name makes
			// valueOf throw IllegalArgumentException, which is logged and ends the method, so the
			// already stored message gets neither a notification nor a status report.
			try {
				id = (int) Long.parseLong(userId);
				id += ERPModel.NotificationModule.valueOf(moduleName).getModuleNo();
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "sendNotification: " + moduleName + " is not present in NotificationModule", e.fillInStackTrace());
				return;
			} catch (Exception e) {
				Log.e(TAG, "sendNotification: " , e.fillInStackTrace());
				return;
			}

			mNotificationManager.notify(id, mBuilder.build());
		}else {
			// General notifications use the user id alone, so a newer one for the same user
			// replaces the one shown.
			mNotificationManager.notify((int) Long.parseLong(userId), mBuilder.build());
		}

		// Reached only after notify, so delivery is reported just for messages that were shown.
		sendNotificationStatusToServer(url, requestMap);
    }



	/**
	 * Accepts top-level message, userId and userName keys, converting string profileId and
	 * createdOn values to longs, with an unparsable number giving false; otherwise it rebuilds the
	 * bundle from the JSON under "default".
	 */
	private boolean isProperBundle(Bundle bundle) {
		if (bundle.containsKey("message") && bundle.containsKey("userId") && bundle.containsKey("userName")) {
			// GCM hands the values of top-level keys over as strings; the child id and time are read as longs
			try {
				for (String key : new String[]{"profileId", "createdOn"})
					if (bundle.get(key) instanceof String)
						bundle.putLong(key, Long.parseLong(bundle.getString(key)));
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		} else {
			// Fall back to the JSON payload sent under the "default" key
			try {
				JSONObject json = new JSONObject(bundle.getString("default"));
				if (json.has("message") && json.has("userId") && json.has("userName")) {
					// The bundle is cleared and refilled, so only the listed keys survive;
					// createdOn, notificationId and profileId are required, and a missing one
					// throws after the clear, giving false.
					bundle.clear();
					bundle.putString("message", json.getString("message"));
					bundle.putLong("createdOn", json.getLong("createdOn"));
					bundle.putString("notificationId", json.getString("notificationId"));
					bundle.putString("userId", json.getString("userId"));
					bundle.putString("userName", json.getString("userName"));
					bundle.putLong("profileId", json.getLong("profileId"));
					if (json.has("subject")) {
						bundle.putString("subject", json.getString("subject"));
					}
					return true;
				}
			} catch (Exception e) {
				// Any exception while parsing or copying the JSON is logged here, and the method
				// falls through to false.
				CustomLogger.e("ERPGcmListenerService","inside isProperBundle()", e);
			}
		}
		return false;
	}


	/**
	 * Each of these lookup helpers opens a new DBService for a single query.
	 */
	private boolean isUserExist(String userId){
		return new DBService(ERPGcmListenerService.this).isUserExist(userId);
	}


	private boolean isChildExist(long childId){
		return new DBService(ERPGcmListenerService.this).isChildExist(childId);
	}


	private long getParentIdbyChildId(long childId){
		return new DBService(ERPGcmListenerService.this).getParentIdByChildId(childId);
	}


	private long getBranchIdByUserId(String userId){
		return new DBService(ERPGcmListenerService.this).getBranchIdByUserId(userId);
	}


	private Branch getBranchOfId(long branchId){
		return new DBService(ERPGcmListenerService.this).getBranchOfId(branchId);
	}



	/**
	 * Sends the request with the device's ANDROID_ID and a token that ContentDataFunction derives
	 * from the device id and url as headers. If building the JSON body fails, the error is printed
	 * and the request goes out without that body. Network errors are logged and not retried, and
	 * the response is ignored.
	 */
	private void sendNotificationStatusToServer(String url,HashMap<String, Object> requestMap){
		String deviceId=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		IconceptModel.context=this;

		ContentDataFunction cdf=new ContentDataFunction();
		String requestToken = cdf.getRequestToken(deviceId, url);

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		request.addHeader("X-NextERP-Token", requestToken);
		request.addHeader("deviceId", deviceId);

		try {
			JSONObject json = new JSONObject(requestMap);

			StringEntity se = new StringEntity(json.toString());
			request.setEntity(se);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");

		} catch (Exception ex) {
			System.out.println(ex);

		}

		try{
			httpClient.execute(request);

		}catch(ClientProtocolException cpe){
			CustomLogger.e("ERPGcmListenerService:sendNotificationStatusToServer()",cpe.toString(), cpe);
		}catch(IOException ioe){
			CustomLogger.e("ERPGcmListenerService:sendNotificationStatusToServer()",ioe.toString(), ioe);
		}
	}

	/**
	 * Fills custom_notification_layout with the launcher icon, the app name as title, the content
	 * text and the count sub text.
	 */
	private RemoteViews getCustomNotificationView(String contentText,String subText){
		RemoteViews mRemoteLayout=new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
		mRemoteLayout.setImageViewResource(R.id.notification_icon, R.drawable.erp_launcher);
		mRemoteLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.app_name));
		mRemoteLayout.setTextViewText(R.id.notification_content_text, contentText);
		mRemoteLayout.setTextViewText(R.id.notification_sub_text, subText);
		return mRemoteLayout;
	}
}
