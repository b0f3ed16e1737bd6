/*
 * Drives the folder screen, VideoGalleryActivity, under Robolectric against a media store whose
 * rows point at real files in a temporary folder. Each test opens a folder with an intent carrying
 * an Album and waits through Host.settle until scans, loads and any progress dialog are done and
 * the list shows the expected rows. It then acts on a row: a tap to play, or a long press followed
 * by rename, share, info or delete from the toolbar. The Host.Scanner shadow replaces
 * MediaScannerConnection.scanFile and updates media store rows on its own thread, and settle waits
 * for those scans as well.
 */
package com.bralazo.hdvideoplayer.NewAct;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.bralazo.hdvideoplayer.Glob.AppSettings;
import com.bralazo.hdvideoplayer.Host;
import com.bralazo.hdvideoplayer.Last_VideoView;
import com.bralazo.hdvideoplayer.PlaybackState;
import com.bralazo.hdvideoplayer.R;
import com.bralazo.hdvideoplayer.model.Album;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 800dp-tall screen lets the list lay out every row as a child view; settle and row() count
 * and search children, not adapter items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp", shadows = Host.Scanner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File movies;
    private File clip;
    private VideoGalleryActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // AppSettings fields are static and outlive each test, so the ad ids are cleared;
        // adsShowWhenTheirIdsAreSet expects no ads while they are null.
        AppSettings.nativeAdId = null;
        AppSettings.interstitialAdId1 = null;
        // The provider is registered before any row is inserted.
        Host.mediaStore();
        movies = new File(tmp.getRoot(), "Movies");
        // Sizes and durations give exact labels: 1048576 bytes shows as 1.0 MB and 65000 ms as
        // 01:05; long.mp4 gives 2.5 MB and 1:02:05, short.mp4 0.5 MB and 00:09.
        clip = Host.video(movies, "clip.mp4", 1048576, 65000);
        Host.video(movies, "long.mp4", 2621440, 3725000);
        Host.video(movies, "short.mp4", 524288, 9000);
        // A video in another folder, which the Movies list must leave out.
        Host.video(new File(tmp.getRoot(), "Camera"), "cam.mp4", 1000, 1000);
    }

    /**
     * Starts a fresh VideoGalleryActivity for one folder and waits until its list shows the given
     * number of rows.
     */
    private void open(File folder, int rows) throws Exception {
        Album album = new Album();
        album.id = folder.getPath().toLowerCase().hashCode();
        album.title = folder.getName();
        album.path = folder.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoGalleryActivity.class).putExtra("album", album);
        activity = Robolectric.buildActivity(VideoGalleryActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.PhoneImageGrid);
        Host.settle(list, rows);
    }

    /**
     * Returns the itemOfAlbum view of the shown row whose file name label matches, the view the
     * tests tap and long-press; fails with the name when no child matches.
     */
    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.text(list.getChildAt(i), R.id.filename).equals(name)) {
                return list.getChildAt(i).findViewById(R.id.itemOfAlbum);
            }
        }
        throw new AssertionError(name);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Checks the labels of the three Movies rows in any order. It then checks that refresh drops a
     * video whose media store row is gone, and that the Camera folder lists only its own file.
     */
    @Test
    public void listsTheFolderVideosOnly() throws Exception {
        open(movies, 3);
        assertEquals("Movies", Host.text(activity.getWindow().getDecorView(), R.id.foldername));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            rows.add(Host.text(row, R.id.filename) + " " + Host.text(row, R.id.filesize) + " " + Host.text(row, R.id.fileduration));
        }
        assertTrue(rows.toString(), rows.contains("clip.mp4 1.0 MB 01:05") && rows.contains("long.mp4 2.5 MB 1:02:05")
                && rows.contains("short.mp4 0.5 MB 00:09"));
        // Only the row goes; the file stays on disk, so the list of two below must come from the
        // media store.
        Host.removeRow(clip.getPath());
        // Runs AsyncTask work inline so the reload finishes inside the click; the next line checks
        // that the ListView and its adapter agree on the count right away.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(R.id.refresh);
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Restores the default executor before waiting, so later loads run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        Host.settle(list, 2);
        open(new File(tmp.getRoot(), "Camera"), 1);
        assertEquals("cam.mp4", Host.text(list.getChildAt(0), R.id.filename));
    }

    /**
     * A tap must start Last_VideoView with the file path and the list position, and the player
     * built from that same intent must play the file.
     */
    @Test
    public void tapPlaysTheVideo() throws Exception {
        open(movies, 3);
        row("clip.mp4").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Last_VideoView.class.getName(), intent.getComponent().getClassName());
        assertEquals(clip.getPath(), intent.getStringExtra("videofilename"));
        // The default of -1 makes a missing extra fail unless currentIndex is also -1.
        assertEquals(intent.getIntExtra("songpostion", -1), PlaybackState.currentIndex);

        Last_VideoView player = Robolectric.buildActivity(Last_VideoView.class, intent).setup().get();
        // The player's VideoView is its whole content, so it is the first child of
        // android.R.id.content.
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(clip.getPath(), shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals(AppSettings.startPosition, view.getCurrentPosition());
    }

    /**
     * The rename dialog is prefilled with the file name without its extension.
     */
    @Test
    public void editRenamesTheVideo() throws Exception {
        open(movies, 3);
        row("clip.mp4").performLongClick();
        click(R.id.imgedit);
        // A name inside a folder that does not exist makes the rename fail with the retry toast,
        // while clip stays selected for the second attempt.
        Host.confirm("clip", "missing/new.mp4");
        assertEquals("Try again..", ShadowToast.getTextOfLatestToast());

        click(R.id.imgedit);
        Host.confirm("clip", "new.mp4");
        File renamed = new File(movies, "new.mp4");
        assertTrue(renamed.exists() && !clip.exists());
        // Waits for the rescan of the renamed file; row throws if new.mp4 is not listed.
        Host.settle(list, 3);
        row("new.mp4");
        // The old path must have no row left; the scanner shadow removes the row of a path that is
        // no longer a file.
        Cursor old = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + " = ?", new String[]{clip.getPath()}, null);
        assertEquals(0, old.getCount());
    }

    /**
     * Share, info and delete all act on the one video selected by the long press.
     */
    @Test
    public void deleteShareAndInfoOfAVideo() throws Exception {
        open(movies, 3);
        row("clip.mp4").performLongClick();
        click(R.id.imgshare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent, whose stream Uri is resolved back to a file path
        // through the media store.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", sent.getType());
        assertEquals(clip.getPath(), Host.path(sent.getParcelableExtra(Intent.EXTRA_STREAM)));

        click(R.id.imginfo);
        // The dialog's root is reached through one of its views; R.id.count holds the duration
        // here, 01:05 for 65000 ms.
        View info = ShadowDialog.getLatestDialog().findViewById(R.id.location).getRootView();
        assertEquals(clip.getPath(), Host.text(info, R.id.location));
        assertEquals("1.0 MB", Host.text(info, R.id.size));
        assertEquals("01:05", Host.text(info, R.id.count));

        click(R.id.imgdelete);
        Host.confirm(null, null);
        assertFalse(clip.exists());
        // After the delete the list reloads to two rows and the lay toolbar is hidden.
        Host.settle(list, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.lay).getVisibility());
    }

    /**
     * Done, back and device back (0 in the loop) must each leave selection mode without finishing
     * the screen. imgbackmain finishes it even during selection, and a new screen must then start
     * outside selection mode although the static flag was left true.
     */
    @Test
    public void doneBackAndDeviceBackLeaveSelectionMode() throws Exception {
        open(movies, 3);
        for (int leave : new int[]{R.id.imgdone, R.id.imgback, 0}) {
            row("clip.mp4").performLongClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.lay2).getVisibility());
            if (leave == 0) {
                activity.onBackPressed();
            } else {
                click(leave);
            }
            assertFalse(VideoGalleryActivity.selectionMode);
            assertEquals(View.GONE, activity.findViewById(R.id.lay2).getVisibility());
            // Waits for any reload before the next long press.
            Host.settle(list, 3);
        }
        assertFalse(activity.isFinishing());
        row("clip.mp4").performLongClick();
        assertTrue(VideoGalleryActivity.selectionMode);
        click(R.id.imgbackmain);
        assertTrue(activity.isFinishing());
        open(movies, 3);
        row("clip.mp4").performClick();
        assertEquals(Last_VideoView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With both ids null, no native ad view is added and a tap shows no interstitial.
     * InterstitialAd.shown is a static counter, so the test compares it with its value at the
     * start.
     */
    @Test
    public void adsShowWhenTheirIdsAreSet() throws Exception {
        open(movies, 3);
        int shown = InterstitialAd.shown;
        row("clip.mp4").performClick();
        LinearLayout container = activity.findViewById(R.id.nativeAdContainer);
        assertEquals(0, container.getChildCount());
        assertEquals(shown, InterstitialAd.shown);

        // Set before a new screen opens, which then shows the native ad with its Sponsored label
        // and one interstitial per tap.
        AppSettings.nativeAdId = "native";
        AppSettings.interstitialAdId1 = "interstitial";
        open(movies, 3);
        container = activity.findViewById(R.id.nativeAdContainer);
        assertEquals("Sponsored", Host.text(container, R.id.native_ad_sponsored_label));
        row("clip.mp4").performClick();
        assertEquals(shown + 1, InterstitialAd.shown);
        // An ad error passed to onError hides the whole native ad container.
        activity.onError(null, new AdError());
        assertEquals(View.GONE, container.getVisibility());
    }
}
