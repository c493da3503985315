/*
 * Builds the settings screen from the root_preferences XML and reacts to two of its entries. A
 * change to KEY_THEME is turned into an AppCompat night mode and applied app-wide at once, and a
 * click on KEY_CLICK_TITLE_PREFERENCE pops the navigation back stack. Neither reaction happens
 * unless onCreatePreferences has first attached this fragment as the listener.
 */
package com.sollefen.dollarup

import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

class SettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    companion object {
        /**
         * "dia" gives light and "noche" gives dark. Any other string, including "null" from a null
         * value, follows the system on Android 10 and up, or battery saver below that.
         */
        fun nightModePrefs(valueNightMode: String): Int {
            return when (valueNightMode) {
                "dia" -> AppCompatDelegate.MODE_NIGHT_NO
                "noche" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        else AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)

        val themePreference: Preference? = findPreference("KEY_THEME")
        themePreference?.onPreferenceChangeListener = this

        val reelsClick: Preference? = findPreference("KEY_CLICK_TITLE_PREFERENCE")
        reelsClick?.onPreferenceClickListener = this
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        Log.d("TAG", "onPreferenceChange: $preference, $newValue")
        AppCompatDelegate.setDefaultNightMode(nightModePrefs(newValue.toString()))
        // Returning true lets the preference keep and store the new value.
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        findNavController().navigateUp()
        return true
    }
}
