/*
 * Downloads a file in the background: it requests a URL with GET or a JSON POST over a shared HTTP
 * client and streams the response into the public Downloads directory. Progress and outcome are
 * reported through a notification and through either the listener or a toast. onPreExecute shows
 * the notification, and doInBackground builds and runs the request and settles on the file name.
 * That name comes from the caller or, for a POST with an empty name, from the Content-Disposition
 * header. createFile writes the body, and its publishProgress calls drive onProgressUpdate. A null
 * result from doInBackground on any failure makes onPostExecute report a failed download.
 */
package com.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.interfaces.DownloadFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BufferedHeader;

/**
 *
 * Helper class to Download File from Server.
 */

public class DownloadFileTask extends AsyncTask<Void, Integer, String>{

	Context context;
	String url;
	/**
	 * Stays null until doInBackground borrows ServerRequestTask.httpClient; nothing else assigns
	 * it.
	 */
	HttpClient httpClient;
	HashMap<String, Object> reqParamMap;
	/**
	 * May be empty on entry; doInBackground can replace it with the server-supplied name, and
	 * onPostExecute treats a name that is still empty as a failure.
	 */
	String fileName;
	NotificationManager notifyManager;
	NotificationCompat.Builder builder;
	/**
	 * The same id is passed to every notify call, so each update replaces the one notification.
	 */
	int notificationId;
	/**
	 * Only the exact lowercase "get" selects GET; any other value, "GET" included, sends a POST.
	 */
	String method;
	File filePath;
	DownloadFileListener listener;
	
	public DownloadFileTask(Context mcontext, String url1, HashMap<String, Object> reqParamMap,
                            String fileName, NotificationManager mNotifyManager,
                            NotificationCompat.Builder mBuilder,int notificationId, DownloadFileListener myListener, String method){

		this.context = mcontext;
		this.reqParamMap = reqParamMap;
		this.url = url1;
		this.notifyManager = mNotifyManager;
		this.builder= mBuilder;
		this.fileName = fileName;
		this.notificationId = notificationId;
		this.method = method;
		this.listener = myListener;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//Send the notification
		notifyManager.notify(notificationId, builder.build());

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		int downloadedLength = values[0];

		// Integer division happens before the widening to double, so kilobytes are already
		// truncated: 1536000 bytes gives 1500.0.
		double doubleDownloadedLength = downloadedLength / 1024;

		if (doubleDownloadedLength < 1024) {

			builder.setContentText("Downloading   " + String.valueOf((int) doubleDownloadedLength) + " KB");

		} else {
			// Converts KB to MB rounded to two decimals: 1500 / 1024 * 100 = 146.48, which rounds
			// to 146, giving 1.46 MB.
			doubleDownloadedLength = Math.round(doubleDownloadedLength / 1024 * 100.0) / 100.0;
			builder.setContentText("Downloading   " + String.valueOf(doubleDownloadedLength) + " MB");
		}

		CustomLogger.i("DownloadFileTask:onProgressUpdate()", "" + values[0]);
		System.out.println("onprogressupdate " + values[0]);
		notifyManager.notify(notificationId, builder.build());

	}

