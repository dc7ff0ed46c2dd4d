/*
 * Shows the monitored sites saved as a JSON array under the "sites" key of the "sites" preferences
 * file, and lets the user swipe a row right to edit it or left to delete it with an undo window.
 * The activity shares `sites`, the `swiping` flag and the static `PrefsHolder` fields with its
 * broadcast receiver, its swipe callback and the posted tasks. It rebuilds the list whenever an
 * "update_data" broadcast arrives, unless a swipe is in progress. Two seconds after the list is
 * set up, it passes the list to `ServiceStarter`. When the activity is destroyed and the stored
 * list is empty, it stops the monitor service.
 */
package com.dalralix.websitemonitor

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.ConsentInfoListener
import app.main.DefaultClickListener
import app.main.RefreshTask
import app.main.ResetCounterTask
import app.main.SaveSitesTask
import app.main.ServiceStarter
import app.main.UndoDeleteListener
import app.sitelist.SiteListAdapter
import app.main.databinding.ActivityMainBinding
import app.main.prefs.PrefsHolder
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.gson.Gson
import com.dalralix.websitemonitor.Activities.AddSite
import com.dalralix.websitemonitor.Activities.Settings
import com.dalralix.websitemonitor.Models.GlobalSettings
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import com.dalralix.websitemonitor.Models.UpdateAllData
import com.dalralix.websitemonitor.Services.WebSiteMonitorService as MyService
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator
import kotlin.jvm.internal.Ref

