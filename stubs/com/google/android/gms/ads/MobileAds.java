// Stand-in for AdMob's MobileAds (the ad service is not rebuilt here): it reports the SDK ready at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static float appVolume = 1;

    /** Initializes the SDK and reports it complete to the listener. */
    public static void a(Context context, d2.c_2 listener) {
        listener.a(new d2.b_2());
    }

    /** Sets the volume ads play at, relative to the device's. */
    public static void b(float volume) {
        appVolume = volume;
    }
}
