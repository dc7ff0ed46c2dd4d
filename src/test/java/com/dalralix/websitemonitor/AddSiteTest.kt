/*
 * Robolectric tests of the add and edit site screen. Each test opens AddSite, optionally with a
 * stored site passed as Gson JSON, types an address, clicks the plus icon, and then checks the
 * status icon, preview, messages and saved sites. Requests go to the test server's address: the
 * base path is asserted to save with status 200 and the /down path with 500. check waits until the
 * status icon leaves ic_refresh, so the assertions after it see the finished answer.
 */
package com.dalralix.websitemonitor

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dalralix.websitemonitor.Activities.AddSite
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import com.dalralix.websitemonitor.Services.WebSiteMonitorService
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddSiteTest {
    /**
     * JUnit creates one instance per test method, so each test gets its own server, and stop
     * releases it afterward.
     */
    private val server = startServer()

    @After
    fun stop() = server.stop(0)

    private fun open(site: SettingsSharedPreff? = null): AddSite {
        val intent = Intent(app, AddSite::class.java)
        // Without this extra the screen opens in add mode, titled "Add site"; with it the title
        // becomes "Edit: " followed by the stored URL.
        if (site != null) intent.putExtra("SettingsSharedPrefJson", Gson().toJson(site))
        return Robolectric.buildActivity(AddSite::class.java, intent).setup().get()
    }

    /**
     * createdFromResId identifies a drawable by the resource it was loaded from, which is why icon
     * checks compare against R.drawable ids.
     */
    private fun AddSite.icon() = shadowOf(binding.statusIcon.drawable).createdFromResId

    private fun AddSite.submit(text: String) {
        binding.etAddUrl.setText(text)
        binding.ivPlus.performClick()
    }

    /** Submits and waits until Fuel's answer has replaced the refresh icon. */
    private fun AddSite.check(text: String) {
        submit(text)
        idleUntil { icon() != R.drawable.ic_refresh }
    }

    @Test
    fun addSavesNewSitesWithToggleChoicesAndStatusIcon() {
        val activity = open()
        val b = activity.binding
        assertEquals("Add site", activity.title)
        // Both toggles start at position 1 for a new site; clicking child 0 of the notification
        // toggle is later saved as notification 0 while sound stays 1.
        assertEquals(listOf(1, 1), listOf(b.belkaNotification.checkedTogglePosition, b.belkaSoundEnable.checkedTogglePosition))
        b.belkaNotification.getChildAt(0).performClick()

        activity.submit(server.site)
        // Right after submit the icon is still ic_refresh and the preview already shows the URL,
        // before any answer has arrived.
        assertEquals(R.drawable.ic_refresh, activity.icon())
        assertEquals(server.site, b.urlPreview.text.toString())
        idleUntil { activity.icon() != R.drawable.ic_refresh }

        assertEquals(R.drawable.ic_success, activity.icon())
        val first = savedSites().single()
        assertEquals(listOf(server.site, 200, 0, 1), listOf(first.url, first.status, first.notification, first.sound))
        val snack = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("${server.site} has been added!", snack.text.toString())
        assertEquals("", b.etAddUrl.text.toString())

        activity.check("${server.site}/down")
        assertEquals(R.drawable.ic_warning, activity.icon())
        assertEquals(listOf(server.site to 200, "${server.site}/down" to 500), savedSites().map { it.url to it.status })
    }

    @Test
    fun duplicateIsNotAddedButNextAddressIs() {
        // Storing the address first makes the submitted URL a duplicate.
        saveSites(SettingsSharedPreff(server.site, 200))
        val activity = open()

        activity.check(server.site)
        assertEquals(1, savedSites().size)
        assertEquals(activity.getString(R.string.already_exist), activity.binding.messageText.text.toString())
        assertEquals(R.drawable.ic_info, activity.icon())
        // The rejected text stays in the field, whereas a successful add clears it.
        assertEquals(server.site, activity.binding.etAddUrl.text.toString())

        activity.check("${server.site}/other")
        assertEquals(listOf(server.site, "${server.site}/other"), savedSites().map { it.url })
        assertEquals(R.drawable.ic_success, activity.icon())
    }

    @Test
    fun invalidInputShowsToastAndSendsNoRequest() {
        val activity = open()

        activity.submit("my site.test")
        activity.submit("https://abc")

        // Each input is rejected with a toast, and the status icon stays invisible, so neither
        // started a check.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Enter a valid url without spaces!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, activity.binding.statusIcon.visibility)
    }

    @Test
    fun editShowsStoredSiteSavesToggleAtOnceAndReplacesAddress() {
        val stored = SettingsSharedPreff(server.site, 500, sound = 0, notification = 1)
        saveSites(stored, SettingsSharedPreff("other.test", 200))
        val activity = open(stored)
        val b = activity.binding
        assertEquals("Edit: ${server.site}", activity.title)
        assertEquals(server.site, b.etAddUrl.text.toString())
        assertEquals(listOf(1, 0), listOf(b.belkaNotification.checkedTogglePosition, b.belkaSoundEnable.checkedTogglePosition))

        // In edit mode a toggle click reaches storage at once: the first saved site's sound is 1
        // before any save button is pressed.
        b.belkaSoundEnable.getChildAt(1).performClick()
        assertEquals(1, savedSites()[0].sound)

        activity.check("${server.site}/new")
        val edited = savedSites()
        // The edit replaces the first entry in place, keeping the sound change; the other site
        // keeps its position and URL.
        assertEquals(listOf("${server.site}/new", 200, 1), listOf(edited[0].url, edited[0].status, edited[0].sound))
        assertEquals("other.test", edited[1].url)
        b.btnSave.performClick()
        assertEquals(WebSiteMonitorService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
    }

    @Test
    fun backSavesTogglesStartsServiceAndOpensMain() {
        val activity = open()
        activity.check(server.site)
        activity.binding.belkaNotification.getChildAt(0).performClick()

        // In add mode a toggle change made after the site was saved reaches storage through
        // btnSave, which also starts the monitor service and then MainActivity.
        activity.binding.btnSave.performClick()

        assertEquals(0, savedSites().single().notification)
        assertEquals(WebSiteMonitorService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
