package app.main.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The preferences file the screens and listeners currently work on, and its editor. Whoever calls
 * init last picks the file for every caller in the process.
 */
object PrefsHolder {
    lateinit var sharedPreferencesUnits: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    fun init(context: Context, name: String) {
        sharedPreferencesUnits = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        editor = sharedPreferencesUnits.edit()
    }

    // "false" stands for a missing key
    fun read(key: String): String? = sharedPreferencesUnits.getString(key, "false")

    fun write(key: String, value: String) {
        editor.putString(key, value)
        editor.apply()
    }
}
