/*
 * Handles banner ad results held on Preferences. A failed load calls showBanner with the next
 * placement after adPlacement: BANNER_FILTRO, then BANNER_SIN, then BANNER_320, then BANNER_TEXT,
 * with BANNER_TEXT used only when overlayLoaded is false or the SDK level is 21 or lower. A
 * successful load re-attaches the banner to overlayContainer. If the banner is not actually
 * visible, it walks the same chain, using bannerRetryCount as a limit.
 */
package com.cybera.pink;

import android.os.Build;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final Preferences preferences;

    BannerAdListener(Preferences preferences2) {
        this.preferences = preferences2;
    }

    public void onAdFailedToLoad(int errorCode) {
        try {
            AppSettings.bannerLoaded = true;
            // Fall back to the next banner type in the chain
            if (this.preferences.adPlacement.equals("BANNER_FILTRO")) {
                this.preferences.showBanner("BANNER_SIN");
            } else if (this.preferences.adPlacement.equals("BANNER_SIN")) {
                this.preferences.showBanner("BANNER_320");
            } else if (this.preferences.adPlacement.equals("BANNER_320")) {
                if (!this.preferences.overlayLoaded || Build.VERSION.SDK_INT <= 21) {
                    this.preferences.showBanner("BANNER_TEXT");
                }
            }
        } catch (Exception unused) {
        }
    }

    public void onAdLoaded() {
        try {
            // Removing the view first lets addView succeed when the banner is already a child,
            // because addView throws if the view still has a parent.
            this.preferences.overlayContainer.removeView(this.preferences.bannerAd);
            this.preferences.overlayContainer.addView(this.preferences.bannerAd, this.preferences.bannerLayoutParams);
            // Success means the banner is shown, attached to a display and focusable. It resets
            // the retry count and clears autoRefreshEnabled.
            if (this.preferences.bannerAd.isShown() && this.preferences.bannerAd.getDisplay() != null && this.preferences.bannerAd.hasFocusable()) {
                this.preferences.bannerRetryCount = 0;
                this.preferences.autoRefreshEnabled = false;
            } else if (this.preferences.bannerRetryCount < 7) {
                // Seven fallback attempts are allowed: the count rises from 0 to 7, and the next
                // invisible load at 7 takes the final branch instead.
                this.preferences.bannerRetryCount = this.preferences.bannerRetryCount + 1;
                if (this.preferences.adPlacement.equals("BANNER_FILTRO")) {
                    this.preferences.showBanner("BANNER_SIN");
                } else if (this.preferences.adPlacement.equals("BANNER_SIN")) {
                    this.preferences.showBanner("BANNER_320");
                } else if (this.preferences.adPlacement.equals("BANNER_320")) {
                    if (!this.preferences.overlayLoaded || Build.VERSION.SDK_INT <= 21) {
                        this.preferences.showBanner("BANNER_TEXT");
                    }
                }
            } else {
                this.preferences.bannerRetryCount = 0;
                this.preferences.autoRefreshEnabled = false;
            }
        } catch (Exception unused) {
        }
    }
}
