// Stand-in for Facebook Audience Network (an ad service, not rebuilt): no network, just what the app calls.
package com.facebook.ads;

public interface Ad {
}
