/*
 * Robolectric tests of MainActivity's site list: status icons, swipe left to delete with undo,
 * swipe right to edit, pressing back twice to exit, the menu, the "update_data" broadcast, and
 * stopping the monitor service on destroy. swipe reaches the ItemTouchHelper attached to the list
 * and calls its callback through reflection, so it depends on the helper being decoration 0 and on
 * androidx's private field name mCallback. idleFor advances the main looper's clock, which drives
 * the two-second delays the tests check.
 */
package com.dalralix.websitemonitor

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalralix.websitemonitor.Activities.AddSite
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import com.dalralix.websitemonitor.Services.WebSiteMonitorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val snackbarText = com.google.android.material.R.id.snackbar_text
    private val snackbarAction = com.google.android.material.R.id.snackbar_action

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    // Drives MainActivity's own swipe callback as ItemTouchHelper does: draw with an offset, then swiped.
    private fun swipe(activity: MainActivity, position: Int, dX: Float) {
        val list = activity.findViewById<RecyclerView>(R.id.rv_main)
        // An attached ItemTouchHelper registers itself as an item decoration, so index 0 finds it
        // only while no other decoration comes before it.
        val helper = list.getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val holder = list.findViewHolderForAdapterPosition(position)!!
        callback.onChildDraw(Canvas(), list, holder, dX, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        // The direction follows the sign of dX, so -300f is a left swipe and 300f a right swipe.
        callback.onSwiped(holder, if (dX < 0) ItemTouchHelper.LEFT else ItemTouchHelper.RIGHT)
        idle()
    }

    @Test
    fun rowsShowStatusIconsAndFaviconPlaceholder() {
        saveSites(SettingsSharedPreff("a.test", 200), SettingsSharedPreff("b.test", 301), SettingsSharedPreff("c.test", 404))
        val activity = startMain()
        rowUrls(activity)
        val list = activity.findViewById<RecyclerView>(R.id.rv_main)
        val icons = (0 until 3).map { icon(list.getChildAt(it).findViewById(R.id.iv_info_main)) }
        // Status 301 shows the same success icon as 200, and 404 shows the error icon.
        assertEquals(listOf(R.drawable.ic_success, R.drawable.ic_success, R.drawable.ic_error), icons)
        // Before any favicon has loaded, the first row's favicon view holds ic_searching.
        assertEquals(R.drawable.ic_searching, icon(list.getChildAt(0).findViewById(R.id.favicon)))
    }

    @Test
    fun swipeLeftDeletesAfterTwoSecondsUnlessUndone() {
        saveSites(SettingsSharedPreff("a.test", 200), SettingsSharedPreff("b.test", 200))
        val activity = startMain()
        rowUrls(activity)

        swipe(activity, 0, -300f)
        assertEquals("Deleting...", activity.findViewById<TextView>(snackbarText).text.toString())
        // The row vanishes at once while storage still holds it; the undo action clicked within
        // the two seconds restores the row and leaves storage untouched.
        assertEquals(listOf("b.test"), rowUrls(activity))
        activity.findViewById<TextView>(snackbarAction).performClick()
        idleFor(2000)
        assertEquals(listOf("a.test", "b.test"), rowUrls(activity))
        assertEquals(listOf("a.test", "b.test"), savedSites().map { it.url })

        swipe(activity, 1, -300f)
        // After a left swipe the site stays stored until 2000 ms pass, and only then do both
        // storage and the list lose it.
        assertEquals(listOf("a.test", "b.test"), savedSites().map { it.url })
        idleFor(2000)
        assertEquals(listOf("a.test"), savedSites().map { it.url })
        assertEquals(listOf("a.test"), rowUrls(activity))
    }

    @Test
    fun swipeRightOpensEditWithTheSite() {
        saveSites(SettingsSharedPreff("a.test", 200), SettingsSharedPreff("b.test", 200))
        val activity = startMain()
        rowUrls(activity)

        swipe(activity, 1, 300f)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AddSite::class.java.name, intent.component!!.className)
        // The edit intent carries the swiped site's JSON under "SettingsSharedPrefJson", the key
        // AddSite reads.
        assertTrue(intent.getStringExtra("SettingsSharedPrefJson")!!.contains("\"url\":\"b.test\""))
        idleFor(200)
        // 200 ms later the swiped row is back in place, since a right swipe edits rather than
        // deletes.
        assertEquals(listOf("a.test", "b.test"), rowUrls(activity))
    }

    @Test
    fun backTwiceWithinTwoSecondsGoesHome() {
        val activity = startMain()

        activity.onBackPressed()
        idle()
        assertEquals("Press again to exit", activity.findViewById<TextView>(snackbarText).text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        // Waiting 2000 ms lets the first press expire, so the next press starts nothing; the press
        // after it falls inside the window and starts the home screen.
        idleFor(2000)
        activity.onBackPressed()
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.onBackPressed()
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun menuOpensAddSiteAndSettings() {
        assertMenuOpensAddSiteAndSettings(startMain())
    }

    @Test
    fun updateBroadcastRebuildsListUnlessSwiping() {
        saveSites(SettingsSharedPreff("a.test", 200))
        val activity = startMain()

        saveSites(SettingsSharedPreff("a.test", 200), SettingsSharedPreff("b.test", 500))
        // While swiping is true the broadcast leaves the list as it was, even though storage now
        // holds a second site; once swiping is cleared, the same broadcast rebuilds the list.
        activity.swiping = true
        app.sendBroadcast(Intent("update_data"))
        idle()
        assertEquals(listOf("a.test"), rowUrls(activity))

        activity.swiping = false
        app.sendBroadcast(Intent("update_data"))
        idle()
        assertEquals(listOf("a.test", "b.test"), rowUrls(activity))
        swipe(activity, 1, 300f)
        // A right swipe on the new row opens b.test, so the adapter's data was replaced, not just
        // its row count.
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("SettingsSharedPrefJson")!!.contains("\"url\":\"b.test\""))
    }

    @Test
    fun destroyStopsServiceWhenSavedListIsEmpty() {
        saveSites(SettingsSharedPreff("a.test", 200))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, WebSiteMonitorService::class.java) }
        // Reporting the service as running in the shadow ActivityManager lets the test observe the
        // stop request once the stored list has been emptied before destroy.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))

        saveSites()
        controller.destroy()

        assertEquals(WebSiteMonitorService::class.java.name, shadowOf(app as android.app.Application).nextStoppedService.component!!.className)
    }
}
