package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for the consent SDK's consent form (not rebuilt). Offline, as here, a load fails;
 * after a test's own {@link #setTestChoice} it loads, and shown, it closes with that choice as
 * the user's.
 */
public class ConsentForm {
    private static ConsentStatus testChoice;
    private static boolean testAdFree;

    private final ConsentFormListener listener;
    private final boolean adFreeOffered;
    private boolean loaded;

    ConsentForm(Builder builder) {
        listener = builder.listener;
        adFreeOffered = builder.adFree;
    }

    /** For tests only: what the user picks on the next forms; null goes back offline. */
    public static void setTestChoice(ConsentStatus choice, boolean adFree) {
        testChoice = choice;
        testAdFree = adFree;
    }

    public void load() {
        final ConsentStatus choice = testChoice;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (choice == null) {
                    listener.onConsentFormError("The consent form could not be loaded.");
                } else {
                    loaded = true;
                    listener.onConsentFormLoaded();
                }
            }
        }, ConsentInformation.ROUND_TRIP_MS);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onConsentFormOpened();
        listener.onConsentFormClosed(testChoice, adFreeOffered && testAdFree);
    }

    public static class Builder {
        private ConsentFormListener listener;
        private boolean adFree;

        public Builder(Context context, URL privacyPolicy) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
