/*
 * Holds one notification builder for the app's channel and registers that channel with the system.
 * Tapping a notification built from it opens MainActivity in a fresh task and removes the
 * notification. The object is created on first access and reads DollarUp.instance then, so that
 * instance must already exist. On Android 8.0 and later, notifications posted on a channel that
 * was never created are not shown, so createNotificationChannel must run before the builder is
 * used.
 */
package com.sollefen.dollarup

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

object Notification {
    /**
     * The builder and the channel both use this ID, so they must stay equal.
     */
    private const val CHANNEL_ID = "CurrencyUpDown"
    private val app = DollarUp.instance.applicationContext
    /**
     * Together these flags clear any existing task and start MainActivity as its new root.
     */
    private val intent = Intent(app, MainActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }

    private val pendingIntent = PendingIntent.getActivity(app, 0, intent, 0)

    /**
     * A single shared builder: its setters change this one instance, so any text a caller sets
     * stays in place for later notifications built from it.
     */
    val builder = NotificationCompat.Builder(app, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_app_dolar_upv)
        .setContentTitle("Variacion Precio")
        .setContentText("Subio tu moneda 0.00 BS.s")
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)

    fun createNotificationChannel() {
        // Notification channels exist only from API 26. On older versions nothing is registered,
        // and the builder's priority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "New Channel",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Text Description"
            }
            val notificationManager: NotificationManager =
                app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this again with the same ID does not create a second channel.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
