/*
 * Checks the average screen from end to end. It stores six USD rates, launches the app and waits
 * until the shared rows carry the stored Airtm rate. It then opens the screen from the home link
 * and checks the average, the order of the rows and which rows show the exclusion note.
 */
package com.sollefen.dollarup

import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class AverageTest {

    @Test
    fun theLinkOpensTheSourcesWithTheAverageOfTheOnesNotExcluded() {
        (RuntimeEnvironment.getApplication() as DollarUp).mPref().edit {
            // BCV 36 and MonitorDolar 100 are the excluded sources. The other four average (38 +
            // 40 + 37 + 41) / 4 = 39, so a wrongly counted 100 would clearly move the result.
            putString("KEY_USD_BCV", "36")
            putString("KEY_USD_MONITOR", "100")
            putString("KEY_USD_TODAY", "38")
            putString("KEY_USD_LBTC", "40")
            putString("KEY_USD_YADIO", "37")
            putString("KEY_USD_AIRTM", "41")
        }
        val activity = AppTestSupport.launch().get()
        // Index 5 is Airtm in CountryStore's order. Waiting for "41.00" means the rows hold the
        // stored rates before the screen is opened.
        AppTestSupport.loop(2000) { CountryStore.getCountryListVe()[5].currency == "41.00" }
        activity.findViewById<View>(R.id.tv_avg_ve).performClick()
        AppTestSupport.loop(300)
        assertEquals(R.id.averageVeFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        // The floating button is hidden while the average screen is shown.
        assertFalse(activity.findViewById<FloatingActionButton>(R.id.floatingActionButton2).isOrWillBeShown)
        assertEquals("1 USD = 39.00 Bs", activity.findViewById<TextView>(R.id.textViewAverage).text.toString())

        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewAverage)
        // Seven items: the "from" row plus the six sources.
        assertEquals(7, list.adapter!!.itemCount)
        val rows = (1..6).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("BCV", "DolarToday", "MonitorDolar", "LocalBitcoins", "Yadio", "Airtm"),
            rows.map { it.findViewById<TextView>(R.id.tv_indicator_avg).text.toString() })
        assertEquals("36.00", rows[0].findViewById<TextView>(R.id.tv_currency_avg).text.toString())
        // Only BCV and MonitorDolar, rows 1 and 3 here, show the exclusion note.
        assertEquals(listOf(true, false, true, false, false, false),
            rows.map { it.findViewById<View>(R.id.tv_excluir_bcv).visibility == View.VISIBLE })
    }
}
