/*
 * Stand-in for the ad service's listener (the ad SDK is not served by any registry here).
 * The stand-in never loads an ad, so none of these callbacks is ever called by it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
