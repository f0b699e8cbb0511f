/*
 * Scrapes wallpaper image links from several listing pages on a background task, then shows them
 * in a two-column staggered grid, while running AppLovin MAX banner and interstitial ads. onCreate
 * starts SDK initialization and the scrape together. The ads are created only in the SDK's init
 * callback, and the grid is built only in onPostExecute, after every page has been fetched or an
 * IOException has stopped the loop. urlImages is the list shared by the scraper and the adapter.
 * The interstitial is reloaded after each load failure, display failure or hide, and onStop asks
 * InterCount whether to show it.
 */
package com.bravino.txtyeonjunwallpaper

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.os.AsyncTask
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import org.jsoup.Jsoup
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class MainActivity : AppCompatActivity(), MaxAdListener {

    private var adapter: RecyclerView.Adapter<RecyclerAdapter.ViewHolder>? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var urlImages = mutableListOf<String>()
    private var adView: MaxAdView? = null
    /**
     * Base address read from the JVM system property site.url, falling back to the default; it
     * prefixes both the page URLs below and each scraped image path.
     */
    private val site = System.getProperty("site.url", "https://wallpapercave.com")
    private val urls = arrayOf(
        "$site/txt-yeonjun-wallpapers",
        "$site/cute-txt-yeonjun-wallpapers",
        "$site/txt-yeonjun-aesthetic-wallpapers",
        "$site/txt-desktop-yeonjun-aesthetic-wallpapers",
        "$site/txt-yeonjun-wallpapers"
    )
    private lateinit var interstitialAd: MaxInterstitialAd
    /**
     * Count of consecutive interstitial load failures, kept as a Double so it can feed pow
     * directly; it is reset to 0 on a successful load.
     */
    private var retryAttempt = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        AppLovinSdk.getInstance(this).mediationProvider = "max"
        AppLovinSdk.getInstance(this).initializeSdk {
            createBannerAd()
            createInterstitialAd()
        }

        // Starts from an empty list, which the scraper fills and load later hands to the adapter.
        urlImages = mutableListOf()

        WebScratch().execute()

    }


    inner class WebScratch : AsyncTask<Void, Void, Void>() {

        val baseUrl = site

        override fun doInBackground(vararg voids: Void): Void? {
            try {

                // Fetches each page in order with Jsoup and appends the src of every element with
                // class wimg, prefixed with the base address, so a src of /a.jpg becomes site +
                // /a.jpg. An IOException on any page ends the loop, keeping the links gathered so
                // far.
                for(url in urls) {
                    Log.d("TEST", url)

                    val doc = Jsoup.connect(url).userAgent("Mozilla").get()
                    val images = doc.getElementsByClass("wimg")

                    for (el in images) {
                        val imageUrl = baseUrl + el.attr("src")
                        urlImages.add(imageUrl)
                    }

                    Log.d("TEST", urlImages.size.toString())

                }

            } catch (e: IOException) {
                e.printStackTrace()
                Log.d("TEST", "" + e.message)
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {

            super.onPostExecute(aVoid)
            // Runs on the UI thread after doInBackground returns, so the grid is built once, with
            // whatever links were collected.
            load()

        }


    }

    override fun onStop() {
        super.onStop()

        // Every stop counts, so the interstitial shows on the 1st, 5th, 9th stop, and so on, once the
        // SDK has started and created it.
        if(InterCount.showInterAd() && ::interstitialAd.isInitialized) {
            interstitialAd.showAd()
        }

    }

    /**
     * Builds a full-width banner of banner_height pixels, pinned to the bottom of the bottomBanner
     * container, and starts loading it; it is called from the SDK init callback.
     */
    fun createBannerAd() {

        adView = MaxAdView( getString(R.string.banner_id),this )
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val heightPx = resources.getDimensionPixelSize( R.dimen.banner_height )

        adView!!.layoutParams = FrameLayout.LayoutParams( width, heightPx, Gravity.BOTTOM)
        adView!!.setBackgroundColor( Color.parseColor("#1b1b1b"))

        val rootView: ViewGroup = findViewById( R.id.bottomBanner )
        rootView.addView( adView )

        adView!!.loadAd()

    }

    /**
     * Assigns the lateinit interstitialAd that onStop checks before use, and registers this
     * activity for its load and display callbacks.
     */
    fun createInterstitialAd() {

        interstitialAd = MaxInterstitialAd( getString(R.string.inter_id), this )
        interstitialAd.setListener( this )
        interstitialAd.loadAd()

    }

    override fun onAdLoaded(maxAd: MaxAd) {
        retryAttempt = 0.0
    }

    override fun onAdDisplayed(maxAd: MaxAd) {}
    override fun onAdClicked(maxAd: MaxAd) {}

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        // Retry with exponential backoff, capped at 2^6 seconds.
        retryAttempt++
        val delayMillis = TimeUnit.SECONDS.toMillis( 2.0.pow( min(6.0, retryAttempt) ).toLong() )

        // On the third failure in a row the wait is 2^3 = 8 s, or 8000 ms, before the next load;
        // from the sixth failure on it stays at 64 s.
        Handler().postDelayed( { interstitialAd.loadAd() }, delayMillis )
    }

    override fun onAdDisplayFailed(maxAd: MaxAd?, error: MaxError?) {
        interstitialAd.loadAd()
    }

    /**
     * Loads the next interstitial as soon as one is closed, so one can be ready for a later
     * onStop.
     */
    override fun onAdHidden(maxAd: MaxAd) {
        interstitialAd.loadAd()


    }


    /**
     * Sets up a two-column vertical staggered grid with gap handling and item animations turned
     * off. It then binds urlImages to a new RecyclerAdapter, with this activity as the context
     * that starts the detail screen.
     */
    fun load() {

        val rv = findViewById<RecyclerView>(R.id.recyclerView)

        layoutManager = StaggeredGridLayoutManager( 2, StaggeredGridLayoutManager.VERTICAL )
        layoutManager!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv.itemAnimator = null
        rv.layoutManager = layoutManager

        adapter = RecyclerAdapter( urlImages, this )
        rv.adapter = adapter

    }

}
