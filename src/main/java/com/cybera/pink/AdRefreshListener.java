/*
 * Shows the interstitial as soon as it finishes loading, but only while the activity is not
 * finishing and ads are currently allowed.
 */
package com.cybera.pink;

import com.google.android.gms.ads.AdListener;

class AdRefreshListener extends AdListener {
    final DesktopActivity activity;

    AdRefreshListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        try {
            if (!activity.finishing && AppSettings.adsAllowed) {
                activity.interstitialAd.show();
            }
        } catch (Exception e) {
        }
    }
}
