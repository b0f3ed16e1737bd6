// Stand-in for Google Play services GCM / instance id (a push service that is shut down): just what the app calls.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
