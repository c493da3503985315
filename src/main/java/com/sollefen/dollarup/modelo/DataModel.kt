/*
 * Carries one quote: dollar, euro and BCV rates as strings, a timestamp, raw JSON and nested
 * entries.
 */
package com.sollefen.dollarup.modelo

import org.json.JSONObject

data class DataModel(
        var dolar: String? = null,
        var euro: String? = null,
        var date: Long? = null,
        var bcv: String? = null,
        var mJson: JSONObject? = null,
        var list: List<DataModel> = emptyList()
)
