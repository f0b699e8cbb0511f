package com.bravino.txtyeonjunwallpaper

import android.util.Log

object InterCount {
    var count = 0

    // Returns true on every fourth call, starting with the first one.
    fun showInterAd(): Boolean {
        // Both branches increment count, so calls 1, 5, 9 and so on return true.
        Log.d("POOP", count.toString())
        if(count % 4 == 0) {
            count++
            return true
        }
        count++
        return false
    }
}
