// Stand-in for Facebook Audience Network's InterstitialAd (not rebuilt): loads nothing and shows
// nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }
}
