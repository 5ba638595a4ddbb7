/*
 * Records in preferences.overlayLoaded whether the latest load succeeded. BannerAdListener reads
 * that flag to decide whether BANNER_TEXT is tried.
 */
package com.cybera.pink;

import com.google.android.gms.ads.AdListener;

class BannerFlagAdListener extends AdListener {
    final Preferences preferences;

    BannerFlagAdListener(Preferences preferences2) {
        this.preferences = preferences2;
    }

    public void onAdFailedToLoad(int errorCode) {
        this.preferences.overlayLoaded = false;
    }

    public void onAdLoaded() {
        this.preferences.overlayLoaded = true;
    }
}
