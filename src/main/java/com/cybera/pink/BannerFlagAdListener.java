package com.cybera.pink;

/**
 * The overlayLoaded flag decides whether BannerAdListener may fall back to BANNER_TEXT.
 */
class BannerFlagAdListener extends com.google.android.gms.ads.b_2 {
    final Preferences preferences;

    BannerFlagAdListener(Preferences preferences2) {
        this.preferences = preferences2;
    }

    public void a(int errorCode) {
        this.preferences.overlayLoaded = false;
    }

    public void d() {
        this.preferences.overlayLoaded = true;
    }
}
