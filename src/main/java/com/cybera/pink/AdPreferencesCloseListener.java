/*
 * When an ad closes, turns off AppSettings.showAds and opens the Preferences screen through the
 * held activity. Any exception from starting it is caught and dropped.
 */
package com.cybera.pink;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class AdPreferencesCloseListener extends AdListener {
    final DesktopActivity activity;

    AdPreferencesCloseListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        try {
            AppSettings.showAds = false;
            // The intent's context is the static DesktopActivity.instance, while the held activity
            // is the one that starts it.
            activity.startActivity(new Intent(DesktopActivity.instance, Preferences.class));
        } catch (Exception e) {
        }
    }
}
