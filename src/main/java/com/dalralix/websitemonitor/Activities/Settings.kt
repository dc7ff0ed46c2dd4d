/*
 * Shows the global sound and notification toggles that are stored as one GlobalSettings JSON
 * string. It opens the "globalSettings" preferences file and points the shared PrefsHolder at it.
 * If the string "false" comes back when reading, the defaults are written first. Then it parses
 * the stored JSON, sets both toggles from it and registers listeners that share that one parsed
 * object.
 */
package com.dalralix.websitemonitor.Activities

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.actions.NotificationSettingListener
import app.actions.SoundSettingListener
import app.main.prefs.PrefsHolder
import app.main.core.binding.SettingsLayout
import com.google.gson.Gson
import com.dalralix.websitemonitor.Models.GlobalSettings

class Settings : AppCompatActivity() {

    lateinit var _view: SettingsLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _view = SettingsLayout.inflate(layoutInflater)
        setContentView(_view.root)
        //SHOWS BACK BUTTON
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        title = "Global settings"

        //INIT SHARED PREFF FOR GLOBAL SETTINGS DICT
        val sharedPreferencesUnitsTemp = this.getSharedPreferences("globalSettings", Context.MODE_PRIVATE)
        val editSPrefsTemp = sharedPreferencesUnitsTemp.edit()

        //APPLY TEMP SHP AND ITS EDITOR TO HOLDER
        PrefsHolder.sharedPreferencesUnits = sharedPreferencesUnitsTemp
        // PrefsHolder is shared state, so the file and editor are set here before init, read and
        // write are called.
        PrefsHolder.editor = editSPrefsTemp

        //PREFSHOLDER SETUP
        val p = PrefsHolder
        p.init(this, "globalSettings")
        val noGlobalSettings = p.read("globalSettings")
        // "false" from read is taken to mean nothing has been saved yet, so a default
        // GlobalSettings is serialized and stored.
        if(noGlobalSettings == "false") {

            //SETUP WITH DEFAULT VALUES IF IT IS FIRST RUN
            val mapX = Gson().toJson(GlobalSettings())
            p.write("globalSettings", mapX)
        }

        // Reads only after the defaults step above, so on a first run this finds the JSON just
        // written.
        val globalSettings = Gson().fromJson(PrefsHolder.sharedPreferencesUnits.getString("globalSettings", "false"), GlobalSettings::class.java)

        //APPLYING CURRENT SETTINGS
        _view.belkaGlobalSound.setCheckedTogglePosition(globalSettings.sound)
        _view.belkaGlobalNotifications.setCheckedTogglePosition(globalSettings.notifications)

        //REGISTER EVENTS
        _view.belkaGlobalSound.setOnToggleSwitchChangeListener(SoundSettingListener(globalSettings))
        // Both listeners get the same GlobalSettings instance, so a change made by one toggle is
        // visible to the other.
        _view.belkaGlobalNotifications.setOnToggleSwitchChangeListener(NotificationSettingListener(globalSettings, this))
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow acts as back and returns to the previous screen.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
