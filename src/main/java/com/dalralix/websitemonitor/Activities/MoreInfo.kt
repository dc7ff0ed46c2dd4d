/*
 * Shows the detail screen for one monitored site: it turns the JSON string extra back into a
 * SettingsSharedPreff, uses its url as the title, and draws its log entries (text of the form
 * timestamp=status) two ways. A pie chart shows the share of entries ending in 200 as Online and
 * the rest as Offline. The same entries are split into runs of equal status, and each run becomes
 * an "Online" or "Offline" banner from its first to its last timestamp in a RecyclerView, last run
 * first. The changedIndices field collects the run boundaries during onCreate, and the menu opens
 * AddSite or Settings.
 */
package com.dalralix.websitemonitor.Activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.TimeFormatKt.formatTimestamp
import app.main.core.binding.MoreInfoLayout
import app.sitelist.SiteLogAdapter
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import com.dalralix.websitemonitor.R
import java.text.DateFormat
import java.util.Date

class MoreInfo : AppCompatActivity() {

    lateinit var binding: MoreInfoLayout

    //FOR RECYCLERVIEW
    var changedIndices : ArrayList<Int> = arrayListOf()

    lateinit var recyclerView: RecyclerView

    lateinit var adapter: RecyclerView.Adapter<*>

    /**
     * The banner texts handed to SiteLogAdapter, with the last run first.
     */
    lateinit var logEntries: List<String>

    lateinit var layoutManager: RecyclerView.LayoutManager

