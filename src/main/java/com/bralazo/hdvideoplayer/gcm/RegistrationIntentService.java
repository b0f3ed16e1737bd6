package com.bralazo.hdvideoplayer.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.bralazo.hdvideoplayer.R;

public class RegistrationIntentService extends IntentService implements TokenRegistrar.RegistrationListener {

    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderIdd), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            sendTokenToServer(token);
            subscribeToTopics(token);
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

    }

    @Override
    public void onRegistrationResult(boolean result) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", result).apply();
        stopSelf();
    }

    private void sendTokenToServer(String token) {
        new TokenRegistrar().registerToken(this, token);
    }

    private void subscribeToTopics(String token) {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
