/*
 * Stand-in for Google Play services' InstanceID. The instance id service can't run here: the app's
 * instance id is made once and kept in the app's preferences, and a token names the instance, the sender
 * and the scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    private String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // Extras are ignored and nothing goes over the network, so no IOException comes from here
        // as it can in Play services.
        return getId() + ":" + scope + ":" + authorizedEntity;
    }
}
