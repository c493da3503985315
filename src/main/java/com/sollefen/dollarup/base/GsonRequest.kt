/*
 * Defines a Volley GET request that decodes the response body into the given class with Gson.
 * parseNetworkResponse builds the object and its cache entry, and deliverResponse passes that
 * object to the listener. A bad charset or malformed JSON becomes a ParseError for the error
 * listener.
 */
package com.sollefen.dollarup.base

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class GsonRequest<T>(myUrl: String,
                     private val clazz: Class<T>,
                     private val headers: Map<String, String>?,
                     private val listener: Response.Listener<T>,
                     errorListener: Response.ErrorListener):
    Request<T>(Method.GET, myUrl, errorListener) {


    override fun getHeaders(): Map<String, String> {
        // Null headers fall back to Volley's default headers.
        return headers ?: super.getHeaders()
    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {

        try {
            val json = String(response?.data ?: ByteArray(0),
                Charset.forName(HttpHeaderParser.parseCharset(response?.headers)))
            // An empty body makes Gson return null instead of throwing.
            return Response.success(Gson().fromJson(json, clazz),
                HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        }catch (e: JsonSyntaxException){
            return Response.error(ParseError(e))
        }

    }

}
