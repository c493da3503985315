/*
 * Fetches R.string.local_bitcoin_url and reads the "avg_6h" string for EUR, USD and VES. It turns
 * these into VES-per-USD and VES-per-EUR rates, passes them to the callback with the fetch time,
 * and caches them in preferences. On a request error the callback gets the USD value read from
 * preferences with its cached date and no EUR. A parse failure is only printed, and the callback
 * is not called.
 */
package com.sollefen.dollarup.parse

import android.content.Context
import androidx.core.content.edit
import com.android.volley.Response
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.DataModel
import com.sollefen.dollarup.modelo.VeModel

object ParseLocalBitcoins {
     fun result(context: Context, data:(DataModel)->Unit) {
         val sharedPrefs= DollarUp.instance.mPref()
         JsonParse.parseJsonObject(
             context, R.string.local_bitcoin_url, Response.Listener { response ->
                 try {
                     val modelEur = response.getJSONObject("EUR")
                     val eur = modelEur.getString("avg_6h")

                     val modelUsd = response.getJSONObject("USD")
                     val usd = modelUsd.getString("avg_6h")

                     val modelVes = response.getJSONObject("VES")
                     val ves = modelVes.getString("avg_6h")

                     val date = System.currentTimeMillis()
                     // Rate = VES average / USD average. For example, 2000000 / 40000 gives 50.0.
                     // A non-numeric string throws NumberFormatException, which the catch below
                     // takes. A "0" divisor gives Infinity as a Float and does not throw, and that
                     // text is passed on and stored.
                     val usdVal =(ves.toFloat()/usd.toFloat())
                     val eurVal = ves.toFloat()/eur.toFloat()
                     // Float.toString may use exponent form for large values, such as "1.0E7", and
                     // that text is what callers and preferences receive.
                     data.invoke(DataModel(usdVal.toString(),eurVal.toString(),date))
                     sharedPrefs.edit {
                         putString("KEY_USD_LBTC", usdVal.toString())
                         putString("KEY_EUR_LBTC", eurVal.toString())
                         putLong("KEY_DATE_LBTC", date)
                     }

                 } catch (e: Exception) {
                     e.printStackTrace()
                 }
             }, { error ->
                 val usd = sharedPrefs.getString(VeModel.LocalBitcoins.key, "0.00")
                 val date = sharedPrefs.getLong("KEY_DATE_LBTC",0L)
                 // Only USD is restored, so the EUR field is null. The date is 0L if no successful
                 // response has stored KEY_DATE_LBTC.
                 data.invoke(DataModel(usd, null, date))
             }
         )
     }
}
