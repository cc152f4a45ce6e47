/*
 * Stand-in for Google Play services' GcmPubSub: keeps the topics a token subscribed to; GCM can't run here,
 * so nothing is ever published to them.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class GcmPubSub {
    private static GcmPubSub instance;
    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null)
            instance = new GcmPubSub();
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        // Token and extras are ignored and any topic name is kept; Play services rejects a topic
        // that does not start with /topics/.
        topics.add(topic);
    }
}
