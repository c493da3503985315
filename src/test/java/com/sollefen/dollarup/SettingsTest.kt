/*
 * Drives the settings screen as a user would, opening it from the bottom bar's menu and tapping
 * rows and dialog entries. It checks the stored theme and the night mode it sets, the theme
 * applied at start, and the row that goes back. The companion helpers are also used by other test
 * classes. Each step is followed by a short looper wait, so posted navigation and dialog work is
 * done before the next step.
 */
package com.sollefen.dollarup

import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.bottomappbar.BottomAppBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    companion object {
        /** Opens settings from the bar's menu, as a user does. */
        fun openSettings(activity: MainActivity): PreferenceFragmentCompat {
            activity.findViewById<BottomAppBar>(R.id.bottonAppBar).menu.performIdentifierAction(R.id.preference_menu, 0)
            AppTestSupport.loop(300)
            // The cast fails the test if the menu action has not reached a preference screen.
            return activity.getCurrentNavigationFragment() as PreferenceFragmentCompat
        }

        /** Taps the preference row at [row] and picks the entry at [entry] of its list. */
        fun choose(settings: PreferenceFragmentCompat, row: Int, entry: Int) {
            // Position 0 is the title row, as theTitleRowGoesBack uses it; the !! fails the test
            // if the row is not laid out.
            settings.listView.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            AppTestSupport.loop(300)
            // The row's choice list opens as an AlertDialog, which is found as the latest dialog
            // Robolectric recorded.
            val list: ListView = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            shadowOf(list).performItemClick(entry)
            AppTestSupport.loop(300)
        }
    }

    @Test
    fun choosingNocheSetsNightMode() {
        val activity = AppTestSupport.launch().get()
        val settings = openSettings(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottonAppBar).visibility)
        choose(settings, 1, 1)
        assertEquals("noche", DollarUp.instance.mPref().getString("KEY_THEME", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun theStoredThemeAppliesAtStart() {
        for ((theme, mode) in listOf("noche" to AppCompatDelegate.MODE_NIGHT_YES, "dia" to AppCompatDelegate.MODE_NIGHT_NO)) {
            // commit stores the value synchronously, and the mode is then reset to unspecified, so
            // the asserted mode can only come from onCreate reading this value.
            DollarUp.instance.mPref().edit().putString("KEY_THEME", theme).commit()
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
            DollarUp.instance.onCreate()
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
        }
    }

    @Test
    fun theTitleRowGoesBack() {
        val activity = AppTestSupport.launch().get()
        openSettings(activity).listView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppTestSupport.loop(300)
        assertEquals(R.id.navigation_home, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottonAppBar).visibility)
    }
}
