package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the SDK's banner view (ad services are not rebuilt). A load answers on the main
 * thread, as the SDK does: offline it fails with no fill; once a test has called
 * {@link MobileAds#setTestFill}, it loads.
 */
public class AdView extends FrameLayout {
    private AdListener listener;
    private boolean destroyed;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    /** Offline, no unit is ever asked for an ad, so the id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The view takes the ad's size only from a served ad, and none is served offline. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(filled -> {
            if (!destroyed) {
                MobileAds.tell(listener, filled);
            }
        });
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
