/*
 * Runs one monitoring pass each time a broadcast arrives: it loads the saved site list and global
 * settings, checks connectivity, refreshes a status notification, then sends an HTTP GET to every
 * site with Fuel. Each response appends a log entry and stores the status code on its site object,
 * writes the whole list back to preferences as JSON and broadcasts UPDATE_DATA so listeners can
 * refresh. Codes other than 200 and 301 can raise a "website down" alert. The companion's
 * preference handle and editor are lateinit and shared, so SharedPrefInit must run before any
 * other SharedPref helper. An absent or empty site list stops the monitoring service if it is
 * running and ends the pass.
 */
package com.dalralix.websitemonitor.Models

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.github.kittinunf.fuel.Fuel
import com.google.gson.Gson
import com.dalralix.websitemonitor.MainActivity
import com.dalralix.websitemonitor.R
import com.dalralix.websitemonitor.Services.WebSiteMonitorService as MyService
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern

class UpdateAllData : BroadcastReceiver() {
    companion object {
        const val SITES = "sites"
        /**
         * Shared by every caller of the helpers below; reading either one before SharedPrefInit
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var sharedPreferencesUnits: SharedPreferences
        private lateinit var editor: SharedPreferences.Editor

        const val UPDATE_DATA = "update_data"
        var updateDataRunning : Boolean = true

        // set the data
        fun SharedPrefAdd(key: String, value: String){
            // apply writes to disk in the background, but a later SharedPrefGet on the same handle
            // already sees the new value.
            editor.putString(key, value)
            editor.apply()
        }

        // to append string
        fun SharedPrefAddToString(key: String, value : String){
            // "false" is the missing-key marker from SharedPrefGet, so a stored literal "false" is
            // treated as absent; for example, stored "a" plus value "b" gives "ab".
            val get = SharedPrefGet(key)
            if(get != "false"){
                val pushArray = "$get$value"
                SharedPrefRemove(key)
                editor.putString(key, pushArray)
            }
            else{
                editor.putString(key, value)
            }
            editor.apply()

        }

        // to get all data
        fun SharedPrefAll() : Map<String, *>{
            // Returns every entry of the file opened by the last SharedPrefInit call, not only the
            // site list.
            return sharedPreferencesUnits.all
        }

        // get data
        fun SharedPrefGet(key: String, defaultValue : String = "false") : String?{
            // The "false" default lets callers detect a missing key with a plain string
            // comparison, as onReceive does for SITES.
            return sharedPreferencesUnits.getString(key, defaultValue)
        }

        // Init the sharedPref
        fun SharedPrefInit(context: Context, name: String){
            // Each call replaces the shared handle and takes a fresh editor from it, so later
            // helper calls go to the file named here.
            sharedPreferencesUnits = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            editor = sharedPreferencesUnits.edit()
        }

        // remove by key
        fun SharedPrefRemove(key: String){
            editor.remove(key)
            editor.apply()
        }

        fun createNotificationChannel(channelId : String, channelName: String, context : Context, iMin : Boolean = false): String {
            // iMin selects low importance, used for the quiet running-status channel; the alert
            // channels keep the default and get high importance.
            val importance =
                if (!iMin) NotificationManager.IMPORTANCE_HIGH
                else NotificationManager.IMPORTANCE_LOW
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // If a channel with this id already exists, the system keeps the importance it already
            // has, so calling this on every pass does not reset the user's choice.
            notificationService.createNotificationChannel(notificationChannel)
            return channelId
        }
    }

    /**
     * Parsed from JSON in onReceive; the notification methods dereference it with !!, so they must
     * only run after that parse.
     */
    private var settingsGlobal : GlobalSettings? = null

    /**
     * Assigned in onReceive; the Fuel callbacks change its elements in place and serialize the
     * whole list again.
     */
    private lateinit var sites : List<SettingsSharedPreff>

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    private fun notificationIsNetworkDown(context: Context, sound : Int){
        // FLAG_IMMUTABLE exists from API 23; older versions get flags 0.
        val notifyIntent : PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                0
            )
        }

        var playSound : Uri

        // Callers pass the global sound setting as sound, and 1 selects the default notification
        // sound.
        if(sound == 1){
            // playSound is used only by the pre-O builder; on O and later the channel sets the
            // sound. For example, sound 1 with a global sound of 0 still gives an empty URI.
            playSound =
                if (settingsGlobal!!.sound == 1) {
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                }
                else{
                    Uri.parse("")
                }
        }
        else{
            playSound = Uri.parse("")
        }

