package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the SDK's full-screen ad (not rebuilt). A load answers on the main thread:
 * offline with no fill, loaded only after a test's {@link MobileAds#setTestFill}.
 * Shown, the ad opens, and closes when the user leaves it, which here is the next turn of the
 * main thread.
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    private int shown;

    public InterstitialAd(Context context) {
    }

    /** Offline, no unit is ever asked for an ad, so the id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(filled -> {
            loaded = filled;
            MobileAds.tell(listener, filled);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getShownCount() {
        return shown;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown++;
        if (listener != null) {
            listener.onAdOpened();
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdClosed());
        }
    }
}
