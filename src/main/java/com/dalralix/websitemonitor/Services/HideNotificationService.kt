package com.dalralix.websitemonitor.Services

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

class HideNotificationService: Service(){
    override fun onBind(intent: Intent?): IBinder? {
        TODO("not implemented")
    }

    override fun onCreate() {
        val builder = Notification.Builder(this@HideNotificationService)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
        val notification: Notification = builder.build()
        // Uses the same id 77723 as the monitor's pre-O notification. stopForeground(true) removes
        // it one second later, and the service then stops itself.
        startForeground(77723, notification)

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            stopForeground(true)
            stopSelf()
        }, 1000)

    }
}
