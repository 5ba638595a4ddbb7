/*
 * Callbacks a consent form reports to; each one does nothing unless a subclass overrides it.
 */
package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's form listener.
 */
public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
