/*
 * Gathers static helpers for the screens: one shared loading dialog, session-expiry handling,
 * per-request headers, date and time conversions, month-headed holiday lists and feature lookup
 * for module tabs. Feature lookup joins three sources. packageNameMap, filled once in the static
 * block, gives the package of each feature number; ERPModel.moduleMap gives the class name;
 * isClass confirms the joined name loads. getEnableFeaturesByModuleNo filters a module's features
 * this way. filterEnableFeatureList then turns ERPModel.enableFeatures into class names sorted by
 * number and refills filterdEnableFeatureNoList in the same order. Much of the state sits in
 * static fields here and in ERPModel.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.daldavel.LoginActivity;
import com.cyteRo.model.Holidays;
import com.google.android.gms.analytics.Tracker;
import com.helper.CustomLogger;
import com.helper.ERPConstants;
import com.helper.ServerRequestTask;
import com.notification.service.DBNotificationService;
import com.resources.erp.util.ApplicationGlobal;
import com.utils.ERPModel.featureConfig;
import com.utils.ERPModel.stafffeatureconfig;
import com.zallatia.pdfviewer.PdfViewerActivity;

import air.extensions.ContentDataFunction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: dialogs, request headers, dates and the enabled features of a module.
 */
public class ERPUtil {

    // package of the fragment of each feature number
    public static Map<Integer, String> packageNameMap = new HashMap<>();
    // feature numbers of the tabs of the opened module, in tab order
    public static List<Integer> filterdEnableFeatureNoList = new ArrayList<>();
    /**
     * Holds the only loading dialog this class manages. showLoadingDialog closes any earlier one
     * before making a new one, so at most one is referenced at a time.
     */
    private static ProgressDialog progressDialog;

