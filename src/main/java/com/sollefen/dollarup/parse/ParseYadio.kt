/*
 * Fetches R.string.yadio_url and takes its "USD" object. It stores the "rate" value, plus every
 * key of that object as KEY_<key>_YADIO, along with the fetch time. It then passes the rate and
 * the whole USD object to the callback. On a request error it fills the currency text of each
 * CountryStore.getCountryListOther() item from those cached per-key values through
 * CurrencyFormat.formatGenerit, then passes the cached USD rate and date. A parse failure is only
 * printed, and the callback is not called.
 */
package com.sollefen.dollarup.parse

import android.content.Context
import androidx.core.content.edit
import com.android.volley.Response
import com.sollefen.dollarup.CountryStore
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.DataModel
import com.sollefen.dollarup.modelo.VeModel
import com.sollefen.dollarup.util.CurrencyFormat

object ParseYadio {


    fun result(context: Context, data: (DataModel) -> Unit) {
        val sharedPrefs = DollarUp.instance.mPref()
        JsonParse.parseJsonObject(
            context, R.string.yadio_url, Response.Listener { response ->
                try {
                    val modelUsd = response.getJSONObject("USD")
                    val usd = modelUsd.getString("rate")

                    val date = System.currentTimeMillis()
                    val jsonIterator = modelUsd.keys()
                    // Each key gets its own edit{} transaction, so KEY_USD_YADIO and
                    // KEY_DATE_YADIO are rewritten with the same values on every pass. For
                    // example, the key "rate" is stored as "KEY_rate_YADIO".
                    while (jsonIterator.hasNext()) {
                        val key = jsonIterator.next()
                        val value = modelUsd.getString(key)
                        sharedPrefs.edit {
                            putString("KEY_USD_YADIO", usd)
                            putString("KEY_${key}_YADIO", value)
                            putLong("KEY_DATE_YADIO", date)
                        }
                    }

                    // mJson lets callers read every per-currency value from the live response
                    // without going to preferences.
                    data.invoke(DataModel(usd, null, date, mJson = modelUsd))

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, { error ->

                val countryList = CountryStore.getCountryListOther()
                // The list items are changed in place, and nothing is returned from this loop.
                for (item in countryList) {
                    val currency = sharedPrefs
                        .getString("KEY_${item.symbol}_YADIO", "0.00")?.toDoubleOrNull()?.let {
                            CurrencyFormat.formatGenerit(item.symbol!!, it)
                        }
                    item.currency = currency
                }
                val usd = sharedPrefs.getString(VeModel.Yadio.key, "0.00")
                val date = sharedPrefs.getLong("KEY_DATE_YADIO", 0L)
                // This fallback model has no mJson, so per-currency values reach only the country
                // list items updated above.
                data.invoke(DataModel(usd, null, date))

            }
        )
    }
}
