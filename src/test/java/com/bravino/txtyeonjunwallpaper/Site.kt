package com.bravino.txtyeonjunwallpaper

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import wallpapersite.WallpaperSite
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/** Serves galleries of made images (name to image count) on the site stand-in, and points the app at it. */
fun serve(root: File = Files.createTempDirectory("site").toFile(), vararg galleries: Pair<String, Int>): WallpaperSite {
    for ((name, count) in galleries) {
        File(root, name).mkdirs()
        // Images are named 0.png, 1.png and so on, so tests can predict each address.
        repeat(count) { ImageIO.write(BufferedImage(60, 100, BufferedImage.TYPE_INT_RGB), "png", File(root, "$name/$it.png")) }
    }
    return WallpaperSite(root).also { System.setProperty("site.url", it.address) }
}

fun idleUntil(done: () -> Boolean) {
    // Gives up with "timed out" after 20 s.
    val deadline = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // The real sleep lets background work progress; idle then runs whatever it posted to the
        // main looper.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The grid's columns of tiles, empty until the grid is built. */
fun columns(activity: Activity): List<List<ImageView>> {
    val row = activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0) as LinearLayout? ?: return emptyList()
    return List(row.childCount) { c -> (row.getChildAt(c) as LinearLayout).let { col -> List(col.childCount) { col.getChildAt(it) as ImageView } } }
}

/** Glide has replaced the placeholder with the image. */
fun shown(image: ImageView) = image.drawable != null && image.drawable !is BitmapDrawable

/** The image address that tapping this tile opens. */
fun opened(activity: Activity, tile: ImageView): String {
    // nextStartedActivity also consumes the intent, so each call reads only the intent from this
    // tap.
    tile.performClick()
    return shadowOf(activity).nextStartedActivity.getStringExtra("url")!!
}
