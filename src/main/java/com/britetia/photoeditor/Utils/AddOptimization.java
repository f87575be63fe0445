package com.britetia.photoeditor.Utils;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * The app's ad helper: loads the interstitial for the activity it was last given.
 */
public class AddOptimization {
    /**
     * This field is static, so each new instance replaces the activity that loadADAudiounce uses.
     */
    private static Activity activity;

    public AddOptimization(Activity activity) {
        AddOptimization.activity = activity;
    }

    /** Does nothing until an activity has been given. */
    public static void loadADAudiounce() {
        if (activity != null) {
            // Each call builds and loads a new interstitial.
            new InterstitialAd(activity, CommonUtilities.FB_INTERSTITIAL).loadAd();
        }
    }
}
