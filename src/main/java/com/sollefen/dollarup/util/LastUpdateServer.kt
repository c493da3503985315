/*
 * Turns a server timestamp in epoch milliseconds into display text: a relative age, a clock time,
 * a short date or a full date. timestamp() sorts the elapsed seconds into buckets and hands
 * anything two days or older to getMonth(). getMonth() and getFullDate() both find the localized
 * month name by matching the numeric month against MonthsOfTheYear entries. All strings come from
 * the resources of the DollarUp instance captured when the object is first used.
 */
package com.sollefen.dollarup.util

import android.text.format.DateFormat
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.MonthsOfTheYear

object LastUpdateServer {
    val app:DollarUp = DollarUp.instance

    fun timestamp(timestampServer:Long?):String?{
        return if(timestampServer != null) {
            // obtener tiempo de sistema
            var now = System.currentTimeMillis()
            // A timestamp ahead of the device clock returns a fixed literal rather than a resource
            // string.
            if (now < timestampServer) {
                "Sincronizar fecha del dispositivo"
            } else {
                // comparar con tiempo de sistema actual
                val seconds = (now - timestampServer) / 1000
                when (seconds) {
                    in 0..59 -> // hace unos segundos
                        app.resources.getString(R.string.now)
                    in 60..3599 -> {
                        // hace unos minutos
                        app.resources.getString(R.string.min, seconds/60)
                    }
                    in 3600..86399 -> {// hace unas horas
                        app.resources.getString(R.string.hour, seconds/3600)
                    }
                    in 86400..172799 -> {// ayer
                        // From 24 up to under 48 hours, a single "day" string is shown with no
                        // count.
                        app.resources.getString(R.string.day)
                    }
                    else -> {// mes y día
                        // Reached at 172800 seconds or more.
                        getMonth(timestampServer)
                    }
                }
            }
        }else null
    }

    fun getHour(timestampServer:Long?):String{
        if(timestampServer != null) {
            // Uses a 12-hour clock with an AM/PM marker in the device's default time zone.
            return DateFormat.format("h:mm a", timestampServer).toString()
        }
        // A null timestamp yields this fixed placeholder.
        return "0:00 a. m."
    }



    fun getMonth(timestampServer:Long):String{
        // obtener  numero de mes
        val num_month = DateFormat.format("M", timestampServer).toString().toInt()
        // obtener numero de dia
        val num_day = DateFormat.format("dd", timestampServer)
        // Stays empty if no MonthsOfTheYear entry has a matching num. "M" gives 1 to 12 with no
        // leading zero, so toInt() succeeds.
        var name_month = ""
        // obtener nombre de mes
        MonthsOfTheYear.values().forEach {
            if (it.num == num_month) {
                name_month = app.resources.getString(it.month)
            }
        }
        return app.resources.getString(R.string.short_date, num_day, name_month)
    }

    fun getFullDate(timestampServer:Long):String{
        // obtener  numero de mes
        val num_month = DateFormat.format("M", timestampServer).toString().toInt()
        // obtener numero de dia
        val num_day = DateFormat.format("dd", timestampServer)
        // Four-digit year, passed to large_date with the day and the month name.
        val num_year = DateFormat.format("yyyy", timestampServer)
        var name_month = ""
        // obtener nombre de mes
        MonthsOfTheYear.values().forEach {
            if (it.num == num_month) {
                name_month = app.resources.getString(it.month)
            }
        }
        return app.resources.getString(R.string.large_date, num_day, name_month, num_year)
    }

}
