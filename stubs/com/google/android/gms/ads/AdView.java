/*
 * Stand-in for the ad service's banner view (the ad SDK is not served by any registry here).
 * An empty frame for the layouts: loadAd never fills it, so the banner takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
