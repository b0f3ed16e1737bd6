package com.bralazo.hdvideoplayer.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private void startRegistrationIfNeeded() {
        if (!AppPrefs.getBooleanPref(this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    @Override
    public void onTokenRefresh() {
        // The new token has not been sent yet, whatever an earlier registration stored.
        AppPrefs.putBooleanPref(this, "token", false);
        startRegistrationIfNeeded();
    }
}
