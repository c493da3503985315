package com.sollefen.dollarup

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.Socket

/** Test helpers: the app as the host starts it, the main looper, and the rates server of stubs/. */
object AppTestSupport {

    fun launch(): ActivityController<MainActivity> {
        // The library keeps its AndroidViewModel factory, with the first test's Application, in a
        // static field; a process has one Application, a test JVM one per test.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { loop(500) }
    }

    /** Runs the main looper for [ms] milliseconds of real time, or until [done] holds. */
    fun loop(ms: Long, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** A copy of stubs/rates.properties that a test may change. */
    fun ratesFile(): File =
        File.createTempFile("rates", ".properties").also { File("stubs/rates.properties").copyTo(it, true) }

    /** Starts stubs/RatesServer.java on the port the app's URLs name, serving [rates]. */
    fun startServer(rates: File): Process {
        val process = ProcessBuilder("java", "stubs/RatesServer.java", "8089", rates.path)
            .redirectErrorStream(true).redirectOutput(File("target/rates-server.log")).start()
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            try {
                Socket("localhost", 8089).close()
                return process
            } catch (e: Exception) {
                Thread.sleep(100)
            }
        }
        process.destroy()
        error("rates server did not start")
    }

    /** The screenshot was written and a chooser offers it through the app's FileProvider. */
    fun assertScreenshotShared(activity: MainActivity) {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        assertEquals("content://com.sollefen.dollarup.provider/screenshot/DollarUp.png", stream.toString())
        assertTrue(File(activity.getExternalFilesDir(null), "screenshot/DollarUp.png").length() > 0)
    }

    fun stopServer(process: Process) {
        process.destroy()
        process.waitFor()
    }
}
