/*
 * Lists the stored notifications of the logged in parent, newest first, each with its message and
 * formatted time. It then marks each module that appears among them as seen. The list is rebuilt
 * on create and again whenever a new intent reaches the running activity. As the navigation
 * listener, it swaps fragments into frameLayout and shows or hides the progress bar.
 */
package com.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.helper.OnNavigationListener;
import com.notification.service.DBNotificationService;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The push notifications received for the logged in user, newest first.
 */
public class NotificationsActivity extends AppCompatActivity implements OnNavigationListener {

    ListView notificationList;
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle(ERPModel.moduleConfig.Notifications.name());
        notificationList = (ListView) findViewById(R.id.notificationList);
        loading = (ProgressBar) findViewById(R.id.loading);
        showNotifications();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Rebuilds the list when the running activity receives another intent.
        super.onNewIntent(intent);
        showNotifications();
    }

    private void showNotifications() {
        // With no logged in parent, the list keeps what it last showed, or stays empty.
        if (ERPModel.parentLoggedIn == null)
            return;
        String userId = String.valueOf(ERPModel.parentLoggedIn.getUserId());
        final List<String[]> notifications = new DBNotificationService(this).getNotifications(userId);
        // noNotifications is shown in place of the list when there are no rows.
        notificationList.setEmptyView(findViewById(R.id.noNotifications));
        notificationList.setAdapter(new ArrayAdapter<String[]>(this, R.layout.notification_row, R.id.notificationMessage, notifications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and puts the array's toString into
                // notificationMessage; both fields are then set explicitly.
                View row = super.getView(position, convertView, parent);
                // Element 0 is the message, 1 the time in milliseconds as text (parsed into a Date
                // for display), and 2 the module.
                String[] notification = notifications.get(position);
                ((TextView) row.findViewById(R.id.notificationMessage)).setText(notification[0]);
                ((TextView) row.findViewById(R.id.notificationDate)).setText(ERPUtil.changeDateFormat(new Date(Long.parseLong(notification[1]))));
                return row;
            }
        });
        // A set makes each module get marked once: five notifications from two modules give two
        // calls.
        Set<String> modules = new HashSet<>();
        for (String[] notification : notifications)
            modules.add(notification[2]);
        for (String module : modules)
            ERPUtil.makeModuleNotificationAsSeen(this, module);
    }

    @Override
    public void onShowFragment(Fragment f, String tagName, boolean addToBackStack, boolean useAnimations, boolean clearBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, f, tagName);
        // Only with addToBackStack does Back bring the previous fragment back.
        if (addToBackStack)
            ft.addToBackStack(tagName);
        ft.commit();
    }

    @Override
    public void onShowProgress(boolean showProgress) {
        loading.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }
}
