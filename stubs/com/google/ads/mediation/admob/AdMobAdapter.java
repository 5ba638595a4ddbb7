package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter (not rebuilt): only its class names the extras bundle
 * of a request.
 */
public final class AdMobAdapter {
}
