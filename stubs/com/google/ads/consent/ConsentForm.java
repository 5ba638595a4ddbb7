package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for the consent SDK's consent form (not rebuilt). a loads it: offline, as here, the
 * load fails; after a test's own {@link #setTestChoice} it loads, and b shows it, which closes
 * it with that choice as the user's. The builder's d, c and b offer personalized ads,
 * non-personalized ads and the ad-free option; a builds.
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

    public void a() {
        final ConsentStatus choice = testChoice;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (choice == null) {
                    listener.onConsentFormError("The consent form could not be loaded.");
                } else {
                    loaded = true;
                    listener.a();
                }
            }
        }, ConsentInformation.ROUND_TRIP_MS);
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.b();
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

        public Builder d() {
            return this;
        }

        public Builder c() {
            return this;
        }

        public Builder b() {
            adFree = true;
            return this;
        }

        public ConsentForm a() {
            return new ConsentForm(this);
        }
    }
}
