/*
 * Lists the videos of one media-store album, lets the user play, rename, delete, share or inspect
 * one, and carries native and interstitial ads. onCreate reads the Album from the launching
 * intent, wires the buttons and starts LoadVideosTask, which queries the media store on a
 * background thread and then, on the main thread, swaps the static videoItems and videoCount and
 * installs a new GalleryAdapter. A long press puts the activity into selection mode: the static
 * selectionMode flag is set, two toolbars appear, and their buttons are bound to the pressed row's
 * position. Back, done, delete or the back key leave the mode by hiding the toolbars, reloading
 * the list and turning long-click back on. Row taps open the player only while selectionMode is
 * false, and each ad type loads only when its id in AppSettings is non-empty.
 */
package com.bralazo.hdvideoplayer.NewAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.bralazo.hdvideoplayer.Glob.AppSettings;
import com.bralazo.hdvideoplayer.Last_VideoView;
import com.bralazo.hdvideoplayer.PlaybackState;
import com.bralazo.hdvideoplayer.R;
import com.bralazo.hdvideoplayer.TimeFormatter;
import com.bralazo.hdvideoplayer.mediastore.MediaStoreHelper;
import com.bralazo.hdvideoplayer.mediastore.VideoCursorMapper;
import com.bralazo.hdvideoplayer.model.Album;
import com.bralazo.hdvideoplayer.model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity listing the videos of one album folder
 */
public class VideoGalleryActivity extends Activity implements OnItemLongClickListener, NativeAdListener {
    private static final String TAG = VideoGalleryActivity.class.getSimpleName();
    /**
     * Static, so it outlives this activity instance; each load replaces the list object instead of
     * changing it, and row positions handed to the player index into it.
     */
    public static List<Video> videoItems = new ArrayList<>();
    /**
     * Static and read by every row's click handler; onCreate resets it because a value left by an
     * earlier instance would otherwise carry over.
     */
    public static boolean selectionMode = false;
    public List<String> titles;
    ViewHolder viewHolder;
    File currentFile;
    ListView videoGrid;
    private LinearLayout adChoicesContainer;
    private LinearLayout nativeAdContainer;
    private LinearLayout adUnitView;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private InterstitialAd interstitialAd;
    /**
     * Row count reported by GalleryAdapter.getCount; set in the same step as videoItems so the two
     * agree.
     */
    private int videoCount;
    /**
     * Both arrays are sized to the cursor's row count on each load, which includes rows that the
     * size filter later drops.
     */
    private Bitmap[] thumbnails;
    private boolean[] selectedFlags;
    private GalleryAdapter adapter;
    private Album album;
    private TextView folderCountText;
    private VideoGalleryActivity instance;
    private ImageView menuButton, doneButton, backButton, editButton, deleteButton, shareButton, infoButton, refreshButton, backMainButton;
    private LinearLayout topBar, actionBar;
    private TextView folderNameText;
    /**
     * The three selected* fields are copied from the info-pressed row just before InfoDialog is
     * shown, because the dialog reads them in its own onCreate.
     */
    private String selectedPath;
    private String selectedSize;
    private String selectedDuration;

    /**
     * Picks the largest unit not above the size. With si true and 1500 bytes: unit 1000, exp =
     * floor(log 1500 / log 1000) = 1, prefix 'k', giving "1.5 kB"; with si false, 1536 gives "1.5
     * KiB". Sizes under one unit, including negatives, return plain bytes, and even Long.MAX_VALUE
     * gives exp 6 at most, so the prefix index stays within the six letters.
     */
    public static String formatFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        if (size < unit) return size + " B";
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    /**
     * Expects view to hold the ad row layout that loadNativeAd inflates, since every view here is
     * looked up by its id. It fills the texts from the ad, registers icon, media and
     * call-to-action as the clickable parts with the ads SDK, and tags each view with its role.
     */
    public static void bindNativeAd(NativeAd nativeAd, View view, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        // Every media callback is empty; the listener is set but reacts to no event.
        MediaViewListener mediaViewListener = new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
            }

