/*
 * Renders a View into a bitmap, saves it as a PNG in app-specific external storage and passes the
 * File to a callback. shareImage() takes such a file, wraps it in a FileProvider URI and opens a
 * send chooser. Any exception in take() is logged and swallowed, and the callback is then not
 * called.
 */
package com.sollefen.dollarup.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.View
import androidx.core.content.FileProvider
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import java.io.File
import java.io.FileOutputStream

object ViewScreenShot {
    fun take(view:View, context: Context, share:(file: File) ->Unit){
        try {
            // The view must already be laid out. A zero width or height makes createBitmap throw,
            // which is caught below, so nothing is shared.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            // Create the screenshot directory
            val external = context.getExternalFilesDir(null)
            val imagePath = File(external?.absolutePath + "/screenshot")
            if (!imagePath.exists()) {
                imagePath.mkdirs()
            }
            // The fixed name means each capture overwrites the previous one.
            val image = File(imagePath, "DollarUp.png")
            // Write file; use closes the stream even when writing throws.
            FileOutputStream(image).use { fout ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)
                fout.flush()
            }
            // take screenshot callback
            share(image)
        } catch (e: Exception) {
            Log.d("TAG", "takeScreenShot: error")
            e.printStackTrace()
        }
    }

    fun shareImage(context: Context, file: File) {
        // The authority must match a FileProvider declared for the app, and its path config must
        // cover the screenshot folder, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        val sharingIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, DollarUp.instance.resources.getString(R.string.text_share_url))
            putExtra(Intent.EXTRA_TITLE, "DollarUp")
            putExtra(Intent.EXTRA_STREAM, uri)
            setDataAndType(uri, "image/*")
            // Lets the receiving app read the content URI. Assigning the flags replaces any
            // others.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        // A null title leaves the chooser with its default heading.
        context.startActivity(Intent.createChooser(sharingIntent, null))
    }
}
