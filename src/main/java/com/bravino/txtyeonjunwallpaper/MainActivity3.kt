/*
 * Shows one wallpaper, whose address comes from the url intent extra, and lets the user set it as
 * the device wallpaper or save it to the Pictures folder. Both button handlers download the image
 * on a single-use background thread through downloadImageBitmap. They then hand the bitmap back to
 * the main looper, where setBackgroundWallpaper or saveMediaToStorage finishes the work and shows
 * a toast. When the activity is created, a banner ad is added at the bottom, and Glide loads the
 * preview into imageView, showing a loading drawable until it arrives.
 */
package com.bravino.txtyeonjunwallpaper

import android.app.WallpaperManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.ads.MaxAdView
import com.bumptech.glide.Glide
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executors

class MainActivity3 : AppCompatActivity() {

    lateinit var url: String
    lateinit var imageView: ImageView
    private var adView: MaxAdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_picture)

        // getStringExtra gives null when the extra is absent, and toString on that null gives the
        // text "null", so url itself is never null.
        url = intent.getStringExtra("url").toString()
        imageView = findViewById(R.id.imageView)

        createBannerAd()

        Glide.with(this)
            .load(url)
            .centerCrop()
            .placeholder(R.drawable.loading)
            .into(imageView)

    }

    fun createBannerAd() {

        adView = MaxAdView( getString(R.string.banner_id),this )
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val heightPx = resources.getDimensionPixelSize( R.dimen.banner_height )

        adView!!.layoutParams = FrameLayout.LayoutParams( width, heightPx, android.view.Gravity.BOTTOM)
        adView!!.setBackgroundColor( Color.parseColor("#1b1b1b"))

        val rootView: ViewGroup = findViewById( R.id.bottomBanner )
        rootView.addView( adView )

        adView!!.loadAd()

    }

    /**
     * onClick handler that downloads the full image off the main thread and, if decoding produced
     * a bitmap, sets it as the wallpaper on the main thread; a failed download leaves the
     * wallpaper unchanged.
     */
    fun wallpaperClicked(view: View) {
        val es = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        es.execute {
            var myBitmap: Bitmap? = downloadImageBitmap(url)

            handler.post {
                if (myBitmap != null) {
                    setBackgroundWallpaper(myBitmap)
                }
            }
        }
        // The executor takes no more tasks, and its thread ends once this download is done.
        es.shutdown()
    }

    /**
     * Scales the image to the wallpaper manager's desired minimum height and crops it to the
     * screen width before setting it. If that throws, the uncropped image is set instead, and the
     * toast appears once setBitmap returns.
     */
    fun setBackgroundWallpaper(image: Bitmap?) {
        val wm = WallpaperManager.getInstance(this)
        try {
            var centeredImage: Bitmap? = null
            if (image != null) {
                centeredImage = centerCropWallpaper(image, wm.desiredMinimumHeight)
            }
            wm.setBitmap(centeredImage)
        } catch (ex: Exception) {
            wm.setBitmap(image)
            Log.d("DEBUG", ex.message.toString())
        }
        Toast.makeText(this, "Wallpaper set!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Scales the bitmap so its height equals desiredHeight while keeping its aspect ratio, then
     * takes a screen-wide strip from the middle. For example, a 1000×1500 image with desiredHeight
     * 2400 gets ratio 1.6 and is scaled to 1600×2400.
     */
    private fun centerCropWallpaper(wallpaper: Bitmap, desiredHeight: Int): Bitmap? {

        val resizeRatio = desiredHeight.toFloat() / wallpaper.height.toFloat()
        val resizeWidth = (wallpaper.width * resizeRatio).toInt()

        val dm = DisplayMetrics()
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels

        // With a 1080 px screen this gives 800 - 540 = 260, and the crop keeps the screen's width
        // around the centre, from x = 260 to 1340. If the scaled width is below the screen width,
        // the value is negative and createBitmap throws.
        val cropLeft = (resizeWidth / 2) - (screenWidth / 2)

        val resizedWallPaper = Bitmap.createScaledBitmap(wallpaper, resizeWidth, desiredHeight, false)

        return Bitmap.createBitmap(resizedWallPaper, cropLeft, 0, screenWidth, desiredHeight)

    }


    /**
     * Works like wallpaperClicked but saves the downloaded bitmap; an exception while saving is
     * logged and reported with an Error toast on the main thread.
     */
    fun downloadImageClicked(view: View) {
        val es = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        es.execute {
             val bitmap: Bitmap? = downloadImageBitmap(url)
            handler.post {
                if (bitmap != null) {
                    try {
                        saveMediaToStorage(bitmap)
                    } catch (ex: Exception) {
                        Log.d("DEBUG", ex.message.toString())
                        Toast.makeText(applicationContext, "Error", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        es.shutdown()
    }

    /**
     * Opens an HTTP connection to sUrl and decodes the response body into a bitmap. It returns
     * null when the stream can't be decoded or an IOException occurs, and in the IOException case
     * it also shows an Error toast.
     */
    private fun downloadImageBitmap(sUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        val url = mStringToURL(sUrl)
        var connection: HttpURLConnection? = null
        try {
            connection = url!!.openConnection() as HttpURLConnection
            connection.connect()
            val inputStream = connection.inputStream
            val bufferedInputStream = BufferedInputStream(
                inputStream
            )
            bitmap = BitmapFactory.decodeStream(bufferedInputStream)
        } catch (e: IOException) {
            e.printStackTrace()
            // Called from a worker thread, so the toast has to go through the UI thread.
            runOnUiThread {
                Toast.makeText(applicationContext, "Error", Toast.LENGTH_LONG).show()
            }
        } finally {
            // Releases the connection and its streams, whether the download worked or not.
            connection?.disconnect()
        }
        return bitmap
    }

    /**
     * Returns null instead of throwing when the string isn't a valid URL.
     */
    private fun mStringToURL(string: String): URL? {
        try {
            return URL(string)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return null
    }

    private fun saveMediaToStorage(bitmap: Bitmap?) {
        // Names the file after the current time in milliseconds with a .jpg suffix.
        val filename = "${System.currentTimeMillis()}.jpg"
        var fos: OutputStream? = null

        // From Android Q on, this inserts a MediaStore entry under Pictures and writes through the
        // returned URI; earlier versions write a file directly into the public Pictures directory.
        // If no output stream is obtained, nothing is written and no toast appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.contentResolver?.also { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val imageUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                fos = imageUri?.let {
                    resolver.openOutputStream(it)
                }
            }
        } else {
            val imagesDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val image: File = File(imagesDir, filename)
            fos = FileOutputStream(image)
        }

        // use closes the stream after writing, even if compress throws; the JPEG is written at
        // quality 100.
        fos?.use {
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it)
            Toast.makeText(this, "Saved to Gallery", Toast.LENGTH_SHORT).show()
        }
    }


}
