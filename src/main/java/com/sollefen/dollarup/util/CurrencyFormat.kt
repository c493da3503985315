/*
 * Formats Double amounts as grouped decimal strings, choosing the number of fraction digits by
 * currency code or by a stored preference. Every pattern is built with the symbols from
 * symbolDecimal(), so the comma/period swap applies to all outputs. Preferences are read again on
 * each call, so a changed setting shows up on the next format.
 */
package com.sollefen.dollarup.util

import com.sollefen.dollarup.DollarUp
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object CurrencyFormat {
    private val locale = Locale.US
    /**
     * Fetched once, when the object is first touched, so DollarUp.instance must already exist by
     * then.
     */
    private val pref = DollarUp.instance.mPref()


    internal fun symbolDecimal(): DecimalFormatSymbols {
        val dfs = DecimalFormatSymbols(locale)
        // Only the exact string "true" swaps separators, and a missing key counts as "false". For
        // example, 1234.5 through toFormatTwo gives "1,234.50" normally and "1.234,50" when
        // swapped.
        if (pref.getString("KEY_SYMBOL_DECIMAL_CHANGE", "false") == "true") {
            dfs.decimalSeparator = ','
            dfs.groupingSeparator = '.'
        }
        return dfs
    }

    val toFormatTwo = { value: Double ->
        val currencyFormat = DecimalFormat("###,###,##0.00", symbolDecimal())
        currencyFormat.format(value)
    }

    val toFormatMineral = { value: Double ->
        val currencyFormat = DecimalFormat("###,###,##0.0000", symbolDecimal())
        currencyFormat.format(value)
    }

    val toFormatCripto = { value: Double ->
        val currencyFormat = DecimalFormat("###,###,##0.00000000", symbolDecimal())
        currencyFormat.format(value)
    }

    fun formatGenerit(code: String?, value: Double): String {
        // A null code falls to else. Metals get four digits, BTC gets eight, and VES is always two
        // whatever the preference says.
        return when (code) {
            "XAU" -> toFormatMineral(value)
            "XAG" -> toFormatMineral(value)
            "XPT" -> toFormatMineral(value)
            "BTC" -> toFormatCripto(value)
            "VES" -> toFormatTwo(value)
            else -> decimalFromPref(value)
        }

    }

    private fun decimalFromPref(value: Double): String {
        // Any stored value other than "2" to "5", including unexpected text, gives six fraction
        // digits.
        val decimal = when (pref.getString("KEY_NUMBER_DECIMAL", "2")) {
            "2" -> "###,###,##0.00"
            "3" -> "###,###,##0.000"
            "4" -> "###,###,##0.0000"
            "5" -> "###,###,##0.00000"
            else -> "###,###,##0.000000"
        }
        val currencyFormat = DecimalFormat(decimal, symbolDecimal())
        return currencyFormat.format(value)
    }
}