    static {
        // Several feature numbers can share one package. getEnableFeaturesByModuleNo adds "." and
        // the class name from ERPModel.moduleMap to build the full name it tests.
        for (featureConfig feature : new featureConfig[]{featureConfig.Personal_Info, featureConfig.Contacts})
            packageNameMap.put(feature.getFeatureNo(), "com.obviRel");
        for (featureConfig feature : new featureConfig[]{featureConfig.Marks, featureConfig.Annual_Report,
                featureConfig.Term_Report, featureConfig.Assessment_Report, featureConfig.REMARKS})
            packageNameMap.put(feature.getFeatureNo(), "com.obmerel");
        for (featureConfig feature : new featureConfig[]{featureConfig.TRANSPORT_INFO, featureConfig.BUS_TRACK,
                featureConfig.LIST_VIEW, featureConfig.MAP_VIEW})
            packageNameMap.put(feature.getFeatureNo(), "com.renvanix.fragment");
        packageNameMap.put(featureConfig.ATTENDANCE.getFeatureNo(), "com.ralmetro");
        packageNameMap.put(featureConfig.ANNOUNCEMENT.getFeatureNo(), "com.selrinix");
        for (featureConfig feature : new featureConfig[]{featureConfig.APPLY_LEAVE, featureConfig.LEAVE_SUMMARY})
            packageNameMap.put(feature.getFeatureNo(), "com.mivovia");
        packageNameMap.put(featureConfig.Time_Table.getFeatureNo(), "com.gartetro");
        for (featureConfig feature : new featureConfig[]{featureConfig.Holidays, featureConfig.Events})
            packageNameMap.put(feature.getFeatureNo(), "com.cyteRo");
        packageNameMap.put(featureConfig.Issued.getFeatureNo(), "com.library.Issue");
        packageNameMap.put(featureConfig.History.getFeatureNo(), "com.library.reservation");
        for (featureConfig feature : new featureConfig[]{featureConfig.Inbox, featureConfig.Sent})
            packageNameMap.put(feature.getFeatureNo(), "com.mail");
        packageNameMap.put(featureConfig.Student.getFeatureNo(), "com.rallatro.student");
        packageNameMap.put(featureConfig.Staff.getFeatureNo(), "com.rallatro.staff");
        for (featureConfig feature : new featureConfig[]{featureConfig.Summary, featureConfig.Collections})
            packageNameMap.put(feature.getFeatureNo(), "com.rallatro.fee");
        packageNameMap.put(featureConfig.Notifications.getFeatureNo(), "com.notification");
        // Staff numbers from getmoduleNo go into the same map as parent feature numbers. Because
        // put replaces, a later entry with an equal number overrides an earlier one.
        packageNameMap.put(stafffeatureconfig.Personal_Info.getmoduleNo(), "com.veltevik.personal_information");
        packageNameMap.put(stafffeatureconfig.Transport_information.getmoduleNo(), "com.veltevik.transport");
        packageNameMap.put(stafffeatureconfig.Announcements.getmoduleNo(), "com.veltevik.announcement");
        packageNameMap.put(stafffeatureconfig.My_Attendance.getmoduleNo(), "com.veltevik.attendance.homescreenattendance");
        for (stafffeatureconfig feature : new stafffeatureconfig[]{stafffeatureconfig.Holidays, stafffeatureconfig.Events})
            packageNameMap.put(feature.getmoduleNo(), "com.veltevik.calendar_events");
        packageNameMap.put(stafffeatureconfig.Examination.getmoduleNo(), "com.veltevik.examination");
        packageNameMap.put(stafffeatureconfig.Salary_information.getmoduleNo(), "com.veltevik.pay_slip");
        packageNameMap.put(stafffeatureconfig.Time_table.getmoduleNo(), "com.veltevik.timetable");
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLoadingDialog(Activity activity, String msg) {
        // Closing first means a repeated call replaces the visible dialog instead of leaving an
        // earlier one on screen with no reference left to close it.
        dismissLoadingDialog(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        // Not cancelable, so the back key cannot hide it; only dismissLoadingDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissLoadingDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the field never keeps pointing to a
        // closed dialog.
        progressDialog = null;
    }

    // the server no longer knows this login: the user logs in again
    public static void showSessionExpiredDialog(final Activity activity, String msg) {
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Drops the user before leaving, so any screen that reads
                        // ERPModel.parentLoggedIn sees no user until the next login.
                        ERPModel.parentLoggedIn = null;
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // back cannot return to screens of the expired session; finish then closes
                        // this one as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }).show();
    }

    /**
     * Needs the context that ApplicationGlobal.onCreate stores, and ERPConstants.REQUEST_HEADERS
     * must hold at least two names, because indexes 0 and 1 are used.
     */
    public static Map<String, String> getRequestHeaders(String url) {
        Context context = ApplicationGlobal.getContext();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> headers = new HashMap<>();
        // The token is computed from the device's Android ID and the request URL together. Headers
        // therefore have to be built again for each URL and cannot be reused across requests.
        headers.put(ERPConstants.REQUEST_HEADERS[0], new ContentDataFunction().getRequestToken(deviceId, url));
        headers.put(ERPConstants.REQUEST_HEADERS[1], deviceId);
        return headers;
    }

    // base url of the school server's app requests for the entered domain
    public static String serverURLBasedOnDomain(String domain) {
        String url = domain.startsWith("http") ? domain : "https://" + domain;
        if (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);
        return url + ERPConstants.URI_SERVER;
    }

    /**
     * Reads the stream in chunks of up to 1024 bytes until read returns no more, closes it, and
     * decodes all the bytes as UTF-8. The stream cannot be used after this call.
     */
    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        inputStream.close();
        return out.toString("UTF-8");
    }

    // keeps the modules and features the school restricts for the selected child
    public static void setRestrictedFeaturesFromJsonObject(JSONObject jsonObject) {
        // A missing array turns into an empty list, so a key absent from the answer clears earlier
        // restrictions instead of keeping them. ERPModel.parentLoggedIn must already be set.
        List<Integer> moduleConfig = toIntegerList(jsonObject.optJSONArray("moduleConfig"));
        List<Integer> featureConfig = toIntegerList(jsonObject.optJSONArray("featureConfig"));
        ERPModel.parentLoggedIn.setModuleConfig(moduleConfig);
        ERPModel.parentLoggedIn.setFeatureConfig(featureConfig);
        // Also written to preferences, so that setFeatureModuleInformation can load them back
        // after a restart.
        SharedPreferenceUtils.getInstance().storeModuleConfig(moduleConfig);
        SharedPreferenceUtils.getInstance().storeFeatureConfig(featureConfig);
    }

    private static List<Integer> toIntegerList(JSONArray jsonArray) {
        List<Integer> list = new ArrayList<>();
        // The null check in the loop condition makes a missing array produce an empty list, and
        // optInt turns a non-numeric element into 0.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            list.add(jsonArray.optInt(i));
        }
        return list;
    }

