/*
 * Describes one country row. Every field defaults to null, and updown to 0.0, so a row can be
 * built from any subset of fields.
 */
package com.sollefen.dollarup.modelo

import com.google.android.gms.ads.formats.UnifiedNativeAd

data class DataCountry(

    val nameCountry: String? = null,
    val infCountry: String? = null,
    val symbol: String? = null,
    var currency: String? = null,
    var date: String? = null,
    val list: MutableList<DataCountry>? = null,
    val imageUrl: Int? = null,
    val adNative: UnifiedNativeAd? = null,
    var updown: Double = 0.0
)
