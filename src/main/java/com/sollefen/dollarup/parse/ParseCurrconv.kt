/*
 * Requests the USD rate against each YadioModel value, one GET per value, all through the app's
 * shared TaskQueue. Every request is queued at once, and none waits for another. Each response is
 * parsed in its own listener, which appends the rate to one list shared by all listeners and then
 * calls the callback. Request errors are ignored.
 */
package com.sollefen.dollarup.parse

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.sollefen.dollarup.TaskQueue
import com.sollefen.dollarup.modelo.DataModel
import com.sollefen.dollarup.modelo.YadioModel

object ParseCurrconv {
    fun result( context: Context, data:(DataModel)->Unit) {
        val queue = TaskQueue.getInstance(context)
        val uri = "https://free.currconv.com/api/v7/convert?q="
        val key ="&compact=ultra&apiKey=YOUR_API_KEY"
        // Shared by every listener in the loop, entries are appended in the order the responses
        // arrive, so an index need not match the enum order.
        val list = ArrayList<Double>()
        for (item in YadioModel.values()) {
            val stringReq = JsonObjectRequest(
                Request.Method.GET,
                uri + "USD_" + item + key,
                null, Response.Listener { response ->
                    try {
                        // The body is read as a flat object keyed by the same "USD_<item>" pair
                        // that was put in the query.
                        val code = response.getDouble("USD_" + item)
                        list.add(code)
                        // The callback gets a DataModel with both fields null on each success. The
                        // parsed rate reaches only the list and the log.
                        data.invoke(DataModel(null,null))
                        Log.d("TAG","resultCurr: "+list +" "+item+":"+code)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { }
            )
            queue.addToRequestQueue(stringReq)
        }


    }
}