    public static String changeDateFormat(Date date) {
        return ERPModel.dateFormat.format(date);
    }

    public static String changeDateFormatWithSpaces(Date date) {
        return ERPModel.dateAndMonthFormat.format(date);
    }

    public static String toDate(long millis) {
        return changeDateFormat(new Date(millis));
    }

    // a day in milliseconds as "dd MMM yyyy"
    public static String changeDateFormatForHolidays(long millis) {
        return changeDateFormatWithSpaces(new Date(millis));
    }

    // "HH:mm:ss" as "hh:mm AM"
    public static String changeTimeFormat(String time) {
        // Goes through getMilliSecs, so the text becomes today's date at that time, printed on a
        // 12-hour clock. For example "14:05:00" gives "02:05 PM"; the AM/PM marker follows the
        // default locale.
        return new SimpleDateFormat("hh:mm a").format(new Date(getMilliSecs(time)));
    }

    // today at the time "HH:mm:ss", in milliseconds
    public static long getMilliSecs(String time) {
        Calendar calendar = Calendar.getInstance();
        // Seconds are optional, so "07:30" reads as 07:30:00. Text with no colon throws
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        String[] parts = time.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
        // Milliseconds are set to zero so that two calls with the same text on the same day return
        // the same value.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns 0 when ERPModel's date format cannot parse the text, so a result of 0 means failure
     * and looks the same as the epoch.
     */
    public static long convertStringToMillis(String date) {
        try {
            return ERPModel.dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            CustomLogger.e("ERPUtil", "inside convertStringToMillis()", e);
            return 0;
        }
    }

    // a date and time as the server writes it in capital-key answers
    public static Date convertStringtoDate(String date) throws ParseException {
        // Uses the default locale and time zone. Unlike the other parsers here, a mismatch throws
        // ParseException instead of returning 0.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
    }

    /**
     * DateUtils.isToday compares against today in the device's time zone.
     */
    public static boolean checkDateifToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    // the first length characters, with "..." when the sentence is longer
    public static String trimLongSentence(String sentence, int length) {
        // The "..." comes after length characters, so the result can be up to length + 3 long; for
        // example, length 5 on "Announcement" gives "Annou...".
        return sentence.length() > length ? sentence.substring(0, length) + "..." : sentence;
    }

    // staff holiday dates come as text, "yyyy-MM-dd" followed by an optional time
    public static long convertStringToTimestamp(String date) {
        try {
            // Parsing stops after the date part, so any time that follows is ignored and the
            // result is midnight of that day in the default time zone. Text that does not parse
            // gives 0.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            CustomLogger.e("ERPUtil", "inside convertStringToTimestamp()", e);
            return 0;
        }
    }

    public static CharSequence getMonthFromDate(Date date) {
        // English month abbreviations whatever the device language is.
        return new SimpleDateFormat("MMM", Locale.ENGLISH).format(date);
    }

    public static int getDateFromDate(Date date) {
        // Day of month as seen in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String trimLongName(String name, int length) {
        // Cuts the name without adding "..." as trimLongSentence does.
        return name.length() > length ? name.substring(0, length) : name;
    }

    public static List<Holidays> addHeaderToHolidayEventList(List<Holidays> holidaysList) {
        // Parent entries are grouped by their fromDate in milliseconds; the staff variant parses
        // the TODATE text instead.
        return addMonthHeaders(holidaysList, false);
    }

    public static List<Holidays> addHeaderToHolidayEventListForStaff(List<Holidays> holidaysList) {
        return addMonthHeaders(holidaysList, true);
    }

    // puts a header row (view type 1) with the month's name before each entry that starts another month
    private static List<Holidays> addMonthHeaders(List<Holidays> holidaysList, boolean staff) {
        List<Holidays> rows = new ArrayList<>();
        String month = null;
        for (Holidays holiday : holidaysList) {
            // For staff, a TODATE that cannot be parsed gives 0 and is put under the header of the
            // month that holds time 0.
            long date = staff ? convertStringToTimestamp(holiday.getTODATE()) : holiday.getFromDate();
            String name = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date(date));
            if (!name.equals(month)) {
                Holidays header = new Holidays();
                header.setViewType(1);
                header.setHeaderName(name);
                rows.add(header);
                month = name;
            }
            rows.add(holiday);
        }
        return rows;
    }

