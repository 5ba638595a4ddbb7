/*
 * Watches the main interstitial. When a load of type INTERSTITIAL_FILTRO fails, a fallback is
 * loaded, chosen by API level. When the ad closes, showAds is turned off and Preferences opens.
 */
package com.cybera.pink;

import android.content.Intent;
import android.os.Build;

import com.google.android.gms.ads.AdListener;

class DesktopInterstitialAdListener extends AdListener {
    final DesktopActivity activity;

    DesktopInterstitialAdListener(DesktopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            AppSettings.interstitialLoaded = true;
            if (activity.interstitialType.equals("INTERSTITIAL_FILTRO")) {
                // Below API 23 the menu interstitial loads, from 23 up the alternate one. Other
                // types get no fallback.
                if (Build.VERSION.SDK_INT < 23) {
                    activity.loadInterstitialMenu();
                } else {
                    activity.loadInterstitialAlt();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onAdClosed() {
        AppSettings.showAds = false;
        activity.startActivity(new Intent(DesktopActivity.instance, Preferences.class));
    }
}
