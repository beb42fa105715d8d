// Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides, empty here.
package com.google.android.gms.ads;

/**
 * Receives ad events; since no ad loads here, none is ever reported.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