    // brings back the logged in user and child after the app was restarted
    public static void setNullifiedObjects() {
        // Static fields do not survive the end of the process, so this has to run before screens
        // read these ERPModel values after a restart.
        SharedPreferenceUtils preferences = SharedPreferenceUtils.getInstance();
        ERPModel.parentLoggedIn = preferences.getParentLoggedIn();
        ERPModel.selectedKid = preferences.getSelectedKid();
        ERPModel.ENTERED_DOMAIN_URL = preferences.getBranchDomainURL();
        ERPModel.SERVER_URL = preferences.getServerURL();
    }

    public static void setFeatureModuleInformation() {
        // Does nothing when no user is loaded, so after a restart call setNullifiedObjects first.
        if (ERPModel.parentLoggedIn != null) {
            ERPModel.parentLoggedIn.setModuleConfig(SharedPreferenceUtils.getInstance().getModuleConfig());
            ERPModel.parentLoggedIn.setFeatureConfig(SharedPreferenceUtils.getInstance().getFeatureConfig());
        }
    }

    // features of the module that are not restricted and whose screen the app holds, by feature number
    public static Map<Integer, String> getEnableFeaturesByModuleNo(int moduleNo) {
        // The TreeMap keeps the result sorted by feature number.
        Map<Integer, String> enableFeatures = new TreeMap<>();
        // moduleMap is built on first use.
        if (ERPModel.moduleMap == null)
            ERPModel.mappedModuleFeatureInMap();
        Map<Integer, String> features = ERPModel.moduleMap.get(moduleNo);
        // With no logged in user, no feature counts as restricted.
        List<Integer> restrictedFeatures = ERPModel.parentLoggedIn != null ? ERPModel.parentLoggedIn.getFeatureConfig() : null;
        if (features != null) {
            for (Map.Entry<Integer, String> feature : features.entrySet()) {
                // Keeps a feature only if it is not restricted and its full class name loads. A
                // number missing from packageNameMap gives a name starting with "null.", which
                // fails Class.forName, so that feature is dropped.
                if ((restrictedFeatures == null || !restrictedFeatures.contains(feature.getKey()))
                        && isClass(packageNameMap.get(feature.getKey()) + "." + feature.getValue()))
                    enableFeatures.put(feature.getKey(), feature.getValue());
            }
        }
        return enableFeatures;
    }

    // class names of ERPModel.enableFeatures in tab order; their numbers go to filterdEnableFeatureNoList
    public static List<String> filterEnableFeatureList() {
        List<String> classNames = new ArrayList<>();
        // The list is replaced, not cleared, so a list that a caller took earlier keeps its old
        // contents.
        filterdEnableFeatureNoList = new ArrayList<>();
        // Copying into a TreeMap sorts by feature number whatever map type ERPModel.enableFeatures
        // is, so the returned names and filterdEnableFeatureNoList line up index by index.
        for (Map.Entry<Integer, String> feature : new TreeMap<>(ERPModel.enableFeatures).entrySet()) {
            filterdEnableFeatureNoList.add(feature.getKey());
            classNames.add(feature.getValue());
        }
        return classNames;
    }

