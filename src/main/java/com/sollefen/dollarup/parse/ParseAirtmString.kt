/*
 * Fetches a page as text and reads the Airtm rate from fixed character offsets, passing the first
 * slice that reads as a number to data.
 */
package com.sollefen.dollarup.parse

import android.content.Context
import android.util.Log
import com.android.volley.Response
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.DataModel

object ParseAirtmString {
    fun result(context: Context, data: (DataModel)-> Unit) {

        ParseString.parseHttpString(context, R.string.rates_airtm_url, object : Response.Listener<String> {

            override fun onResponse(response: String) {
                // The slices sit at fixed offsets, so a body shorter than 4956 characters is
                // skipped and data is not called.
                if (response.length < 4956) return
                // The window spans characters 238 to 288; valueA is response[267..274] and valueB
                // is response[264..271], two overlapping eight-character reads.
                var entornoA = response.substring(238, 289)
                val valueA = entornoA.substring(29, 37)
                val valueB = entornoA.substring(26, 34)
                // These two slices are only logged and never reach data.
                entornoA = response.substring(4940, 4950)
                val infoValue = response.substring(4946, 4956)
                Log.d("TAG", "AirtmValue: $entornoA, $infoValue")

                // valueA wins when both parse, and data is not called when neither does; the
                // string is passed on as sliced, not as the parsed double.
                if (valueA.toDoubleOrNull() != null) {
                    data(DataModel(valueA))
                }else if (valueB.toDoubleOrNull() !=null) {
                    data(DataModel(valueB))
                }
            }
        })
    }

}
