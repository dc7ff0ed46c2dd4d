package com.dalralix.websitemonitor

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.TimeFormatKt.formatTimestamp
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

@RunWith(RobolectricTestRunner::class)
class MoreInfoTest {
    private fun open(site: SettingsSharedPreff): MoreInfo {
        val intent = Intent(app, MoreInfo::class.java).putExtra("SettingsSharedPreffJson", Gson().toJson(site))
        return Robolectric.buildActivity(MoreInfo::class.java, intent).setup().get()
    }

    private fun rows(activity: MoreInfo): List<TextView> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_log)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun chartAndPeriodsNewestFirst() {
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
        val f = t.map { formatTimestamp(it) }
        assertEquals(listOf("Online ${f[3]}->${f[3]}", "Offline ${f[2]}->${f[2]}", "Online ${f[0]}->${f[1]}"), rows.map { it.text.toString() })
        assertEquals(listOf("#B4599B5E", "#DADA88A4", "#B4599B5E").map { Color.parseColor(it) }, rows.map { (it.background as ColorDrawable).color })
    }

    @Test
    fun siteWithoutLogsShowsEmptyChartAndList() {
        val activity = open(SettingsSharedPreff("a.test", 200))

        assertNull(activity.findViewById<PieChart>(R.id.myChart).data)
        assertEquals(0, rows(activity).size)
    }

    @Test
    fun upGoesBackAndMenuOpensAddSiteAndSettings() {
        val activity = open(SettingsSharedPreff("a.test", 200))
        assertMenuOpensAddSiteAndSettings(activity)
        activity.onSupportNavigateUp()
        assertTrue(activity.isFinishing)
    }
}
