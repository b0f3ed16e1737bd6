package com.bralazo.hdvideoplayer.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bralazo.hdvideoplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationService extends IntentService {
    private static int notificationId = 1;

    public NotificationService() {
        super("NotificationService");
    }

    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection con = null;

        try {
            URL imageUrl = new URL(url);
            con = (HttpURLConnection) imageUrl.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream inputStream = con.getInputStream();

            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (final IOException e) {
            // no image when the download fails
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }

    private void showNotificationFromBundle(Context context, Bundle data) {
        if (data.getString("play_link") != null && data.getString("icon") != null
                && data.getString("app_name") != null) {
            try {


                MyModel model = new MyModel();
                model.setMessage(data.getString("message"));
                model.setIcon(data.getString("icon"));
                model.setPlayLink(data.getString("play_link"));
                model.setAppName(data.getString("app_name"));
                showNotification(model);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    private void showNotification(MyModel myModel) {


        final RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);

        Bitmap bmp = downloadBitmap(myModel.getIcon());


        remoteViews.setImageViewBitmap(R.id.ivImage, bmp);


        remoteViews.setTextViewText(R.id.txtName, myModel.getAppName());


        remoteViews.setTextViewText(R.id.txtAppDes, myModel.getMessage());


        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);


        notificationIntent.setData(Uri.parse(myModel.getPlayLink()));
        PendingIntent resultIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.appicon)
                .setSound(defaultSound)
                .setContentIntent(resultIntent)
                .setAutoCancel(true)
                .setContent(remoteViews);


        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());

        if (notificationId != 20) {
            notificationId++;
        } else notificationId = 1;


    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (!data.isEmpty()) {
                showNotificationFromBundle(getApplicationContext(), data);
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            MyBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
