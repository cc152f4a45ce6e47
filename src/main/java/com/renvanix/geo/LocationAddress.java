/*
 * Looks up the state name for a latitude and longitude on a new background thread and reports it
 * to a Handler. The Geocoder call blocks, so it runs off the caller's thread. The result arrives
 * as a Message whose data Bundle holds the name under "state" and whose obj is true.
 */
package com.renvanix.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.helper.CustomLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {

    private static final String TAG = "LocationAddress";

    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler locationHandler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String stateName = null;
                try {
                    // Asks for at most one address, in the default locale.
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude,
                            1);
                    // null when the device has no geocoder backend or no match
                    if (addressList != null)
                    for (Address adrs : addressList) {
                        if (adrs != null) {
                            String state = adrs.getAdminArea();
                            // Empty or missing admin areas are skipped, so the last non-empty one
                            // wins; with one result that is simply its state.
                            if (state != null && !state.equals(""))
                                stateName = state;

                        }
                    }
                } catch (IOException e) {
                    CustomLogger.e(TAG, "inside getAddressFromLocation()", e);
                } finally {
                    // Always notify the handler, with a null state if lookup failed
                    Message message = Message.obtain();
                    // The message goes to the given Handler, so the result is handled on whichever
                    // thread owns that Handler's looper.
                    message.setTarget(locationHandler);
                    message.obj = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("state", stateName);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
