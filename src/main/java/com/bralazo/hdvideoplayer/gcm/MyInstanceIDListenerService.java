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
        startRegistrationIfNeeded();
    }
}
