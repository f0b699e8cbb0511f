/*
 * Robolectric tests of MainActivity3, the single-image screen: its Set wallpaper and Save buttons,
 * the toasts they raise, and how an image is scaled and cropped before it becomes the wallpaper.
 * picture serves one gallery and opens the screen on an image address. click finds the one view
 * with a given label, taps it, and idles until a toast appears, then returns the toast's text.
 * Results are read back from Robolectric's shadows of WallpaperManager, the content resolver and
 * Toast.
 */
package com.bravino.txtyeonjunwallpaper

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWallpaperManager

@RunWith(RobolectricTestRunner::class)
class PictureTest {

    private fun picture(image: String): MainActivity3 {
        val site = serve(galleries = arrayOf("txt-yeonjun-wallpapers" to 1))
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity3::class.java).putExtra("url", "${site.address}/$image")
        return Robolectric.buildActivity(MainActivity3::class.java, intent).setup().get()
    }

    private fun click(activity: MainActivity3, word: String): String {
        val buttons = ArrayList<View>()
        // Matches any text that contains the word, ignoring case, so single() fails if two labels
        // contain it.
        activity.window.decorView.findViewsWithText(buttons, word, View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        // Sleeps as well as idling the looper, because the toast may only come after the image has
        // been fetched.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Reads the shadow's home-screen bitmap; it is null when nothing was set.
     */
    private fun wallpaper(activity: MainActivity3): Bitmap? =
        shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Test
    fun setsTheImageAsWallpaper() {
        val activity = picture("txt-yeonjun-wallpapers/0.png")
        assertEquals("Wallpaper set!", click(activity, "Set wallpaper"))
        assertNotNull(wallpaper(activity))
    }

    @Test
    fun savesTheImageToPictures() {
        val activity = picture("txt-yeonjun-wallpapers/0.png")
        assertEquals("Saved to Gallery", click(activity, "Save"))
        // Exactly one insert is expected: the saved image.
        val saved = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        // The name must be digits followed by .jpg, for example 12345.jpg.
        assertTrue(saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("\\d+\\.jpg")))
        assertEquals("Pictures", saved.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
    }

    @Test
    fun aMissingImageToastsErrorAndSetsNothing() {
        val activity = picture("txt-yeonjun-wallpapers/missing.png")
        assertEquals("Error", click(activity, "Set wallpaper"))
        // Gives any late work time to finish and post, so a wallpaper set after the Error toast
        // would still be caught.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(wallpaper(activity))
    }

    /**
     * Reports a desired wallpaper height of 2400 px, so the test below knows the scale factor.
     */
    @Implements(WallpaperManager::class)
    class TallWallpaperManager : ShadowWallpaperManager() {
        @Implementation
        fun getDesiredMinimumHeight() = 2400
    }

    @Test
    @Config(shadows = [TallWallpaperManager::class])
    fun cropsTheScreensWidthAroundTheCentre() {
        val activity = picture("txt-yeonjun-wallpapers/0.png")
        activity.setBackgroundWallpaper(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888))
        // Scaled to 1600 x 2400, the crop keeps the screen's width around the centre.
        val screenWidth = activity.resources.displayMetrics.widthPixels
        // The Bitmap shadow records the source region the crop was created from.
        val crop = shadowOf(wallpaper(activity))
        // The left edge centres the crop: on a 1080 px wide screen, (1600 - 1080) / 2 = 260.
        assertEquals((1600 - screenWidth) / 2, crop.createdFromX)
        assertEquals(screenWidth, crop.createdFromWidth)
    }
}
