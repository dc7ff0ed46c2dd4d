/*
 * Starting MainActivity lists the stored sites in their stored order. It also writes the default
 * global settings JSON, with sound and notifications 1 and timeFormat "24", under key
 * "globalSettings" in the preferences file of the same name.
 */
package com.dalralix.websitemonitor

import android.content.Context
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startShowsSavedSitesAndWritesDefaultSettings() {
        saveSites(SettingsSharedPreff("one.test", 200), SettingsSharedPreff("two.test", 500))

        val activity = startMain()

        assertEquals(listOf("one.test", "two.test"), rowUrls(activity))
        val stored = app.getSharedPreferences("globalSettings", Context.MODE_PRIVATE).getString("globalSettings", null)
        assertEquals("""{"sound":1,"notifications":1,"timeFormat":"24"}""", stored)
    }
}
