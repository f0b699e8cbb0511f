// Plain stand-in for the AppLovin MAX ad types, which are not rebuilt here.
package com.applovin.mediation

/**
 * Empty, unlike MAX's MaxAd with its getters.
 */
interface MaxAd

interface MaxError

interface MaxAdListener {
    fun onAdLoaded(maxAd: MaxAd)
    fun onAdDisplayed(maxAd: MaxAd)
    fun onAdHidden(maxAd: MaxAd)
    fun onAdClicked(maxAd: MaxAd)
    fun onAdLoadFailed(adUnitId: String?, error: MaxError?)
    fun onAdDisplayFailed(maxAd: MaxAd?, error: MaxError?)
}
