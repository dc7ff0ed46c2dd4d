package com.dalralix.websitemonitor

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import com.dalralix.websitemonitor.Activities.AddSite
import com.dalralix.websitemonitor.Activities.Settings
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import com.google.gson.Gson
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

// Helpers shared by the tests: the saved state the app reads, and the host's part of a start.

val app: Context get() = RuntimeEnvironment.getApplication()

fun saveSites(vararg sites: SettingsSharedPreff) {
    app.getSharedPreferences("sites", Context.MODE_PRIVATE).edit().putString("sites", Gson().toJson(sites)).commit()
}

fun savedSites(): List<SettingsSharedPreff> =
    Gson().fromJson(app.getSharedPreferences("sites", Context.MODE_PRIVATE).getString("sites", "[]"), Array<SettingsSharedPreff>::class.java).toList()

fun startMain(): MainActivity {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dalralix.websitemonitor.com.squareup.picasso")
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lays the list out so that its rows exist, and returns them. */
fun rows(list: RecyclerView): List<View> {
    list.measure(0, 0); list.layout(0, 0, 1000, 2000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun rowUrls(activity: MainActivity): List<String> =
    rows(activity.findViewById(R.id.rv_main)).map { it.findViewById<TextView>(R.id.one_item_main).text.toString() }

/** A site on loopback: paths under /down answer 500, every other path 200. Typed as "127.0.0.1:<port>". */
fun startServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { exchange ->
        exchange.sendResponseHeaders(if (exchange.requestURI.path.startsWith("/down")) 500 else 200, -1)
        exchange.close()
    }
    start()
}

val HttpServer.site: String get() = "127.0.0.1:" + address.port

/** Runs the main looper until the condition holds: Fuel hands its answers over from a background thread. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle()
    }
}

/** The main and the details screens both open AddSite and Settings from their menus' items. */
fun assertMenuOpensAddSiteAndSettings(activity: AppCompatActivity) {
    val menu = MenuBuilder(activity)
    activity.onCreateOptionsMenu(menu)
    activity.onOptionsItemSelected(menu.findItem(R.id.add))
    assertEquals(AddSite::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    activity.onOptionsItemSelected(menu.findItem(R.id.settings))
    assertEquals(Settings::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
}
