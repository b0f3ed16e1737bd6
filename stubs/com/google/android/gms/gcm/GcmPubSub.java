// Stand-in for Google Play services GCM / instance id (a push service that is shut down): just what the app calls.
// There is no push server to send a subscription to: subscribe does nothing.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

public class GcmPubSub {

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) {
    }
}
