/*
 * Shows one announcement read from the shared ERPModel.selectedAnnouncement, which the list screen
 * sets before navigating here. It shows the subject, the valid-from and valid-till labels, the
 * HTML description in a WebView and a list of attachments. onCreateView binds the views, and
 * onActivityCreated reads the selection, fills the views through setInfo and wires the attachment
 * list. Tapping an attachment starts a DownloadFileTask with a progress notification. On API 23
 * and up without storage permission, it instead records the tapped position in ERPModel and hands
 * the permission check to HomeActivity. The list is given an explicit height covering all its
 * rows.
 */
package com.selrinix;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrinix.model.AnnouncementAttachment;
import com.selrinix.model.Announcements;
import com.helper.BaseFragment;
import com.helper.DownloadFileTask;
import com.home.HomeActivity;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.File;
import java.text.SimpleDateFormat;

public class AnnouncementDescriptionFragment extends BaseFragment
{

    View view;
    TextView title,postedOn,attachmentImage,validTill;
    Announcements announcement;
    StudentInfoListener studentInfoListener;

    WebView webview;
    ListView list;

    AnnouncmentDescipAdapter adapter;

    /**
     * Reassigned on every downloadFile call, so they refer to the most recent download's
     * notification objects.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder  mBuilder;

    private boolean hasRequestMade;
    private int requestCode;
    private String manifestPersmission;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_announcement_description,container,false);
        title = (TextView) view.findViewById(R.id.title);
        postedOn = (TextView) view.findViewById(R.id.postedOn);
        attachmentImage = (TextView) view.findViewById(R.id.attachmentImage);
        validTill = (TextView) view.findViewById(R.id.validTill);

        webview = (WebView) view.findViewById(R.id.webview);
        list = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null selection leaves the views unfilled, because setInfo does nothing, and takes the
        // branch that hides the attachment list.
        announcement = ERPModel.selectedAnnouncement;

        setInfo();

        if(announcement!=null && announcement.getAnnouncementFiles()!=null && announcement.getAnnouncementFiles().size()>0){
            adapter = new AnnouncmentDescipAdapter(_activity, announcement.getAnnouncementFiles());
            list.setAdapter(adapter);
            // Called after setAdapter because the height calculation reads rows from the list's
            // adapter.
            setListViewHeightBasedOnItems(list);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Runtime storage permission applies from Marshmallow (API 23). Older versions
                    // download straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (_activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            downloadFile(announcement.getAnnouncementFiles().get(position));
                        } else {
                            // In this branch nothing is downloaded here. The tapped position is
                            // stored in ERPModel before the permission check is handed to
                            // HomeActivity.
                            ERPModel.selectedAnnouncementPosition=position;
                            ((HomeActivity) _activity).isStoragePermissionGranted();
                        }
                    } else {
                        downloadFile(announcement.getAnnouncementFiles().get(position));
                    }
                }
            });
        }
        else{
            list.setVisibility(View.GONE);
        }
    }

    // Details of the selected announcement
    public void setInfo(){


        if(announcement!=null){

            if(announcement.getSubject()!=null){
                title.setText(announcement.getSubject());
            }

            // INVISIBLE rather than GONE, so the icon's space is kept when there are no files.
            if(announcement.getAnnouncementFiles()!=null
                    && announcement.getAnnouncementFiles().size() >= 1)
                attachmentImage.setVisibility(View.VISIBLE);
            else
                attachmentImage.setVisibility(View.INVISIBLE);

            String formattedDate="";
            String formattedDatevalidfrom="";
            String formattedDatevalidto="";

            try{
                // The today check looks at getCreatedOn, but the value shown comes from
                // getValidFrom. For example, if it was created today with validFrom at 14:05, the
                // label reads "Today 02:05 pm"; otherwise the pattern "dd-MMM-yyyy" is used.
                if(ERPUtil.checkDateifToday(announcement.getCreatedOn())){
                    formattedDate = new SimpleDateFormat("hh:mm a").format(announcement.getValidFrom());
                    // SimpleDateFormat with the default locale yields the AM/PM marker, which is
                    // lowercased here.
                    formattedDate = formattedDate.replace("AM","am");
                    formattedDate = formattedDate.replace("PM","pm");
                    formattedDatevalidfrom = "Today "+formattedDate;

                }else{
                    formattedDate = new SimpleDateFormat("dd-MMM-yyyy").format(announcement.getValidFrom());
                    formattedDatevalidfrom = formattedDate;
                }

                // Only staff get the valid-till date and have the label made visible. For other
                // roles formattedDatevalidto is still empty, so the text is "Valid Till : " with
                // no date.
                if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null &&
                        ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("staff")){
                    postedOn.setText("Valid from : "+formattedDatevalidfrom);
                    validTill.setVisibility(View.VISIBLE);
                    formattedDatevalidto = new SimpleDateFormat("dd-MMM-yyyy").format(announcement.getValidTo());
                    validTill.setText("Valid Till : "+formattedDatevalidto);
                }else{
                    postedOn.setText("Valid from : "+formattedDatevalidfrom);
                    validTill.setText("Valid Till : "+formattedDatevalidto);
                }

            }catch(Exception e){
                formattedDatevalidfrom="";
                formattedDatevalidto="";
                postedOn.setText("Valid from : "+formattedDatevalidfrom);
                validTill.setText("Valid Till : "+formattedDatevalidto);
            }

            WebSettings webSettings = webview.getSettings();
            // Enables JavaScript for the description HTML, and pinch zoom with the on-screen zoom
            // buttons hidden.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            // Renders the description string as UTF-8 HTML with an empty base URL.
            webview.loadDataWithBaseURL("", announcement.getDescription(), "text/html", "UTF-8", "");

        }
    }

    /**
     * Starts one independent download per attachment. The announcement and its file list must both
     * be non-null.
     */
    public void downloadAllFiles(){



        for (AnnouncementAttachment announcementAttachment : announcement.getAnnouncementFiles()) {
            downloadFile(announcementAttachment);
        }
    }


