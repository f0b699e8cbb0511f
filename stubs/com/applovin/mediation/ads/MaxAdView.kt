// Plain stand-in for the AppLovin MAX ads, which are not rebuilt here: a banner is an empty view,
// and an interstitial loads at once and, shown, logs it and tells its listener it was displayed and then hidden.
package com.applovin.mediation.ads

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener

class MaxAdView(val adUnitId: String, activity: Activity) : FrameLayout(activity) {

    /**
     * Requests no ad, unlike MAX's loadAd.
     */
    fun loadAd() {}
}

class MaxInterstitialAd(private val adUnitId: String, activity: Activity) : MaxAd {

    private var listener: MaxAdListener? = null

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        // Succeeds synchronously here; MAX loads later and can fail.
        listener?.onAdLoaded(this)
    }

    fun showAd() {
        Log.d("MaxInterstitialAd", "showing $adUnitId")
        listener?.onAdDisplayed(this)
        listener?.onAdHidden(this)
    }
}
