/*
 * Runs the app once against the sample galleries instead of asserting anything. It serves the
 * galleries, starts MainActivity, waits until every tile has loaded, prints each column's image
 * addresses and the banner's unit and height, and then stops the server.
 */
package com.bravino.txtyeonjunwallpaper

import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start, left out of the test run (mvn -q test -Dtest=Start): the site stand-in serves the sample
 * galleries in stubs/, MainActivity starts as the launcher would, and what its screen shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val site = serve(File("stubs/wallpapersite/galleries"))
        println("Site stand-in: ${site.address}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only a non-empty grid is required, since the number of samples is not fixed here; with
        // no images, this waits until the 20 s timeout.
        idleUntil { columns(activity).flatten().let { it.isNotEmpty() && it.all(::shown) } }
        columns(activity).forEachIndexed { c, column ->
            println("Column ${c + 1}:")
            column.forEach { println("  tile showing ${opened(activity, it)}") }
        }
        val banner = activity.findViewById<FrameLayout>(R.id.bottomBanner).getChildAt(0) as MaxAdView
        println("Banner: ${banner.adUnitId}, ${banner.layoutParams.height} px high")
        // Frees the server's port once printing is done.
        site.stop()
    }
}
