/*
 * Runnable that starts the website monitor service unless it already appears among running
 * services or the site list is empty, using a foreground start on Android O and later.
 */
package app.main

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dalralix.websitemonitor.MainActivity
import com.dalralix.websitemonitor.Services.WebSiteMonitorService as MyService

class ServiceStarter(val activity: MainActivity, val sites: List<*>) : Runnable {
    override fun run() {
        val context: MainActivity = activity
        var serviceRunning = false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for every entry; since Android O this call returns only the caller's
        // own services.
        val services = activityManager.getRunningServices(Int.MAX_VALUE)
        for (service in services) {
            if (MyService::class.java.name == service.service.className) {
                serviceRunning = true
                break
            }
        }
        // Start the monitoring service only if it isn't running yet and there is something to monitor.
        if (!serviceRunning && !sites.isEmpty()) {
            val intent2 = Intent(activity, MyService::class.java)
            // From Android O, background startService calls can be refused, so
            // startForegroundService is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent2)
            } else {
                activity.startService(intent2)
            }
        }
    }

}
