/*
 * Tests the folder list screen, VideoAlbumListActivity, under Robolectric against a media store
 * whose rows point at real files in a temporary folder: two videos in Movies and one in Camera.
 * start grants or withholds storage permissions before the activity is built and, when they are
 * granted, waits until the list shows the expected number of folder rows. Tests then tap or
 * long-press a folder row and drive the selection toolbar, the permission request, the exit prompt
 * through LeaveActivity and the connectivity receiver. Each row is read as its title, a colon and
 * its video count, such as "Movies: 2 Video".
 */
package com.bralazo.hdvideoplayer.NewAct;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.bralazo.hdvideoplayer.Glob.ConnectivityChangeReceiver;
import com.bralazo.hdvideoplayer.Host;
import com.bralazo.hdvideoplayer.R;
import com.bralazo.hdvideoplayer.model.Album;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Host.Scanner shadow replaces MediaScannerConnection.scanFile, and Host.settle waits for its
 * pending scans before counting rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Scanner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File movies;
    private Context app;
    /**
     * Kept so tests can pause and resume the same activity instance.
     */
    private ActivityController<VideoAlbumListActivity> controller;
    private VideoAlbumListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The provider must be registered before the videos below insert their rows.
        Host.mediaStore();
        movies = new File(tmp.getRoot(), "Movies");
        Host.video(movies, "a.mp4", 1000, 1000);
        Host.video(movies, "b.mp4", 1000, 1000);
        Host.video(new File(tmp.getRoot(), "Camera"), "c.mp4", 1000, 1000);
    }

    /**
     * Permissions are granted before the activity is built; without them nothing loads, so settle
     * is skipped.
     */
    private void start(boolean granted, int rows) throws Exception {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(VideoAlbumListActivity.class).setup();
        activity = controller.get();
        // The list is looked up after setup, once the layout is inflated.
        list = activity.findViewById(R.id.gcGridViewServices);
        if (granted) {
            Host.settle(list, rows);
        }
    }

    /**
     * Reads each shown row as "title: count", for example "Camera: 1 Video".
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(Host.text(row, R.id.gcTextViewServiceTitle) + ": " + Host.text(row, R.id.gcTextCounter));
        }
        return rows;
    }

    /**
     * Returns the shown child whose title label matches, or fails with the title.
     */
    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.text(list.getChildAt(i), R.id.gcTextViewServiceTitle).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    /**
     * A long press enters selection mode, and both toolbars, lay and lay2, must then be visible.
     */
    private void longPress(String title) {
        row(title).findViewById(R.id.itemOfAlbum).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay2).getVisibility());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Leaving selection mode must clear the static flag and hide both toolbars.
     */
    private void assertSelectionLeft() {
        assertFalse(VideoAlbumListActivity.selectionEnabled);
        assertEquals(View.GONE, activity.findViewById(R.id.lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay2).getVisibility());
    }

    /**
     * A row whose folder does not exist on disk must give no list row: three folders are in the
     * store, two are listed, and total_folder reads 2.
     */
    @Test
    public void listsOneRowPerExistingFolder() throws Exception {
        ContentValues gone = new ContentValues();
        // Only the DATA column is set, for a path under a missing Gone folder.
        gone.put(MediaStore.Video.Media.DATA, new File(tmp.getRoot(), "Gone/x.mp4").getPath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gone);
        start(true, 2);
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.contains("Movies: 2 Video") && rows.contains("Camera: 1 Video"));
        assertEquals("2", Host.text(activity.getWindow().getDecorView(), R.id.total_folder));
    }

    /**
     * With every video row deleted, the screen loads with no rows and the total reads 0.
     */
    @Test
    public void noVideosGiveAnEmptyList() throws Exception {
        app.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        start(true, 0);
        assertEquals("0", Host.text(activity.getWindow().getDecorView(), R.id.total_folder));
    }

    /**
     * Without permissions the screen asks with request code 112 and loads nothing. After a denial,
     * pausing and resuming must not ask again, and a granted result then loads both folders.
     */
    @Test
    public void storagePermissionIsAskedBeforeLoading() throws Exception {
        start(false, 0);
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        ShadowLooper.idleMainLooper();
        // A null adapter shows that no load ran while permission was missing.
        assertNull(list.getAdapter());
        // Kept to compare by identity after the resume: the same object means no new request was
        // made.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        // The application's permissions and the delivered result both say granted, as after a real
        // grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.settle(list, 2);
    }

    /**
     * A video added after the first load must appear as a new Downloads row once refresh reloads.
     */
    @Test
    public void refreshShowsNewVideos() throws Exception {
        start(true, 2);
        Host.video(new File(tmp.getRoot(), "Downloads"), "d.mp4", 1000, 1000);
        click(R.id.refresh);
        Host.settle(list, 3);
        assertTrue(rows().contains("Downloads: 1 Video"));
    }

    /**
     * The first tap must open the gallery for result although the static flag was true, with an
     * Album whose path is the Camera folder. During selection mode, a tap on another row must
     * start nothing.
     */
    @Test
    public void tapOpensTheFolderOutsideSelectionMode() throws Exception {
        VideoAlbumListActivity.selectionEnabled = true; // left by a screen made anew during selection mode
        start(true, 2);
        row("Camera").findViewById(R.id.itemOfAlbum).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(tmp.getRoot(), "Camera").getPath(), ((Album) intent.getSerializableExtra("album")).path);
        // Cleared so the null check below sees only activities started after this point.
        shadowOf(activity).clearNextStartedActivities();

        longPress("Movies");
        row("Camera").findViewById(R.id.itemOfAlbum).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A rename into a missing folder fails with the retry toast and leaves Movies in place.
     * Renaming to Films moves the folder, and after the rescan the list shows Films with both
     * videos.
     */
    @Test
    public void editRenamesTheFolderAndScansTheNewPath() throws Exception {
        start(true, 2);
        longPress("Movies");
        click(R.id.imgedit);
        Host.confirm("Movies", "missing/Films");
        assertEquals("Try again..", ShadowToast.getTextOfLatestToast());
        assertTrue(movies.isDirectory());

        click(R.id.imgedit);
        Host.confirm("Movies", "Films");
        File films = new File(tmp.getRoot(), "Films");
        // The old folder must be gone, not copied.
        assertTrue(films.isDirectory() && !movies.exists());
        Host.settle(list, 2);
        assertTrue(rows().toString(), rows().contains("Films: 2 Video"));
    }

    /**
     * Deleting Movies removes it from disk, reloads to the Camera row alone and leaves selection
     * mode.
     */
    @Test
    public void deleteRemovesTheFolderAndReloads() throws Exception {
        start(true, 2);
        longPress("Movies");
        click(R.id.imgdelete);
        Host.confirm(null, null);
        assertFalse(movies.exists());
        Host.settle(list, 1);
        assertEquals("[Camera: 1 Video]", rows().toString());
        assertSelectionLeft();
    }

    @Test
    public void shareAndInfoOfAFolder() throws Exception {
        start(true, 2);
        longPress("Movies");
        click(R.id.imgshare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", sent.getType());
        List<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals(new File(movies, "a.mp4").getPath(), Host.path(streams.get(0)));

        click(R.id.imginfo);
        // The dialog's root view is reached through one of its views.
        View info = ShadowDialog.getLatestDialog().findViewById(R.id.location).getRootView();
        assertEquals(movies.getPath(), Host.text(info, R.id.location));
        assertEquals("2 Video", Host.text(info, R.id.count));
    }

    /**
     * Done, back and device back (0 in the loop) must each leave selection mode; the last long
     * press checks that it can be entered again.
     */
    @Test
    public void doneBackAndDeviceBackLeaveSelectionMode() throws Exception {
        start(true, 2);
        for (int leave : new int[]{R.id.imgdone, R.id.imgback, 0}) {
            longPress("Movies");
            if (leave == 0) {
                activity.onBackPressed();
            } else {
                click(leave);
            }
            assertSelectionLeft();
            Host.settle(list, 2);
        }
        longPress("Camera");
    }

    /**
     * NO runs before YES so the screen is still running for the second round; only YES must finish
     * it.
     */
    @Test
    public void deviceBackAsksBeforeLeaving() throws Exception {
        start(true, 2);
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            activity.onBackPressed();
            // Device back starts LeaveActivity for result with request code 58 instead of
            // finishing.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(58, started.requestCode);
            Intent intent = started.intent;
            // The prompt is built from the very intent the list screen started.
            LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class, intent).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(leave.isFinishing());
            int result = shadowOf(leave).getResultCode();
            // The LeaveActivity result is delivered to the list screen here, as Robolectric does
            // not pass it back between activities by itself.
            shadowOf(activity).receiveResult(intent, result, null);
            assertEquals(answer == DialogInterface.BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    /**
     * With the default active network, a connectivity broadcast shows no toast; with none, it
     * shows the warning. After pause, no ConnectivityChangeReceiver may stay registered.
     */
    @Test
    public void connectivityReceiverWarnsWhileResumed() throws Exception {
        start(true, 2);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());

        // Removes the active network, so the receiver's check reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("Check your Internet connection..", ShadowToast.getTextOfLatestToast());

        // Pausing must unregister the receiver; every receiver still registered on the application
        // is checked.
        controller.pause();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.broadcastReceiver instanceof ConnectivityChangeReceiver);
        }
    }
}
