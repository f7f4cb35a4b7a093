/*
 * Checks SanCdnAdAdapter against the SAN SDK classes under Robolectric. Each test serves ads into
 * SanAdSdk and builds an adapter with the placement ids vn, vb, hn, hb and rv. It then calls one
 * adapter method and drains the main looper, because SANAd.load answers there. Finally it asserts
 * on the views GetViewCallback collected, the reward events and the requests SanAdSdk recorded.
 * Before each test, SanAdSdk is reset and SDKConfig(false) is set, under which the failure test
 * expects a failing step to log a stats event rather than throw.
 */
package com.st.entertainment.sdk.san.adapter

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.san.ads.NativeAdData
import com.san.api.SanAdSdk
import com.san.mads.nativead.MadsNativeAd
import com.st.entertainment.core.api.EntertainmentSDK
import com.st.entertainment.core.api.GetViewCallback
import com.st.entertainment.core.api.RewardVideoInternalCallback
import com.st.entertainment.core.api.RewardVideoResultCallback
import com.st.entertainment.core.api.SDKConfig
import com.st.entertainment.core.net.EItem
import com.st.entertainment.core.util.StatsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SanCdnAdAdapterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val item = EItem("g1")
    private val views = ArrayList<View>()
    /**
     * Collects every view handed back; size and label read the last one, and verticalAd and
     * horizontalAd expect exactly one, so tests that load twice clear it in between.
     */
    private val collect = GetViewCallback { views.add(it) }
    /**
     * Both callback objects write to this one list, so a test can assert the order across them,
     * such as opened before shown.
     */
    private val events = ArrayList<String>()
    private val reward = object : RewardVideoResultCallback {
        override fun openRewardVideoSucceed() { events.add("opened") }
        override fun openRewardVideoFailed() { events.add("failed") }
        override fun onRewardVideoClosed(hasRewarded: Boolean) { events.add("closed:$hasRewarded") }
    }
    private val playback = object : RewardVideoInternalCallback {
        override fun onVideoShown() { events.add("shown") }
        override fun onVideoClicked() { events.add("clicked") }
        override fun onVideoCompleted() { events.add("completed") }
    }

    @Before
    fun reset() {
        SanAdSdk.reset()
        EntertainmentSDK.setConfig(SDKConfig(false))
    }

    /**
     * The configure block runs after the five ids are set and before build, so a test can add or
     * override settings such as autoInitSan(false) or bannerCloseable.
     */
    private fun adapter(configure: SanCdnAdAdapter.Builder.() -> Unit = {}) = SanCdnAdAdapter.Builder(context)
        .verticalNativeId("vn").verticalBannerId("vb").horizontalNativeId("hn").horizontalBannerId("hb")
        .rewardVideoId("rv").apply(configure).build()

    /**
     * A SAN-network ad with a creative size, square 1000x1000 by default; other() gives the same
     * texts as plain NativeAdData with no size.
     */
    private fun mads(title: String = "", video: Boolean = false, width: Float = 1000f, height: Float = 1000f) =
        MadsNativeAd(title, "text", "Play", "https://ads.example/p.png", "https://ads.example/i.png", video, width, height)

    private fun other(title: String = "", video: Boolean = false) =
        NativeAdData(title, "text", "Play", "https://ads.example/p.png", "https://ads.example/i.png", video)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Keeps only the recorded requests of one action, such as "load", "preload" or "destroy".
     */
    private fun requests(action: String) = SanAdSdk.requests().filter { it.action == action }

    /**
     * Gives the layout params as "widthxheight", where -1 is MATCH_PARENT.
     */
    private fun size(id: Int) = views.last().findViewById<View>(id).layoutParams.let { "${it.width}x${it.height}" }

    /**
     * Returns the drawable resource the ad flag was created from, which tests compare with
     * icon_ad_san or icon_ad_other to see which network label was chosen.
     */
    private fun label() = shadowOf(views.last().findViewById<ImageView>(R.id.iv_ad_flag).drawable).createdFromResId

    /**
     * The idle is needed because the load answers on the main looper; without it views would be
     * empty and single() would throw.
     */
    private fun verticalAd(ad: NativeAdData, maxHeight: Int = 1200): View {
        SanAdSdk.serve("vn", ad)
        adapter().getDefaultVerticalLoadingAd(collect, maxHeight, item)
        idle()
        return views.single()
    }

    private fun horizontalAd(ad: NativeAdData, maxWidth: Int, maxHeight: Int): View {
        SanAdSdk.serve("hn", ad)
        adapter().getHorizontalLoadingAd(collect, maxWidth, maxHeight, item)
        idle()
        return views.single()
    }

    @Test
    fun building_startsTheSanSdkOnlyWithAutoInitSan() {
        // With autoInitSan(false) the preload records nothing until SanAdSdk.init is called; after
        // a reset, a default adapter records its preload, showing it starts the SDK itself.
        val manual = adapter { autoInitSan(false) }
        manual.preloadVerticalLoadingAd(item)
        assertTrue(requests("preload").isEmpty())
        SanAdSdk.init(context)
        manual.preloadVerticalLoadingAd(item)
        assertEquals(1, requests("preload").size)

        SanAdSdk.reset()
        adapter().preloadVerticalLoadingAd(item)
        assertEquals(1, requests("preload").size)
    }

    @Test
    fun verticalLoadingAd_fullScreenCreativeIsSizedLabelledAndClickable() {
        val view = verticalAd(mads())
        // Expected: the content fills the width and takes maxHeight 1200, the square creative
        // shows at 320x320, the horizontal image is hidden, the full image takes clicks, and the
        // load carries game_id g1.
        assertEquals("-1x1200", size(R.id.content_container))
        assertEquals("320x320", size(R.id.rl_real_ad_container))
        assertEquals(R.drawable.icon_ad_san, label())
        assertEquals(View.GONE, view.findViewById<View>(R.id.hor_image_container).visibility)
        assertTrue(view.findViewById<View>(R.id.native_main_full_image).hasOnClickListeners())
        assertEquals(listOf("g1"), requests("load").map { it.extras["game_id"] })
    }

    @Test
    fun horizontalLoadingAd_mediaIsFittedLabelledAndClickable() {
        // For the default network, the expected sizes here and in horizontalFitting keep a 320:50
        // ratio. Bound by width 600, the height is 600*50/320 = 93.75, shown as 93.
        val view = horizontalAd(other("Racer"), 600, 200)
        assertEquals("600x93", size(R.id.native_main_image))
        assertEquals(600, view.findViewById<View>(R.id.rl_real_ad_container).layoutParams.width)
        assertEquals(R.drawable.icon_ad_other, label())
        assertTrue(view.findViewById<View>(R.id.native_title).hasOnClickListeners())
    }

    /**
     * Shared by both banner tests: the view is the banner's TextView showing the title, and clear
     * must destroy exactly that placement, which shows the loaded ad went into cacheAds.
     */
    private fun assertBannerShownAndCached(id: String, getBanner: SanCdnAdAdapter.() -> Unit) {
        SanAdSdk.serve(id, other("Puzzle"))
        val adapter = adapter()
        adapter.getBanner()
        idle()
        assertEquals("Puzzle", (views.single() as TextView).text)
        adapter.clear()
        assertEquals(listOf(id), requests("destroy").map { it.placementId })
    }

    @Test
    fun verticalBanner_handsTheBannerViewOnAndCachesTheAd() =
        assertBannerShownAndCached("vb") { getVerticalBannerAd(collect, item) }

    @Test
    fun horizontalBanner_handsTheBannerViewOnAndCachesTheAd() =
        assertBannerShownAndCached("hb") { getHorizontalBannerAd(collect, item) }

    @Test
    fun rewardVideo_opensShowsAndReportsTheReward() {
        // video = true is needed for SANReward.isAdReady. Its show() reports impression, completed
        // and closed(true) in turn, and the expected list puts the adapter's opened before them.
        SanAdSdk.serve("rv", mads(video = true))
        adapter().startRewardVideoPage(reward, playback, item)
        idle()
        assertEquals(listOf("opened", "shown", "completed", "closed:true"), events)
    }

    @Test
    fun clear_destroysEveryCachedAdAndClearsEachConfiguredCache() {
        SanAdSdk.serve("vn", mads())
        val adapter = adapter()
        adapter.preloadVerticalLoadingAd(item)
        adapter.getDefaultVerticalLoadingAd(collect, 1200, item)
        idle()
        assertTrue(SanAdSdk.isCached("vn"))
        adapter.clear()
        assertEquals(listOf("vn"), requests("destroy").map { it.placementId })
        // clear is expected to issue one "clear" per configured id in this order, even for ids
        // never loaded. It issues "destroy" only for ads that were loaded and cached.
        assertEquals(listOf("vn", "hn", "vb", "hb", "rv"), requests("clear").map { it.placementId })
        assertFalse(SanAdSdk.isCached("vn"))
    }

    @Test
    fun failureRule_localConfigThrowsOtherwiseAStatsEventUnderTheStepsName() {
        // Without init and without auto init, the SDK is never started, so the call below fails.
        val uninitialised = adapter { autoInitSan(false) }
        uninitialised.getDefaultVerticalLoadingAd(collect, 1200, item)
        // The failure is expected to give exactly one stats line, led by the step name
        // get_vertical_loading.
        val stats = ShadowLog.getLogsForTag(StatsUtils.STATS_TAG).map { it.msg }
        assertTrue(stats.toString(), stats.single().startsWith("get_vertical_loading: "))

        // The same failure under the local config is expected to throw IllegalStateException
        // instead.
        EntertainmentSDK.setConfig(SDKConfig(true))
        assertThrows(IllegalStateException::class.java) { uninitialised.getDefaultVerticalLoadingAd(collect, 1200, item) }
    }

    @Test
    fun emptyIdsTurnTheirAdTypesOff() {
        // With no id set, no method, clear included, is expected to make a request, hand back a
        // view or raise an event.
        val adapter = SanCdnAdAdapter.Builder(context).build()
        adapter.preloadVerticalLoadingAd(item)
        adapter.getDefaultVerticalLoadingAd(collect, 1200, item)
        adapter.preloadHorizontalLoadingAd(item)
        adapter.getHorizontalLoadingAd(collect, 600, 200, item)
        adapter.preloadVerticalBannerAd(item)
        adapter.getVerticalBannerAd(collect, item)
        adapter.preloadHorizontalBannerAd(item)
        adapter.getHorizontalBannerAd(collect, item)
        adapter.startRewardVideoPage(reward, playback, item)
        adapter.clear()
        idle()
        assertEquals(emptyList<SanAdSdk.Request>(), SanAdSdk.requests())
        assertTrue(views.isEmpty() && events.isEmpty())
    }

    @Test
    fun requestExtras_gameIdAndCloseable() {
        // A null item and an item with a null id both give game_id "". san_inner_closeable is
        // expected only on banner requests from adapters where bannerCloseable was set.
        adapter().preloadVerticalLoadingAd(null)
        adapter().preloadHorizontalLoadingAd(EItem(null))
        adapter().preloadVerticalBannerAd(item)
        adapter { bannerCloseable(true) }.preloadHorizontalBannerAd(item)
        adapter { bannerCloseable(false) }.getVerticalBannerAd(collect, item)
        assertEquals(
            listOf(mapOf("game_id" to ""), mapOf("game_id" to ""), mapOf("game_id" to "g1"),
                mapOf("game_id" to "g1", "san_inner_closeable" to "true"),
                mapOf("game_id" to "g1", "san_inner_closeable" to "false")),
            SanAdSdk.requests().map { it.extras })
    }

    @Test
    fun fullScreenSizing_pinnedToMaxHeight_defaultSizeForOtherNetworks() {
        // A square creative is bounded by maxHeight 200, giving 200x200. The plain network ignores
        // it and gets 320x568 with the other label.
        verticalAd(mads(), maxHeight = 200)
        assertEquals("200x200", size(R.id.rl_real_ad_container))
        views.clear()
        verticalAd(other())
        assertEquals("320x568", size(R.id.rl_real_ad_container))
        assertEquals(R.drawable.icon_ad_other, label())
    }

    @Test
    fun cardBranch_showsTextsAndVideoOrPosterImages() {
        // Each pair is an ad and whether a video view is expected. These titled ads are expected
        // to use the card layout, unlike the untitled mads() of the full-screen tests. Video shows
        // only when the video flag is set, for either ad type.
        for ((ad, videoShown) in listOf(mads("Hero", video = true) to true, mads("Hero") to false, other("Hero", video = true) to true)) {
            views.clear()
            val view = verticalAd(ad)
            assertEquals(View.GONE, view.findViewById<View>(R.id.full_content_container).visibility)
            assertEquals("Hero", view.findViewById<TextView>(R.id.native_title).text)
            assertEquals("Play", view.findViewById<TextView>(R.id.native_action).text)
            val video = view.findViewById<FrameLayout>(R.id.native_main_video)
            assertEquals(videoShown, video.visibility == View.VISIBLE && video.childCount == 1)
        }
    }

    @Test
    fun horizontalFitting_widthOrHeightBound_madsSize() {
        // At 600x50 the height binds, so the width is 320. A 300x100 SAN creative at 600x400 is
        // bound by width: 600 wide and 600*100/300 = 200 high.
        horizontalAd(other(), 600, 50)
        assertEquals("320x50", size(R.id.native_main_image))
        views.clear()
        horizontalAd(mads(width = 300f, height = 100f), 600, 400)
        assertEquals("600x200", size(R.id.native_main_image))
        assertEquals(R.drawable.icon_ad_san, label())
    }

    @Test
    fun fullClick_makesTheLlLoadingAncestorClickableOnlyWhenSetAndUnderIt() {
        SanAdSdk.serve("vn", mads())
        // The cases are: set and under ll_loading, expected clickable; not set, expected not
        // clickable; set but with inner outside ll_loading, expected not clickable.
        for ((fullClick, underIt) in listOf(true to true, false to true, true to false)) {
            val loading = FrameLayout(context).apply { id = com.st.entertainment.core.R.id.ll_loading }
            val inner = FrameLayout(context)
            if (underIt) loading.addView(inner)
            adapter { verLoadingAdFullClick(fullClick) }.getDefaultVerticalLoadingAd({ inner.addView(it) }, 1200, item)
            idle()
            assertEquals(fullClick && underIt, loading.hasOnClickListeners())
        }
    }

    @Test
    fun rewardVideo_notReadyOrNoFillReportsOpenFailed() {
        // mads() has video false, so SANReward is never ready; serving null gives no fill. Both
        // are expected to report openRewardVideoFailed.
        SanAdSdk.serve("rv", mads())
        adapter().startRewardVideoPage(reward, playback, item)
        idle()
        SanAdSdk.serve("rv", null)
        adapter().startRewardVideoPage(reward, playback, item)
        idle()
        assertEquals(listOf("failed", "failed"), events)
    }
}
