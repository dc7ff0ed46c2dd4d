// Stand-in for Google's consent SDK (no consent service runs here): keeps the consent status
// in the app's SharedPreferences and answers updates locally.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFS = "consent_stand_in";
    private static final String KEY_STATUS = "status";
    // No server can place the device, so it counts as in the EEA unless a test says otherwise.
    private static boolean locationInEeaOrUnknown = true;

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public static void setLocationInEeaOrUnknown(boolean value) {
        locationInEeaOrUnknown = value;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return locationInEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status, String source) {
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }
}
