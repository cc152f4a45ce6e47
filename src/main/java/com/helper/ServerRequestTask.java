/*
 * Sends one HTTP GET or POST on a background thread and hands either the text answer or an error
 * message to a ServerRequestListener. Every instance uses one static DefaultHttpClient, created on
 * first use and filled with cookies saved in preferences when a client was recorded there before;
 * getCookies shares those cookies with GlideDownloadImageTask. doInBackground writes its outcome
 * into responseMap under SUCCESS_KEY or ERR_KEY, and onPostExecute picks the listener callback
 * from which key is present. The nested DownloadImageTask fetches a bitmap through the same client
 * and shows it in an ImageView, optionally cut to a circle.
 */
package com.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.resources.erp.util.ApplicationGlobal;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.utils.SharedPreferenceUtils;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * An asynchronous task to send requests to the server
 *
 */
public class ServerRequestTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

    /**
     * Only an exact "get" produces a GET request; any other non-null method string is sent as
     * POST.
     */
    public static final String REQUEST_METHOD_POST = "post";
    public static final String REQUEST_METHOD_GET = "get";

    /**
     * Keys under which doInBackground stores either an error message or the response body;
     * onPostExecute checks ERR_KEY first.
     */
    public static final String ERR_KEY = "failure";
    public static final String SUCCESS_KEY = "success";

    private String requestMethod = REQUEST_METHOD_POST;
    /**
     * Static and public, so every request task, every DownloadImageTask and getCookies share one
     * client and its cookie store; doInBackground creates it lazily.
     */
    public static DefaultHttpClient httpClient;
    private ObjectMapper objectMapper = new ObjectMapper();

    private String URL;
    private String URI;
    private HashMap<String, Object> reqParamMap;
    private boolean showLoadingDialog;
    private ServerRequestListener serverRequestListener;

    /**
     * Per-instance result map; besides the outcome it holds the listener under the request URL,
     * which onPostExecute removes before dispatching.
     */
    private HashMap<String, Object> responseMap = new HashMap<String, Object>();

    /**
     * Remembers the URL key put into responseMap so onPostExecute can remove it; it stays empty
     * when the task stops at the offline check.
     */
    private String currentUrl = "";

    /**
     * @param serverRequestListener Listener notified about the request result
     * @param URL                   - Base url
     * @param URI                   - Use to mention url type
     * @param reqParamMap           Request parameters map (listed as Key->Value pairs)
     * @param showLoadingDialog     Displays Loading dialog before operation start when valued
     *                              true.
     * @param requestMethod         "get" or "post"
     * @throws ClassCastException
     */

    public ServerRequestTask(ServerRequestListener serverRequestListener, String URL, String URI, HashMap<String, Object> reqParamMap, boolean showLoadingDialog, String requestMethod) throws ClassCastException {
        try {
            this.serverRequestListener = serverRequestListener;
            this.URL = URL;
            this.URI = URI;
            this.reqParamMap = reqParamMap;
            this.showLoadingDialog = showLoadingDialog;
            this.requestMethod = requestMethod;
        } catch (ClassCastException e) {
            throw new ClassCastException(ApplicationGlobal.getContext().toString() + " must implement serverRequestListener.");
        }

    }

    @Override
    protected void onPreExecute() {
        // Any URI containing getPostPaymentDetails skips showing the dialog even when
        // showLoadingDialog is true, yet onPostExecute still calls dismissLoadingDialog for it.
        if (showLoadingDialog) {
            if (!URI.contains("getPostPaymentDetails")) {
                serverRequestListener.showLoadingDialog();
            }
        }
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... arg0) {

        // Returns early with the no-connection message, so nothing is sent and the shared client
        // is not created.
        if (!isOnline(ApplicationGlobal.getContext())) {
            responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_no_connection));
            return responseMap;
        }
        CustomLogger.i("ServerRequestTask:doInBackGround()", "hitting to this url:" + URL + URI);

        // A non-empty stored client string marks that a client existed before, so the saved
        // cookies are loaded into the new client's store. Otherwise a fresh client is created and
        // its toString is saved as that marker.
        if (httpClient == null) {
            if (SharedPreferenceUtils.getInstance().getHttpCient() != null && !SharedPreferenceUtils.getInstance().getHttpCient().equals("")) {
                httpClient = new DefaultHttpClient();

                Map<String, ?> cookieList = SharedPreferenceUtils.getInstance().getCookieList();

                // Stored cookie values have the form "value,domain,path"
                BasicCookieStore store = new BasicCookieStore();
                // Each stored value must split into at least three comma-separated parts, or the
                // index lookups throw. A value such as "abc,host,/" becomes cookie value abc with
                // domain host and path /.
                for (Map.Entry<String, ?> entry : cookieList.entrySet()) {
                    String key = entry.getKey();
                    String value = (String) entry.getValue();
                    String[] strings = value.split(",");
                    value = strings[0];
                    String domain = strings[1];
                    String path = strings[2];
                    BasicClientCookie clientCookie = new BasicClientCookie(key, value);
                    clientCookie.setDomain(domain);
                    clientCookie.setPath(path);
                    store.addCookie(clientCookie);
                }
                httpClient.setCookieStore(store);
            } else {
                httpClient = new DefaultHttpClient();
                SharedPreferenceUtils.getInstance().storeHttpClient(httpClient.toString());
            }
        }

        Boolean isGetReq = requestMethod.equals(REQUEST_METHOD_GET);

        String uri = URL + URI;
        // Only spaces are escaped; a URI part of "list of items" becomes list%20of%20items before
        // validation.
        if (uri.indexOf(" ") != -1) {
            uri = uri.replaceAll(" ", "%20");
        }

        // The listener is kept in the map under the full URL, and onPostExecute takes it out again
        // through currentUrl.
        responseMap.put(uri, serverRequestListener);
        currentUrl = uri;
        // A URL that URLUtil rejects ends the task with the invalid-URL message before any request
        // object is built.
        if (!URLUtil.isValidUrl(uri)) {
            responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_not_valid_url));
            return responseMap;
        }

        HttpUriRequest httpUriRequest;
        // Constructing the request parses the URL, so a malformed URL that URLUtil accepted is
        // caught here and reported the same way.
        try {
            if (!isGetReq) {
                httpUriRequest = new HttpPost(uri);
            } else {
                httpUriRequest = new HttpGet(uri);
            }
        } catch (Exception e) {
            responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_not_valid_url));
            return responseMap;
        }


        // The listener supplies headers for every request; a null or empty map adds none.
        Map<String, String> headers = serverRequestListener.getRequestHeaders(uri);

        if (headers != null && !headers.isEmpty())
            setHeadersForRequest(httpUriRequest, headers);

        HttpEntity httpEntity = null;
        InputStream inputStream = null;

        try {

            // A body is built only for POST, so GET requests send nothing from reqParamMap. The
            // marker key "json" sends the rest of the map as a JSON object, "KEY" sends that
            // entry's string as a raw JSON body, and any other map is form-encoded.
            if (reqParamMap != null && !isGetReq) {
                if (reqParamMap.containsKey("json")) {
                    // The marker is removed from the caller's own map before it is serialised, so
                    // it is not sent; {json: true, id: "5"} becomes the body {"id":"5"}.
                    reqParamMap.remove("json");
                    String reqParam = new JSONObject(reqParamMap).toString();
                    CustomLogger.i(ServerRequestTask.class.getSimpleName(), "parameter sent--> " + reqParam);
                    StringEntity params = new StringEntity(reqParam, "UTF-8");
                    httpUriRequest.setHeader("Accept", "application/json");
                    httpUriRequest.setHeader("Content-type", "application/json");
                    ((HttpPost) httpUriRequest).setEntity(params);
                } else if (reqParamMap.containsKey("KEY")) {
                    String reqParam = (String) reqParamMap.get("KEY");
                    CustomLogger.i(ServerRequestTask.class.getSimpleName(), "parameter sent--> " + reqParam);
                    StringEntity params = new StringEntity(reqParam, "UTF-8");
                    httpUriRequest.setHeader("Accept", "application/json");
                    httpUriRequest.setHeader("Content-type", "application/json");
                    ((HttpPost) httpUriRequest).setEntity(params);
                } else {
                    // Every value must be a String, because getReqParams casts each one; any other
                    // type raises ClassCastException, which the generic catch reports as an
                    // internal error.
                    List<NameValuePair> pairs = getReqParams(reqParamMap);
                    // the names only: a login sends the password among the values
                    CustomLogger.i(ServerRequestTask.class.getSimpleName(), "parameter sent--> " + reqParamMap.keySet());
                    ((HttpPost) httpUriRequest).setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                }
            }

            // Runs synchronously on the background thread through the shared client, whose cookie
            // store receives any cookies the response sets.
            HttpResponse httpResponse = httpClient.execute(httpUriRequest);

            httpEntity = httpResponse.getEntity();
            // Response.
            inputStream = httpEntity.getContent();
            String response = ERPUtil.getStringFromInputStream(inputStream);


            CustomLogger.i("ServerRequestTask", "server response : " + response);
            // Any status of 400 or more, such as 401 or 500, yields the internal-error message
            // whatever the body says. Below 400, a null or empty body is reported as an expired
            // session rather than as success.
            if (httpResponse.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
                // an error page of the server, not an answer
                responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_internal));
            } else if (response != null && !response.equals("")) {
                responseMap.put(SUCCESS_KEY, response);
            } else {

                responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.session_expired));
            }

        } catch (HttpHostConnectException ex) {
            // Refused connections and both kinds of timeout map to their own messages; every other
            // exception becomes the internal-error message.
            responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_connetion_refused));
        } catch (ConnectException ex) {
            responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_connetion_refused));
        } catch (ConnectTimeoutException ex) {
            responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_connetion_time_out));
        } catch (SocketTimeoutException ex) {
            responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_connetion_time_out));
        } catch (Exception e) {
            responseMap.put(ERR_KEY, ApplicationGlobal.getContext().getString(R.string.err_internal));
        }

        return responseMap;
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        super.onPostExecute(result);

        ServerRequestListener serverRequestListener = this.serverRequestListener;
        // Drops the URL-to-listener entry so that only the outcome key remains.
        result.remove(currentUrl);
        if (serverRequestListener != null) {
            // The listener receives the URI part, not the full URL, so callers can tell which
            // endpoint answered.
            if (result.containsKey(ERR_KEY)) {
                serverRequestListener.onExceptionOccured(URI, (String) result.get(ERR_KEY));
            } else {
                serverRequestListener.onResponseReceived(URI, (String) result.get(SUCCESS_KEY));
            }

            if (showLoadingDialog)
                serverRequestListener.dismissLoadingDialog();
        }
    }

    /**
     * Turns each entry into a name/value pair, casting the value to String. The order follows the
     * HashMap's iteration order, not the order of insertion.
     */
    private static List<NameValuePair> getReqParams(HashMap<String, Object> reqParamMap) {
        List<NameValuePair> reqParamList = new ArrayList<NameValuePair>(reqParamMap.size());
        Set<String> keySet = reqParamMap.keySet();
        for (String key : keySet) {
            reqParamList.add(new BasicNameValuePair(key, (String) reqParamMap.get(key)));
        }
        return reqParamList;
    }

    /**
     * addHeader appends rather than replaces, so headers already set on the request stay alongside
     * these.
     */
    private static void setHeadersForRequest(HttpUriRequest request, Map<String, String> headers) {

        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            request.addHeader(key, headers.get(key));
        }
    }

    /**
     * True only when an active network exists and reports connected; it does not test whether the
     * server is reachable.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Loads a bitmap with GET through the shared client, hides the progress bar and shows the
     * result in the ImageView. A non-zero imageWidthHeight selects a circular result of that many
     * pixels and a different fallback drawable.
     */
    public static class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {

        ServerRequestListener serverRequestListener;
        ImageView imageView;
        ProgressBar loadingBar;
        HashMap<String, Object> reqParamMap;
        String url;
        Bitmap bitmap;
        Object kidRBranch;
        int imageWidthHeight;

        public DownloadImageTask(ServerRequestListener serverRequestListener, String url, HashMap<String, Object> reqParamMap, ImageView imageView, ProgressBar loadingBar,Object object,int imageWidthHeight) {
            this.serverRequestListener = serverRequestListener;
            this.reqParamMap = reqParamMap;
            this.url = replaceSlashes(url);
            this.imageView = imageView;
            this.loadingBar = loadingBar;
            this.kidRBranch=object;
            this.imageWidthHeight=imageWidthHeight;
        }

        /**
         * Backslashes become forward slashes, so a\b\c.png becomes a/b/c.png.
         */
        private String replaceSlashes(String url) {
            if (url.contains("\\")) {
                url = url.replace("\\", "/");
            }
            return url;
        }


        @Override
        protected Bitmap doInBackground(Void... params) {

            CustomLogger.i("DownloadImageTask:doInBackGround()", "hitting to this url:" + url);

            try {
                HttpUriRequest request = new HttpGet(url);

                // With parameters, they are appended as an encoded query and the request is
                // rebuilt with the listener's headers; without parameters, no headers are sent.
                // For {branchId: "7"} the URL gains ?branchId=7, and the url field keeps that
                // query for the check in onPostExecute.
                if (reqParamMap != null) {
                    Map<String, String> headers = serverRequestListener.getRequestHeaders(url);
                    List<NameValuePair> nameValuePairs = getReqParams(reqParamMap);
                    url += "?" + URLEncodedUtils.format(nameValuePairs, "utf-8");
                    request = new HttpGet(url);
                    if (headers != null && !headers.isEmpty())
                        setHeadersForRequest(request, headers);
                }

                // Creates the shared client if no server request has done so yet, but without
                // loading any stored cookies.
                if (httpClient == null) {
                    httpClient = new DefaultHttpClient();
                }

                HttpResponse resp = httpClient.execute(request);
                HttpEntity entity = resp.getEntity();
                InputStream is = entity.getContent();
                CustomLogger.i("DownloadImageTask : doInBackGround()", " ");
                // decodeStream returns null for data that is not an image, which onPostExecute
                // treats like a failed download.
                bitmap = BitmapFactory.decodeStream(is);
                is.close(); // hands the connection back to the client's single connection manager
            } catch (Exception e) {
                // Any failure is reduced to a null bitmap, and the exception reaches only the log.
                bitmap = null;
                CustomLogger.i("DownloadImageTask : doInBackGround()", "Exception: " + e.toString());
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // A failed download falls back to a bundled drawable: the user placeholder when a
            // circle size is set, otherwise the app logo.
            if (result == null) {
                if(imageWidthHeight!=0) {
                    result= ((BitmapDrawable)ApplicationGlobal.getContext().getResources().getDrawable(R.drawable.ic_secret_user)).getBitmap();
                }
                else {
                    result = ((BitmapDrawable) ApplicationGlobal.getContext().getResources().getDrawable(R.drawable.erp_logo)).getBitmap();
                }
            }
            else{
                // A successful branch image is also saved as branch_logo.png and its location
                // stored, but only while ERPModel.parentLoggedIn is set.
                if(url.contains("/app/branchImage?branchId=")&&ERPModel.parentLoggedIn!=null) {
                    String path = ERPUtil.getDirectoryForLogo();
                    SharedPreferenceUtils.getInstance().storeLogoUri(ERPUtil.storeImage(result,path,"branch_logo.png").toString());
                    SharedPreferenceUtils.getInstance().storeLogoStoredOrNotStatus(true);
                }
            }
            // Fallback images are cropped as well, so a sized view always shows a circle.
            if(imageWidthHeight!=0){
                 result=getCircularImage(result,imageWidthHeight);
            }
            setBitmapToImage(result);
        }

        /**
         * Touches views, so it must run on the main thread, as onPostExecute does.
         */
        private void setBitmapToImage(Bitmap result) {
            loadingBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(result);
        }

        /**
         * Scales the whole source into a square of widthHeight pixels and clips it to the
         * inscribed circle, without keeping the aspect ratio. For widthHeight 100, the circle is
         * centred at 49.5 with radius 50.
         */
        private Bitmap getCircularImage(Bitmap scaleBitmapImage,int widthHeight) {

            double newImageWidth = widthHeight;

            Bitmap targetBitmap = Bitmap.createBitmap(widthHeight, widthHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);

            Path path = new Path();

            path.addCircle(
                    (float) ((newImageWidth - 1) / 2),
                    (float) ((newImageWidth - 1) / 2),
                    (float) (newImageWidth / 2),
                    Path.Direction.CCW);

            canvas.clipPath(path);

            canvas.drawBitmap(
                    scaleBitmapImage,
                    new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight()),
                    new Rect(0, 0, widthHeight, widthHeight),
                    null);

            return  targetBitmap;
        }
    }

    static int i = 1;

    /**
     * Returns the cookies held by the shared client, or null before any task has created it;
     * GlideDownloadImageTask turns them into a Cookie header.
     */
    public static List<Cookie> getCookies() {

        List<Cookie> cookies = httpClient == null ? null : httpClient.getCookieStore().getCookies();
        return cookies;
    }
}
