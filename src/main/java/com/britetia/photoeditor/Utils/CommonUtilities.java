package com.britetia.photoeditor.Utils;

import android.graphics.Bitmap;

/**
 * Settings and the images handed from one screen to the next.
 */
public class CommonUtilities {
    /** The settings endpoint; the caller appends "amid=N". */
    public static String SettingUrl = "http://backend.example/appAdmin/index.php/api/getsettings?";

    /**
     * Ad and test-device ids for the ad SDK. AddOptimization reads FB_INTERSTITIAL.
     */
    public static String TestDeviceFB = "photoeditor-test-device";
    public static String TestDeviceID = "photoeditor-test-device";
    public static String AM_BANNER_ON_HOME = "photoeditor-home-banner";
    public static String FB_INTERSTITIAL = "photoeditor-interstitial";

    /** The picked image that the editor works on. */
    public static Bitmap bitmap;
    /** The saved image that FinalImageActivity shows. */
    public static Bitmap FinalBitmap;
}
