/*
 * The vertical banner's load listener. On load it hands the banner's adView to callBack and adds
 * the loaded ad to the adapter's cacheAds, so that clear() destroys it. A load error is only
 * logged: callBack gets nothing.
 */
package com.st.entertainment.sdk.san.adapter

import com.san.ads.AdError
import com.san.ads.SANBanner
import com.san.ads.base.IAdListener
import com.san.ads.core.SANAd
import com.st.entertainment.core.api.GetViewCallback
import com.st.entertainment.core.net.EItem
import com.st.entertainment.core.util.sdkCommonLog

class VerticalBannerAdLoadListener(
    private val banner: SANBanner,
    private val adapter: SanCdnAdAdapter,
    private val item: EItem,
    private val callBack: GetViewCallback
) : IAdListener.AdLoadListener {

    override fun onAdLoaded(adWrapper: SANAd) {
        callBack.onGetView(banner.adView)
        sdkCommonLog("getVerticalBannerAd onAdLoadSuccess, game_id:${item.id}")

        //get success and wait click
        adapter.cacheAds.add(adWrapper)
    }

    override fun onAdLoadError(adError: AdError?) {
        sdkCommonLog("getVerticalBannerAd onAdLoadError: $adError")
    }
}
