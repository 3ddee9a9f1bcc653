/*
 * Runs the app once as a program rather than checking results. The fix values are system
 * properties parsed as doubles, so a non-numeric -Dlat stops the run with NumberFormatException.
 */
package com.kk.demo.myapplication

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start in its host: launches MainActivity with the location permission granted, gives
 * the device a GPS fix (-Dlat, -Dlon, -Dalt; Beijing by default), lets the clock tick, prints every
 * TextView and writes target/screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val activity = AppHost.launch().get()
        AppHost.giveFix(
            System.getProperty("lat", "39.9042").toDouble(),
            System.getProperty("lon", "116.4074").toDouble(),
            System.getProperty("alt", "43.5").toDouble()
        )
        // Three one-second sleeps, each followed by idling, let the activity's timer fire and
        // posted results reach the views.
        repeat(3) {
            Thread.sleep(1000)
            AppHost.idle()
        }
        val root = activity.window.decorView
        // Every field of the generated R.id class is tried; ids with no view in this window give
        // null and are skipped.
        for (id in R.id::class.java.fields) {
            val view = root.findViewById<android.view.View>(id.getInt(null))
            if (view is TextView) println("${id.name}: ${view.text}")
        }
        // The bitmap takes the window's laid-out size from setup; native graphics mode makes draw
        // render real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(File("target/screen.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
