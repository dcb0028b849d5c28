// Stand-in for the ad SDK's AdListener. The stand-in never loads an ad, so it never calls these.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
