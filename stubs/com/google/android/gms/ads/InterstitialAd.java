/*
 * Stand-in for the Google Mobile Ads interstitial: loadAd loads at once; show() of a loaded ad
 * counts as shown and closed at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;
    private AdListener listener;

    public InterstitialAd( Context context ) {
    }

    public void setAdUnitId( String adUnitId ) {
    }

    public void setAdListener( AdListener listener ) {
        this.listener = listener;
    }

    public AdListener getAdListener() {
        return listener;
    }

    public void loadAd( AdRequest request ) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
