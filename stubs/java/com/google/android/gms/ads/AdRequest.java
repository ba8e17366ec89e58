/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves. An ad
 * service is not rebuilt: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