    /**
     * Finds the first feature in any module whose class name matches and turns its enum name into
     * a title by replacing underscores; for example, Annual_Report gives "Annual Report". The
     * parent enum is checked before the staff enum, and a class name found nowhere is returned
     * unchanged.
     */
    public static String getFeatureTitleByClassName(String className) {
        if (ERPModel.moduleMap == null)
            ERPModel.mappedModuleFeatureInMap();
        for (Map<Integer, String> features : ERPModel.moduleMap.values()) {
            for (Map.Entry<Integer, String> feature : features.entrySet()) {
                if (feature.getValue().equals(className)) {
                    ERPModel.featureConfig parentFeature = ERPModel.featureConfig.get(feature.getKey());
                    String name = parentFeature != null ? parentFeature.name() : ERPModel.stafffeatureconfig.get(feature.getKey()).name();
                    return name.replace("_", " ");
                }
            }
        }
        return className;
    }

    public static boolean isClass(String className) {
        try {
            // Class.forName also runs the class's static initializer the first time the class
            // loads.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // an amount with thousands separators, e.g. 125000.5 as 125,000.5
    public static String getCommaSeparated(double amount) {
        // Keeps at most two decimals and uses English symbols whatever the device locale is. For
        // example 1234.567 gives "1,234.57", using DecimalFormat's default half-even rounding.
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(amount);
    }

    // gives a list inside a scroll view the height of all its rows
    public static void setListViewHeightDynamically(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the height is left as it is.
        if (adapter == null)
            return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is created fresh and measured with UNSPECIFIED specs, so it is
            // measured at its natural size, without reference to the list's width.
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n - 1 divider heights. For example, three
        // rows of 50 px with 2 px dividers give 154 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void makeModuleNotificationAsSeen(Activity activity, String moduleName) {
        // Does nothing without a logged in user; otherwise it marks that user's notifications for
        // the module as seen.
        if (ERPModel.parentLoggedIn != null)
            new DBNotificationService(activity).setNotificationsSeen(String.valueOf(ERPModel.parentLoggedIn.getUserId()), moduleName);
    }

    // opens the PDF at url in the app's viewer, which fetches it with this login's headers and cookies
    public static void openPdf(Activity activity, String url, String title) {
        // Each cookie is written as "name=value; domain=host" text for the viewer. No cookies at
        // all gives an empty array.
        List<Cookie> cookieList = ServerRequestTask.getCookies();
        String[] cookies = new String[cookieList == null ? 0 : cookieList.size()];
        for (int i = 0; i < cookies.length; i++)
            cookies[i] = cookieList.get(i).getName() + "=" + cookieList.get(i).getValue() + "; domain=" + cookieList.get(i).getDomain();
        Intent intent = new Intent(activity, PdfViewerActivity.class);
        intent.putExtra("pdfUrl", url);
        // getRequestHeaders builds a HashMap, so this cast holds, and a HashMap is Serializable,
        // so it can be passed as an Intent extra.
        intent.putExtra("headerMap", (HashMap<String, String>) getRequestHeaders(url));
        intent.putExtra("cookies", cookies);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void reset() {
        // Empties ERPModel.responseMap and leaves all other state unchanged.
        ERPModel.responseMap.clear();
    }

    public static void sendScreenViewHit(String screenName, Tracker tracker) {
        // The screen name stays set on the tracker, so later hits sent through it carry this name
        // until it is set again.
        tracker.setScreenName(screenName);
        tracker.sendScreenView();
    }

    public static String getDirectoryForLogo() {
        // The app's private files directory; it needs the context that ApplicationGlobal stores.
        return ApplicationGlobal.getContext().getFilesDir().getAbsolutePath();
    }

    public static File storeImage(Bitmap bitmap, String directory, String fileName) {
        File file = new File(directory, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // On an IOException the error is logged and the same File is returned, whether or not
            // anything was written to it.
            CustomLogger.e("ERPUtil", "inside storeImage()", e);
        }
        return file;
    }
}