            @Override
            public void onPause(MediaView mediaView) {
            }

            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onComplete(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
            }
        };
        nativeAdMedia.setListener(mediaViewListener);
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and call-to-action views for clicks.
        nativeAd.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Always reports megabytes, rounded to two decimals. For example, 1572864 bytes gives "1.5
     * MB".
     */
    private String getFileSizeInMb(File file) {

        // A missing or unreadable file has length 0, which yields "0.0 MB". The double-to-text
        // step drops trailing zeros, so 2097152 bytes shows as "2.0 MB", not "2.00 MB".
        double kb = (double) file.length() / 1024;
        double mb = kb / 1024;

        return Math.round(mb * 100.0) / 100.0 + " MB"; // two decimal places

    }

    @SuppressWarnings("deprecation")
    private void deleteFromMediaStore(final Context context, final File file) {
        // Removes only the media store rows whose DATA column equals the file's absolute path; the
        // file on disk is not touched. renameFile calls it after a successful move so the old path
        // no longer lists.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    /**
     * Opens the developer's store page through any app that handles ACTION_VIEW; when none does,
     * the exception is caught and a toast is shown instead of crashing.
     */
    private void openDeveloperPage() {
        String url = "https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en";

        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void shareApp() {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);

        // insertImage writes the app icon into the image store each time the app is shared. It
        // returns null on failure, and then only the text is shared.
        String mUri = MediaStore.Images.Media.insertImage(
                getContentResolver(),
                BitmapFactory.decodeResource(getResources(),
                        R.mipmap.appicon), null,
                null);

        String shareBody = "https://play.google.com/store/apps/details?id=com.example.videoplayer&hl=en";

        intentShareFile.setType("image/*");

        intentShareFile.putExtra(Intent.EXTRA_TEXT, shareBody);
        if (mUri != null) {
            intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse(mUri));
        }

        startActivity(Intent.createChooser(intentShareFile, "Share Image using"));

    }

    /**
     * Reattaches this activity as the long-click listener, undoing the null set in
     * onItemLongClick.
     */
    private void enableItemLongClick() {
        videoGrid.setOnItemLongClickListener(this);
    }

    /**
     * The listener reloads the ad after each dismissal, so a new one is being fetched for the next
     * row tap; the first load starts at the end of this method.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, AppSettings.interstitialAdId1);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Does nothing when no ad is loaded yet, so opening a video never waits for an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Broadcasts a scan request for the file's Uri so the media store can index it; renameFile
     * uses it for the new path.
     */
    public void scanMediaFile(Context context, File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Depth-first, so a directory's children are deleted before the directory itself, because
     * File.delete removes only empty directories.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * True only when an active network exists and is connected or connecting; loadNativeAd uses it
     * to decide whether to request an ad at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The media store is touched only when File.renameTo succeeds: the old path's row is removed
     * and the new path is sent for scanning. When the move fails, nothing else changes and false
     * is returned.
     */
    public boolean renameFile(Context context, File oldFile, File newFile) {
        boolean success = false;
        if (oldFile.renameTo(newFile)) {
            deleteFromMediaStore(context, oldFile);
            scanMediaFile(context, newFile);
            success = true;
        }

        return success;
    }

    /**
     * Uses the market scheme with this app's own package name, and shows a toast when no app can
     * open it.
     */
    public void openPlayStoreListing() {
        String url = "market://details?id=" + getPackageName();

        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The ad row is inflated and added before the ad is requested, so onAdLoaded has adUnitView to
     * bind into. Offline, the container is hidden, no ad is requested and nativeAd stays null.
     */
    public void loadNativeAd() {
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        if (isNetworkAvailable()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            adUnitView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit_small, nativeAdContainer, false);
            nativeAdContainer.addView(adUnitView);

            adChoicesContainer = findViewById(R.id.ad_choices_container);
            nativeAd = new NativeAd(this, AppSettings.nativeAdId);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Required by NativeAdListener; clicks need no handling here.
     */
    public void onAdClicked(Ad paramAd) {
    }

    /**
     * Ignores callbacks for any ad other than the current nativeAd and returns early when no row
     * view exists. unregisterView drops an earlier registration before bindNativeAd registers the
     * views again, and the AdChoices icon is created only once, at the front of its container.
     */
    public void onAdLoaded(Ad paramAd) {
        if (nativeAd == null || nativeAd != paramAd) {
            return;
        }
        if (adUnitView == null) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();
        if (adChoicesView == null && adChoicesContainer != null) {
            // Add the AdChoices icon
            adChoicesView = new AdChoicesView(this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView, 0);
        }
        bindNativeAd(nativeAd, adUnitView, this);

        // Touch listener on the ad; it never consumes the event
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    int buttonId = view.getId();
                }
                return false;
            }
        });
    }

    /**
     * When both toolbars show, the activity is in selection mode, and back leaves that mode
     * instead of closing: the list reloads, the flag clears, the bars hide and long-click returns.
     * Otherwise the default back behaviour finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (topBar.getVisibility() == View.VISIBLE && actionBar.getVisibility() == View.VISIBLE) {

            new LoadVideosTask().execute(new String[0]);
            selectionMode = false;
            topBar.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            enableItemLongClick();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * The launching intent must carry a Serializable Album under "album". The views are looked up
     * and album is set before the first LoadVideosTask, because loadVideos reads album.id and
     * onPostExecute uses videoGrid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtd_activity_custom_gallery);
        instance = this;
        selectionMode = false;

        menuButton = findViewById(R.id.menu);
        folderNameText = findViewById(R.id.foldername);
        editButton = findViewById(R.id.imgedit);
        deleteButton = findViewById(R.id.imgdelete);
        shareButton = findViewById(R.id.imgshare);
        infoButton = findViewById(R.id.imginfo);
        videoGrid = findViewById(R.id.PhoneImageGrid);
        doneButton = findViewById(R.id.imgdone);
        backButton = findViewById(R.id.imgback);
        topBar = findViewById(R.id.lay);
        actionBar = findViewById(R.id.lay2);
        refreshButton = findViewById(R.id.refresh);
        folderCountText = findViewById(R.id.total_folder);
        backMainButton = findViewById(R.id.imgbackmain);
        videoGrid.setOnItemLongClickListener(this);
        Bundle extras = getIntent().getExtras();
        album = (Album) extras.getSerializable("album");
        folderNameText.setText(album.title);
        new LoadVideosTask().execute(new String[0]);
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new LoadVideosTask().execute(new String[0]);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(VideoGalleryActivity.this, menuButton);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are matched by their visible title, so a changed or
                        // translated title in main_menu matches no branch and the tap does
                        // nothing.
                        if (item.getTitle().equals("Share")) {
                            shareApp();
                        } else if (item.getTitle().equals("Rate Us")) {
                            openPlayStoreListing();
                        } else if (item.getTitle().equals("More")) {
                            openDeveloperPage();
                        }
                        return true;
                    }
                });

                popup.show(); //showing popup menu

            }
        });
        backMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An empty or null id in AppSettings skips that ad type entirely.
        if (AppSettings.interstitialAdId1 != null && !AppSettings.interstitialAdId1.equals("")) {
            loadInterstitialAd();
        }
        if (AppSettings.nativeAdId != null && !AppSettings.nativeAdId.equals("")) {
            loadNativeAd();
        }


    }

    /**
     * The native ad is unregistered from its views and destroyed before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (null != nativeAd) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called by the ads SDK when the native ad fails; hiding the container removes the empty ad
     * row. The container is set in loadNativeAd before the listener is attached, so it is not null
     * here.
     */
    public void onError(Ad paramAd, AdError paramAdError) {

        this.nativeAdContainer.setVisibility(View.GONE);
    }


    /**
     * position is final and captured by every button handler attached below, so edit, delete,
     * share and info act on the row that was long-pressed; the handlers are replaced on each new
     * long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // Long-click is switched off while selection mode is active, so a second row cannot be
        // picked. enableItemLongClick turns it back on when selection mode ends (delete, back,
        // done or onBackPressed). Refresh does not end selection mode, so it leaves it off.
        videoGrid.setOnItemLongClickListener(null);

        // Shows how many videos the loaded list holds, not how many are selected.
        folderCountText.setText(videoItems.size() + "");

        selectionMode = true;
        // The tint disappears once selection mode ends, because each exit reloads and the new
        // adapter builds fresh rows.
        view.setBackgroundColor(ContextCompat.getColor(VideoGalleryActivity.this, R.color.colorPrimary));
        topBar.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);


        editButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoGalleryActivity.this);
                final EditText text = new EditText(VideoGalleryActivity.this);
                alertDialog.setMessage("Rename to");
                // Prefilled with the video's title; the typed text becomes the whole new file
                // name, so an extension has to be typed as well.
                text.setText(videoItems.get(position).title);
                text.setSelectAllOnFocus(true);
                alertDialog.setView(text);

                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newname = text.getText().toString();

                        String oldPath = videoItems.get(position).path;

                        File oldFile = new File(oldPath);

                        // Keeps the directory part before the last '/'. For "/sdcard/Movies/a.mp4"
                        // and the name "b.mp4", onlypath is "/sdcard/Movies" and the new file is
                        // "/sdcard/Movies/b.mp4".
                        String onlypath = oldPath.substring(0, oldPath.lastIndexOf('/'));

                        File newFile = new File(onlypath + "/" + newname);

                        boolean result = renameFile(getApplicationContext(), oldFile, newFile);

                        // Both scan broadcasts go out whether or not the rename worked.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oldFile)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

                        if (result) {
                            // The list is reloaded only after the scanner has indexed the new
                            // path, so the query sees the new entry. The scanner calls back on its
                            // own thread, so the reload starts on the main thread.
                            MediaScannerConnection
                                    .scanFile(
                                            VideoGalleryActivity.this,
                                            new String[]{onlypath + "/"
                                                    + newname}, null,
                                            new OnScanCompletedListener() {

                                                @Override
                                                public void onScanCompleted(
                                                        String path,
                                                        Uri uri) {

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new LoadVideosTask()
                                                                    .execute(new String[0]);
                                                        }
                                                    });

                                                }
                                            });

                        } else {
                            // On failure, selection mode and the toolbars stay as they were, and
                            // the list is not reloaded.
                            Toast.makeText(VideoGalleryActivity.this,
                                    "Try again..", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                alertDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();

            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(VideoGalleryActivity.this);
                builder.setMessage("This video will be deleted..");
                builder.setTitle("DELETE");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes whatever is at the row's path; deleteRecursively would also
                        // clear a directory there.
                        String thisFile = videoItems.get(position).path;

                        File fileToDelete = new File(thisFile);

                        deleteRecursively(fileToDelete);

                        new LoadVideosTask().execute(new String[0]);
                        selectionMode = false;

                        topBar.setVisibility(View.GONE);
                        actionBar.setVisibility(View.GONE);

                        enableItemLongClick();

                        new LoadVideosTask().execute(new String[0]);

                        // Asks the scanner to check the deleted path again; once it reports back,
                        // the list loads once more so it matches the media store after that scan.
                        MediaScannerConnection.scanFile(
                                VideoGalleryActivity.this,
                                new String[]{thisFile}, null,
                                new OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path,
                                                                Uri uri) {
                                        // The scanner calls back on its own thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new LoadVideosTask().execute(new String[0]);
                                            }
                                        });
                                    }
                                });

                    }
                });
                builder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.show();

            }
        });

        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // id is the media store _ID of the row, appended to the video content Uri below.
                long shareId = videoItems.get(position).id;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // The video goes by its media store Uri, which the receiving app can open.
                Uri mUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shareId);

                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);

                startActivity(Intent.createChooser(shareIntent, "Share video using"));

            }
        });

        infoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // Copied into fields before the dialog exists, because InfoDialog.onCreate reads
                // them when show() runs.
                selectedPath = videoItems.get(position).path;
                selectedDuration = videoItems.get(position).duration;
                selectedSize = videoItems.get(position).size;
                InfoDialog dialog = new InfoDialog(VideoGalleryActivity.this);
                dialog.show();


            }
        });

        // Done and back below both leave selection mode the same way as onBackPressed.
        doneButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                actionBar.setVisibility(View.GONE);

                topBar.setVisibility(View.GONE);
                selectionMode = false;

                new LoadVideosTask().execute(new String[0]);
                view.setBackgroundColor(ContextCompat.getColor(VideoGalleryActivity.this, R.color.colorPrimary));
                enableItemLongClick();

            }

        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                actionBar.setVisibility(View.GONE);

                topBar.setVisibility(View.GONE);
                selectionMode = false;

                new LoadVideosTask().execute(new String[0]);

                enableItemLongClick();

                view.setBackgroundColor(ContextCompat.getColor(VideoGalleryActivity.this, R.color.colorPrimary));

            }

        });

        // Returning false tells the list view the long click was not consumed.
        return false;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        if (this.nativeAd == ad) {

        }
    }

    // Holds the views of one gallery row
    class ViewHolder {
        ImageView thumbImage;
        TextView fileNameText, fileSizeText, durationText;
        private LinearLayout itemLayout;
        public int position;
    }

    // Dialog showing location, size and duration of the selected video
    public class InfoDialog extends Dialog implements View.OnClickListener {

        public Activity activity;
        TextView locationText, sizeText, countText;
        public TextView btnYes;

        public InfoDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_yes:
                    dismiss();
                    break;
                default:
                    break;
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.info_dialog_new);

            locationText = findViewById(R.id.location);
            sizeText = findViewById(R.id.size);
            countText = findViewById(R.id.count);
            btnYes = findViewById(R.id.btn_yes);

            btnYes.setOnClickListener(this);

            // The size comes from the file's length on disk, not from the Video's size field.
            File file = new File(selectedPath);

            String fileSize = getFileSizeInMb(file);
            // selectedDuration must be a decimal integer that fits in an int, or parsing throws
            // while the dialog is created.
            String total = formatFileSize(Long.parseLong(selectedDuration), true);
            String durationtext = TimeFormatter.formatDuration(Integer
                    .parseInt(selectedDuration));

            locationText.setText(selectedPath);
            sizeText.setText(fileSize);
            countText.setText(durationtext + "");

        }
    }

    /**
     * Reads the static videoItems and videoCount, which onPostExecute replaces together just
     * before creating this adapter. getItem and getItemId both return the position itself.
     */
    public class GalleryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        GalleryAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return videoCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.wtd_galleryitem, null);

                viewHolder.thumbImage = convertView
                        .findViewById(R.id.thumbImage);

                viewHolder.itemLayout = convertView
                        .findViewById(R.id.itemOfAlbum);

                viewHolder.fileNameText = convertView
                        .findViewById(R.id.filename);
                viewHolder.fileSizeText = convertView
                        .findViewById(R.id.filesize);
                viewHolder.durationText = convertView
                        .findViewById(R.id.fileduration);
                titles = new ArrayList<String>();

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each bind reads the file's length on the main thread. video.size and video.duration
            // are parsed as numbers here, so a non-numeric value throws while the row is built.
            Video video = videoItems.get(position);

            currentFile = new File(video.path);

            String fileSize = getFileSizeInMb(currentFile);
            String total = formatFileSize(Long.parseLong(video.size), true);
            String durationtext = TimeFormatter.formatDuration(Integer
                    .parseInt(video.duration));

            // The thumbnail is loaded from the Video's thumbnailUri string, not from the bitmap
            // fetched in loadVideos.
            viewHolder.thumbImage.setImageURI(Uri.parse(videoItems.get(position).thumbnailUri));

            // The row shows the file name from the path, not the media store title.
            viewHolder.fileNameText.setText(currentFile.getName());

            viewHolder.fileSizeText.setText(fileSize);
            viewHolder.durationText.setText(durationtext);

            viewHolder.position = position;

            // The click listener is attached again on each bind with the current position, so a
            // recycled row opens the video it now shows; in selection mode, taps do nothing.
            viewHolder.itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!selectionMode) {

                        try {

                            // The player gets the position under "songpostion" and the path under
                            // "videofilename". Before the launch, the shared settings are set to
                            // start position 0 and no auto-resume, and PlaybackState.currentIndex
                            // is set to the tapped index.
                            Intent intent = new Intent(VideoGalleryActivity.this, Last_VideoView.class);
                            intent.putExtra("songpostion", position);

                            AppSettings.startPosition = 0;
                            AppSettings.autoResume = false;
                            PlaybackState.currentIndex =
                                    position;

                            intent.putExtra("videofilename", videoItems.get(position).path);

                            startActivity(intent);
                            // The interstitial, when one is loaded, is shown after the player has
                            // been started.
                            showInterstitialAd();
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Returns false, so the row view does not consume the long press.
            viewHolder.itemLayout.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            return convertView;
        }
    }

    // Loads the videos of the album in the background
    public class LoadVideosTask extends AsyncTask<String, Void, String> {

        /**
         * Held per task instance, so each task dismisses only the dialog it opened.
         */
        private ProgressDialog progressDialog;
        /**
         * Built off the main thread and published only in onPostExecute, so the adapter never sees
         * a half-filled list.
         */
        private List<Video> items;

        /**
         * Runs on the background thread. It fills items and sets thumbnails and selectedFlags, then
         * returns "" so that onPostExecute puts items in place and installs a new adapter.
         */
        protected String loadVideos(String... paths) {

            Cursor cursor;
            ContentResolver cr = VideoGalleryActivity.this.getContentResolver();

            // Selects the videos whose BUCKET_ID, the media store's folder id, equals album.id;
            // the null projection returns all columns and the null sort order leaves row order to
            // the provider.
            String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
            String selectionArgs[] = {album.id + ""};

            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    selection, selectionArgs, null);

            // The _ID column is used both to fetch the thumbnails and by the mapper for each
            // Video.
            int id = cursor.getColumnIndex(MediaStore.MediaColumns._ID);

            thumbnails = new Bitmap[cursor.getCount()];
            selectedFlags = new boolean[cursor.getCount()];

            // Each run (from refresh, back, done or delete, or another album) fills a new list
            // with only this album's videos. The adapter on screen reads videoItems and videoCount
            // on the main thread, so both change there, in onPostExecute, and always agree.
            items = new ArrayList<>();
            while (cursor.moveToNext()) {

                int currentId = cursor.getInt(id);

                Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(cr,
                        currentId, MediaStore.Video.Thumbnails.MINI_KIND, null);

                // The video's thumbnail comes from MediaStoreHelper. The bitmap in curThumb is
                // fetched for each row but is not stored in videoItems.
                Video video = VideoCursorMapper.fromCursor(cursor, MediaStoreHelper.getVideoThumbnail(VideoGalleryActivity.this, currentId));
                // Rows whose size text is "0.0 MB" are not added.
                if (!"0.0 MB".equals(video.size)) {
                    items.add(video);
                }
            }
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = null;
            // loadVideos returns "" when it finishes, so this branch runs after each completed
            // load. A new adapter, rather than a change notice, rebuilds all rows and puts the
            // list back at its top.
            if (result != null && result.equals("")) {
                videoItems = items;
                videoCount = items.size();
                videoGrid.setVerticalScrollBarEnabled(false);
                videoGrid.setHorizontalScrollBarEnabled(false);
                adapter = new GalleryAdapter();

                videoGrid.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(VideoGalleryActivity.this, "", "loading data....");
        }

        @Override
        protected String doInBackground(String... params) {
            // Delegates to loadVideos; the String params are passed on, and the query does not use
            // them.
            return loadVideos(params);
        }

    }
}
