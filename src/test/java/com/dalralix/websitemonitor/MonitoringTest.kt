/*
 * Tests of background monitoring: MainActivity starting WebSiteMonitorService after two seconds,
 * the service's repeating alarm and foreground notification, and the UpdateAllData pass that
 * checks stored sites, saves each status with a log entry, and posts notifications. The alarm's
 * intent is asserted to target UpdateAllData with action "update_data", and pass calls that
 * receiver directly with the same action. Global notifications are switched on before each test.
 * The tests read notification 77723 for the last-update text, 121277 for an offline site and
 * 123777 for a missing network.
 */
package com.dalralix.websitemonitor

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import com.dalralix.websitemonitor.Models.UpdateAllData
import com.dalralix.websitemonitor.Services.WebSiteMonitorService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MonitoringTest {
    private val server = startServer()
    private val service = ComponentName(app, WebSiteMonitorService::class.java)
    /**
     * These getters re-read the shadows on every access, so each check sees the current alarms and
     * notifications.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val nm get() = app.getSystemService(NotificationManager::class.java)
    private val notes get() = shadowOf(nm)
    private val host get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before fun settings() { globalNotifications(1) }
    @After fun stop() = server.stop(0)

    private fun globalNotifications(on: Int) = app.getSharedPreferences("globalSettings", Context.MODE_PRIVATE).edit()
        .putString("globalSettings", """{"sound":1,"notifications":$on,"timeFormat":"24"}""").commit()

    private fun text(id: Int, view: Int) =
        notes.getNotification(id).contentView.apply(app, null).findViewById<TextView>(view).text.toString()

    private fun pass() = UpdateAllData().onReceive(app, Intent("update_data"))

    @Test
    fun mainWithSitesStartsServiceAfterTwoSeconds() {
        saveSites(SettingsSharedPreff("a.test", 0))
        startMain()
        // After 1900 ms nothing has started; the next 100 ms reach the 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(host.peekNextStartedService())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(service, host.nextStartedService.component)
    }

    @Test
    fun serviceSchedulesAlarmGoesForegroundAndCancelsOnDestroy() {
        val controller = Robolectric.buildService(WebSiteMonitorService::class.java).create()
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm repeats every 60 000 ms, and its first trigger is already due when the service
        // is created.
        assertEquals(60_000L, alarm.interval)
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis())
        val sent = shadowOf(alarm.operation).savedIntent
        assertEquals("update_data", sent.action)
        assertEquals(UpdateAllData::class.java.name, sent.component!!.className)
        val running = shadowOf(controller.get()).lastForegroundNotification
        assertEquals(R.layout.notification_layout_colapsed, running.contentView.layoutId)
        assertEquals(app.getString(R.string.is_running), nm.getNotificationChannel(running.channelId).name)

        controller.destroy()
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals("WebSite monitoring has been stopped!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun alarmPassSavesStatusesAndNotifiesTheOfflineSite() {
        // The 200 site answers last, so a notification from it would replace the offline one.
        val late = startServer().apply { createContext("/late") { Thread.sleep(300); it.sendResponseHeaders(200, -1); it.close() } }
        try {
            val down = server.site + "/down"
            saveSites(SettingsSharedPreff(late.site + "/late", 0), SettingsSharedPreff(down, 0))
            Robolectric.buildService(WebSiteMonitorService::class.java).create()
            alarms.peekNextScheduledAlarm()!!.operation!!.send()
            // Statuses start at 0, so polling ends only once both sites have been saved with a
            // response code.
            idleUntil { savedSites().none { it.status == 0 } }

            // Results follow storage order, not answer order. Each log entry is a number followed
            // by "=status", and the leading digits are stripped before comparing.
            assertEquals(listOf(200, 500), savedSites().map { it.status })
            assertEquals(listOf("=200", "=500"), savedSites().map { it.logs!!.single().replace(Regex("^\\d+"), "") })
            // Exactly two update_data broadcasts without a component are sent in this pass, the
            // same kind MainScreenTest sends to rebuild the list.
            assertEquals(2, host.broadcastIntents.count { it.action == "update_data" && it.component == null })
            assertTrue(text(77723, R.id.tv_last_update).startsWith("last update "))
            assertEquals(setOf(77723, 121277), notes.activeNotifications.map { it.id }.toSet())
            assertEquals("The $down is offline. Status: 500", text(121277, R.id.tv_error_message))
        } finally {
            late.stop(0)
        }
    }

    @Test
    fun globalNotificationsOffPostsNoOfflineNotification() {
        globalNotifications(0)
        saveSites(SettingsSharedPreff(server.site + "/down", 0))
        pass()
        idleUntil { savedSites()[0].status == 500 }
        // With global notifications at 0 the status is still saved as 500, but no offline
        // notification is posted.
        assertNull(notes.getNotification(121277))
    }

    @Test
    fun withoutNetworkNotifiesAndRequestsNothing() {
        var hits = 0
        // hits counts requests reaching the server; without an active network the pass must leave
        // it at 0.
        server.createContext("/seen") { hits++; it.sendResponseHeaders(200, -1); it.close() }
        saveSites(SettingsSharedPreff(server.site + "/seen", 0))
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        pass()
        // The sleep gives any stray request time to arrive before hits is checked.
        Thread.sleep(500); idle()
        assertEquals(0, hits)
        assertEquals("Internet was offline!", text(123777, R.id.tv_error_message))
    }

    @Test
    fun emptyListStopsTheRunningService() {
        saveSites()
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setServices(listOf(ActivityManager.RunningServiceInfo().apply { service = this@MonitoringTest.service }))
        // With the service reported running and no sites stored, a single pass requests the
        // service's stop.
        pass()
        assertEquals(service, host.nextStoppedService.component)
    }
}
