/*
 * Holds four nullable amounts and two symbols, all mutable.
 */
package com.sollefen.dollarup.modelo

data class CalculatorModel(
    var usd: Double?,
    var curr1: Double?,
    var ves: Double?,
    var curr2: Double?,
    var symbolCurr1: String?,
    var symbolCurr2: String?
)
