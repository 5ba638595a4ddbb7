package com.cybera.pink;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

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
        boolean c = ConsentInformation.getInstance(DesktopActivity.instance).c();
        Boolean falseFlag = false;
        Boolean trueFlag = true;
        // When c is true, the EU flag is saved and any existing banner is cleared before consent
        // is checked.
        if (c) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DesktopActivity.instance).edit();
            editor.putBoolean("estaEnUE", true);
            editor.commit();
            AppSettings.inEurope = trueFlag;
            ViewGroup viewGroup = activity.bannerAd;
            if (viewGroup != null) {
                viewGroup.removeAllViews();
                activity.bannerAd.a();
            }
            if (activity.consentInformation.a() == ConsentStatus.UNKNOWN) {
                // The form is built at most once per process; later UNKNOWN updates return without
                // loading ads.
                if (!AppSettings.consentFormShown) {
                    AppSettings.consentFormShown = true;
                    // Ads stay off until the form closes; ConsentFormCallback re-enables them and
                    // loads ads.
                    AppSettings.adsAllowed = falseFlag;
                    editor.putBoolean("mostrarAnunciosUE", false);
                    editor.commit();
                    URL urlPrivacy = null;
                    try {
                        urlPrivacy = new URL("http://www.devstudio.example/apps/privacypolicy.html");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    activity.consentForm = new ConsentForm.Builder(DesktopActivity.instance, urlPrivacy).withListener(new ConsentFormCallback(this)).d().c().b().a();
                    activity.consentForm.a();
                    return;
                }
                return;
            }
            // A known consent status in the EU allows ads and falls through to loadAds.
            AppSettings.adsAllowed = trueFlag;
            editor.putBoolean("mostrarAnunciosUE", true);
            editor.commit();
        } else {
            // Outside the EU, ads are always allowed and loaded.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DesktopActivity.instance).edit();
            editor.putBoolean("mostrarAnunciosUE", true);
            editor.commit();
            editor.putBoolean("estaEnUE", false);
            editor.commit();
            AppSettings.adsAllowed = trueFlag;
            AppSettings.inEurope = falseFlag;
        }
        activity.loadAds();
    }

    @Override
    public void onFailedToUpdateConsentInfo(String str) {
        // A failed lookup only clears the saved flag; adsAllowed and ad loading stay unchanged.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(DesktopActivity.instance).edit();
        edit.putBoolean("mostrarAnunciosUE", false);
        edit.commit();
    }
}
