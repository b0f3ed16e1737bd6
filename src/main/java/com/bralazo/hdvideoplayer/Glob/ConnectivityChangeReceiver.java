/*
 * Broadcast receiver that shows a short toast on the activity it was built with when a broadcast
 * arrives and AppPrefs reports no network. It ignores the intent's action and shows nothing while
 * a network is available.
 */
package com.bralazo.hdvideoplayer.Glob;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bralazo.hdvideoplayer.gcm.AppPrefs;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private final Activity activity;

    public ConnectivityChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppPrefs.isNetworkAvailable(context)) {
            // The toast is built from the stored activity, not from the context passed to
            // onReceive.
            Toast.makeText(activity, "Check your Internet connection..", Toast.LENGTH_SHORT).show();
        }
    }
}
