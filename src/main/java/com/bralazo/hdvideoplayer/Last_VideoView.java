/*
 * Full-screen player activity that builds a VideoView in code with a MediaController. It plays the
 * path from the "videofilename" extra, starting at AppSettings.startPosition.
 */
package com.bralazo.hdvideoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bralazo.hdvideoplayer.Glob.AppSettings;

public class Last_VideoView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        // seekTo runs before start, so playback begins at the shared position; with the default of
        // 0 it starts from the beginning.
        videoView.seekTo(AppSettings.startPosition);
        videoView.start();
    }
}
