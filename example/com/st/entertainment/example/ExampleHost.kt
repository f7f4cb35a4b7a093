/*
 * The example host: plays the entertainment SDK's part under Robolectric (the Android host here).
 * It fills the SAN stand-in's inventory, builds the adapter, runs every job in an Activity whose
 * loading screen is the ll_loading container, and prints what came back.
 * Run it with: mvn -q test -Dtest=ExampleHost
 */
package com.st.entertainment.example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.san.ads.NativeAdData
import com.san.api.SanAdSdk
import com.san.mads.nativead.MadsNativeAd
import com.st.entertainment.core.api.RewardVideoInternalCallback
import com.st.entertainment.core.api.RewardVideoResultCallback
import com.st.entertainment.core.net.EItem
import com.st.entertainment.sdk.san.adapter.R
import com.st.entertainment.sdk.san.adapter.SanCdnAdAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs under Robolectric so an Activity, views and the main looper exist on the JVM. The one test
 * is the whole walk-through and prints results instead of asserting them.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {

    /**
     * SAN loads post their answer to the main looper, so callbacks run only when this drains it;
     * each step calls it after its requests.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Prints the layout params as "widthxheight", for example "-1x1200" with -1 meaning
     * MATCH_PARENT, or "nullxnull" for a view without params.
     */
    private fun size(view: View) = "${view.layoutParams?.width}x${view.layoutParams?.height}"

    private fun label(root: View): String {
        // Robolectric records which drawable resource the ad flag was created from; its entry name
        // shows which network label was chosen.
        val resId = shadowOf(root.findViewById<ImageView>(R.id.iv_ad_flag).drawable).createdFromResId
        return root.resources.getResourceEntryName(resId)
    }

    private fun printRequests(title: String, from: Int = 0) {
        println("$title:")
        // Skipping the first from requests lets the clear step print only what clear added.
        SanAdSdk.requests().drop(from).forEach { println("    $it") }
    }

    @Test
    fun run() {
        SanAdSdk.reset()
        // Each placement id here matches one given to the Builder. The vertical and reward ads are
        // MadsNativeAd, the SAN network's own type, and the reward ad needs video true before
        // SANReward counts as ready.
        SanAdSdk.serve("vertical_native", MadsNativeAd("", "", "", "https://ads.example/poster.png", "https://ads.example/icon.png", false, 1080f, 1920f))
        SanAdSdk.serve("horizontal_native", NativeAdData("Space Racer", "Race through the stars", "Play", "https://ads.example/racer.png", "https://ads.example/racer-icon.png", false))
        SanAdSdk.serve("vertical_banner", NativeAdData("Puzzle Land", "", "Open", null, null, false))
        SanAdSdk.serve("horizontal_banner", NativeAdData("Tower Quest", "", "Open", null, null, false))
        SanAdSdk.serve("reward_video", MadsNativeAd("Win a chest", "", "Watch", null, null, true, 1080f, 1920f))

        // A set-up Activity serves as the Builder's context, and its content is the ll_loading
        // container, so the full-click setting has an ancestor to make clickable.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loadingScreen = FrameLayout(activity).apply { id = com.st.entertainment.core.R.id.ll_loading }
        activity.setContentView(loadingScreen)

        // autoInitSan is not called; per the test of building, the adapter then starts the SAN SDK
        // itself.
        val adapter = SanCdnAdAdapter.Builder(activity)
            .verticalNativeId("vertical_native")
            .verticalBannerId("vertical_banner")
            .horizontalNativeId("horizontal_native")
            .horizontalBannerId("horizontal_banner")
            .rewardVideoId("reward_video")
            .bannerCloseable(true)
            .verLoadingAdFullClick(true)
            .build()
        val item = EItem("game-42")
        println("1. adapter built, SAN SDK started by the adapter")

        adapter.preloadVerticalLoadingAd(item)
        // The vertical ad is added under ll_loading inside the callback, before the idle, so it is
        // in place when verLoadingAdFullClick applies.
        adapter.getDefaultVerticalLoadingAd({ view ->
            loadingScreen.addView(view)
            println("2. vertical loading ad: ${view.javaClass.simpleName}, content ${size(view.findViewById(R.id.content_container))}, " +
                "creative ${size(view.findViewById(R.id.rl_real_ad_container))}, label ${label(view)}")
        }, 1200, item)
        idle()
        println("   the whole loading screen is clickable: ${loadingScreen.hasOnClickListeners()}")

        adapter.preloadHorizontalLoadingAd(item)
        // Bounds of 600 by 200; this plain-network ad without a creative size is expected to fit
        // at 600x93.
        adapter.getHorizontalLoadingAd({ view ->
            println("3. horizontal loading ad: media ${size(view.findViewById(R.id.native_main_image))}, label ${label(view)}")
        }, 600, 200, item)
        idle()

        adapter.preloadVerticalBannerAd(item)
        adapter.getVerticalBannerAd({ view -> println("4. vertical banner: '${(view as TextView).text}' ${size(view)}") }, item)
        adapter.preloadHorizontalBannerAd(item)
        adapter.getHorizontalBannerAd({ view -> println("5. horizontal banner: '${(view as TextView).text}' ${size(view)}") }, item)
        idle()

        val rewardResult = object : RewardVideoResultCallback {
            override fun openRewardVideoSucceed() = println("6. reward video: opened")
            override fun openRewardVideoFailed() = println("6. reward video: failed to open")
            override fun onRewardVideoClosed(hasRewarded: Boolean) = println("   closed, rewarded: $hasRewarded")
        }
        val playback = object : RewardVideoInternalCallback {
            override fun onVideoShown() = println("   shown")
            override fun onVideoClicked() = println("   clicked")
            override fun onVideoCompleted() = println("   completed")
        }
        // Opening and closing reach rewardResult, while shown, clicked and completed reach
        // playback through RewardVideoActionListener.
        adapter.startRewardVideoPage(rewardResult, playback, item)
        idle()
        printRequests("   requests the SAN SDK was asked")

        // Counted before clear, so the print lists only clear's destroy and clear requests.
        val before = SanAdSdk.requests().size
        adapter.clear()
        printRequests("7. clear()", before)
    }
}
