/*
 * Keeps website monitoring running as a service. On creation it schedules a broadcast to
 * UpdateAllData every 60 seconds and shows an ongoing notification with id 77723 that opens
 * MainActivity. On O and later it enters the foreground with a custom collapsed layout. Below O it
 * posts the notification and starts HideNotificationService, which takes the same id into its own
 * foreground state and removes it a second later. onDestroy cancels the alarm by building a
 * matching PendingIntent.
 */
package com.dalralix.websitemonitor.Services

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dalralix.websitemonitor.MainActivity
import com.dalralix.websitemonitor.Models.UpdateAllData
import com.dalralix.websitemonitor.R

class WebSiteMonitorService: Service(){



    override fun onBind(intent: Intent?): IBinder? {
        TODO("not implemented")
    }

    override fun onCreate() {
        super.onCreate()

        //Those who are launching every 60 seconds data update
        val updateDataIntent = Intent(this, UpdateAllData::class.java)
        updateDataIntent.action = "update_data"
        // The action, target class and request code 0 must match the ones in onDestroy, or cancel
        // there will not find this alarm.
        val pendingIntent =
            PendingIntent.getBroadcast(this, 0, updateDataIntent, 0)

        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // RTC does not wake the device, the first trigger fires immediately, and the 60000 ms
        // interval is inexact on newer Android versions.
        alarmManager.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis(),
            60000,
            pendingIntent
        )

        //Create notification
        val notificationIntent = Intent(this, MainActivity::class.java)
        val pendingNotificationIntent = PendingIntent.getActivity(
            this,
            0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The returned id is the one the builder must use.
            val channelId =
                UpdateAllData.createNotificationChannel("web_site_monitoring", getString(R.string.is_running), this, true)

            val notificationLayout = RemoteViews(packageName, R.layout.notification_layout_colapsed)

            val notification: Notification = NotificationCompat.Builder(this, channelId)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pendingNotificationIntent)
                .setSmallIcon(R.drawable.ic_internet)
                .setColor(Color.WHITE) //Line under name icon
                .setCustomContentView(notificationLayout)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .build()

            // The id 77723 is shared with the pre-O branch and with HideNotificationService.
            startForeground(77723, notification)


        }

        else{

            // The channel id is ignored below O, where channels do not exist.
            val notification = NotificationCompat.Builder(this, "old_version_sdk").apply {
                setSmallIcon(R.drawable.ic_internet)
                setContentIntent(pendingNotificationIntent)
                setOngoing(true)
                setGroupSummary(false)
                setContentIntent(pendingNotificationIntent)
                setContentTitle(getString(R.string.is_running))
            }.build()

            NotificationManagerCompat.from(this).notify(77723, notification)
            // HideNotificationService reuses id 77723, so its stopForeground(true) removes this
            // notification.
            startService(Intent(this, HideNotificationService::class.java))
        }

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the system kills the service it recreates it, and onCreate runs again and
        // re-registers the alarm.
        return START_STICKY
    }

    override fun onDestroy() {

        //Stop alarm manager
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        val updateDataIntent = Intent(this, UpdateAllData::class.java)
        updateDataIntent.action = "update_data"
        val pendingIntent =
            PendingIntent.getBroadcast(this, 0, updateDataIntent, 0)
        // cancel matches on intent equality, so the rebuilt PendingIntent stops the alarm set in
        // onCreate.
        alarmManager.cancel(pendingIntent)

        // The toast appears on every destroy, including when the system destroys the service.
        Toast.makeText(this, "WebSite monitoring has been stopped!", Toast.LENGTH_LONG).show()
        super.onDestroy()

    }



}
