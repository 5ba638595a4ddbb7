package com.google.ads.consent;

/** Stand-in for the consent SDK's status (the consent service is not rebuilt). */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
