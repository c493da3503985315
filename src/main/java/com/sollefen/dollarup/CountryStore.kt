package com.sollefen.dollarup

import com.sollefen.dollarup.modelo.DataCountry
import com.sollefen.dollarup.modelo.VeModel
import com.sollefen.dollarup.modelo.YadioModel

/**
 * The rows of the app, created once: the six Venezuelan sources (BCV 0, DolarToday 1,
 * MonitorDolar 2, LocalBitcoins 3, Yadio 4, Airtm 5, each symbol "VES" plus the source's initial)
 * and one row per YadioModel. The parsers and screens update these same objects.
 */
object CountryStore {
    private val app = DollarUp.instance

    private val countryListVe = listOf(
        VeModel.BCV, VeModel.DolarToday, VeModel.MonitorDolar,
        VeModel.LocalBitcoins, VeModel.Yadio, VeModel.Airtm
    ).map { DataCountry(infCountry = it._name, symbol = "VES${it._name.first()}", imageUrl = it.flagBase) }
        .toMutableList()

    private val countryListOther = YadioModel.values()
        .map { DataCountry(app.getString(it.divisa), symbol = it.symbol, imageUrl = it.flag) }
        .toMutableList()

    private val venezuela = DataCountry(
        app.getString(R.string.venezuela), symbol = "VES", list = countryListVe,
        imageUrl = R.drawable.ic_venezuela
    )
    private val head = DataCountry(app.getString(R.string.other_currencies), symbol = "AAA",
        date = app.getString(R.string.other_currencies))

    fun getCountryListVe() = countryListVe

    fun getCountryListOther() = countryListOther

    /**
     * The home list: the Venezuela block, the header row, then the other currencies.
     */
    fun listAll(): List<DataCountry> = listOf(venezuela, head) + countryListOther
}
