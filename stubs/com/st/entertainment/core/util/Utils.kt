/*
 * Stand-in for the entertainment SDK (the host that loads the adapter): its logging, stats upload
 * and display helpers. The stats upload writes the event to the log under STATS_TAG.
 */
package com.st.entertainment.core.util

import android.content.res.Resources
import android.util.Log

fun sdkCommonLog(msg: String) {
    Log.d("EntertainmentSDK", msg)
}

object StatsUtils {
    const val STATS_TAG = "EntertainmentStats"

    fun collectErrorEvent(name: String, message: String) {
        Log.e(STATS_TAG, "$name: $message")
    }
}

object Utils {
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
