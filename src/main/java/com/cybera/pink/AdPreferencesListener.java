/*
 * Same behavior as AdPreferencesCloseListener: once an ad is closed, showAds goes false and the
 * held activity launches Preferences. Failures to launch are caught silently.
 */
package com.cybera.pink;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class AdPreferencesListener extends AdListener {
    final DesktopActivity activity;

    AdPreferencesListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        try {
            AppSettings.showAds = false;
            this.activity.startActivity(new Intent(DesktopActivity.instance, Preferences.class));
        } catch (Exception e) {
        }
    }
}
