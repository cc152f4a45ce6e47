/*
 * Shows one staff announcement on its own screen: the subject, a posted-on date, an attachment
 * icon and the description rendered as HTML in a WebView. The caller must hand the announcement
 * over through setStaffAnnouncement before the fragment is attached, because onActivityCreated
 * reads it back from the fragment arguments. onActivityCreated then calls setInforStaff, which
 * fills the views looked up in onCreateView, so those views must already exist when it runs.
 */
package com.veltevik.announcement;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.resources.erp.R;
import com.veltevik.announcement.model.StaffAnnouncement;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.SimpleDateFormat;

public class StaffAnnouncementDescriptionFragment extends BaseFragment {

    private View view;
    private TextView title,attachmentImage,postedOn;
    private ListView list;
    private StaffAnnouncement staffAnnouncement;
    private WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_announcement_description, container, false);
        title = view.findViewById(R.id.title);
        postedOn = view.findViewById(R.id.postedOn);
        attachmentImage = view.findViewById(R.id.attachmentImage);
        webview = view.findViewById(R.id.webview);
        list = view.findViewById(R.id.list);
        return view;
    }

    public void setStaffAnnouncement(StaffAnnouncement staffAnnouncement) {
        this.staffAnnouncement = staffAnnouncement;
        // kept in the arguments too, so that the screen made again after a rotation or a restore shows it
        Bundle arguments = new Bundle();
        arguments.putSerializable("staffAnnouncement", staffAnnouncement);
        setArguments(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle("Announcement Description");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        staffAnnouncement = (StaffAnnouncement) getArguments().getSerializable("staffAnnouncement");
        setInforStaff();
    }

    public void setInforStaff() {

        // The font is loaded from the app's asset file each time this runs. The attachment label
        // displays whatever string ERPModel.iconCode holds under the key "Attachment", drawn in
        // this icon font.
        Typeface typeface = Typeface.createFromAsset(_activity.getBaseContext().getAssets(),"icomoon.ttf");
        title.setText(staffAnnouncement.getSUBJECT());

        // The list view is only hidden here and is never given any items.
        list.setVisibility(View.GONE);
        attachmentImage.setTypeface(typeface);
        attachmentImage.setText(ERPModel.iconCode.get("Attachment"));
        attachmentImage.setTextSize(20);

        try{
            String formattedDate = "";
            // VALID_FROM is parsed again for each use. If the date falls on today, the label reads
            // "Today " followed by the "dd-MMM-yyyy" form; otherwise it is the "dd-MMM-yyyy" form
            // alone.
            if (ERPUtil.checkDateifToday(ERPUtil.convertStringtoDate(staffAnnouncement.getVALID_FROM()))){
                formattedDate = new SimpleDateFormat("dd-MMM-yyyy").format(ERPUtil.convertStringtoDate(staffAnnouncement.getVALID_FROM()));
                formattedDate = "Today "+formattedDate;
            }else{
                formattedDate = new SimpleDateFormat("dd-MMM-yyyy").format(ERPUtil.convertStringtoDate(staffAnnouncement.getVALID_FROM()));
            }

            postedOn.setText(formattedDate);
        }catch (Exception e){
            postedOn.setText("");
        }

        // JavaScript runs inside the description. Overview mode zooms out so wide content fits the
        // screen width. Pinch zoom stays available, but the on-screen zoom buttons are hidden.
        final WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // The description string is the page itself, loaded as UTF-8 HTML with an empty base URL
        // and an empty history URL.
        webview.loadDataWithBaseURL("",staffAnnouncement.getDESCRIPTION(),"text/html","UTF-8", "");
    }
}
