/*
 * Stand-in for the entertainment SDK (the host that loads the adapter): the callbacks through
 * which the host receives an ad's view and the reward video's outcome and playback events.
 */
package com.st.entertainment.core.api

import android.view.View

fun interface GetViewCallback {
    fun onGetView(view: View)
}

interface RewardVideoResultCallback {
    fun openRewardVideoSucceed()

    fun openRewardVideoFailed()

    // The video closed; hasRewarded tells whether the reward was earned.
    fun onRewardVideoClosed(hasRewarded: Boolean)
}

interface RewardVideoInternalCallback {
    fun onVideoShown()

    fun onVideoClicked()

    fun onVideoCompleted()
}