class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * Compares the fully qualified class name with each running-service entry that the
         * activity manager returns, and `Integer.MAX_VALUE` asks for no cap on the number of
         * entries; `onDestroy` uses it.
         */
        fun isServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Loop through the running services
            for (mService in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName() == mService.service.className) {
                    // If the service is running then return true
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun loadAd(mainActivity: MainActivity) {
            val adRequest = AdRequest.Builder().build()
            mainActivity.adView.loadAd(adRequest)
        }
    }

    lateinit var binding: ActivityMainBinding
    lateinit var sites: MutableList<SettingsSharedPreff>
    lateinit var adapter: RecyclerView.Adapter<*>
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * True while `onChildDraw` sees a nonzero horizontal offset; the receiver reads it so that it
     * does not rebuild the adapter under an active swipe.
     */
    @JvmField var swiping = false
    /**
     * Keeps the last nonzero swipe direction, "left" or "right"; `onSwiped` branches on this value
     * rather than on its own `swipeDir` argument.
     */
    var swipeDirection: String? = null
    lateinit var adView: AdView
    /**
     * At 0 the next back press shows the exit prompt; at any other value it sends the user to the
     * home screen.
     */
    @JvmField var backPressCount = 0
    val receiver = SitesReceiver()
    @JvmField var consentForm: ConsentForm? = null

    /**
     * It is registered in `onCreate` only after `recyclerView` and `layoutManager` are assigned,
     * and this method relies on both of them.
     */
    inner class SitesReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Points the shared `PrefsHolder` fields at the "sites" file again before reading from
            // it.
            PrefsHolder.sharedPreferencesUnits = context.getSharedPreferences("sites", Context.MODE_PRIVATE)
            PrefsHolder.editor = PrefsHolder.sharedPreferencesUnits!!.edit()

            // "false" is the fallback when the key is missing, so an absent list is told apart
            // from an empty JSON array.
            val string = PrefsHolder.sharedPreferencesUnits!!.getString("sites", "false")

            if(string != "false") {
                sites = Gson().fromJson(string, Array<SettingsSharedPreff>::class.java).toMutableList()

                // During a swipe `sites` still gets the new list, but the adapter is not rebuilt,
                // so the rows on screen stay bound to the adapter made earlier.
                if(!swiping) {
                    adapter = SiteListAdapter(context, sites)
                    recyclerView.setAdapter(adapter)
                    recyclerView.setLayoutManager(layoutManager)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Two-step exit: at count 0 the first press shows the snackbar and sets the count to 1. A
        // second press while the count is still 1 takes the else branch. `ResetCounterTask` is
        // posted to run 2000 ms later.
        if(backPressCount == 0) {
            val snackbar = Snackbar.make(binding.coordinatorLayout, "Press again to exit", Snackbar.LENGTH_LONG)
                .setAction("UNDO", DefaultClickListener.INSTANCE)
            val contentLayout = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
            contentLayout.actionView.setTextColor(Color.WHITE)
            snackbar.show()

            backPressCount++

            Handler(Looper.getMainLooper()).postDelayed(ResetCounterTask(this), 2000)
        } else {
            // Starts the home screen instead of calling `finish`, so this step does not destroy
            // the activity.
            val homeIntent = Intent(Intent.ACTION_MAIN)
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(homeIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //create global settings if it doesn't exist
        PrefsHolder.init(this, "globalSettings")

        // When the read gives "false", a default `GlobalSettings` is written as JSON, so later
        // reads find a value.
        if(PrefsHolder.read("globalSettings") == "false") {
            PrefsHolder.write("globalSettings", Gson().toJson(GlobalSettings()))
        }


        // The site list lives in its own "sites" file, apart from the global settings, and the
        // shared editor is made from that file.
        PrefsHolder.sharedPreferencesUnits = getSharedPreferences("sites", Context.MODE_PRIVATE)
        PrefsHolder.editor = PrefsHolder.sharedPreferencesUnits!!.edit()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle("")

        adView = binding.adView

        // Consent status is requested asynchronously, and the listener receives this activity to
        // act on the result.
        val consentInformation = ConsentInformation.getInstance(this)
        val publisherIds = arrayOf("pub-0000000000000000")
        val consentInfoListener = ConsentInfoListener(consentInformation, this)

        consentInformation.requestConsentInfoUpdate(publisherIds, consentInfoListener)

        val string = PrefsHolder.sharedPreferencesUnits!!.getString("sites", "false")
        // With no saved list, none of the code below runs: no adapter, no receiver, no swipe
        // handling and no service start, and `recyclerView` stays unassigned.
        if (string != "false") {
            sites = Gson().fromJson(string, Array<SettingsSharedPreff>::class.java).toMutableList()

            recyclerView = findViewById(R.id.rv_main)
            layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            adapter = SiteListAdapter(this, sites)
            recyclerView.setAdapter(adapter)
            recyclerView.setLayoutManager(layoutManager)

            val intentFilter = IntentFilter("update_data")
            registerReceiver(receiver, intentFilter)

            // Drag flags of 0 turn off moving rows; only left and right swipes are enabled.
            val itemTouchHelper = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                    // `pos` is used directly as an index into `sites`, the same list the current
                    // adapter was built from.
                    val pos = viewHolder.adapterPosition

                    // The right-swipe branch sends the site to the editor as JSON and posts
                    // `RefreshTask` to run after 200 ms.
                    if(swipeDirection == "right") {
                        val intent = Intent(this@MainActivity, AddSite::class.java)
                        intent.putExtra("SettingsSharedPrefJson", Gson().toJson(sites[pos]))
                        startActivity(intent)
                        Handler(Looper.getMainLooper()).postDelayed(RefreshTask(this@MainActivity), 200)
                    } else if (swipeDirection == "left") {
                        // Notify the adapter
                        adapter.notifyDataSetChanged()

                        // Shared with the undo action and the delayed save
                        val isDeleting = Ref.BooleanRef()
                        isDeleting.element = true
                        // The item is kept before removal so the undo listener can put it back.
                        // For example, swiping position 2 of 5 sites leaves 4, and the listener
                        // holds `pos` 2 and this item.
                        val preff = sites[pos]
                        val snackbar = Snackbar.make(binding.coordinatorLayout, "Deleting...", Snackbar.LENGTH_LONG)
                            .setAction("UNDO", UndoDeleteListener(isDeleting, this@MainActivity, pos, sites, preff))
                        val contentLayout = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
                        contentLayout.actionView.setTextColor(Color.MAGENTA)
                        snackbar.show()
                        // Only the in-memory list changes here; `SaveSitesTask`, posted for 2000
                        // ms later, gets the same list and flag.
                        sites.removeAt(pos)
                        adapter.notifyItemRemoved(pos)
                        // Refresh the adapter
                        adapter = SiteListAdapter(this@MainActivity, sites)
                        recyclerView.setAdapter(adapter)
                        recyclerView.setLayoutManager(layoutManager)

                        Handler(Looper.getMainLooper()).postDelayed(SaveSitesTask(isDeleting, sites, this@MainActivity), 2000)
                    }
                }


                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionstate: Int,
                    isCurrentlyActive: Boolean
                ) {
                    // For example, at dX = -140 during a left drag, both flags become true, the
                    // direction becomes "left" and a red background with a delete icon is drawn.
                    // Once the row settles at dX 0, both flags become false while the direction
                    // keeps its last value.
                    swiping = (dX != 0F)
                    UpdateAllData.updateDataRunning = (dX != 0F)
                    if(dX < 0F) {
                        swipeDirection = "left"
                        // Background colour and icon drawn behind the swiped item
                        val decorator = RecyclerViewSwipeDecorator(
                            c, recyclerView, viewHolder, dX, dY, actionstate, isCurrentlyActive
                        )
                        decorator.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.darkRed))
                        decorator.setActionIconId(R.drawable.ic_delete_wite_24dp)
                        decorator.decorate()
                    } else if (dX > 0F) {
                        swipeDirection = "right"
                        val decorator = RecyclerViewSwipeDecorator(
                            c, recyclerView, viewHolder, dX, dY, actionstate, isCurrentlyActive
                        )
                        decorator.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.darkGreen))
                        decorator.setActionIconId(R.drawable.ic_edit_white_24dp)
                        decorator.decorate()
                    }

                    // The base call moves the row view after the decorator has painted the
                    // background behind it.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionstate, isCurrentlyActive)
                }

                override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                    // It is unused
                    return true
                }
            }

            ItemTouchHelper(itemTouchHelper).attachToRecyclerView(recyclerView)

            // `ServiceStarter` receives this list instance; a later reassignment of `sites` does
            // not change the reference it holds.
            Handler(Looper.myLooper()!!).postDelayed(ServiceStarter(this, sites), 2000)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onDestroy() {
        // Reads the stored list before unregistering, using the same "false" fallback as
        // elsewhere.
        val string = PrefsHolder.sharedPreferencesUnits!!.getString("sites", "false")

        // `unregisterReceiver` throws when the receiver was never registered, which happens
        // whenever `onCreate` found no saved list.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            print("receiver didn't register")
        }

        if (string != "false") {
            val prefArray = Gson().fromJson(PrefsHolder.sharedPreferencesUnits!!.getString("sites", "false"), Array<SettingsSharedPreff>::class.java)
            sites = prefArray.toMutableList()

            // Only a stored empty array stops the service; a missing key ("false") leaves it
            // running.
            if (sites.isEmpty()) {
                if (isServiceRunning(MyService::class.java, this)) {
                    stopService(Intent(this, MyService::class.java))
                }
            }
        }

        super.onDestroy()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Matches on the item title text, so the titles in `R.menu.main` must equal "add" and
        // "settings" exactly, including case.
        when (item.title) {
            "add" -> {
                val intent = Intent(this, AddSite::class.java)
                startActivity(intent)
            }
            "settings" -> {
                val intent = Intent(this, Settings::class.java)
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
