package com.bralazo.hdvideoplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import host.media.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part in the tests: the phone's media store, its video files, and waiting for the main looper. */
public class Host {

    /**
     * Must run before video() or row(), since those insert through this provider.
     */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a video file of the given size and adds its row to the media store, as the phone's scanner does. */
    public static File video(File folder, String name, int bytes, int durationMillis) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero-filled. Only the length matters, because the app shows size, not content.
            out.write(new byte[bytes]);
        }
        row(file.getAbsolutePath(), durationMillis);
        return file;
    }

    private static void row(String path, int durationMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, durationMillis);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Takes a video's row out of the media store, as the phone's scanner does for a file that is gone. */
    public static void removeRow(String path) {
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[]{path});
    }

    /**
     * Scans still running. It is raised on the caller's thread and lowered on the main looper, and
     * settle waits for zero.
     */
    private static int scans;

    /**
     * The phone's scanner before Android 10: a scanned file gets its row, a missing one loses it. It calls back on
     * its own thread; when done, it tells the main looper, which throws again what the callback threw.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, OnScanCompletedListener callback) {
            scans++;
            new Thread(() -> {
                RuntimeException failure = null;
                try {
                    for (String path : paths) {
                        // A rescanned file gets a row with duration 0, unlike rows written by
                        // video().
                        if (new File(path).isFile()) {
                            row(path, 0);
                        } else {
                            removeRow(path);
                        }
                        // One callback per path, on the scanner thread, after that path's row has
                        // changed.
                        callback.onScanCompleted(path, null);
                    }
                } catch (RuntimeException e) {
                    failure = e;
                }
                RuntimeException thrown = failure;
                // The decrement is posted after the callbacks, so anything they posted to the main
                // looper runs first. Only then can settle pass.
                new Handler(Looper.getMainLooper()).post(() -> {
                    scans--;
                    if (thrown != null) {
                        // Rethrown on the main looper so the failure surfaces in the test, not on
                        // a stray thread.
                        throw thrown;
                    }
                });
            }).start();
        }
    }

    /** Runs the main looper, where AsyncTask and Volley deliver their results, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs only what is already queued. Results from other threads arrive later, so the
            // loop keeps polling.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails after 10 seconds instead of hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits until the list's scans and loads are done (no progress dialog showing) and it holds count rows. */
    public static void settle(final ListView list, final int count) throws Exception {
        idleUntil(() -> {
            if (scans > 0) {
                return false;
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            // Child count must match too, so every row has to be laid out. That needs a screen
            // tall enough for all the rows.
            return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count;
        });
    }

    /** Answers OK in the latest dialog; a rename dialog, prefilled with shown, gets newName typed first. */
    public static void confirm(String shown, String newName) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (newName != null) {
            // A rename dialog's whole view is the EditText.
            EditText input = (EditText) shadowOf(dialog).getView();
            assertEquals(shown, input.getText().toString());
            input.setText(newName);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted.
        ShadowLooper.idleMainLooper();
    }

    /** The file behind a media store Uri. */
    public static String path(Uri uri) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        // Fails if no row exists for the Uri.
        assertTrue(cursor.moveToFirst());
        return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The app's back end, on 127.0.0.1: answers every request with code and body, and keeps each request's body. */
    public static HttpServer server(int code, byte[] body, List<String> requests) throws IOException {
        // Port 0 picks a free port. url() reads the chosen one back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Bodies are added on the server's thread.
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // -1 means no body. For HttpServer, a length of 0 would mean a chunked body.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
