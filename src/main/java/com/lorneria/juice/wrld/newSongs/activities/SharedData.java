package com.lorneria.juice.wrld.newSongs.activities;

import android.os.Bundle;

/**
 * State shared by the song list and the player screen: the current song, its position and
 * duration as handed back by the player, the interstitial counter and the ads consent.
 */
public class SharedData {

    public static int SongId = 0;
    public static int currentPosition = 0;
    public static int currentDuration = 0;
    public static int counter = 0;
    public static boolean isPesonalizedAds = false;

    /** The extras that ask for non-personalized ads. */
    public static Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
