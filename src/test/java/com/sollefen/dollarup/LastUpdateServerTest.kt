/*
 * Checks the Spanish labels LastUpdateServer gives for the time since a timestamp. Under a minute
 * gives "Ahora", 150 s gives "Hace 2 min" and 7,250,000 ms (just over two hours) gives "Hace 2 h".
 * 25 hours gives "Ayer", and an older day gives its day and month. A future time asks for the
 * device date to be synced, and null gives null.
 */
package com.sollefen.dollarup

import com.sollefen.dollarup.util.LastUpdateServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LastUpdateServerTest {

    @Test
    fun theTimeSinceAnUpdateGoesFromNowToMinutesHoursYesterdayAndADate() {
        val now = System.currentTimeMillis()
        assertEquals("Ahora", LastUpdateServer.timestamp(now - 30_000))
        assertEquals("Hace 2 min", LastUpdateServer.timestamp(now - 150_000))
        assertEquals("Hace 2 h", LastUpdateServer.timestamp(now - 7_250_000))
        assertEquals("Ayer", LastUpdateServer.timestamp(now - 25 * 3600_000L))
        val march3 = Calendar.getInstance().apply { set(2020, Calendar.MARCH, 3, 12, 0) }.timeInMillis
        assertEquals("03 Marzo", LastUpdateServer.timestamp(march3))
        assertEquals("03 de Marzo de 2020", LastUpdateServer.getFullDate(march3))
        assertEquals("Sincronizar fecha del dispositivo", LastUpdateServer.timestamp(now + 60_000))
        assertNull(LastUpdateServer.timestamp(null))
    }
}
