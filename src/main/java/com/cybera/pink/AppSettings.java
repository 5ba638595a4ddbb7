package com.cybera.pink;

import android.os.Environment;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;

/**
 * Process-wide mutable ad state shared by the listeners; none of these fields are persisted here.
 */
public class AppSettings {
    public static final AdSize bannerSize = AdSize.SMART_BANNER;
    public static final AdSize interstitialSize = bannerSize;
    public static Boolean adsAllowed = true;
    public static Boolean inEurope = false;
    public static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    public static boolean interstitialLoaded = false;
    public static boolean bannerLoaded = false;
    public static boolean consentFormShown = false;
    public static int bannerIndex = -1;
    public static int lastAdMinute = -1;
    public static int maxTextLength = 50;
    public static boolean adsPaused = false;
    public static boolean showAds = true;
    public static boolean shownOnce = false;
    public static boolean pendingAd = false;
    public static boolean adFree = false;
    /**
     * Both values are in milliseconds: 3000000 ms is 50 minutes, and 500000 ms is about 8.3
     * minutes.
     */
    public static final Integer bannerIntervalMs = 3000000;
    public static final Integer interstitialIntervalMs = 500000;
    public static long maxFileSize = 1000000000;
    public static String videoDirectory = Environment.DIRECTORY_DOWNLOADS;
    public static Integer highVideoBitRate = 2000000;
    /**
     * Refers to the same Integer as highVideoBitRate; assigning a new value to one leaves the other
     * unchanged.
     */
    public static Integer lowVideoBitRate = highVideoBitRate;
    public static String videoFilePrefix = "/sampleStudioPinkVideo";
    public static String videoExtension = ".mp4";
    public static String videoExtensionAlt = ".3gpp";
    public static Boolean startRecordingOnResume = false;
    /** Set when the first launch opens the name dialog; the restarted screen checks the prompts. */
    public static boolean checkAfterRestart = false;
    /** While set, pausing or stopping the screen leaves a recording running. */
    public static boolean keepRecording = false;
    public static boolean useAltBanner = false;
    public static boolean useAltInterstitial = false;
    public static int previousMinute = -1;
}
