/*
 * Stand-in for the entertainment SDK (the host that loads the adapter): the ad contract that the
 * host asks its ad adapter to fulfil.
 */
package com.st.entertainment.core.api

import com.st.entertainment.core.net.EItem

interface IAdAbility {

    fun preloadVerticalLoadingAd(item: EItem?)

    fun getDefaultVerticalLoadingAd(callBack: GetViewCallback, maxHeight: Int, item: EItem)

    fun preloadHorizontalLoadingAd(item: EItem?)

    fun getHorizontalLoadingAd(callBack: GetViewCallback, adMaxWidth: Int, adMaxHeight: Int, item: EItem)

    fun preloadVerticalBannerAd(item: EItem)

    fun getVerticalBannerAd(callBack: GetViewCallback, item: EItem)

    fun preloadHorizontalBannerAd(item: EItem)

    fun getHorizontalBannerAd(callBack: GetViewCallback, item: EItem)

    fun startRewardVideoPage(
        resultCallback: RewardVideoResultCallback,
        videoInternalCallback: RewardVideoInternalCallback,
        item: EItem
    )

    fun clear()
}
