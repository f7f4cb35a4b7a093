/*
 * The reward video's action listener: it hands the events raised while the video plays back to
 * the host, shown, clicked and completed to RewardVideoInternalCallback and the close, with
 * whether the reward was earned, to RewardVideoResultCallback, logging each.
 */
package com.st.entertainment.sdk.san.adapter

import com.san.ads.AdError
import com.san.ads.base.IAdListener
import com.st.entertainment.core.api.RewardVideoInternalCallback
import com.st.entertainment.core.api.RewardVideoResultCallback
import com.st.entertainment.core.net.EItem
import com.st.entertainment.core.util.sdkCommonLog

class RewardVideoActionListener(
    private val item: EItem,
    private val resultCallback: RewardVideoResultCallback,
    private val videoInternalCallback: RewardVideoInternalCallback
) : IAdListener.AdActionListener {

    override fun onAdCompleted() {
        sdkCommonLog("startRewardVideoPage AdActionListener: onAdCompleted, game_id:${item.id}")
        videoInternalCallback.onVideoCompleted()
    }

    override fun onAdClosed(hasRewarded: Boolean) {
        sdkCommonLog("startRewardVideoPage AdActionListener: hasRewarded:$hasRewarded, game_id:${item.id}")
        resultCallback.onRewardVideoClosed(hasRewarded)
    }

    override fun onAdClicked() {
        sdkCommonLog("startRewardVideoPage AdActionListener: onAdClicked, game_id:${item.id}")
        videoInternalCallback.onVideoClicked()
    }

    override fun onAdImpression() {
        sdkCommonLog("startRewardVideoPage AdActionListener: onAdImpression, game_id:${item.id}")
        videoInternalCallback.onVideoShown()
    }

    override fun onAdImpressionError(error: AdError?) {
        sdkCommonLog("startRewardVideoPage AdActionListener: onAdImpressionError: $error")
    }
}
