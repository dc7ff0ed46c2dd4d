/*
 * Posts a one-off notification that opens MainActivity when tapped. On Android O and later, send
 * registers a default-importance channel first and builds with the framework builder, using a
 * small icon drawn at runtime as white text on a 50×50 bitmap. Older versions use
 * NotificationCompat with a drawable icon and no channel. Calls that repeat a notifyId replace the
 * earlier notification with that id.
 */
package com.dalralix.websitemonitor.Models

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dalralix.websitemonitor.MainActivity
import com.dalralix.websitemonitor.R

class Notification(val context: Context) {
    /**
     * This id is shared by createNotificationChannel and the O+ builder in send, so both must keep
     * the same value for the notification to land on the registered channel.
     */
    private val channelId = "8888"
    private val channelDescription = "description_channel"
    private val channelName = "channel_name"

    private fun createNotificationChannel(context: Context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                description = channelDescription
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Registering an existing channel id again updates its name and description but keeps
            // its importance, so send can call this every time.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun drawTextToBitmap(mContext: Context, mText: String): Bitmap? {
        try {
            var bitmap: Bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
            val bitmapConfig = bitmap.config ?: Bitmap.Config.ARGB_8888
            // set default bitmap config if none
            bitmap = bitmap.copy(bitmapConfig, true)
            val canvas = Canvas(bitmap)
            // new antialised Paint
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // text color - white
            paint.color = Color.WHITE
            // text size in pixels
            paint.textSize = 50F
            // Text size is 50 px, the bitmap's own size in pixels. Text longer than four
            // characters is squeezed harder horizontally.
            paint.textScaleX = if ((mText.length <= 4)) 0.6F else 0.5F

            // draw text to the Canvas center
            val bounds = Rect()
            paint.getTextBounds(mText, 0, mText.length, bounds)

            // Integer division happens before the conversion, so a bounds width of 31 gives x =
            // (50 - 31) / 2 = 9.
            var x = ((bitmap.width - bounds.width())/2).toFloat()
            // drawText takes a baseline, so adding the text height centres the glyphs vertically;
            // a bounds height of 36 gives y = (50 + 36) / 2 = 43.
            var y = ((bitmap.height + bounds.height())/2).toFloat()

            canvas.drawText(mText, x, y, paint)

            return bitmap
        } catch (e: Exception) {

            // Any failure while drawing gives the caller null instead of a bitmap.
            return null
        }
    }

    /**
     * The defaults let callers omit any argument, and reusing notifyId updates one notification
     * rather than stacking new ones.
     */
    fun send(title: String = "Title", contentText: String = "Content text", notifyId: Int = 777555){
        val intent = Intent(context, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
        // updated in place.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)


        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The label is always "Text", which has four characters and so is drawn at horizontal
        // scale 0.6.
        val bitmap = drawTextToBitmap(context, "Text")


        val notification  = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created here, just before building, because on O+ the channel must
            // exist before notify is called.
            createNotificationChannel(context)
            android.app.Notification.Builder(context)
                .setChannelId(channelId)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentTitle(title)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setSmallIcon(Icon.createWithBitmap(bitmap))
                .build()
        } else {
            NotificationCompat.Builder(context).apply {
                setAutoCancel(true)
                setSound(alarmSound)
                setContentTitle(title)
                setContentText(contentText)
                setContentIntent(pendingIntent)
                setSmallIcon(R.drawable.ic_error_wite_24dp)
            }.build()
        }

        // Uses the compat manager so the same call serves both branches.
        NotificationManagerCompat.from(context).notify(notifyId, notification)
    }




}
