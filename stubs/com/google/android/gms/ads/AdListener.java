package com.google.android.gms.ads;

/**
 * Stand-in for the SDK's ad listener. Each public callback meets its short form, so a listener
 * may override either: loaded onAdLoaded / d, closed onAdClosed / a, failed onAdFailedToLoad /
 * a(int).
 */
public abstract class AdListener {
    public void onAdLoaded() {
        d();
    }

    public void onAdClosed() {
        a();
    }

    public void onAdFailedToLoad(int errorCode) {
        a(errorCode);
    }

    public void onAdOpened() {
    }

    public void d() {
    }

    public void a() {
    }

    public void a(int errorCode) {
    }
}
