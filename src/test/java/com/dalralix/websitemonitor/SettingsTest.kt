/*
 * Checks the Settings screen: both global toggles start at position 1, and clicking position 0 on
 * each immediately stores the global settings JSON with sound and notifications 0 while timeFormat
 * stays "24". A newly built Settings activity then reads those values back.
 */
package com.dalralix.websitemonitor

import android.content.Context
import com.dalralix.websitemonitor.Activities.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun togglesStoreTheSettingsAndReopenShowsThem() {
        val activity = Robolectric.buildActivity(Settings::class.java).setup().get()
        assertEquals("Global settings", activity.title)
        assertEquals(1, activity._view.belkaGlobalSound.checkedTogglePosition)
        assertEquals(1, activity._view.belkaGlobalNotifications.checkedTogglePosition)

        activity._view.belkaGlobalSound.getChildAt(0).performClick()
        activity._view.belkaGlobalNotifications.getChildAt(0).performClick()

        val stored = app.getSharedPreferences("globalSettings", Context.MODE_PRIVATE).getString("globalSettings", null)
        assertEquals("""{"sound":0,"notifications":0,"timeFormat":"24"}""", stored)
        // A second activity showing 0 proves the toggles are restored from the stored JSON, not
        // from the first instance's state.
        val reopened = Robolectric.buildActivity(Settings::class.java).setup().get()
        assertEquals(0, reopened._view.belkaGlobalSound.checkedTogglePosition)
        assertEquals(0, reopened._view.belkaGlobalNotifications.checkedTogglePosition)
    }
}
