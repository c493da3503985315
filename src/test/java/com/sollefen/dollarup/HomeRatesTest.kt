/*
 * Runs the home rates against the stub server, or with it down. A @Before step stores a previous
 * session: BCV at 36.50, and Airtm at 39.00 dated two hours back. The first test waits for the
 * served rates, then edits the server's copy of the rates and triggers a refresh to see the new
 * values and their change. The second test starts no server and checks the stored fallback.
 */
package com.sollefen.dollarup

import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sollefen.dollarup.adapters.RecyclerAdapter
import com.sollefen.dollarup.modelo.DataModel
import com.sollefen.dollarup.parse.ParseAirtmString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeRatesTest {
    private val ve get() = CountryStore.getCountryListVe()

    /** The rates a previous session stored; home measures each change against them. */
    @Before
    fun storePreviousSession() {
        (RuntimeEnvironment.getApplication() as DollarUp).mPref().edit {
            putString("KEY_USD_BCV", "36.50")
            putString("KEY_USD_AIRTM", "39.00")
            putLong("KEY_DATE_AIRTM", System.currentTimeMillis() - 2 * 3600_000)
        }
    }

    @Test
    fun startShowsTheServedRatesAndARefreshShowsTheNewRateWithItsChange() {
        val rates = AppTestSupport.ratesFile()
        val server = AppTestSupport.startServer(rates)
        try {
            val activity = AppTestSupport.launch().get()
            val served = listOf("36.50", "38.10", "37.80", "38.40", "37.95", "38.25")
            // The served list is in CountryStore's order: BCV, DolarToday, MonitorDolar,
            // LocalBitcoins, Yadio, Airtm. BCV's 36.50 matches the stored rate.
            assertTrue(AppTestSupport.loop(15_000) { ve.map { it.currency } == served })
            assertEquals("Ahora", ve[0].date)
            assertEquals("+0.85%", ve[2].updown.let { "+%.2f%%".format(it) })
            val rows = (activity.findViewById<RecyclerView>(android.R.id.list).adapter as RecyclerAdapter).dataList
            assertEquals("3,950.00", rows.first { it.symbol == "COP" }.currency)
            // BTC is shown with eight decimals; the other currencies use two.
            assertEquals("0.00002350", rows.first { it.symbol == "BTC" }.currency)
            assertEquals("1 USD = EUR 0.92", activity.findViewById<TextView>(R.id.textViewBase2).text.toString())

            // A reply shorter than the Airtm page's fixed offsets is skipped.
            var airtmString: DataModel? = null
            // The Airtm string parser gets a reply too short for its fixed offsets, so its
            // callback never runs.
            ParseAirtmString.result(activity) { airtmString = it }
            AppTestSupport.loop(1000)
            assertNull(airtmString)

            // A currency missing from Yadio's rates keeps its rate; the others are updated.
            rates.writeText(rates.readText().replace("bcv=36.50", "bcv=40.15")
                .replace("yadio.COP=3950\n", "").replace("yadio.CLP=940", "yadio.CLP=950"))
            val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            assertTrue(AppTestSupport.loop(15_000) { ve[0].currency == "40.15" })
            assertEquals(10.0, ve[0].updown, 1e-9)
            assertTrue(AppTestSupport.loop(15_000) { rows.first { it.symbol == "CLP" }.currency == "950.00" })
            assertEquals("3,950.00", rows.first { it.symbol == "COP" }.currency)
        } finally {
            AppTestSupport.stopServer(server)
        }
    }

    @Test
    fun withTheServerDownASourceShowsItsStoredRate() {
        AppTestSupport.launch()
        // With no server the Airtm row falls back to the stored 39.00, "Hace 2 h" from the stored
        // date, and no change.
        assertTrue(AppTestSupport.loop(15_000) { ve[5].currency == "39.00" })
        assertEquals("Hace 2 h", ve[5].date)
        assertEquals(0.0, ve[5].updown, 0.0)
    }
}
