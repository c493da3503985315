package com.sollefen.dollarup

import android.app.Application
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

/**
 * The application: keeps the running instance for the objects that read it, registers the
 * notification channel once at start and applies the stored theme.
 */
class DollarUp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Notification.createNotificationChannel()
        AppCompatDelegate.setDefaultNightMode(SettingsFragment.nightModePrefs(mPref().getString("KEY_THEME", "sistema")!!))
    }

    fun mPref(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

    companion object {
        lateinit var instance: DollarUp
            private set
    }
}
