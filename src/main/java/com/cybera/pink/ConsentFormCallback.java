/*
 * Drives the consent form after it is built. A loaded form is shown at once. On close, the chosen
 * status goes to both ConsentInformation and AppSettings. An ad-free choice turns ads off and
 * saves mostrarAnunciosUE as false. Any other choice allows ads, saves true and asks the activity
 * to load ads.
 */
package com.cybera.pink;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentFormCallback extends ConsentFormListener {
    final ConsentUpdateListener owner;

    ConsentFormCallback(ConsentUpdateListener updateListener) {
        owner = updateListener;
    }

    @Override
    public void onConsentFormLoaded() {
        owner.activity.consentForm.show();
    }

    @Override
    public void onConsentFormOpened() {
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        SharedPreferences.Editor edit;
        ConsentInformation.getInstance(DesktopActivity.instance).setConsentStatus(consentStatus);
        AppSettings.consentStatus = consentStatus;
        // userPrefersAdFree is a Boolean, so it is unboxed here, and a null value would throw.
        if (userPrefersAdFree) {
            AppSettings.adsAllowed = false;
            edit = PreferenceManager.getDefaultSharedPreferences(DesktopActivity.instance).edit();
            edit.putBoolean("mostrarAnunciosUE", false);
            edit.commit();
            // Returning early skips loadAds, so an ad-free user gets no ad request from this
            // callback.
            return;
        }
        AppSettings.adsAllowed = true;
        edit = PreferenceManager.getDefaultSharedPreferences(DesktopActivity.instance).edit();
        edit.putBoolean("mostrarAnunciosUE", true);
        edit.commit();
        owner.activity.loadAds();
    }

    @Override
    public void onConsentFormError(String reason) {
    }
}
