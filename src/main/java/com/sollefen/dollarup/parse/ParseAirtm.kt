package com.sollefen.dollarup.parse

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.android.volley.Response
import com.android.volley.VolleyError
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.DataModel
import com.sollefen.dollarup.modelo.VeModel
import org.json.JSONObject

object ParseAirtm {
    fun result(context: Context, data: (DataModel)-> Unit) {
        val preferences = DollarUp.instance.mPref()
        // The last saved rate and time. If nothing was saved, they are "0.00" and 0.
        val savedRate = {
            DataModel(preferences.getString(VeModel.Airtm.key, "0.00"), null,
                preferences.getLong("KEY_DATE_AIRTM", 0L))
        }
        JsonParse.parseJsonObject(context, R.string.airtm_url, object : Response.Listener<JSONObject> {
            override fun onResponse(jsonAirtmRates: JSONObject?) {
                try {
                    // Any missing key or null response throws here. It is printed, and data gets
                    // the saved rate as on a network error.
                    val today = jsonAirtmRates!!.getJSONObject("today")
                    val usdValue = today.getJSONObject("VES_BANK").getString("rate")
                    val eurValue = today.getJSONObject("EUR_BANK").getString("rate")
                    val dateValue = System.currentTimeMillis()
                    // The caller gets the values before they are saved.
                    data(DataModel(usdValue, eurValue, dateValue))
                    preferences.edit { putString("KEY_USD_AIRTM", usdValue); putLong("KEY_DATE_AIRTM", dateValue) }
                    Log.d("TAG2", "jsonAirtmRates: $usdValue, $eurValue")
                } catch (e: Exception) {
                    e.printStackTrace()
                    data(savedRate())
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {

                // On a network error, the last saved rate and time are passed back.
                data(savedRate())
            }
        })
    }
}
