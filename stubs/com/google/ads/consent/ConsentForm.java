// Stand-in for Google's consent SDK (no consent service runs here): a plain dialog asking
// for personalized or non-personalized ads.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        // Always reports loaded on the next main-looper turn, whereas the SDK fetches its form
        // over the network and can report an error instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (builder.listener != null) {
                builder.listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads consent")
                .setCancelable(false);
        if (builder.personalized) {
            dialog.setPositiveButton("Personalized", (d, which) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalized) {
            dialog.setNegativeButton("Non-personalized", (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        if (builder.listener != null) {
            builder.listener.onConsentFormOpened();
        }
    }

    private void choose(ConsentStatus choice) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(choice, "form");
        if (builder.listener != null) {
            // Always passes false for the ad-free preference, as this builder, unlike the SDK's,
            // has no ad-free option.
            builder.listener.onConsentFormClosed(choice, false);
        }
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        // The privacy policy URL is not shown by this stand-in.
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
