package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    /** What a load does with its answer, on the main thread. */
    interface Answer {
        void receive(boolean filled);
    }

    /** Answers a load after the round trip: filled only once a test has asked for it. */
    static void answerLoad(final Answer answer) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).postDelayed(() -> answer.receive(filled), ROUND_TRIP_MS);
    }

    static void tell(AdListener listener, boolean filled) {
        if (listener == null) {
            return;
        }
        if (filled) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** For tests only: whether ad loads are filled from now on. */
    public static void setTestFill(boolean serve) {
        fill = serve;
    }
}
