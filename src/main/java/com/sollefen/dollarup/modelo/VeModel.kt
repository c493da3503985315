package com.sollefen.dollarup.modelo

import com.sollefen.dollarup.R

/**
 * The six Venezuelan sources. key is the preference each parser writes its USD rate under, _name
 * equals the constant's name (it is stored and given back to valueOf) and flagBase is its icon.
 */
enum class VeModel(val key: String, val _name: String, val flagBase: Int?) {
    DolarToday("KEY_USD_TODAY", "DolarToday", R.drawable.ic_dolartoday),
    Airtm("KEY_USD_AIRTM", "Airtm", R.drawable.ic_airtm),
    BCV("KEY_USD_BCV", "BCV", R.drawable.ic_bcv),
    LocalBitcoins("KEY_USD_LBTC", "LocalBitcoins", R.drawable.ic_localbitcoins),
    MonitorDolar("KEY_USD_MONITOR", "MonitorDolar", R.drawable.ic_monitordolar),
    Yadio("KEY_USD_YADIO", "Yadio", R.drawable.ic_yadio)
}
