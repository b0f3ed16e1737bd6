/*
 * Shows the page at AppSettings.privacyLink in a WebView that fills the activity, loaded once in
 * onCreate.
 */
package com.bralazo.hdvideoplayer.NewAct;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bralazo.hdvideoplayer.Glob.AppSettings;

public class ShowPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AppSettings.privacyLink);
    }
}
