/*
 * Holds one static int; the gallery test expects it to equal the "songpostion" extra of the player
 * intent.
 */
package com.bralazo.hdvideoplayer;

public class PlaybackState {
    public static int currentIndex;
}
