// Stand-in for Google Mobile Ads' InterstitialAd: no ad service is reachable here, so it never
// loads, its listener's onAdLoaded is never called and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad that never loads.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // No ad service: the load never finishes.
    }

    public void setAdListener(AdListener adListener) {
    }

    public void show() {
        // Never loaded, so there is nothing to show.
    }
}
