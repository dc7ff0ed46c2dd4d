/*
 * Tests of the MoreInfo screen, opened with a site as Gson JSON under "SettingsSharedPreffJson".
 * The key has a double f, unlike AddSite's "SettingsSharedPrefJson". The pie chart shows the share
 * of logged checks with status 200 as "Online". The log list merges consecutive equal states into
 * periods, newest first, each shown as state and "start->end". Dates follow a 12-hour, month-first
 * pattern by default and a 24-hour, day-first one under a 24-hour locale.
 */
package com.dalralix.websitemonitor

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalralix.websitemonitor.Activities.MoreInfo
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MoreInfoTest {
    private fun open(site: SettingsSharedPreff): MoreInfo {
        val intent = Intent(app, MoreInfo::class.java).putExtra("SettingsSharedPreffJson", Gson().toJson(site))
        return Robolectric.buildActivity(MoreInfo::class.java, intent).setup().get()
    }

    private fun rows(activity: MoreInfo): List<TextView> = rows(activity.findViewById<RecyclerView>(R.id.rv_log)).map { it as TextView }

    @Test
    fun chartAndPeriodsNewestFirst() {
        // Four checks one minute apart with statuses 200, 200, 500, 200 give 3 of 4 online, so
        // 75%, and three periods: t[3] alone, t[2] alone, then t[0] to t[1].
        val t = (1..4).map { 1_700_000_000_000L + it * 60_000L }
        val site = SettingsSharedPreff("a.test", 200)
        listOf(200, 200, 500, 200).forEachIndexed { i, status -> site.logAdd("${t[i]}=$status") }

        val activity = open(site)

        assertEquals("a.test", activity.title)
        val chart = activity.findViewById<PieChart>(R.id.myChart)
        assertEquals("75%", chart.centerText)
        assertEquals(listOf("Online" to 75f, "Offline" to 25f), chart.data.dataSet.entries.map { it.label to it.value })
        assertEquals(listOf(Color.parseColor("#338138"), Color.parseColor("#962424")), chart.data.dataSet.colors)
        val rows = rows(activity)
        val f = t.map { SimpleDateFormat("MM.dd.yy hh:mm:ss a").format(Date(it)) }
        assertEquals(listOf("Online ${f[3]}->${f[3]}", "Offline ${f[2]}->${f[2]}", "Online ${f[0]}->${f[1]}"), rows.map { it.text.toString() })
        // Online and offline rows get different background colors, asserted per period.
        assertEquals(listOf("#B4599B5E", "#DADA88A4", "#B4599B5E").map { Color.parseColor(it) }, rows.map { (it.background as ColorDrawable).color })
    }

    @Test
    fun twentyFourHourLocaleShowsDayFirst() {
        val default = Locale.getDefault()
        // The default locale is changed for the whole JVM, so the finally block restores it and
        // later tests keep their formats.
        Locale.setDefault(Locale.GERMANY)
        try {
            val t = 1_700_000_000_000L
            val f = SimpleDateFormat("dd.MM.yy HH:mm:ss").format(Date(t))
            assertEquals("Online $f->$f", rows(open(SettingsSharedPreff("a.test", 200).apply { logAdd("$t=200") })).single().text.toString())
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun siteWithoutOrWithEmptyLogsShowsEmptyChartAndList() {
        // Both null logs and an empty list must leave the chart without data and the log list
        // empty.
        for (logs in listOf(null, arrayListOf<String>())) {
            val activity = open(SettingsSharedPreff("a.test", 200).apply { this.logs = logs })

            assertNull(activity.findViewById<PieChart>(R.id.myChart).data)
            assertEquals(0, rows(activity).size)
        }
    }

    @Test
    fun upGoesBackAndMenuOpensAddSiteAndSettings() {
        val activity = open(SettingsSharedPreff("a.test", 200))
        assertMenuOpensAddSiteAndSettings(activity)
        activity.onSupportNavigateUp()
        // onSupportNavigateUp finishes the activity, which is what going back means here.
        assertTrue(activity.isFinishing)
    }
}
