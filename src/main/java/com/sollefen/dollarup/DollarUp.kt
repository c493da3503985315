package com.sollefen.dollarup

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The application: keeps the running instance for the objects that read it, and registers the
 * notification channel once at start.
 */
class DollarUp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Notification.createNotificationChannel()
    }

    fun mPref(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

    companion object {
        lateinit var instance: DollarUp
            private set

        @JvmName("app")
        fun getInstance() = instance
    }
}
