/*
 * An action listener that logs each event of an ad with sdkCommonLog under the step's name and
 * reports nothing back to the entertainment SDK; the banners and the horizontal loading ad use it.
 */
package com.st.entertainment.sdk.san.adapter

import com.san.ads.AdError
import com.san.ads.base.IAdListener
import com.st.entertainment.core.util.sdkCommonLog

open class AdActionLogListener(private val step: String) : IAdListener.AdActionListener {

    override fun onAdCompleted() {
        sdkCommonLog("$step AdActionListener: onAdCompleted")
    }

    override fun onAdClosed(hasRewarded: Boolean) {
        sdkCommonLog("$step AdActionListener: hasRewarded:$hasRewarded")
    }

    override fun onAdClicked() {
        sdkCommonLog("$step AdActionListener: onAdClicked")
    }

    override fun onAdImpression() {
        sdkCommonLog("$step AdActionListener: onAdImpression")
    }

    override fun onAdImpressionError(error: AdError?) {
        sdkCommonLog("$step AdActionListener: onAdImpressionError: $error")
    }
}
