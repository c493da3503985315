/*
 * Fetches the BCV rate as plain text, turns it into dot-decimal form and passes it to data with
 * the current time, saving both values to preferences. On a network error it replays the last
 * saved pair instead, so the success path and the error path must keep using the same two keys.
 */
package com.sollefen.dollarup.parse

import android.content.Context
import androidx.core.content.edit
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.TaskQueue
import com.sollefen.dollarup.modelo.DataModel

object ParseBcv {
    fun result(context: Context, data: (DataModel) -> Unit) {
        val preferences = DollarUp.instance.mPref()
        val request = StringRequest(Request.Method.GET, context.getString(R.string.bcv_url),
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {
                        // Drop thousands separators and turn the decimal comma into a dot
                        var parse = ""
                        // For example, "36.512,45" becomes "36512.45"; the result is not checked,
                        // so an empty or non-numeric body is passed on and saved as is.
                        for (c in response) {
                            if (c == '.') {
                            } else if (c == ',') {
                                parse += '.'
                            } else {
                                parse += c
                            }
                        }
                        val dateNow = System.currentTimeMillis()
                        data(DataModel(parse, date = dateNow))
                        // Stored after data is called; these two keys feed the error fallback
                        // below.
                        preferences.edit { putString("KEY_USD_BCV", parse); putLong("KEY_DATE_BCV", dateNow) }
                    }

                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        // If nothing has been saved yet, the fallback is "0.00" with date 0.
                        data(DataModel(preferences.getString("KEY_USD_BCV", "0.00"), null,
                                date = preferences.getLong("KEY_DATE_BCV", 0L))
                        )
                    }

                })
        // It carries the same tag as the JSON requests, so they can all be cancelled together.
        request.tag = "cancel"
        TaskQueue.getInstance(context).addToRequestQueue(request)
    }
}
