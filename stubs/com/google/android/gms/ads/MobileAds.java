package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK entry point (not rebuilt here). Offline, as this machine is, no
 * ad is served; only a test's own call to {@link #setTestFill} makes loads succeed.
 */
public class MobileAds {
    /** Every load answers after this network round trip, on the main thread. */
    static final long ROUND_TRIP_MS = 200;
    static boolean fill = false;

    public static void initialize(Context context, String applicationId) {
    }

    /** For tests only: whether ad loads are filled from now on. */
    public static void setTestFill(boolean serve) {
        fill = serve;
    }
}