    //TIME
    init {
        val amPmRegex = Regex("AM|PM")
        val currentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date())
        amPmRegex.find(currentTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MoreInfoLayout.inflate(layoutInflater)
        setContentView(binding.root)
        //SHOWS BACK BUTTON
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        val intent = intent
        // The caller must put the site's Gson JSON under this key, or there is nothing to read
        // here.
        val thisSiteJsonJ = intent.getStringExtra("SettingsSharedPreffJson") //WE RECEIVE IT HERE
        val thisSite = Gson().fromJson(thisSiteJsonJ, SettingsSharedPreff::class.java)
        title = thisSite.url
        val jsonEntriesList = thisSite.logs
        // With no logs, or an empty list of them, the chart and the list are left unset.
        if (!jsonEntriesList.isNullOrEmpty()) {
                //PIE CHART//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                val chart = findViewById<PieChart>(R.id.myChart)
                // configure pie chart
                chart.description.text = "Status"
                // setting use percent values
                chart.setUsePercentValues(true)
                // Counts entries that have an "=" not followed by "200", while the next regex
                // counts entries ending in "200", so "1700000000=200" falls only in the second
                // count and "1700000000=500" only in the first.
                val timestampRegex = Regex(".*?=(?!200).*")
                val numNonMatching = jsonEntriesList.filter { timestampRegex.matches(it) }.size
                val timestampRegex2 = Regex(".*?200")
                val numMatching = jsonEntriesList.filter { timestampRegex2.matches(it) }.size
                // With 3 entries ending in 200 and 1 ending in 500, percent is 3 / (1 + 3) * 100 =
                // 75, giving slices of 75 and 25.
                val percent = numMatching.toFloat() / (numNonMatching + numMatching) * 100
                //USED IN PIE CHART
                val values = listOf(
                    PieEntry(percent,"Online"),
                    PieEntry(100 - percent, "Offline"),
                )

                // Math.rint rounds halves to the even neighbour, so 62.5 shows as "62%" and 75.0
                // as "75%".
                chart.centerText = Math.rint(percent.toDouble()).toInt().toString() + "%" //ONLINE PERCENTAGE IN THE CENTER

                chart.setCenterTextSize(32.0f)

                chart.setCenterTextColor(Color.parseColor("#338138")) //CENTER TEXT COLOR

                // create pie data set
                val dataSet = PieDataSet(values,"")
                // UI Adjustments for slices
                val colors = intArrayOf(Color.parseColor("#338138"), Color.parseColor("#962424"))
                // Copies the two colours into a List<Int> for dataSet.colors, with green for the
                // first slice (Online) and red for the second (Offline).
                val colorList = ArrayList<Int>()
                for (i in colors.indices) {
                    colorList.add(colors[i])
                }
                dataSet.colors = colorList
                dataSet.valueTextColor = Color.BLACK
                dataSet.valueTextSize = 15.0f
                val data = PieData(dataSet)
                chart.data = data // set the data and list of lables into chart
                chart.invalidate() // view to invalidate
                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


                ///////////////////RECYCLER///////////////////
                // get reference to recyclerView
                recyclerView = findViewById(R.id.rv_log)

                layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

                // Holds the status text after the first "=" of the previous entry, so that a
                // change of status can be noticed.
                var prevValue: String? = null

                // Records each index whose status differs from the one before. Statuses [200, 200,
                // 500, 200] give [2, 3]. Every entry must contain "=", or find returns null and !!
                // throws.
                jsonEntriesList.forEachIndexed { index, element ->
                    if (prevValue == null) {
                        val matchResult = Regex(".*?=(.*?)$").find(element)!!
                        val extractedValue = matchResult.groupValues[1]
                        prevValue = extractedValue
                    } else {
                        val matchResult = Regex(".*?=(.*?)$").find(element)!!
                        val extractedValue = matchResult.groupValues[1]
                        if (prevValue != extractedValue) {
                            //add index of change
                            changedIndices.add(index)
                            val matchResult2 = Regex(".*?=(.*?)$").find(element)!!
                            val extractedValue2 = matchResult2.groupValues[1]
                            prevValue = extractedValue2
                        }
                    }
                }

                //ADD LAST INDEX TO INDEXES OF CHANGES SO SUBSTRINGS ARE MADE CORRECTLY
                changedIndices.add(jsonEntriesList.size)

                // With boundaries [2, 3, 4], slicing 0 until 2, 2 until 3 and 3 until 4 gives the
                // runs [e0, e1], [e2] and [e3], each sharing one status.
                val intervals : MutableList<List<String>> = mutableListOf()
                var previousIndex = 0

                // Indices rise strictly from above 0, and the log is non-empty here, so every run is
                // non-empty.
                for (index in changedIndices) {
                    val range: IntRange = previousIndex until index
                    val substring = jsonEntriesList.slice(range)
                    intervals.add(substring)
                    previousIndex = index
                }

                val createdMessageBanners = mutableListOf<String>()
                //GENERATING MESSAGE BANNERS
                for (interval in intervals) {

                    //FIRST IMESTAMP IN INTERVAL
                    val firstTimestampResult = Regex("^(\\d*?)=(.\\d*?)$").find(interval.first())
                    // Takes the run's first entry as digits, "=", then a status. An entry that
                    // doesn't match leaves these null, and the !! below throws.
                    val firstTimestamp = firstTimestampResult?.groupValues?.get(1)?.toLong()
                    val firstStatus = firstTimestampResult?.groupValues?.get(2)

                    //LAST IMESTAMP IN INTERVAL
                    val lastTimestampResult = Regex("^(\\d*?)=(.\\d*?)$").find(interval.last())
                    val lastTimestamp = lastTimestampResult?.groupValues?.get(1)?.toLong()

                    // The run's first status decides the label, and it holds for the whole run.
                    // Any status other than "200" is reported as Offline.
                    if (firstStatus != "200") {
                        createdMessageBanners.add("Offline " + formatTimestamp(firstTimestamp!!) + "->" + formatTimestamp(
                            lastTimestamp!!))
                    } else {
                        createdMessageBanners.add("Online " + formatTimestamp(firstTimestamp!!) + "->" + formatTimestamp(
                            lastTimestamp!!))
                    }
                }

                //REVERSE LIST
                logEntries = if(createdMessageBanners.size <= 1) {
                    createdMessageBanners.toList()
                } else {
                    // Reversing puts the last run at the top. A list of zero or one banner is kept
                    // as it is.
                    createdMessageBanners.reversed().toList()
                }

                // initialize adapter
                adapter = SiteLogAdapter(this, logEntries)

                // set adapter for recyclerView
                recyclerView.adapter = adapter

                // A vertical LinearLayoutManager that isn't reversed, so the list shows the
                // banners in logEntries order.
                recyclerView.layoutManager = layoutManager
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Returning true makes the menu inflated from R.menu.main visible.
        inflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemTitle = item.title
        // Dispatches on the item titles "add" and "settings" rather than on ids, and always
        // returns the superclass result afterwards.
        if(itemTitle == "add") {
            val mainStartIntent = Intent(this, AddSite::class.java)
            startActivity(mainStartIntent)
        } else if(itemTitle == "settings") {
            val mainStartIntent = Intent(this, Settings::class.java)
            startActivity(mainStartIntent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow behaves like the back button instead of opening a parent activity.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
