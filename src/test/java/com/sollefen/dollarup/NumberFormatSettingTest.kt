/*
 * Seeds three stored rates into the app's preferences, launches the main screen and waits for the
 * seeded EUR value to show. It then changes two number-format rows in settings and checks that the
 * rates shown after going back use the new format.
 */
package com.sollefen.dollarup

import androidx.core.content.edit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Alone in its class: CurrencyFormat keeps the preferences of the first Application it sees. */
@RunWith(RobolectricTestRunner::class)
class NumberFormatSettingTest {

    @Test
    fun fourDecimalsAndTheSwappedSeparatorShowOnTheNextRates() {
        (RuntimeEnvironment.getApplication() as DollarUp).mPref().edit {
            putString("KEY_EUR_YADIO", "0.92")
            putString("KEY_COP_YADIO", "3950")
            putString("KEY_USD_TODAY", "36.5")
        }
        val activity = AppTestSupport.launch().get()
        val eur = CountryStore.getCountryListOther().first { it.symbol == "EUR" }
        AppTestSupport.loop(2000) { eur.currency == "0.92" }
        val settings = SettingsTest.openSettings(activity)
        SettingsTest.choose(settings, 2, 2)
        SettingsTest.choose(settings, 3, 1)
        activity.onBackPressed()
        // The rows change only after settings close, so the test waits for EUR 0.92 to become
        // 0,9200. COP 3950 becomes 3.950,0000, with four decimals, a comma before them and dots
        // grouping thousands.
        AppTestSupport.loop(2000) { eur.currency == "0,9200" }
        assertEquals("0,9200", eur.currency)
        assertEquals("3.950,0000", CountryStore.getCountryListOther().first { it.symbol == "COP" }.currency)
        assertEquals("36,50", CountryStore.getCountryListVe()[1].currency)
    }
}
