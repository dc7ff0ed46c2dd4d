/*
 * Acts on the consent status the consent library reports. Outside the EEA the status is set to
 * personalized and an ad is loaded right away. Inside it, or when location is unknown, an UNKNOWN
 * status builds a form offering personalized and non-personalized ads, stores it on the activity
 * and loads it. A known status goes straight to ConsentListener as if the form had just closed.
 */
package app.main;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.dalralix.websitemonitor.MainActivity;

import java.net.URL;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentInfoListener implements ConsentInfoUpdateListener {
    public final ConsentInformation consentInformation;
    public final MainActivity activity;

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        try {
            Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
            // A form is built only when the location may be in the EEA and the status is UNKNOWN; a choice made
            // on an earlier launch loads the ad that matches it.
            if (this.consentInformation.isRequestLocationInEeaOrUnknown()) {
                if (consentStatus == ConsentStatus.UNKNOWN) {
                    MainActivity activity = this.activity;
                    Objects.requireNonNull(activity);
                    URL url = new URL("https://privacy.example/privacy_policy.html");
                    ConsentForm.Builder builder = new ConsentForm.Builder(activity, url);
                    builder.withListener(new ConsentListener(activity));
                    builder.withPersonalizedAdsOption();
                    // ConsentListener shows the form once it finishes loading by reading
                    // activity.consentForm, which is why the form is stored there before load is
                    // called.
                    builder.withNonPersonalizedAdsOption();
                    (activity.consentForm = builder.build()).load();
                } else {
                    new ConsentListener(this.activity).onConsentFormClosed(consentStatus, false);
                }
            } else {
                ConsentInformation.getInstance(this.activity).setConsentStatus(ConsentStatus.PERSONALIZED, "programmatic");
                MainActivity.loadAd(this.activity);
            }
        } catch (Throwable e) {
            // Any exception, including the MalformedURLException that new URL can throw, is
            // rethrown unchanged.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String str) {
        // A failed update only checks its argument; no ad is requested on this path.
        Intrinsics.checkNotNullParameter(str, "errorDescription");
    }

    public ConsentInfoListener(ConsentInformation consentInformation, MainActivity mainActivity) {
        this.consentInformation = consentInformation;
        this.activity = mainActivity;
    }

    // Rethrows checked exceptions (such as from new URL) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
