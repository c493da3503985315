/*
 * Pairs each calendar month's string resource with its number, from 1 for EN to 12 for DIC, in
 * declaration order.
 */
package com.sollefen.dollarup.modelo

import com.sollefen.dollarup.R

enum class MonthsOfTheYear(val month: Int, val num: Int) {
    EN(R.string.january, 1), FEB(R.string.february, 2), MAR(R.string.march, 3), ABR(R.string.april, 4),
    MAY(R.string.may, 5), JUN(R.string.june, 6), JUL(R.string.july, 7), AG(R.string.august, 8),
    SEP(R.string.september, 9), OCT(R.string.october, 10), NOV(R.string.november, 11), DIC(R.string.dicember, 12)
}
