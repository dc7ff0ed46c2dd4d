// Stand-in for Google's consent SDK (no consent service runs here): the user's ads consent.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
