// Stand-in for Facebook Audience Network's AdSettings (not rebuilt): does nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceId) {
    }
}
