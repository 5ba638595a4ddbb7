package com.cybera.pink;

class InterstitialAdListener extends com.google.android.gms.ads.b_2 {
    final Preferences preferences;

    InterstitialAdListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public void d() {
        try {
            // pendingFlag allows one call that ignores finishing, then it is cleared. Both
            // branches require adsAllowed.
            if (this.preferences.pendingFlag && AppSettings.adsAllowed) {
                this.preferences.pendingFlag = false;
                this.preferences.interstitialAd.c();
            } else if (!this.preferences.finishing && AppSettings.adsAllowed) {
                this.preferences.interstitialAd.c();
            }
        } catch (Exception unused) {
        }
    }
}
