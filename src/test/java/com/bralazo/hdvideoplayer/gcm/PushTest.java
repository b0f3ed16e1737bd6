package com.bralazo.hdvideoplayer.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralazo.hdvideoplayer.Host;
import com.bralazo.hdvideoplayer.NewAct.VideoAlbumListActivity;
import com.bralazo.hdvideoplayer.R;
import com.google.android.gms.iid.InstanceID;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Synchronized log of back-end requests, polled by the test thread. Cleared before each back
     * end so counts start at zero.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.mediaStore();
    }

    @After
    public void tearDown() {
        System.clearProperty("api_main_t");
        // Every test assigns server, so the stop is not guarded. stop(0) closes it without
        // waiting.
        server.stop(0);
    }

    /**
     * Starts a server answering with code and body, and points the registration URL at it.
     */
    private void backEnd(int code, String body) throws Exception {
        requests.clear();
        server = Host.server(code, body.getBytes(), requests);
        System.setProperty("api_main_t", Host.url(server));
    }

    /**
     * Takes the next service start from the application shadow. It may be null, but any Intent
     * found must target RegistrationIntentService.
     */
    private Intent startedRegistration() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertTrue(intent == null || intent.getComponent().getClassName().equals(RegistrationIntentService.class.getName()));
        return intent;
    }

    /**
     * Runs the service synchronously: create, then handle the given intent. The instance is
     * returned so the test can check whether it stopped itself.
     */
    private RegistrationIntentService register(Intent intent) {
        return Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent().get();
    }

    @Test
    public void startRegistersTheTokenOnce() throws Exception {
        backEnd(200, "{\"status\":true}");
        Robolectric.buildActivity(VideoAlbumListActivity.class).setup();
        RegistrationIntentService service = register(startedRegistration());
        // Polls until the service has called stopSelf.
        Host.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        String token = InstanceID.getInstance(app).getToken("", "", null);
        // The first logged request must carry both app_id and device_token; the request text
        // serves as the failure message.
        assertTrue(requests.get(0), requests.get(0).contains("app_id=" + AppPrefs.appId)
                && requests.get(0).contains("device_token=" + token));
        assertTrue(AppPrefs.getBooleanPref(app, "token"));

        // A second launch with the token preference set starts no registration, but a token
        // refresh starts one again.
        Robolectric.buildActivity(VideoAlbumListActivity.class).setup();
        assertNull(startedRegistration());
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertNotNull(startedRegistration());
    }

    @Test
    public void failedRegistrationKeepsNoToken() throws Exception {
        // Three failures: a 200 reply whose status is false, an HTTP 500, and no server at all.
        // Only the "500" answer gets status 500.
        for (String answer : new String[]{"{\"status\":false}", "500", "no server"}) {
            backEnd(answer.equals("500") ? 500 : 200, answer);
            if (answer.equals("no server")) {
                server.stop(0);
            }
            RegistrationIntentService service = register(new Intent(app, RegistrationIntentService.class));
            // Stops waiting once the service has stopped itself or the one request has arrived.
            // The sleep and the main looper idle then let a late result be handled before the
            // preference is checked.
            Host.idleUntil(() -> shadowOf(service).isStoppedBySelf() || requests.size() == 1);
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertFalse(AppPrefs.hasValue(app, "token"));
        }
        // Failures leave no token, yet a refresh still starts registration.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertNotNull(startedRegistration());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, launching the album list starts no registration.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(VideoAlbumListActivity.class).setup();
        assertNull(startedRegistration());
    }

    @Test
    public void pushMessageBecomesANotification() throws Exception {
        requests.clear();
        // The back end serves the app icon's bytes as the push's icon image.
        server = Host.server(200, Files.readAllBytes(Paths.get("src/main/res/mipmap/appicon.png")), requests);
        // A broadcast with the receive action and four extras: play link, icon URL, app name and
        // message.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("play_link", "https://play/x")
                .putExtra("icon", Host.url(server) + "icon.png").putExtra("app_name", "Other App").putExtra("message", "Try it");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sent twice, the second time without app_name. Each pass must start NotificationService
        // while a wake lock is held, and release the lock once the service has handled the intent.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(push);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            Robolectric.buildIntentService(NotificationService.class, started).create().handleIntent();
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            push.removeExtra("app_name");
        }
        // One notification and one icon request in total, so the push without app_name must post
        // nothing and fetch no icon.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The RemoteViews are inflated into a real view to check the name, the message and the
        // icon image.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Other App", Host.text(view, R.id.txtName));
        assertEquals("Try it", Host.text(view, R.id.txtAppDes));
        assertNotNull(((ImageView) view.findViewById(R.id.ivImage)).getDrawable());
        assertEquals(1, requests.size());
        // Tapping the notification is expected to open the play link as the intent's data.
        assertEquals("https://play/x", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }
}
