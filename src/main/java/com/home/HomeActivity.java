/*
 * Extends the student home screen: it opens the module named by a notification extra, shows
 * fragments and the loading view for OnNavigationListener callbacks, and asks for storage
 * permission before an announcement attachment is downloaded. The permission flow spans two calls:
 * isStoragePermissionGranted starts the request, and onRequestPermissionsResult resumes the
 * download using the announcement and file position held in ERPModel.
 */
package com.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.daldavel.StudentHomeScreen;
import com.helper.OnNavigationListener;
import com.selrinix.AnnouncementDescriptionFragment;
import com.utils.ERPModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Home screen after login: the modules of the user, the drawer, and the screens the modules open.
 */
public class HomeActivity extends StudentHomeScreen implements OnNavigationListener {

    public Toolbar mToolbar;
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private static final int REQ_CODE_WRITE_STORAGE = 2;
    // module that each kind of notification belongs to
    private static final Map<String, String> NOTIFICATION_MODULES = new HashMap<>();

    static {
        NOTIFICATION_MODULES.put("HomeWork", "Homework");
        NOTIFICATION_MODULES.put("Announcement", "Announcements");
        NOTIFICATION_MODULES.put("Messaging", "Messaging");
        NOTIFICATION_MODULES.put("ExamResult", "Examination");
        NOTIFICATION_MODULES.put("Library", "Library");
        NOTIFICATION_MODULES.put("StudentTransportFacility", "Transport");
        NOTIFICATION_MODULES.put("HolidayEvent", "Calendar Events");
        NOTIFICATION_MODULES.put("OtherEvent", "Calendar Events");
        NOTIFICATION_MODULES.put("StudentAttendance", "Attendance");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Icon codes and typefaces are put into ERPModel before super.onCreate runs, and the codes
        // are only filled while still null.
        if (ERPModel.iconCode == null)
            ERPModel.setIconCode();
        // the icon font is not shipped: the icons show as letters of the default font
        ERPModel.typeface = Typeface.DEFAULT;
        if (ERPModel.subjectsIconCode == null)
            ERPModel.setSubjectsIconCode();
        ERPModel.subjectTypeface = Typeface.DEFAULT;
        super.onCreate(savedInstanceState);
        // toolbar is the inherited field, read only after super.onCreate has run.
        mToolbar = toolbar;
        ERPModel.isHomeActivityFinished = true;
        openNotifiedModule(getIntent().getStringExtra("fromNotificationActivity"));
    }

    // opened from a notification: shows its module when the user has it
    private void openNotifiedModule(String notification) {
        // Cleared first so that no module name from an earlier screen is left behind, whether or
        // not a module is opened below.
        ERPModel.moduleName = null;
        String module = NOTIFICATION_MODULES.get(notification);
        // HolidayEvent and OtherEvent both lead to Calendar Events; an absent extra or an unknown
        // kind gives null and nothing opens, and a module opens only when
        // checkAllRestrictFeatureOfModule returns false for its number.
        if (module != null && !checkAllRestrictFeatureOfModule(getModuleNo(module)))
            navigate(module);
    }

    @Override
    public void onShowFragment(Fragment f, String tagName, boolean addToBackStack, boolean useAnimations, boolean clearBackStack) {
        // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every entry, so the new
        // fragment starts a fresh history.
        if (clearBackStack)
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(f, tagName, addToBackStack);
    }

    @Override
    public void onShowProgress(boolean showProgress) {
        loading.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    // storage for a downloaded attachment; once granted, the download of the tapped one goes on
    public boolean isStoragePermissionGranted() {
        // When the permission is already granted the caller can download at once; otherwise the
        // request is made, and false tells the caller to wait for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_CODE_WRITE_STORAGE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment announcement = getSupportFragmentManager().findFragmentByTag("Announcements");
        // Goes on only for this request code, a granted first result, and an Announcements
        // fragment that is the description screen; it downloads the file at
        // ERPModel.selectedAnnouncementPosition, so both ERPModel fields must still point to the
        // tapped file.
        if (requestCode == REQ_CODE_WRITE_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && announcement instanceof AnnouncementDescriptionFragment)
            ((AnnouncementDescriptionFragment) announcement).downloadFile(
                    ERPModel.selectedAnnouncement.getAnnouncementFiles().get(ERPModel.selectedAnnouncementPosition));
    }
}
