// Plain stand-in for the AppLovin ad SDK, which is not rebuilt here: it starts at once and calls back.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {

    var mediationProvider: String? = null

    fun initializeSdk(listener: () -> Unit) = listener()

    companion object {
        private val instance = AppLovinSdk()

        fun getInstance(context: Context) = instance
    }
}
