package com.notification.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.notification.GCMClient;
import com.utils.ERPModel;

import java.io.IOException;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time.
 */
public class GcmRegistrationIntentService extends IntentService {

    private static final String TAG = "GcmRegistrationIntentService";
    private String SENDER_ID="YOUR_GCM_SENDER_ID";
    private static final String[] TOPICS = {"global"};

    public GcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GCMClient gcmClient=new GCMClient();
        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                // Initially this call goes out to the network to retrieve the token, subsequent calls
                // are local.
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(SENDER_ID,
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                // A null token leaves the stored registration id unchanged and subscribes to
                // nothing.
                if(token!=null) {
                    ERPModel.GCM_REG_ID=token;
                    gcmClient.storeRegistrationId(ERPModel.GCM_REG_ID);
                    // Subscribe to topic channels
                    subscribeTopics(token);
                }
            }
        } catch (Exception e) {
            // Any failure, including a topic subscription, is only printed. The token may already
            // be stored by then.
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            // Each topic name is subscribed under the "/topics/" prefix.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
