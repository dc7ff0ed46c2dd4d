/*
 * Tests how MainActivity's consent handling shapes the ad request. With consent unknown a dialog
 * appears, and its negative button records non-personalized consent. A stored non-personalized
 * status skips the dialog, and a location outside the EEA records personalized consent without
 * one. Non-personalized requests carry AdMob network extras with "npa" set to "1"; personalized
 * ones carry no such bundle.
 */
package com.dalralix.websitemonitor

import android.app.AlertDialog
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Test
    fun unknownConsentShowsFormAndNonPersonalizedChoiceLoadsNpaAd() {
        val activity = startMain()

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()

        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).consentStatus)
        assertEquals("1", activity.adView.lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java).getString("npa"))
    }

    @Test
    fun earlierNonPersonalizedChoiceLoadsNpaAdWithoutForm() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED, "earlier launch")
        val activity = startMain()

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("1", activity.adView.lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java).getString("npa"))
    }

    @Test
    fun outsideEeaRecordsPersonalizedAndLoadsPlainAdWithoutForm() {
        // The location flag is set on the class rather than on an instance, so the finally block
        // restores it to true; otherwise later tests in the same process would run as outside the
        // EEA.
        ConsentInformation.setLocationInEeaOrUnknown(false)
        try {
            val activity = startMain()

            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).consentStatus)
            assertNull(activity.adView.lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java))
        } finally {
            ConsentInformation.setLocationInEeaOrUnknown(true)
        }
    }
}
