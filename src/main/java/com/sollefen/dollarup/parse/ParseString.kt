package com.sollefen.dollarup.parse

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

object ParseString {
      /**
       * url is a string resource id; every call builds a new request queue.
       */
      fun parseHttpString(context: Context, url: Int,listener:Response.Listener<String>) {
        val url = context.getString(url)
        val queue = Volley.newRequestQueue(context)
        val stringReq = StringRequest(
            Request.Method.GET, url,
            listener, Response.ErrorListener {
                System.out.print("error en volley string")
            }
        )
        queue.add(stringReq)
    }
}
