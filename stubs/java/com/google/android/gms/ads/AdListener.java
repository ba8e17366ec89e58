/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: the
 * callbacks of an ad, of which the app overrides onAdLoaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
