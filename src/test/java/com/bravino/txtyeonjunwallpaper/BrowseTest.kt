package com.bravino.txtyeonjunwallpaper

import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    /**
     * The last page repeats the first, so the first gallery's images are expected twice.
     */
    private val pages = listOf("txt-yeonjun-wallpapers", "cute-txt-yeonjun-wallpapers", "txt-yeonjun-aesthetic-wallpapers",
        "txt-desktop-yeonjun-aesthetic-wallpapers", "txt-yeonjun-wallpapers")

    private fun browse(vararg galleries: Pair<String, Int>, expectedTiles: Int): Pair<MainActivity, List<List<ImageView>>> {
        serve(galleries = galleries)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The wait covers each tile's image as well as the tile count, because the images arrive
        // asynchronously after the grid is built.
        idleUntil { columns(activity).flatten().let { it.size == expectedTiles && it.all(::shown) } }
        return activity to columns(activity)
    }

    @Test
    fun showsEveryImageOfTheFivePagesInTwoColumns() {
        val (activity, columns) = browse(pages[0] to 2, pages[1] to 1, pages[2] to 1, pages[3] to 1, expectedTiles = 7)
        val site = System.getProperty("site.url")
        assertEquals(2, columns.size)
        assertEquals(listOf(4, 3), columns.map { it.size })
        val expected = listOf("${pages[0]}/0.png", "${pages[0]}/1.png", "${pages[1]}/0.png", "${pages[2]}/0.png",
            "${pages[3]}/0.png", "${pages[0]}/0.png", "${pages[0]}/1.png").map { "$site/$it" }
        // Both lists are sorted, so only which addresses appear is checked, not where they sit in
        // the columns.
        assertEquals(expected.sorted(), columns.flatten().map { opened(activity, it) }.sorted())
    }

    @Test
    fun aMissingPageEndsTheReadingAndKeepsTheImagesBeforeIt() {
        // pages[2] is not served, so reading stops after pages[1]: pages[3] is never shown, and 2
        // + 1 tiles remain.
        val (activity, columns) = browse(pages[0] to 2, pages[1] to 1, pages[3] to 1, expectedTiles = 3)
        val site = System.getProperty("site.url")
        assertEquals(listOf("${pages[0]}/0.png", "${pages[0]}/1.png", "${pages[1]}/0.png").map { "$site/$it" }.sorted(),
            columns.flatten().map { opened(activity, it) }.sorted())
    }

    @Test
    fun tappingATileOpensItsImage() {
        val (activity, columns) = browse(pages[0] to 1, pages[1] to 2, expectedTiles = 3)
        // columns[1][0] is item 1; pages[0] has one image, so this is pages[1]/0.png.
        columns[1][0].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity3::class.java.name, intent.component!!.className)
        assertEquals("${System.getProperty("site.url")}/${pages[1]}/0.png", intent.getStringExtra("url"))
        val picture = Robolectric.buildActivity(MainActivity3::class.java, intent).setup().get()
        idleUntil { shown(picture.imageView) }
        assertTrue(shown(picture.imageView))
    }
}
