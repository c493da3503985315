/*
 * Fetches the JSON at R.string.dolar_today_url through JsonParse. It reads the USD and EUR
 * "transferencia" values and the USD "sicad2" value, hands them to the callback with the fetch
 * time, and then caches them in the app's preferences. On a request error it builds the DataModel
 * from preferences instead. A parse failure is only printed, and the callback is not called then.
 */
package com.sollefen.dollarup.parse

import android.content.Context
import androidx.core.content.edit
import com.android.volley.Response
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.DataModel
import com.sollefen.dollarup.modelo.VeModel

object ParseDolarToday {
     fun result(context: Context, data:(DataModel)->Unit) {
        val sharedPrefs= DollarUp.instance.mPref()
        JsonParse.parseJsonObject(
            context, R.string.dolar_today_url, Response.Listener { response ->
                try {
                    val modelUsd = response.getJSONObject("USD")
                    val usdTransf = modelUsd.getString("transferencia")
                    val bcvUsd = modelUsd.getString("sicad2")
                    val modelEur = response.getJSONObject("EUR")
                    val eurTransf = modelEur.getString("transferencia")
                    // The timestamp is the device time when the response is handled, not a value
                    // taken from the response.
                    val date = System.currentTimeMillis()
                    data.invoke(DataModel(usdTransf, eurTransf,date,bcvUsd))
                    // The androidx edit{} extension defaults to commit=false, so the write is
                    // applied asynchronously after the callback has already run.
                    sharedPrefs.edit {
                        putString("KEY_USD_TODAY", usdTransf)
                        putString("KEY_EUR_TODAY", eurTransf)
                        putLong("KEY_DATE_TODAY", date)
                        putString("KEY_BCV_TODAY", bcvUsd)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, { error ->
                val usd = sharedPrefs.getString(VeModel.DolarToday.key, "0.00")
                val bcvUsd = sharedPrefs.getString(VeModel.BCV.key, "0.00")
                val date = sharedPrefs.getLong("KEY_DATE_TODAY",0L)
                // EUR is not restored here, so the second field is null. A date of 0L means no
                // successful response has stored KEY_DATE_TODAY yet.
                data.invoke(DataModel(usd, null, date,bcvUsd))
            }
        )
    }

}
