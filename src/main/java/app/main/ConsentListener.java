/*
 * Turns the outcome of the consent form into an ad request. A NON_PERSONALIZED result builds an
 * AdRequest whose AdMob extras carry npa=1 and loads it into the activity's banner view. Every
 * other status uses the activity's standard loadAd. When the form finishes loading it is shown
 * from activity.consentForm, and form errors and openings are ignored.
 */
package app.main;

import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalralix.websitemonitor.MainActivity;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentListener extends ConsentFormListener {
    public final MainActivity activity;

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean bool) {
        // The npa extra asks AdMob for non-personalized ads; adView must already be set or loading
        // throws.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            MainActivity mainActivity = this.activity;
            Objects.requireNonNull(mainActivity);
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            AdRequest adRequest = builder.build();
            Intrinsics.checkNotNullExpressionValue(adRequest, "Builder()\n            ." +
                    "addNetworkExtrasBundle(AdMobAdapter::class.java, extras)\n            .build()");
            AdView adView = mainActivity.adView;
            if (adView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdView");
                throw null;
            }
            adView.loadAd(adRequest);
            return;
        }
        MainActivity.loadAd(this.activity);
    }

    @Override
    public void onConsentFormError(String str) {
    }

    @Override
    public void onConsentFormLoaded() {
        // Null when no form was stored, in which case nothing is shown.
        ConsentForm consentForm = this.activity.consentForm;
        if (consentForm != null) {
            consentForm.show();
        }
    }

    @Override
    public void onConsentFormOpened() {
    }

    public ConsentListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
