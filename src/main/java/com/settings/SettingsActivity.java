/*
 * Shows one checkbox that mirrors whether this device receives the logged in user's notifications.
 * On creation it asks the GCM client for the current state and writes it into two static ERPModel
 * fields. Each toggle sends the new value to the client and updates both fields the same way,
 * keeping the flag and its 0/1 copy in step.
 */
package com.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.notification.GCMClient;
import com.resources.erp.R;
import com.utils.ERPModel;

/**
 * Notification settings: whether this device gets the logged in user's notifications.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle("Settings");
        final GCMClient gcmClient = new GCMClient();
        // Precondition: ERPModel.parentLoggedIn must already be set when this screen opens, or
        // this line throws.
        final long userId = ERPModel.parentLoggedIn.getUserId();
        ERPModel.isPrimaryDeviceForNotifications = gcmClient.isPrimaryDevice(userId);
        ERPModel.STATUS_NOTIFICATION_SETTINGS = ERPModel.isPrimaryDeviceForNotifications ? 1 : 0;
        CheckBox primaryDevice = (CheckBox) findViewById(R.id.primaryDevice);
        // The box is checked before the listener is attached, so loading the current state is not
        // sent back to the client as a user change.
        primaryDevice.setChecked(ERPModel.isPrimaryDeviceForNotifications);
        primaryDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                gcmClient.setPrimaryDevice(userId, isChecked);
                ERPModel.isPrimaryDeviceForNotifications = isChecked;
                ERPModel.STATUS_NOTIFICATION_SETTINGS = isChecked ? 1 : 0;
            }
        });
    }
}
