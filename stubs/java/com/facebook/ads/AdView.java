package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network banner view (the ad service is not rebuilt here): it takes
 * every load and stays an empty box.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Empty here; the real view requests an ad from Audience Network.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
