/*
 * Acts on the answer to a consent info request. The EEA-or-unknown result is saved both in
 * preferences and in AppSettings. Those users with an UNKNOWN status get the consent form once,
 * with ads held off until ConsentFormCallback decides. All other users end with ads allowed and
 * loadAds called. A failed update only saves mostrarAnunciosUE as false.
 */
package com.cybera.pink;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

class ConsentUpdateListener implements ConsentInfoUpdateListener {
    final DesktopActivity activity;

    ConsentUpdateListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        boolean inEeaOrUnknown = ConsentInformation.getInstance(DesktopActivity.instance).isRequestLocationInEeaOrUnknown();
        // When inEeaOrUnknown is true, the EU flag is saved and any existing banner is cleared
        // before consent is checked.
        if (inEeaOrUnknown) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DesktopActivity.instance).edit();
            editor.putBoolean("estaEnUE", true);
            editor.commit();
            AppSettings.inEurope = true;
            // Any banner already built is torn down; null means none has been created yet.
            if (activity.bannerAd != null) {
                activity.bannerAd.removeAllViews();
                activity.bannerAd.destroy();
            }
            // Status comes from the activity's ConsentInformation, not from the consentStatus
            // argument.
            if (activity.consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
                // consentFormShown limits the form to one build per process; a later UNKNOWN
                // callback returns without loading ads.
                if (!AppSettings.consentFormShown) {
                    AppSettings.consentFormShown = true;
                    AppSettings.adsAllowed = false;
                    editor.putBoolean("mostrarAnunciosUE", false);
                    editor.commit();
                    URL urlPrivacy = null;
                    try {
                        urlPrivacy = new URL("http://www.devstudio.example/apps/privacypolicy.html");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // If the URL failed to parse, urlPrivacy is still null when handed to the
                    // builder.
                    activity.consentForm = new ConsentForm.Builder(DesktopActivity.instance, urlPrivacy).withListener(new ConsentFormCallback(this)).withPersonalizedAdsOption().withNonPersonalizedAdsOption().withAdFreeOption().build();
                    // Loading is asynchronous; ConsentFormCallback shows the form when it loads
                    // and decides on ads when it closes.
                    activity.consentForm.load();
                    return;
                }
                return;
            }
            // A stored status other than UNKNOWN allows ads and falls through to loadAds below.
            AppSettings.adsAllowed = true;
            editor.putBoolean("mostrarAnunciosUE", true);
            editor.commit();
        } else {
            // Two commits are made here; both keys end up saved.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DesktopActivity.instance).edit();
            editor.putBoolean("mostrarAnunciosUE", true);
            editor.commit();
            editor.putBoolean("estaEnUE", false);
            editor.commit();
            AppSettings.adsAllowed = true;
            AppSettings.inEurope = false;
        }
        activity.loadAds();
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        // Only the preference changes; AppSettings.adsAllowed keeps its value and no ads are
        // loaded.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(DesktopActivity.instance).edit();
        edit.putBoolean("mostrarAnunciosUE", false);
        edit.commit();
    }
}
