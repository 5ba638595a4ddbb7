package com.cybera.pink;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {
    final DesktopActivity activity;

    AdVisibilityListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // DesktopBannerAdListener reads this flag before it falls back to the text banner.
        activity.secondBannerShown = true;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.secondBannerShown = false;
    }
}