        // Notification channels need API 26, so the channel id is only created on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelId =
                createNotificationChannel("network_down", "The internet is offline", context)
            val collapsedView =
                RemoteViews(context.packageName, R.layout.notification_layout_error)
            collapsedView.setTextViewText(R.id.tv_error_message, "Internet was offline!")
            val builder =
                NotificationCompat.Builder(context, notificationChannelId)
            builder
                .setAutoCancel(true)
                .setContentIntent(notifyIntent)
                .setSmallIcon(R.drawable.ic_error_wite_24dp)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCustomContentView(collapsedView)

            // The only caller passes the global sound as sound, so this silences the alert exactly
            // when the global sound is 0.
            if(sound == 0 && settingsGlobal!!.sound == 0)
                builder.setNotificationSilent()

            // The fixed id 123777 makes each new offline alert replace the previous one instead of
            // stacking.
            with(
                NotificationManagerCompat.from(
                    context
                )
            ) { notify(123777, builder.build()) }
        }
        else{
            // Before O the channel id is ignored, so this placeholder string does not need a real
            // channel.
            val builder = NotificationCompat.Builder(
                context,
                "old_version_sdk"
            )
                .setSound(playSound)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_error_wite_24dp)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(notifyIntent)
                .setContentTitle("Internet was offline!")
                .setContentText("Check the internet connection!")
                .build()
            with(NotificationManagerCompat.from(context)) {
                notify(123777, builder)
            }
        }
    }
    @SuppressLint("ResourceType")
    fun notificationWebsiteIsDown(context: Context, settingsShP: SettingsSharedPreff){
        val notifyIntent : PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                0
            )
        }

        var playSound : Uri
        // A site's own sound setting takes effect only when the global sound is also 1; either
        // being 0 leaves an empty URI.
        if(settingsShP.sound == 1){
            playSound =
                if (settingsGlobal!!.sound == 1) {
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                }
                else{
                    Uri.parse("")
                }
        }
        else{
            playSound = Uri.parse("")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelId =
                createNotificationChannel(
                    "website_down",
                    "Website is offline",
                    context
                )
            val collapsedView =
                RemoteViews(context.packageName, R.layout.notification_layout_error)
            // For a url of "example.com" and status 503 this shows "The example.com is offline.
            // Status: 503".
            collapsedView.setTextViewText(
                R.id.tv_error_message,
                "The " + settingsShP.url.toString() + " is offline. Status: " + settingsShP.status
            )
            collapsedView.setTextViewTextSize(R.id.tv_error_message, TypedValue.COMPLEX_UNIT_SP, 14f);
            val builder =
                NotificationCompat.Builder(context, notificationChannelId)
            builder
                .setAutoCancel(true)
                .setContentIntent(notifyIntent)
                .setSmallIcon(R.drawable.ic_error_wite_24dp)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCustomContentView(collapsedView)

            // Silenced only when both the site's and the global sound are 0; if either is 1, the
            // defaults set above still apply.
            if(settingsShP.sound == 0 && settingsGlobal!!.sound == 0)
                builder.setNotificationSilent()

            // Every site shares id 121277, so when several sites are down only the last alert
            // posted stays visible.
            with(
                NotificationManagerCompat.from(
                    context
                )
            ) { notify(121277, builder.build()) }
        }
        else{
            val builder = NotificationCompat.Builder(context, "old_version_sdk")
                .setSound(playSound)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_error_wite_24dp)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(notifyIntent)
                .setContentTitle("${settingsShP.url} is offline")
                .setContentText("The ${settingsShP.url} is offline. Status: ${settingsShP.status}")
                .build()
            with(NotificationManagerCompat.from(context)) {
                notify(121277, builder)
            }
        }
    }


    private fun updateNotification(context: Context) {

        val notifyIntent : PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                0
            )
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val title = context.getString(R.string.is_running)
            val notificationChannelId =
                createNotificationChannel(
                    "web_site_monitoring",
                    title,
                    context,
                    true
                )

            val collapsedView =
                RemoteViews(context.packageName, R.layout.notification_layout_colapsed)
            val lastUpdateTime = context.getString(R.string.last_update) + " "
            val currentTime = System.currentTimeMillis()
            // pm or am?
            val pattern: Pattern = Pattern.compile("AM|PM")
            val timesAMPM: String = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date())
            val matcher: Matcher = pattern.matcher(timesAMPM)
            // check am or pm for format
            val formatSd: String = if (matcher.find(0)) {
                "MM.dd.yy hh:mm:ss a"
            } else {
                "dd.MM.yy HH:mm:ss"
            }
            val format = SimpleDateFormat(formatSd).format(Date(currentTime))
            collapsedView.setTextViewText(R.id.tv_last_update, "$lastUpdateTime${format}")

            val builder = NotificationCompat.Builder(context, notificationChannelId)
            builder.setAutoCancel(true)
                .setNotificationSilent()
                .setContentIntent(notifyIntent)
                .setSmallIcon(R.drawable.ic_internet)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCustomContentView(collapsedView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())

            // Id 77723 is reused, so each pass updates the single running-status notification in
            // place.
            with(NotificationManagerCompat.from(context)) {
                notify(77723, builder.build())
            }
        }
        else {

            // Only this pre-O branch marks the notification ongoing, so the user cannot swipe it
            // away there.
            val builder = NotificationCompat.Builder(context, "old_version_sdk")
                .setSmallIcon(R.drawable.ic_internet)
                .setContentIntent(notifyIntent)
                .setNotificationSilent()
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(notifyIntent)
                .setContentTitle(context.getString(R.string.is_running))

            with(NotificationManagerCompat.from(context)) {
                notify(77723, builder.build())
            }
        }
    }
    @SuppressLint("SimpleDateFormat")
    fun getDateFromUnix(arg: Long, format: String = "mm") : String{
        // arg is epoch milliseconds, which SimpleDateFormat accepts as a Number; the default
        // pattern "mm" yields only the minutes.
        return SimpleDateFormat(format).format(arg)
    }
    override fun onReceive(context: Context, intent: Intent) {
        // Must come first, because SharedPrefGet and SharedPrefAdd below use the handle it sets.
        SharedPrefInit(context, SITES)
        Log.e("myLogs", "onReceive UpdateAllData " + getDateFromUnix(System.currentTimeMillis(), "HH:mm:ss"))

        val settingsShP = context.getSharedPreferences("globalSettings", Context.MODE_PRIVATE)
        // The settings live as JSON under the key "globalSettings" in a preferences file of the
        // same name.
        settingsGlobal = Gson().fromJson(
            settingsShP.getString(
                "globalSettings", "false"
            ), GlobalSettings::class.java)


        val getSites = SharedPrefGet(SITES)

        if(getSites != "false")
            // The site list is stored as a JSON array and read back through Gson as an array, then
            // copied into a List.
            sites = Gson().fromJson(SharedPrefGet(SITES), Array<SettingsSharedPreff>::class.java).toList()
        else {
            if (MainActivity.isServiceRunning(MyService::class.java, context)) {
                context.stopService(Intent(context, MyService::class.java))
            }
            return
        }

        // A missing list has already returned above, so in practice this catches a stored empty
        // array.
        if(getSites == "false" || sites.isEmpty()){
            if (MainActivity.isServiceRunning(MyService::class.java, context)) {
                context.stopService(Intent(context, MyService::class.java))
            }
            return
        }


        // When offline, no request is sent; the alert is posted only if global notifications equal
        // 1.
        if(!isNetworkAvailable(context)){
            if(settingsGlobal!!.notifications == 1){
                notificationIsNetworkDown(context, settingsGlobal!!.sound)
            }
            return
        }

        updateNotification(context)

        // Each request is asynchronous, so the loop ends before any response arrives and the
        // callbacks finish in any order.
        for (i in sites){

            val url = "http://${i.url}"

            Fuel.get(url).responseString { _, response, _ ->

                //logAdd
                val logEntry = System.currentTimeMillis().toString() + "=" + response.statusCode
                i.logAdd(logEntry)

                i.status = response.statusCode


                val gson = Gson()
                // Every callback serializes the same shared list, so whichever finishes last
                // writes a state that includes the changes the earlier callbacks made to their
                // sites.
                val resultStr = gson.toJson(sites)
                SharedPrefAdd(SITES, resultStr)

                // Sent as an implicit broadcast with action UPDATE_DATA after each response, not
                // once per pass.
                context.sendBroadcast(Intent(UPDATE_DATA))

                // notifications

                if(response.statusCode != 200 && response.statusCode != 301){
                    if(settingsGlobal!!.notifications == 1 && i.notification == 1) {
                        notificationWebsiteIsDown(context, i)
                    }
                }
            }
        }
    }
}
