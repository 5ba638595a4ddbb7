/*
 * Shows the interstitial as soon as it loads, but only while AppSettings.adsAllowed is set. A set
 * pendingFlag is consumed by a single show; otherwise the ad shows unless preferences.finishing is
 * set.
 */
package com.cybera.pink;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final Preferences preferences;

    InterstitialAdListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public void onAdLoaded() {
        try {
            if (this.preferences.pendingFlag && AppSettings.adsAllowed) {
                this.preferences.pendingFlag = false;
                this.preferences.interstitialAd.show();
            } else if (!this.preferences.finishing && AppSettings.adsAllowed) {
                this.preferences.interstitialAd.show();
            }
        } catch (Exception unused) {
        }
    }
}
