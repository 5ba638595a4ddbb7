package com.google.android.gms.ads;

/**
 * Stand-in for the SDK's ad listener: the callbacks a load, a show and a close end in.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
