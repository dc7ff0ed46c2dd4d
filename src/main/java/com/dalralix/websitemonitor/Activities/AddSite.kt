/*
 * Screen for adding a monitored site or editing an existing one, chosen by whether a
 * "SettingsSharedPrefJson" extra is present. The sound and notification choices are held as
 * nullable overrides. They are merged into the JSON array stored under "sites" in the "sites"
 * preferences, either by saveSettings or by leaving edit mode with back, which then makes sure the
 * monitoring service runs and opens MainActivity. onCreate must run first, because it sets the
 * shared PrefsHolder preferences and editor that both writers use.
 */
package com.dalralix.websitemonitor.Activities

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable

import com.google.gson.Gson
import com.dalralix.websitemonitor.MainActivity
import com.dalralix.websitemonitor.Models.SettingsSharedPreff
import com.dalralix.websitemonitor.Services.WebSiteMonitorService as MyService

import app.actions.AddSiteCheckListener
import app.actions.AddSiteSelectionListener
import app.actions.AddSiteSubmitListener
import app.actions.BackClickListener
import app.actions.ShowKeyboardTask
import app.main.prefs.PrefsHolder
import app.main.binding.AddSiteBinding

import androidx.appcompat.app.AppCompatActivity

class AddSite : AppCompatActivity() {
    @JvmField var settings: SettingsSharedPreff? = null
    lateinit var binding: AddSiteBinding
    @JvmField var editing = false
    @JvmField var originalUrl: String = ""
    /**
     * Null means no new choice yet, so the merge keeps the stored value.
     */
    @JvmField var notificationOverride: Int? = null
    @JvmField var soundOverride: Int? = null

    /**
     * In edit mode, back writes the overrides, starts the service if needed and opens
     * MainActivity; otherwise it falls through to normal back handling.
     */
    override fun onBackPressed() {
        if(editing) {
            if (settings != null) {
                val storedSites = PrefsHolder.sharedPreferencesUnits.getString("sites", "false")

                val gson = Gson()
                // The whole stored list is decoded, changed in memory and written back as a unit.
                val tmpSites = gson.fromJson(storedSites, Array<SettingsSharedPreff>::class.java).toList()
                tmpSites.forEach {
                    // Every entry whose URL matches is updated, so duplicate URLs all get the same
                    // overrides.
                    if (it.url == settings!!.url) {
                        // For example, with soundOverride null and a stored sound of 2, 2 is kept;
                        // with an override of 0, 0 is written.
                        it.sound = soundOverride ?: it.sound
                        it.notification = notificationOverride?:it.notification
                    }
                }

                val json = gson.toJson(tmpSites)
                PrefsHolder.editor.putString("sites", json)
                PrefsHolder.editor.apply()

                // Start the monitoring service unless it is already running
                val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                var serviceRunning = false
                // Checks whether the service is already running by comparing class names.
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (MyService::class.java.name == service.service.className) {
                        serviceRunning = true
                    }
                }
                if (!serviceRunning) {
                    val serviceIntent = Intent(this, MyService::class.java)
                    // From Android O, a service started this way must be launched with
                    // startForegroundService.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent)
                    } else {
                        startService(serviceIntent)
                    }
                }
            }
            // Clears edit state so that a later back press on this instance takes the non-editing
            // path.
            editing = false
            originalUrl = ""
            val mains = Intent(this, MainActivity::class.java)
            startActivity(mains)
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddSiteBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Replaces the shared PrefsHolder preferences and editor that the other methods here rely
        // on.
        PrefsHolder.sharedPreferencesUnits = getSharedPreferences("sites", Context.MODE_PRIVATE)
        PrefsHolder.editor = PrefsHolder.sharedPreferencesUnits.edit()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        val settingsJson = intent.getStringExtra("SettingsSharedPrefJson")
        if(settingsJson != null) {
            val settings = Gson().fromJson(settingsJson, SettingsSharedPreff::class.java)
            this.settings = settings
            originalUrl = settings.url
            title = "Edit: ${settings.url}"
            // The URL field needs an Editable, not a String.
            binding.etAddUrl.text = Editable.Factory.getInstance().newEditable(settings.url)
            // Stored integers are used directly as toggle positions.
            binding.belkaNotification.checkedTogglePosition = settings.notification
            binding.belkaSoundEnable.checkedTogglePosition = settings.sound
        }
        else{
            title = "Add site"
            // New sites start with both toggles at position 1.
            binding.belkaNotification.checkedTogglePosition = 1
            binding.belkaSoundEnable.checkedTogglePosition = 1
        }

        binding.ivPlus.setOnClickListener(AddSiteSubmitListener(this))
        binding.belkaNotification.setOnToggleSwitchChangeListener(AddSiteCheckListener(this))
        binding.belkaSoundEnable.setOnToggleSwitchChangeListener(AddSiteSelectionListener(this))
        binding.btnSave.setOnClickListener(BackClickListener(this))
    }

    override fun onStart() {
        // Runs ShowKeyboardTask on the main looper 100 ms after this call.
        Handler(Looper.getMainLooper()).postDelayed(ShowKeyboardTask(this), 100)
        super.onStart()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow goes through the same save-and-return path as back.
        onBackPressed()
        return true
    }

    // Applies the pending sound/notification choices to the site being edited
    fun saveSettings(){
        val storedSites = PrefsHolder.sharedPreferencesUnits.getString("sites", "false")

        val gson = Gson()
        val tmpSites = gson.fromJson(storedSites, Array<SettingsSharedPreff>::class.java).toList()
        tmpSites.forEach {
            // Matches on originalUrl, which is set only when editing; when adding, it stays "".
            if (it.url == originalUrl) {
                it.sound = soundOverride ?: it.sound
                it.notification = notificationOverride?:it.notification
            }
        }
        val json = gson.toJson(tmpSites)
        PrefsHolder.editor.putString("sites", json)
        PrefsHolder.editor.apply()
    }

}
