/*
 * Lists the device's video folders from the media store, one row per folder, and lets the user
 * long-press a row to enter a selection mode with rename, delete, share and info actions. Loading
 * runs through refreshAlbums, which checks storage permissions first, then AlbumLoadTask, which
 * rebuilds the shared albums list off the main thread and installs a fresh AlbumAdapter when it is
 * done. onCreate and onResume both trigger a load, and the permission result callback triggers one
 * once access is granted. Selection mode is tracked by the visibility of topBar and actionBar plus
 * the static selectionEnabled flag, and the long-click listener is detached while one row is
 * selected. Remote settings and ad identifiers are fetched on background threads into the static
 * fields of AppSettings, which the menu actions later read.
 */
package com.bralazo.hdvideoplayer.NewAct;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.hdvideoplayer.Glob.AppSettings;
import com.bralazo.hdvideoplayer.Glob.ConnectivityChangeReceiver;
import com.bralazo.hdvideoplayer.Glob.RemoteConfig;
import com.bralazo.hdvideoplayer.R;
import com.bralazo.hdvideoplayer.adapter.AlbumAdapter;
import com.bralazo.hdvideoplayer.gcm.AppPrefs;
import com.bralazo.hdvideoplayer.gcm.RegistrationIntentService;
import com.bralazo.hdvideoplayer.mediastore.MediaStoreHelper;
import com.bralazo.hdvideoplayer.model.Album;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own long-click listener; onItemLongClick detaches it so only one row can be
 * selected at a time, and enableItemLongClick reattaches it when selection mode ends.
 */
public class VideoAlbumListActivity extends Activity implements AdapterView.OnItemLongClickListener {
    /**
     * Replaced wholesale by AlbumLoadTask on its worker thread and read by the row actions by
     * position, so an index is only meaningful against the list that was loaded last.
     */
    List<Album> albums;
    private AlbumAdapter adapter;
    private ListView albumListView;
    TextView folderCountText;
    private ImageView bt_edit;
    private ImageView bt_delete;
    private ImageView bt_share;
    private ImageView bt_info;
    private ImageView bt_done;
    /**
     * Static, so it is shared by every instance of the activity and outlives any one of them;
     * onCreate resets it to false.
     */
    public static boolean selectionEnabled = false;
    /**
     * These three are written by the info button just before InfoDialog is shown, because the
     * dialog reads them from the outer activity in its onCreate.
     */
    private String location;
    private int video_num;
    private String folderName;
    private LinearLayout topBar;
    private LinearLayout actionBar;
    private ImageView bt_back;

    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * registrations stay paired with the visible lifetime of the screen.
     */
    private BroadcastReceiver connectionChangeReceiver;

    boolean flag = false;

