/*
 * Reads home's rows from the list's adapter rather than from the drawn views, so the printout
 * shows the data the rows are bound to. The screenshot comes from drawing the whole window decor
 * into a bitmap after a forced layout.
 */
package com.sollefen.dollarup

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollefen.dollarup.adapters.RecyclerAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test: starts MainActivity as the host would, lets the app's
 * timer and the rate replies run for some seconds, prints home's rows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = AppTestSupport.launch().get()
        AppTestSupport.loop(8_000)
        val adapter = activity.findViewById<RecyclerView>(android.R.id.list).adapter as RecyclerAdapter
        for (row in adapter.dataList) {
            // A null name, currency or date prints as empty text, and updown is rounded to two
            // decimals, so 1.236 prints as 1.24%.
            println("${row.nameCountry ?: ""} ${row.symbol} ${row.currency ?: ""} ${"%.2f".format(row.updown)}% ${row.date ?: ""}")
            row.list?.forEach {
                println("    ${it.infCountry} ${it.currency} ${"%.2f".format(it.updown)}% ${it.date}")
            }
        }

        val root = activity.window.decorView
        // Measure and layout are forced to exactly 1080 by 1920, the bitmap's size, so the drawn
        // view fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        AppTestSupport.loop(200)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream throws if no target
        // folder exists there.
        val file = File("target/home.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
