/*
 * Lists the currencies and metals on offer, each tying a string resource for its name to a code
 * string and a flag drawable. The entries keep a fixed order, so ordinal and values() follow this
 * listing. Both symbol and flag are nullable, though every entry here sets them.
 */
package com.sollefen.dollarup.modelo

import com.sollefen.dollarup.R

/**
 * symbol defaults to null when omitted, and flag has no default; code reading either must still
 * handle null because the types allow it.
 */
enum class YadioModel(val divisa: Int, val symbol: String?= null, val flag: Int?) {

    /**
     * Each symbol matches its constant name, and each flag drawable is ic_, then the lowercase
     * code, then _flag.
     */
    BTC(R.string.BTC, "BTC", R.drawable.ic_btc_flag), EUR(R.string.EUR, "EUR", R.drawable.ic_eur_flag),
    QAR(R.string.QAR,"QAR", R.drawable.ic_qar_flag), COP(R.string.COP,"COP", R.drawable.ic_cop_flag),
    CLP(R.string.CLP,"CLP", R.drawable.ic_clp_flag), DOP(R.string.DOP,"DOP", R.drawable.ic_dop_flag),
    UYU(R.string.UYU,"UYU", R.drawable.ic_uyu_flag), BRL(R.string.BRL,"BRL", R.drawable.ic_brl_flag),
    PEN(R.string.PEN,"PEN", R.drawable.ic_pen_flag), ARS(R.string.ARS,"ARS", R.drawable.ic_ars_flag),
    MXN(R.string.MXN,"MXN", R.drawable.ic_mxn_flag), GBP(R.string.GBP,"GBP", R.drawable.ic_gbp_flag),
    RUB(R.string.RUB,"RUB", R.drawable.ic_rub_flag), CNY(R.string.CNY,"CNY", R.drawable.ic_cny_flag),
    JPY(R.string.JPY,"JPY", R.drawable.ic_jpy_flag), CAD(R.string.CAD,"CAD", R.drawable.ic_cad_flag),
    AUD(R.string.AUD,"AUD", R.drawable.ic_aud_flag), SGD(R.string.SGD,"SGD", R.drawable.ic_sgd_flag),
    CHF(R.string.CHF,"CHF", R.drawable.ic_chf_flag), SEK(R.string.SEK,"SEK", R.drawable.ic_sek_flag),
    KRW(R.string.KRW,"KRW", R.drawable.ic_krw_flag), INR(R.string.INR,"INR", R.drawable.ic_inr_flag),
    NOK(R.string.NOK,"NOK", R.drawable.ic_nok_flag), TTD(R.string.TTD,"TTD", R.drawable.ic_ttd_flag),
    PYG(R.string.PYG,"PYG", R.drawable.ic_pyg_flag), TRY(R.string.TRY,"TRY", R.drawable.ic_try_flag),
    GTQ(R.string.GTQ,"GTQ", R.drawable.ic_gtq_flag), CRC(R.string.CRC,"CRC", R.drawable.ic_crc_flag),
    ILS(R.string.ILS,"ILS", R.drawable.ic_ils_flag), PAB(R.string.PAB,"PAB", R.drawable.ic_pab_flag),
    VND(R.string.VND,"VND", R.drawable.ic_vnd_flag), AED(R.string.AED,"AED", R.drawable.ic_aed_flag),
    HKD(R.string.HKD,"HKD", R.drawable.ic_hkd_flag), IDR(R.string.IDR,"IDR", R.drawable.ic_idr_flag),
    DKK(R.string.DKK,"DKK", R.drawable.ic_dkk_flag), BOB(R.string.BOB,"BOB", R.drawable.ic_bob_flag),
    AZN(R.string.AZN,"AZN", R.drawable.ic_azn_flag), CZK(R.string.CZK,"CZK", R.drawable.ic_czk_flag),
    GHS(R.string.GHS,"GHS", R.drawable.ic_ghs_flag), KES(R.string.KES,"KES", R.drawable.ic_kes_flag),
    NGN(R.string.NGN,"NGN", R.drawable.ic_ngn_flag), NZD(R.string.NZD,"NZD", R.drawable.ic_nzd_flag),
    PHP(R.string.PHP,"PHP", R.drawable.ic_php_flag), SAR(R.string.SAR,"SAR", R.drawable.ic_sar_flag),
    ZAR(R.string.ZAR,"ZAR", R.drawable.ic_zar_flag), XAG(R.string.XAG,"XAG", R.drawable.ic_xag_flag),
    /**
     * XPT is the one entry whose drawable breaks that pattern, using ic_xpt2_flag; XAG, XAU and
     * XPT are ISO metal codes, not national currencies.
     */
    XAU(R.string.XAU,"XAU", R.drawable.ic_xau_flag), XPT(R.string.XPT,"XPT", R.drawable.ic_xpt2_flag)
}