    /**
     * Removes only rows whose DATA column equals the file's absolute path exactly; for a folder
     * this does not touch the rows of the files inside it, which need calls of their own, as the
     * rename action makes.
     */
    private void deleteFromMediaStore(final Context context, final File file) {

        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{
                file.getAbsolutePath()
        });
    }

    /**
     * Runs only when onCreate finds that AppPrefs.canRegister allows it.
     */
    private void startTokenRegistration()
    {
        // Start IntentService to register this application with GCM.
        boolean isTokenSaved = AppPrefs.hasValue(this, "token");

        // Once a "token" value is stored in the prefs, the registration service is no longer
        // started.
        if (!isTokenSaved)
        {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }
    /**
     * AppSettings.privacyLink is assigned in this class only by the success path of
     * fetchAppSettings; while it is null the toast is shown even when a network is up.
     */
    private void openPrivacyPolicy() {
        if(isNetworkAvailable() && AppSettings.privacyLink!=null)
        {
            Intent intent = new Intent(this, ShowPolicyActivity.class);
            startActivity(intent);

        }
        else
        {
            Toast.makeText(this,"Check your Internet connection..",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Requires both an active network that is connected or connecting and a Wi-Fi or mobile
     * network in that state, so an active network of some other type with neither of those
     * connecting yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isInternetAvailable = false;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
                isInternetAvailable = true;
        }
        return isInternetAvailable;
    }
    /**
     * Clears the three parallel app lists, then requests the remote config on a new thread. On
     * success it fills the links, the ad identifiers and one list entry per element of "data". A
     * failure callback leaves the lists empty.
     */
    private void fetchAppSettings()
    {
        AppSettings.iconLinks.clear();
        AppSettings.appNames.clear();
        AppSettings.appLinks.clear();

        // The request is started from a plain thread, so this method returns before any response
        // arrives, and the menu actions may run while the AppSettings fields still hold their
        // earlier values.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteConfig.request("", "", false, new RemoteConfig.RemoteConfigCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            JSONArray data = responseObject.getJSONArray("data");

                            // These keys are read with getString, which throws JSONException when
                            // a key is missing and skips every assignment that follows it in this
                            // block.
                            AppSettings.acLink = responseObject.getString("ac_link");
                            AppSettings.privacyLink = responseObject.getString("privacy_link");

                            boolean adStatus = responseObject.getBoolean("adsstatus");
                            // When "adsstatus" is false, all five ad identifiers are blanked
                            // rather than left holding values from an earlier response.
                            if(adStatus)
                            {
                                AppSettings.bannerAdId = responseObject.getString("fbanner");
                                AppSettings.nativeAdId = responseObject.getString("fnative");
                                AppSettings.interstitialAdId1 = responseObject.getString("finterstitial1");
                                AppSettings.interstitialAdId2 = responseObject.getString("finterstitial2");
                                AppSettings.interstitialAdId3 = responseObject.getString("finterstitial3");

                            }
                            else
                            {
                                AppSettings.bannerAdId = "";
                                AppSettings.nativeAdId = "";
                                AppSettings.interstitialAdId1 = "";
                                AppSettings.interstitialAdId2 = "";
                                AppSettings.interstitialAdId3 = "";

                            }

                            // All three strings of an element are read before any of them is
                            // added, so a missing key stops the loop without leaving the lists at
                            // different lengths. Index i of iconLinks, appNames and appLinks
                            // always describes the same app.
                            for (int i = 0; i < data.length(); i++)
                            {
                                JSONObject object = data.getJSONObject(i);
                                String name = object.getString("application_name");
                                String link = object.getString("application_link");
                                String iconLink = object.getString("icon_link");

                                AppSettings.iconLinks.add(iconLink);
                                AppSettings.appNames.add(name);
                                AppSettings.appLinks.add(link);
                            }
                        } catch (JSONException e) {
                            // Fields assigned before the failing key keep their new values, and
                            // list entries added before it remain.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {

                    }
                }, SecureEnvironment.a("splash_res"));
            }
        });
        thread.start();
    }
    /**
     * Performs the same background request as fetchAppSettings but updates only the five ad
     * identifiers, using the same rule: copy them when "adsstatus" is true and blank them when it
     * is false.
     */
    private void fetchAdsConfig()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteConfig.request("", "", false, new RemoteConfig.RemoteConfigCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response)  {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            responseObject.getJSONArray("data");
                            boolean adStatus = responseObject.getBoolean("adsstatus");
                            if(adStatus)
                            {
                                AppSettings.bannerAdId = responseObject.getString("fbanner");
                                AppSettings.nativeAdId = responseObject.getString("fnative");
                                AppSettings.interstitialAdId1 = responseObject.getString("finterstitial1");
                                AppSettings.interstitialAdId2 = responseObject.getString("finterstitial2");
                                AppSettings.interstitialAdId3 = responseObject.getString("finterstitial3");

                            }
                            else
                            {
                                AppSettings.bannerAdId = "";
                                AppSettings.nativeAdId = "";
                                AppSettings.interstitialAdId1 = "";
                                AppSettings.interstitialAdId2 = "";
                                AppSettings.interstitialAdId3 = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {

                    }
                }, SecureEnvironment.a("splash_res"));
            }
        });
        thread.start();
    }
    /**
     * Opens whatever Uri acLink holds. With no app able to handle it, startActivity throws
     * ActivityNotFoundException, which becomes a toast.
     */
    private void openMoreApps() {
        Uri uri = Uri.parse(AppSettings.acLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares plain text naming the app and its store page, built from the running package name,
     * through a chooser.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        String shareBody = "You should also try "+getResources().getString(R.string.app_name)+" https://play.google.com/store/apps/details?id="+getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    private ImageView refresh_button;
    private ImageView menu;
    private int albumCount;
    /**
     * Set once a denial is answered by the system without a prompt. Nothing in this class clears
     * it again, so from then on checkStoragePermissions only reports false and no longer asks.
     */
    private boolean storagePermissionDenied;


    /**
     * Called wherever selection mode ends, to undo the detaching done in onItemLongClick.
     */
    private void enableItemLongClick() {
        albumListView.setOnItemLongClickListener(this);

    }

    /**
     * Collects each missing storage permission, for example only WRITE_EXTERNAL_STORAGE when read
     * access is already granted, and asks for the whole set in one request with code 112. It
     * returns true only when none are missing.
     */
    private boolean checkStoragePermissions() {
        int storagePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            if (!storagePermissionDenied) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 112);
            }
            // False also means a request may now be showing; the load then waits for
            // onRequestPermissionsResult instead of starting here.
            return false;
        }
        return true;
    }

    /**
     * Below Android M, permissions are granted at install time, so loading starts directly; from M
     * on it starts only once both storage permissions are held.
     */
    private void refreshAlbums() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new AlbumLoadTask().execute();
        } else {
            if (checkStoragePermissions()) {
                new AlbumLoadTask().execute();
            }
        }
    }

    public void reset() {
    }

    public void scanFile(Context context, File file) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Depth-first: the children of a directory are removed before the directory itself, because
     * File.delete removes only empty directories.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                deleteRecursively(child);
        }
        file.delete();
    }

    /**
     * On success, the store row for the old path is dropped and a scan is requested for the new
     * one; on failure, neither the disk nor the store is touched and false is returned.
     */
    public boolean renameFile(Context context, File from, File to) {
        if (from.renameTo(to)) {
            deleteFromMediaStore(context, from);
            scanFile(context, to);
            return true;
        }
        return false;
    }

    /**
     * Uses the market scheme with this package's id; without a handler, the
     * ActivityNotFoundException is turned into a toast.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Inside AlbumLoadTask, this refers to the task, so the task calls this method to hand the
     * outer activity to the adapter.
     */
    public Activity asActivity() {
        return this;
    }

    /**
     * Only an OK result for request 58, the LeaveActivity that onBackPressed starts, closes this
     * screen; any other result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 58:

                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both bars visible means selection mode is on, so back leaves selection mode and reloads
        // the list instead of starting the leave screen.
        if (topBar.getVisibility() == View.VISIBLE && actionBar.getVisibility() == View.VISIBLE) {
            enableItemLongClick();
            AlbumLoadTask albumLoadTask = new AlbumLoadTask();
            albumLoadTask.execute();

            selectionEnabled = false;
            topBar.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
        } else {

            Intent intent = new Intent(this, LeaveActivity.class);
            startActivityForResult(intent, 58);


        }
    }


    /**
     * The views must be looked up before refreshAlbums, because AlbumLoadTask writes into
     * folderCountText and albumListView when it finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtd_activity_album_list);
        selectionEnabled = false;


        if(AppPrefs.canRegister(this))
        {
            startTokenRegistration();
        }

        fetchAdsConfig();

        folderCountText = findViewById(R.id.total_folder);
        albumListView = findViewById(R.id.gcGridViewServices);
        bt_edit = findViewById(R.id.imgedit);
        bt_delete = findViewById(R.id.imgdelete);
        bt_share = findViewById(R.id.imgshare);
        bt_info = findViewById(R.id.imginfo);
        bt_done = findViewById(R.id.imgdone);
        bt_back = findViewById(R.id.imgback);
        topBar = findViewById(R.id.lay);
        actionBar = findViewById(R.id.lay2);
        refresh_button = findViewById(R.id.refresh);
        menu = findViewById(R.id.menu);

        // onResume also calls refreshAlbums right after this, so a first launch with permissions
        // already granted starts two loads.
        refreshAlbums();

        albumListView.setOnItemLongClickListener(this);

        refresh_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumLoadTask albumLoadTask = new AlbumLoadTask();
                albumLoadTask.execute();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(VideoAlbumListActivity.this, menu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());

                //registering popup with OnMenuItemClickListener
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Menu items are matched by their visible title text, so renaming a title
                        // in the menu resource stops its action from firing.
                        if(item.getTitle().equals("Share"))
                        {
                            shareApp();
                        }
                        else if(item.getTitle().equals("Rate Us"))
                        {
                            rateApp();
                        }
                        else if(item.getTitle().equals("More"))
                        {
                            openMoreApps();
                        }
                        else if(item.getTitle().equals("Privacy Policy"))
                        {
                            openPrivacyPolicy();
                        }

                        return true;
                    }
                });

                popupMenu.show(); //showing popup menu

            }
        });

        // The lists are cleared just before the size test, so the test always holds and
        // fetchAppSettings runs on every onCreate.
        AppSettings.iconLinks.clear();
        AppSettings.appNames.clear();
        AppSettings.appLinks.clear();
        if(AppSettings.appNames.size()<=0)
            fetchAppSettings();

    }


    /**
     * Every action button gets a listener here that captures this row's position and view, so the
     * buttons always act on the row most recently long-pressed. Returning false reports the long
     * press as not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Detached so that a second long press cannot select another row until enableItemLongClick
        // runs.
        albumListView.setOnItemLongClickListener(null);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        selectionEnabled = true;
        topBar.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);

        bt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoAlbumListActivity.this);
                final EditText input = new EditText(VideoAlbumListActivity.this);
                alertDialog.setMessage("Rename to");
                // The dialog starts with the current folder title fully selected, so typing
                // replaces the whole name.
                input.setText(albums.get(position).title);
                input.setSelectAllOnFocus(true);

                alertDialog.setView(input);
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String name = input.getText().toString();
                                String albumPath = albums.get(position).path;
                                File oldFolder = new File(albumPath);
                                // The new folder is a sibling of the old one: for the path
                                // /storage/Movies/Trip and the input Holiday, the target is
                                // /storage/Movies/Holiday.
                                String folderPath = albumPath.substring(0, albumPath.lastIndexOf('/'));
                                File newFolder = new File(folderPath + "/" + name);
                                boolean renamed = renameFile(getApplicationContext(), oldFolder, newFolder);
                                // Both the old and the new folder path are broadcast for scanning,
                                // whether or not the rename succeeded.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oldFolder)));
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFolder)));
                                if (renamed) {

                                    // The scanner does not walk into a folder: each moved file loses the row of its
                                    // old path and is scanned at its new one.
                                    File[] files = newFolder.listFiles();
                                    final String[] paths = new String[files.length];
                                    for (int i = 0; i < files.length; i++) {
                                        deleteFromMediaStore(getApplicationContext(), new File(oldFolder, files[i].getName()));
                                        paths[i] = files[i].getPath();
                                    }
                                    MediaScannerConnection.scanFile(VideoAlbumListActivity.this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            // The scanner calls back on its own thread, once a path; the list is
                                            // reloaded on the main thread after the last one.
                                            if (path.equals(paths[paths.length - 1])) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AlbumLoadTask albumLoadTask = new AlbumLoadTask();
                                                        albumLoadTask.execute();
                                                    }
                                                });
                                            }
                                        }
                                    });


                                } else {
                                    Toast.makeText(VideoAlbumListActivity.this, "Try again..", Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                alertDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();

            }
        });

        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoAlbumListActivity.this);
                alertDialog.setMessage("All files under these folder will be deleted..");
                alertDialog.setTitle("DELETE");

                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The album object is captured here so the scan callback can
                                // remove it by identity after the list may already have been
                                // reloaded.
                                final Album deleted = albums.get(position);
                                String del = deleted.path;
                                // The folder is deleted from disk before the list reload below, so
                                // the task's existence check drops it even if the media store
                                // still has rows for it.
                                deleteRecursively(new File(del));


                                // The first reload runs at once; a second runs from the scan
                                // callback once the store has seen the deleted path.
                                AlbumLoadTask albumLoadTask = new AlbumLoadTask();
                                albumLoadTask.execute();
                                selectionEnabled = false;
                                topBar.setVisibility(View.GONE);
                                actionBar.setVisibility(View.GONE);
                                enableItemLongClick();

                                // Scanning the path that no longer exists lets the media scanner
                                // drop the rows still kept for it.
                                String[] paths = {del};
                                MediaScannerConnection.scanFile(VideoAlbumListActivity.this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        // The scanner calls back on its own thread, after the reload above may have
                                        // replaced the list: the deleted album is removed by itself, not by its old
                                        // position, on the main thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                albums.remove(deleted);


                                                AlbumLoadTask albumLoadTask = new AlbumLoadTask();
                                                albumLoadTask.execute();
                                            }
                                        });
                                    }
                                });


                            }
                        });
                alertDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });

        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A folder is no video stream: its videos are shared, each by its media store Uri.
                String[] bucket = {String.valueOf(albums.get(position).id)};
                // Finds every video whose BUCKET_ID equals the album id, which is the bucket id
                // AlbumLoadTask stored for the row.
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_ID + " = ?", bucket, null);
                ArrayList<Uri> videoUris = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Only _ID was projected, so column 0 is the row id, and it is appended to the
                    // videos collection Uri to make a shareable content Uri.
                    videoUris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                }
                cursor.close();

                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("video/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));
            }
        });

        bt_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before show, because InfoDialog reads these fields in its onCreate, which
                // the first show invokes.
                location = albums.get(position).path;
                video_num = albums.get(position).videoCount;
                folderName = albums.get(position).folderName;
                InfoDialog infoDialog = new InfoDialog(VideoAlbumListActivity.this);
                infoDialog.show();

            }
        });
        bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionEnabled = false;
                actionBar.setVisibility(View.GONE);

                topBar.setVisibility(View.GONE);
                AlbumLoadTask alb = new AlbumLoadTask();
                alb.execute();

                view.setBackgroundColor(ContextCompat.getColor(VideoAlbumListActivity.this, R.color.colorPrimary));
                enableItemLongClick();
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionEnabled = false;
                actionBar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                AlbumLoadTask alb = new AlbumLoadTask();
                alb.execute();
                view.setBackgroundColor(ContextCompat.getColor(VideoAlbumListActivity.this, R.color.colorPrimary));
                enableItemLongClick();
            }
        });


        return false;
    }


    /**
     * Shows a progress dialog, builds the album list on a worker thread, then on the main thread
     * installs a new adapter and the folder count. Each run is a new instance, as AsyncTask
     * instances can be executed only once.
     */
    public class AlbumLoadTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        private List<String> thumbnails;


        protected void onPreExecute() {
            super.onPreExecute();
            this.thumbnails = new ArrayList<>();
            thumbnails.clear();
            // Shown on the main thread before the background step and dismissed in onAlbumsLoaded.
            progressDialog = ProgressDialog.show(VideoAlbumListActivity.this, "", "loading data....");
        }

        /**
         * Called from doInBackground, so it runs off the main thread and must not touch views; it
         * only fills albums and thumbnails.
         */
        protected String loadAlbumsInBackground(String... params) {
            ContentResolver resolver = getContentResolver();
            String[] projection = new String[3];
            projection[0] = MediaStore.Video.Media.DATA;
            projection[1] = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
            projection[2] = MediaStore.Video.Media.BUCKET_ID;

            // Sorting by BUCKET_ID keeps all rows of one folder adjacent, which the grouping loop
            // below relies on.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    MediaStore.Video.Media.BUCKET_ID
            );

            long lastBucketId = 0L;
            int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            // The field is replaced, not reused, so the adapter built by an earlier run keeps its
            // own list.
            albums = new ArrayList<>();
            albums.clear();
            if (cursor.getCount() < 0) {

                return "text";
            } else {
                albums.clear();
                while (cursor.moveToNext()) {
                    long bucketId = cursor.getInt(idColumn);
                    // One album is made per run of equal bucket ids: rows with bucket 5 at
                    // /a/x.mp4, 5 at /a/y.mp4 and 9 at /b/z.mp4 give two albums, 5 at /a and 9 at
                    // /b.
                    if (lastBucketId != bucketId) {


                        Album album = new Album();
                        album.id = bucketId;
                        album.title = cursor.getString(nameColumn);
                        String thumbnail = MediaStoreHelper.getAlbumThumbnail(VideoAlbumListActivity.this, album.id);
                        album.videoCount = MediaStoreHelper.getVideoCount(VideoAlbumListActivity.this, album.id);
                        String firstPath = cursor.getString(pathColumn);
                        // The folder path is the first row's file path cut at its last slash, so
                        // /a/x.mp4 gives /a.
                        album.path = firstPath.substring(0, firstPath.lastIndexOf('/'));
                        File f = new File(album.path);
                        // Folders whose directory no longer exists on disk are skipped, though
                        // lastBucketId still advances, so their remaining rows are skipped too.
                        if (f.exists()) {
                            albums.add(album);
                            // Added only together with an album, so thumbnails always has the same
                            // length as albums and serves as the folder count.
                            thumbnails.add(thumbnail);
                        }

                        lastBucketId = bucketId;

                    }


                }
                cursor.close();
                return "";
            }
        }


        /**
         * Runs on the main thread. The progress dialog is closed in every case, but the adapter
         * and count are replaced only when the background step returned its normal result after
         * walking the cursor.
         */
        protected void onAlbumsLoaded(String s) {
            super.onPostExecute(s);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = null;
            if (s != null) {
                if (s.equals("")) {

                    // A new adapter over the freshly built list is created on each load, which
                    // also clears any row highlight left from selection mode.
                    adapter = new AlbumAdapter(asActivity(), albums);
                    // For example, three existing folders give the count text 3.
                    albumCount = thumbnails.size();
                    folderCountText.setText("" + albumCount);

                    albumListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                }

            }


            // Emptied once the count has been shown, because the count is its only use.
            thumbnails.clear();

        }

        /**
         * Delegates to loadAlbumsInBackground, and onPostExecute delegates to onAlbumsLoaded,
         * which keeps the work split across the worker and main threads.
         */
        @Override
        protected String doInBackground(String... params) {
            return loadAlbumsInBackground(params);
        }

        protected void onPostExecute(String local) {
            onAlbumsLoaded(local);
        }
    }

    /**
     * Shows the selected folder's path and video count, taken from fields of the outer activity
     * that the info button sets before showing it.
     */
    public class InfoDialog extends Dialog implements View.OnClickListener {

        TextView locationText;
        TextView countText;
        TextView sizeText;
        public TextView btn_yes;
        public Activity owner;

        public InfoDialog(Activity owner) {
            super(owner);
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_yes:
                    dismiss();
                    break;
            }
            // Any click this listener receives closes the dialog; the switch adds no other
            // behavior.
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.info_dialog);
            locationText = findViewById(R.id.location);
            sizeText = findViewById(R.id.size);
            countText = findViewById(R.id.count);
            btn_yes = findViewById(R.id.btn_yes);
            btn_yes.setOnClickListener(this);
            locationText.setText(location);
            // A count of 3 is shown as "3 Video".
            countText.setText(video_num + " Video");
        }
    }

    /**
     * Paired with the registration in onResume, so the receiver is only active while the screen is
     * in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectionChangeReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 112 is the one used by checkStoragePermissions, and only the first entry of
            // grantResults is tested, for whichever permission was first in the request.
            case 112:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Loading starts here because checkStoragePermissions returned false when the
                    // request was made.
                    new AlbumLoadTask().execute();
                } else if (grantResults.length > 0) {
                    // A cancelled request, or one made while another is open, is not asked again at once:
                    // that would recurse. A denial that the system answers itself ("don't ask again") is asked
                    // no more by this screen, here or in onResume: each ask would be denied at once, without end.
                    storagePermissionDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (checkStoragePermissions()) {
                        new AlbumLoadTask().execute();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, including after the permission prompt
     * closes, so folders changed elsewhere appear after a reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshAlbums();

        // A fresh receiver each time, so the instance unregistered in onPause is the one
        // registered here.
        connectionChangeReceiver = new ConnectivityChangeReceiver(this);
        registerReceiver(connectionChangeReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
