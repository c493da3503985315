/*
 * Fetches R.string.monitor_dolar and reads the USD "promedio" average, the "var_porcent" change
 * and the "hora" time text. These go to the callback and are cached in preferences. On a request
 * error the same three values are read back from preferences, with fixed defaults when a key is
 * absent, so the callback still runs. A parse failure is only printed.
 */
package com.sollefen.dollarup.parse

import android.content.Context
import androidx.core.content.edit
import com.android.volley.Response
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.DataModel
import com.sollefen.dollarup.modelo.VeModel

object ParseMonitorDolar {
    fun result(context: Context, data:(DataModel)->Unit) {
        val sharedPrefs= DollarUp.instance.mPref()
        JsonParse.parseJsonObject(
            context, R.string.monitor_dolar, Response.Listener { response ->
                try {
                    val modelUsd = response.getJSONObject("USD")
                    val usd = modelUsd.getString("promedio")
                    val porcent = modelUsd.getString("var_porcent")
                    val date = modelUsd.getString("hora")

                    // The percentage goes in the second positional field and the time text in the
                    // named bcv field, so consumers must read them from there.
                    data.invoke(DataModel(usd,porcent,bcv = date))
                    sharedPrefs.edit {
                        putString("KEY_USD_MONITOR", usd)
                        // The time is stored as the response's own text, not as epoch millis as
                        // the other sources do.
                        putString("KEY_DATE_MONITOR", date)
                        putString("KEY_PORCENT_MONITOR",porcent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, { _ ->
                val usd = sharedPrefs.getString(VeModel.MonitorDolar.key, "0.00")
                val porcent = sharedPrefs.getString("KEY_PORCENT_MONITOR", "0.00")
                // "1:00 PM" is the time text shown when no successful response has been cached
                // yet.
                val date = sharedPrefs.getString("KEY_DATE_MONITOR","1:00 PM")
                data.invoke(DataModel(usd, porcent, bcv = date))
            }
        )

    }
}
