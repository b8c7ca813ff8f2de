/*
 * Stand-in for the ad service's request (the ad SDK is not served by any registry here).
 * It carries nothing: the stand-in never asks any server for an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
