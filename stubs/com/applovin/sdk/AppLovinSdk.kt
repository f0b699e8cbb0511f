// Plain stand-in for the AppLovin ad SDK, which is not rebuilt here: it starts at once and calls back
// on the main thread, after the caller's code there has run.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor() {

    var mediationProvider: String? = null

    /**
     * Passes no SDK configuration to the listener, unlike AppLovin's.
     */
    fun initializeSdk(listener: () -> Unit) = Handler(Looper.getMainLooper()).post(listener)

    companion object {
        private val instance = AppLovinSdk()

        fun getInstance(context: Context) = instance
    }
}
