package com.bravino.txtyeonjunwallpaper

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * JUnit builds a new test instance for each test, so each test drives its own controller
     * through its lifecycle calls.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java) }

    @Before
    fun serveNoGalleries() {
        serve()
        InterCount.count = 0
    }

    private fun assertBanner(activity: Activity) {
        val banner = activity.findViewById<FrameLayout>(R.id.bottomBanner).getChildAt(0) as MaxAdView
        assertEquals(activity.getString(R.string.banner_id), banner.adUnitId)
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.banner_height), banner.layoutParams.height)
    }

    @Test
    fun eachScreenHasItsBanner() {
        assertBanner(main.setup().get())
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity3::class.java).putExtra("url", "x")
        assertBanner(Robolectric.buildActivity(MainActivity3::class.java, intent).setup().get())
    }

    @Test
    fun theInterstitialShowsOnTheFirstOfEveryFourStops() {
        main.setup()
        // One pause-stop-restart-start-resume cycle counts as one stop; with a showing on the
        // first of every four, stops 1, 5 and 9 out of nine show one.
        val shownOn = (1..9).filter { stop ->
            val before = ShadowLog.getLogsForTag("MaxInterstitialAd").size
            main.pause().stop().restart().start().resume()
            ShadowLog.getLogsForTag("MaxInterstitialAd").size > before
        }
        assertEquals(listOf(1, 5, 9), shownOn)
    }

    @Test
    fun aStopBeforeTheSdkHasStartedShowsNothing() {
        main.create().start().resume().pause().stop()
        assertEquals(0, ShadowLog.getLogsForTag("MaxInterstitialAd").size)
    }

    @Test
    fun aFailedLoadIsRetriedWithGrowingCappedDelaysThatALoadResets() {
        val activity = main.setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        fun retryDelayAfterFailure(): Long {
            activity.onAdLoadFailed(null, null)
            // Nothing advances the looper's clock between scheduling and this read, so the
            // difference is exactly the delay just scheduled.
            return looper.lastScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        }
        // Delays double from 2 s and are capped at 64 s, so the sixth and seventh are both 64000.
        assertEquals(listOf(2000L, 4000L, 8000L, 16000L, 32000L, 64000L, 64000L), List(7) { retryDelayAfterFailure() })
        // A load starts the delays over: the retries' own, and the next one's after it closes or fails to show.
        val ad = object : MaxAd {}
        for (load in listOf({ looper.idleFor(Duration.ofSeconds(64)) }, { activity.onAdHidden(ad) }, { activity.onAdDisplayFailed(ad, null) })) {
            load()
            assertEquals(2000L, retryDelayAfterFailure())
        }
    }
}
