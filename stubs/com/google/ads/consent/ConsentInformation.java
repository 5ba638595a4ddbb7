package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's consent information (the consent service is not rebuilt). A
 * request answers on the main thread; offline, as here, it fails. Only a test's own call to
 * {@link #setTestAnswer} makes it answer a status.
 * The request also tells whether the user is in the EEA or at an unknown place.
 */
public class ConsentInformation {
    /** Requests and form loads answer after this network round trip, on the main thread. */
    static final long ROUND_TRIP_MS = 200;
    private static ConsentInformation instance;
    private static ConsentStatus answer;
    private static boolean answerInEea;

    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean inEeaOrUnknown = true;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** For tests only: the status and place the next requests answer; null goes back offline. */
    public static synchronized void setTestAnswer(ConsentStatus status, boolean inEea) {
        answer = status;
        answerInEea = inEea;
        instance = null;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus answered = answer;
        final boolean inEea = answerInEea;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (answered == null) {
                    listener.onFailedToUpdateConsentInfo("Could not reach the consent server.");
                    return;
                }
                inEeaOrUnknown = inEea;
                if (status == ConsentStatus.UNKNOWN) {
                    status = answered;
                }
                listener.onConsentInfoUpdated(status);
            }
        }, ROUND_TRIP_MS);
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }

    public ConsentStatus getConsentStatus() {
        return status;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }
}
