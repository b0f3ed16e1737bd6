/*
 * Holds process-wide static settings that other classes read and write directly: three string
 * lists, two links, ad unit ids, and a playback start position with a resume flag.
 */
package com.bralazo.hdvideoplayer.Glob;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {

    public static List<String> iconLinks = new ArrayList<>();
    public static List<String> appNames = new ArrayList<>();
    public static List<String> appLinks = new ArrayList<>();

    public static String acLink = "";
    public static String privacyLink;

    public static String bannerAdId;
    public static String nativeAdId;
    public static String interstitialAdId1;
    public static String interstitialAdId2;
    public static String interstitialAdId3;

    /**
     * Milliseconds that Last_VideoView seeks to before it starts playing; 0 plays from the
     * beginning.
     */
    public static int startPosition = 0;
    public static boolean autoResume = false;
}
