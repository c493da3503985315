package com.sollefen.dollarup.parse

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.sollefen.dollarup.TaskQueue

object ParseString {
      /**
       * url is a string resource id; every call uses the app's one shared request queue.
       */
      fun parseHttpString(context: Context, url: Int,listener:Response.Listener<String>) {
        val url = context.getString(url)
        val queue = TaskQueue.getInstance(context)
        val stringReq = StringRequest(
            Request.Method.GET, url,
            listener, Response.ErrorListener {
                System.out.print("error en volley string")
            }
        )
        queue.addToRequestQueue(stringReq)
    }
}