    public void downloadFile(AnnouncementAttachment announcementAttachment){

        // Removes every "app/" from SERVER_URL, adds "getFileData/" and the file location, and
        // encodes spaces as %20. For example, a location "a b.pdf" becomes
        // "getFileData/a%20b.pdf".
        String url = ERPModel.SERVER_URL.replace("app/", "") + "getFileData/"+announcementAttachment.getFileLoc().replaceAll(" ","%20");
        String attachmentfileName=announcementAttachment.getDisplayName();

        File downloadStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // The notification's tap intent views this path in the public Downloads folder, named by
        // the attachment's display name, using the attachment's MIME type.
        File downloadFile = new File(downloadStorageDirectory.getPath() + File.separator + attachmentfileName);
        Uri uri_path = Uri.fromFile(downloadFile);

        Intent galleryIntent = new Intent();
        galleryIntent.setAction(android.content.Intent.ACTION_VIEW);
        galleryIntent.setDataAndType(uri_path, announcementAttachment.getMimeType());

        // The request code is the current time truncated to int, so PendingIntents from separate
        // downloads get different request codes.
        PendingIntent pIntent = PendingIntent.getActivity(_activity,(int) System.currentTimeMillis(),galleryIntent, 0);

        Bitmap largeIcon=BitmapFactory.decodeResource(getResources(), R.drawable.erp_launcher);

        mNotifyManager = (NotificationManager)_activity.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(_activity);
        mBuilder.setContentTitle(attachmentfileName+"")
                .setContentText("Downloading...")
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.download);

        mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;

        // The notification id is the attachment id cast to int, so each attachment has its own
        // notification. The task gets the manager and builder set up above.
        DownloadFileTask downloadFileTask = new DownloadFileTask(_activity,url,null,attachmentfileName,mNotifyManager,mBuilder,(int)announcementAttachment.getId(),null,"get");

        downloadFileTask.execute();
    }

    /******* Extend ListView height *********/

    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        // Returns false and leaves the height unchanged when the list has no adapter.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // Each row is built fresh and measured with unspecified width and height, so its
                // natural height is what gets counted.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // For example, 3 rows of 120 px with a 2 px divider give 360 + 2×2 = 364. In this
            // fragment an adapter is set only when there is at least one file, so numberOfItems -
            // 1 is never negative here.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

}
