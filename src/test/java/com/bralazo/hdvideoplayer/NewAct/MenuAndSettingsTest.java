package com.bralazo.hdvideoplayer.NewAct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralazo.hdvideoplayer.Glob.AppSettings;
import com.bralazo.hdvideoplayer.Glob.RemoteConfig;
import com.bralazo.hdvideoplayer.Host;
import com.bralazo.hdvideoplayer.R;
import com.bralazo.hdvideoplayer.model.Album;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {
    /**
     * Synchronized because the test thread polls its size while entries are added elsewhere. It is
     * cleared before each back end starts, so counts begin at zero.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    @Before
    public void setUp() {
        Host.mediaStore();
    }

    @After
    public void tearDown() {
        System.clearProperty("splash_res");
        // server stays null in tests that never start a back end, such as mainMenu and
        // galleryMenu. stop(1) waits up to one second for open exchanges.
        if (server != null) {
            server.stop(1);
        }
    }

    /**
     * Starts a back end answering with code and body, points splash_res at it and launches the
     * album list. It idles until exactly two requests are logged, then stops the server, so any
     * later request from this launch finds no server. Example: startWithBackEnd(500, "") gets both
     * requests answered with 500 and an empty body.
     */
    private void startWithBackEnd(int code, String body) throws Exception {
        requests.clear();
        server = Host.server(code, body.getBytes(StandardCharsets.UTF_8), requests);
        System.setProperty("splash_res", Host.url(server));
        Robolectric.buildActivity(VideoAlbumListActivity.class).setup();
        Host.idleUntil(() -> requests.size() == 2);
        server.stop(1);
    }

    /**
     * Builds the settings JSON with two apps (A and B), one placement id per ad slot and the two
     * links; only adsstatus varies. settings(true) yields "adsstatus": true, fnative "n", fbanner
     * "b" and finterstitial1..3 "i1".."i3".
     */
    private static String settings(boolean ads) {
        return "{\"adsstatus\": " + ads + ", \"fbanner\": \"b\", \"fnative\": \"n\", \"finterstitial1\": \"i1\","
                + " \"finterstitial2\": \"i2\", \"finterstitial3\": \"i3\", \"ac_link\": \"https://ac\","
                + " \"privacy_link\": \"https://privacy\", \"data\": ["
                + "{\"application_name\": \"A\", \"application_link\": \"https://a\", \"icon_link\": \"https://a.png\"},"
                + "{\"application_name\": \"B\", \"application_link\": \"https://b\", \"icon_link\": \"https://b.png\"}]}";
    }

    @Test
    public void startFetchesTheSettings() throws Exception {
        startWithBackEnd(200, settings(true));
        // The settings land after the requests are logged, so the test idles until both the app
        // list and the first interstitial id are in place before reading the other fields.
        Host.idleUntil(() -> AppSettings.appNames.size() == 2 && "i1".equals(AppSettings.interstitialAdId1));
        assertEquals("n b i2 i3 https://ac https://privacy", AppSettings.nativeAdId + " " + AppSettings.bannerAdId + " "
                + AppSettings.interstitialAdId2 + " " + AppSettings.interstitialAdId3 + " " + AppSettings.acLink + " "
                + AppSettings.privacyLink);
        assertEquals("[https://a, https://b] [https://a.png, https://b.png]", AppSettings.appLinks + " " + AppSettings.iconLinks);

        // With adsstatus false the ids in the body are still non-empty, yet interstitialAdId1 and
        // nativeAdId are expected to read "" while both apps are still stored.
        startWithBackEnd(200, settings(false));
        Host.idleUntil(() -> AppSettings.appNames.size() == 2 && "".equals(AppSettings.interstitialAdId1));
        assertEquals("", AppSettings.nativeAdId);

        // A sentinel value: a 500 answer must leave earlier settings untouched. The sleep gives
        // background handling time to run, since there is no field change to wait for.
        AppSettings.acLink = "kept";
        startWithBackEnd(500, "");
        Thread.sleep(100);
        assertEquals("kept", AppSettings.acLink);
    }

    @Test
    public void remoteConfigReportsFailures() throws Exception {
        server = Host.server(404, new byte[0], requests);
        assertEquals("404", request(Host.url(server)));
        server.stop(0);
        assertEquals("-1", request(Host.url(server)));
        assertEquals("-1", request(""));
    }

    /**
     * Calls RemoteConfig.request with two empty strings and false, and returns what the callback
     * wrote: "success" or the error code as text. result[0] is read right after request returns,
     * so the assertions hold only if the callback has run by then; otherwise null comes back.
     */
    private static String request(String url) {
        final String[] result = new String[1];
        RemoteConfig.request("", "", false, new RemoteConfig.RemoteConfigCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                result[0] = "success";
            }

            @Override
            public void onFailure(int errorCode, String error) {
                result[0] = String.valueOf(errorCode);
            }
        }, url);
        return result[0];
    }

    /**
     * Opens the screen's menu popup, clicks every entry whose title equals title, idles the main
     * looper and returns the next started activity Intent. Started activities are cleared first,
     * so an Intent from an earlier click is never returned. A chooser is unwrapped to its
     * EXTRA_INTENT, so share tests see the inner intent. Null means nothing started, for instance
     * when no title matched.
     */
    private static Intent menu(Activity activity, String title) {
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.menu).performClick();
        // The popup is not in the activity's view tree, so it is taken from the application shadow
        // as the latest PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().equals(title)) {
                // No view is passed; position and id are both i.
                items.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /**
     * Depth-first search for the first ListView, the view itself included; returns null when there
     * is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void mainMenu() throws Exception {
        // Set before launch: More is expected to open acLink unchanged, and the policy screen to
        // load privacyLink.
        AppSettings.acLink = "https://more";
        AppSettings.privacyLink = "https://privacy";
        Activity activity = Robolectric.buildActivity(VideoAlbumListActivity.class).setup().get();
        String text = menu(activity, "Share").getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Video Player") && text.contains("details?id=com.bralazo.hdvideoplayer"));
        assertEquals("market://details?id=com.bralazo.hdvideoplayer", menu(activity, "Rate Us").getDataString());
        assertEquals("https://more", menu(activity, "More").getDataString());

        Intent policy = menu(activity, "Privacy Policy");
        // The Intent from Privacy Policy is replayed into ShowPolicyActivity, whose content root's
        // first child is taken to be the WebView.
        Activity screen = Robolectric.buildActivity(ShowPolicyActivity.class, policy).setup().get();
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://privacy", shadowOf(web).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Privacy Policy starts nothing and shows the connection toast
        // instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(null, menu(activity, "Privacy Policy"));
        assertEquals("Check your Internet connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryMenu() throws Exception {
        Album album = new Album();
        album.title = "Movies";
        // The gallery is opened with an Album extra; only its title is set.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoGalleryActivity.class).putExtra("album", album);
        Activity activity = Robolectric.buildActivity(VideoGalleryActivity.class, open).setup().get();
        File cache = activity.getCacheDir();
        // Replaces the cache directory with a plain file, which works only while the directory is
        // empty. With the cache unusable, Share still sends an Intent but without EXTRA_STREAM.
        assertTrue(cache.delete() && cache.createNewFile());
        assertNull(menu(activity, "Share").getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(cache.delete() && cache.mkdir());
        Intent share = menu(activity, "Share");
        assertEquals("image/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/external/images/media/"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id="));
        assertEquals("market://details?id=com.bralazo.hdvideoplayer", menu(activity, "Rate Us").getDataString());
        // Unlike on the album list, More here is expected to point at a Play Store developer page,
        // whatever acLink holds.
        assertTrue(menu(activity, "More").getDataString().contains("play.google.com/store/apps/developer"));
    }
}
