/*
 * Builds a Volley GET for the URL held in a string resource and hands the parsed JSONObject, or
 * the failure, to the caller's listeners.
 */
package com.sollefen.dollarup.parse

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.sollefen.dollarup.TaskQueue
import org.json.JSONObject

object JsonParse {
    fun parseJsonObject(context: Context, url: Int, listener: Response.Listener<JSONObject>, error: Response.ErrorListener) {
        val request = JsonObjectRequest(Request.Method.GET,
                context.getString(url), null, listener, error)
        // The BCV request uses the same "cancel" tag, so queued requests can be dropped together
        // by tag.
        request.tag = "cancel"
        TaskQueue.getInstance(context).addToRequestQueue(request)
    }
}