	@Override
	protected String doInBackground(Void... params) {

		CustomLogger.i("DownloadFileTask:doInBackGround()", "hitting to this url:" + url);
		try {
			InputStream is;
			File downloadfile = null;
			File fileDownloadPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

			if(httpClient == null){
				httpClient = ServerRequestTask.httpClient;
			}

			HttpUriRequest request;

			if(!method.equals("get")){

				request = new HttpPost(url);
				// Expects reqParamMap to hold the JSON body as a String under "KEY"; that string
				// becomes the UTF-8 POST entity.
				String key =  (String) reqParamMap.get("KEY");
				((HttpPost) request).setEntity(new StringEntity(key, "UTF-8"));
				request.setHeader("Accept",  "application/json");
				request.setHeader("Content-type",  "application/json");
				// With an empty name downloadfile stays null, which selects the header-based
				// naming below.
				if (!fileName.equalsIgnoreCase(""))
					downloadfile = new File(fileDownloadPath.getPath()+File.separator+fileName);

			}else{

				request = new HttpGet(url);
				downloadfile = new File(fileDownloadPath.getPath()+File.separator+fileName);

			}
			HttpResponse resp = httpClient.execute(request);
			HttpEntity entity = resp.getEntity();
			if (resp.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
				// the server's error page is not the file
				entity.consumeContent();
				return null;
			}

			// Reached only for a POST whose fileName was empty.
			if(downloadfile == null && fileName.equalsIgnoreCase("")){
				BufferedHeader header = (BufferedHeader) resp.getFirstHeader("Content-Disposition");
				if (header != null) {
					HeaderElement[] helelms = header.getElements();
					if (helelms.length > 0) {
						HeaderElement  helem= helelms[0];
						// Only an inline disposition with a filename parameter supplies a name;
						// any other disposition leaves fileName empty.
						if (helem.getName().equalsIgnoreCase("inline")) {
							NameValuePair nmv = helem.getParameterByName("filename");
							if (nmv != null && nmv.getValue() != null) {
								// Keeping only the last path segment and rejecting "." and ".."
								// keeps the written file directly inside Downloads.
								String name = new File(nmv.getValue()).getName();
								if (!name.equals(".") && !name.equals("..")) {
									fileName = name;
								}

							}
						}
					}
				} else {
					builder.setContentText("Download failed...");
				}

				//create path of file you want to download
				downloadfile = new File(fileDownloadPath.getPath()+File.separator+fileName);
				Uri uri_path=Uri.fromFile(downloadfile);
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				// The extension picks the MIME type for the viewer intent; a name with no dot
				// gives a null extension and a null type.
				String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension(downloadfile.getAbsolutePath()));
				intent.setDataAndType(uri_path,mimeType);
				// Using the current time as the request code gives each download its own
				// PendingIntent instead of updating an earlier one.
				PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
				builder.setContentTitle(fileName).setContentIntent(pIntent);
			}
			is = entity.getContent();
			CustomLogger.i("DownloadFileTask : doInBackGround()", " ");
			// The stream's toString serves only as a non-null success marker; onPostExecute never
			// reads its content.
			return createFile(downloadfile,is,entity.getContentLength()) ? is.toString() : null;

		} catch (Exception e) {
			CustomLogger.i("DownloadFileTask", e.toString());
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		// Even after a successful write, an empty fileName is reported as a failure.
		if (result == null || fileName.equalsIgnoreCase("")){
			builder.setContentText("Download failed...");
			if (listener != null){
				listener.onDownloadResponse("Download failed!");
			}else {
				Toast.makeText(context, "Download failed!", Toast.LENGTH_LONG).show();
			}
		}else {
			// URLs containing downloadFeeChallan get a challan-specific message instead of the
			// generic one.
			if(url.contains("downloadFeeChallan")){
				if (listener != null){
					listener.onDownloadResponse("Challan downloaded");
				}else {
					Toast.makeText(context, "Challan downloaded", Toast.LENGTH_LONG).show();
				}
			}else{
				if (listener != null){
					listener.onDownloadResponse("Download completed");
				}else {
					Toast.makeText(context, "Download completed", Toast.LENGTH_LONG).show();
				}
			}

			builder.setContentText("Download complete.");
		}

		// Updates the notification with the final status
		notifyManager.notify(notificationId, builder.build());

	}

	/**
	 * Drops any query string, takes the text after the last dot, cuts it at the first % or /, and
	 * lowercases it: "/x/Report.PDF?v=1" gives "pdf".
	 */
	private String fileExtension(String url) {
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			String ext = url.substring(url.lastIndexOf(".") + 1);
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			return ext.toLowerCase();

		}
	}
	// false where nothing or only a part of the file could be written
	private boolean createFile(File file,InputStream inputStream,long lengthOfFile){
		// A null stream returns false without touching the file.
		if(inputStream != null){

			CustomLogger.i("DownloadFileTask : doInBackGround()", "Writing file " + file.getAbsolutePath());

			try{

				CustomLogger.i("DownloadFileTask:doInBackGround()", ""+lengthOfFile);
				file.getParentFile().mkdirs();
				if(file.exists()) file.delete();
				OutputStream output = new FileOutputStream(file);
				byte data[] = new byte[1024];
				long total = 0;
				int count = 0;

				while( (count = inputStream.read(data)) > 0){
					total = total + count;
					// The running total is cast to int for publishProgress, so totals past
					// Integer.MAX_VALUE would wrap to negative values.
					int value = (int) total;
					output.write(data, 0, count);
					// Posts an update after every chunk of up to 1024 bytes; AsyncTask delivers it
					// to onProgressUpdate on the main thread, which refreshes the notification.
					publishProgress(value);
				}

				output.close();
				inputStream.close();
				return true;
			}catch (IOException e){
				CustomLogger.e("DownloadFileTask", "inside createFile()", e);
			} catch (Exception e){
				CustomLogger.e("DownloadFileTask", "inside createFile()", e);
			}
		}
		return false;
	}
}
