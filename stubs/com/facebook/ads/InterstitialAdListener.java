// Stand-in for Facebook Audience Network (an ad service, not rebuilt): no network, just what the app calls.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
