/*
 * Adapts the SAN ad SDK to the entertainment SDK's IAdAbility contract by supplying vertical and
 * horizontal loading-screen native ads, vertical and horizontal banners, and a rewarded video.
 * Each ad type has its own placement ID, and an empty ID turns that type off. Every get method
 * builds an SDK ad object with a game_id extra taken from the EItem, sets its load and action
 * listeners, and calls load(). The load listener then inflates and sizes a layout and passes it to
 * GetViewCallback. Loaded ads pile up in cacheAds until clear() destroys them and wipes the SDK
 * cache for every configured ID. Every public entry point follows the same failure rule: in local
 * config it rethrows, otherwise it reports a stats event.
 */
package com.st.entertainment.sdk.san.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import com.san.ads.AdError
import com.san.ads.AdSize
import com.san.ads.MediaView
import com.san.ads.SANBanner
import com.san.ads.SANNativeAd
import com.san.ads.SANReward
import com.san.ads.base.IAdListener
import com.san.ads.core.SANAd
import com.san.ads.render.AdViewRenderHelper
import com.san.api.SanAdSdk
import com.san.mads.nativead.MadsNativeAd
import com.st.entertainment.core.api.EntertainmentSDK
import com.st.entertainment.core.api.GetViewCallback
import com.st.entertainment.core.api.IAdAbility
import com.st.entertainment.core.api.RewardVideoInternalCallback
import com.st.entertainment.core.api.RewardVideoResultCallback
import com.st.entertainment.core.net.EItem
import com.st.entertainment.core.util.StatsUtils
import com.st.entertainment.core.util.Utils
import com.st.entertainment.core.util.sdkCommonLog
import com.st.entertainment.sdk.san.adapter.transformation.GlideRoundRectangleTransformation
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/*
 * Defines a string constant that only code in this file can use.
 */
private const val TAG = "SanCdnAdAdapter"

/**
 * Built only through Builder, because the constructor is private. The init block may start the SAN
 * SDK as soon as an instance is built. bannerCloseable stays nullable so that "not set" can be
 * told apart from false.
 */
@Suppress("unused")
@Keep
class SanCdnAdAdapter private constructor(
    private val verticalNativeId: String,
    private val verticalBannerId: String,
    private val horizontalNativeId: String,
    private val horizontalBannerId: String,
    private val rewardVideoId: String,
    private val context: Context,
    autoInitSan: Boolean,
    private val bannerCloseable: Boolean?,
    private val verLoadingAdFullClick: Boolean
) : IAdAbility {

    /**
     * Holds every ad that loaded, plus each reward ad as soon as it is requested, so that clear()
     * can destroy them. It is internal rather than private, so other classes in the module can
     * reach it; getVerticalBannerAd hands this adapter to its load listener.
     */
    internal val cacheAds = ArrayList<SANAd>()

    /**
     * Collects the settings with chained setters and passes them unchanged to the private
     * constructor in build(). Any ID that is left unset stays empty, so the matching preload and
     * get methods return without doing anything.
     */
    @Keep
    class Builder(private val context: Context) {

        // The empty default means this placement is off: the vertical native methods return early
        // and clear() skips its cache.
        private var verticalNativeId: String = ""

        private var verticalBannerId: String = ""

        private var horizontalNativeId: String = ""

        private var horizontalBannerId: String = ""

        private var rewardVideoId: String = ""

        // Defaults to true, so build() starts the SAN SDK unless the host turns this off and
        // starts the SDK itself.
        private var autoInitSan = true

        // Stays null until bannerCloseable() is called; while it is null, banners get no closeable
        // extra at all.
        private var bannerCloseable :Boolean?= null

        // When true, the vertical loading ad also makes its ll_loading ancestor clickable, so a
        // tap anywhere on the loading screen counts as an ad click.
        private var verLoadingAdFullClick = false

        @Keep
        fun verticalNativeId(id: String): Builder {
            this.verticalNativeId = id
            return this
        }

        @Keep
        fun verticalBannerId(id: String): Builder {
            this.verticalBannerId = id
            return this
        }

        @Keep
        fun horizontalNativeId(id: String): Builder {
            this.horizontalNativeId = id
            return this
        }

        @Keep
        fun horizontalBannerId(id: String): Builder {
            this.horizontalBannerId = id
            return this
        }

        @Keep
        fun rewardVideoId(id: String): Builder {
            this.rewardVideoId = id
            return this
        }

        @Keep
        fun autoInitSan(autoInitSan: Boolean): Builder {
            this.autoInitSan = autoInitSan
            return this
        }

        @Keep
        fun bannerCloseable(bannerCloseable: Boolean): Builder{
            this.bannerCloseable = bannerCloseable
            return this
        }

        @Keep
        fun verLoadingAdFullClick(verLoadingAdFullClick: Boolean): Builder{
            this.verLoadingAdFullClick = verLoadingAdFullClick
            return this
        }

        // Can be called more than once; each call builds a new adapter, and each adapter runs
        // SanAdSdk.init again if autoInitSan is true.
        @Keep
        fun build(): SanCdnAdAdapter {
            return SanCdnAdAdapter(
                verticalNativeId,
                verticalBannerId,
                horizontalNativeId,
                horizontalBannerId,
                rewardVideoId,
                context,
                autoInitSan,
                bannerCloseable,
                verLoadingAdFullClick
            )
        }
    }

    /**
     * Runs once per built adapter, before any ad method can be called, so the SDK is ready before
     * the first preload or load.
     */
    init {
        if (autoInitSan) {
            SanAdSdk.init(context)
        }
    }

    // Walks up the view tree to the ll_loading container, if any
    private fun getSpecifiedIdParentView(adView: View): View? {
        // Recurses one parent at a time and stops at the first ViewGroup whose id is ll_loading.
        // It returns null when it reaches a parent that is not a ViewGroup, or a view with no
        // parent, as a detached view has.
        val parent = adView.parent
        if (parent is ViewGroup) {
            if (parent.id == com.st.entertainment.core.R.id.ll_loading) {
                return parent
            }
            return getSpecifiedIdParentView(parent)
        }
        return null
    }

    /**
     * Returns null when bannerCloseable is unset, so callers merge an empty map. Otherwise it
     * returns one entry whose value is "true" or "false", taken from the Boolean's toString.
     */
    private fun createBannerParams(): Map<String, String>?{
        if (bannerCloseable == null){
            return null
        }
        return mapOf("san_inner_closeable" to bannerCloseable.toString())
    }

    /**
     * The return inside runCatching leaves the whole method, because the lambda is inline. An
     * empty ID therefore ends the call quietly, with no error event.
     */
    override fun preloadVerticalLoadingAd(item: EItem?) {
        runCatching {
            if (verticalNativeId.isEmpty()) {
                return
            }
            val params: HashMap<String, String> = createExtraParamsFromEItem(item)

            // The ad object is built only to call preload() and is never kept. Nothing is added to
            // cacheAds, and no listener is set.
            val verticalNativeAd = SANNativeAd(context, verticalNativeId, params)
            verticalNativeAd.preload()
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                // Under local config the error goes up to the caller. In any other config it is
                // only reported under this step's event name and printed, so the host never sees
                // it.
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "preload_vertical_loading",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * Asynchronous: the method returns as soon as load() is called. The view reaches callBack only
     * from onAdLoaded, and a load error just logs, so in that case callBack is never called.
     * maxHeight caps both the content container and the full-screen creative's height.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun getDefaultVerticalLoadingAd(callBack: GetViewCallback, maxHeight: Int, item: EItem) {
        runCatching {
            if (verticalNativeId.isEmpty()) {
                return
            }
            val params: HashMap<String, String> = createExtraParamsFromEItem(item)

            val verticalNativeAd = SANNativeAd(context, verticalNativeId, params)

            val adLoadListener: IAdListener.AdLoadListener = object : IAdListener.AdLoadListener {
                // The adWrapper delivered here is cast back to SANNativeAd. The outer
                // verticalNativeAd is shadowed inside the listener, so every later use in this
                // listener refers to the loaded instance.
                override fun onAdLoaded(adWrapper: SANAd) {
                    val verticalNativeAd = adWrapper as SANNativeAd

                    // This 900x1600 ratio applies only when the ad is not a MadsNativeAd. For Mads
                    // ads the creative's own width and height replace it below.
                    var defaultWidth = 900
                    var defaultHeight = 1600

                    // Inflated with a null root, so the view has no parent until
                    // callBack.onGetView attaches it somewhere.
                    val nativeAdView: View = LayoutInflater.from(context)
                        .inflate(R.layout.ad_vertical_loading_ad_layout, null)
                    val ivBg: ImageView = nativeAdView.findViewById(R.id.iv_bg)
                    val realAdContainer: ViewGroup = nativeAdView.findViewById(R.id.content_container)
                    val fullContainer: ViewGroup = nativeAdView.findViewById(R.id.full_content_container)
                    val horImageContainer: ViewGroup = nativeAdView.findViewById(R.id.hor_image_container)
                    val mediaLayout: MediaView = nativeAdView.findViewById(R.id.native_main_full_image)
                    val rlRealAdContainer : RelativeLayout = nativeAdView.findViewById(R.id.rl_real_ad_container)
                    val ivAdLabel: ImageView = nativeAdView.findViewById(R.id.iv_ad_flag)


                    // 调整容器高度
                    val layoutParams : ViewGroup.LayoutParams = realAdContainer.layoutParams
                    // The content area is forced to the caller's maxHeight whatever the creative
                    // ratio is; only rl_real_ad_container is sized by ratio further down.
                    layoutParams.height = maxHeight
                    realAdContainer.layoutParams = layoutParams

                    val adMediaView = verticalNativeAd.getAdMediaView()
                    // Mads ads supply the true creative size and get the SAN ad label; any other
                    // network keeps the default ratio and gets the generic label.
                    if (verticalNativeAd.nativeAd is MadsNativeAd) {
                        //san
                        sdkCommonLog("getVerticalLoadingAd:isMads:true, isVideo:${(verticalNativeAd.nativeAd as MadsNativeAd).isVideoAd}")
                        defaultWidth = (verticalNativeAd.nativeAd as MadsNativeAd).creativeWidth.toInt()
                        defaultHeight = (verticalNativeAd.nativeAd as MadsNativeAd).creativeHeight.toInt()

                        ivAdLabel.setImageResource(R.drawable.icon_ad_san)
                    }else{
                        sdkCommonLog("getVerticalLoadingAd:isMads:false, adMediaView:$adMediaView")
                        ivAdLabel.setImageResource(R.drawable.icon_ad_other)
                    }

                    // An ad with a null or empty title is treated as a full-screen creative. Such
                    // an ad gets the blurred backdrop and the media view only, with no text, icon
                    // or CTA.
                    val isFullScreenAd = verticalNativeAd.title.isNullOrEmpty()
                    val adData = verticalNativeAd.nativeAd
                    val posterUrl = adData.getPosterUrl()
                    val adClickViews = ArrayList<View>()

                    sdkCommonLog("getVerticalLoadingAd:isFullScreenAd:${isFullScreenAd}, posterUrl:$posterUrl")
                    sdkCommonLog("getVerticalLoadingAd: iconUrl:${adData.iconUrl}")

                    if (isFullScreenAd) {// 是全屏广告
                        fullContainer.visibility = View.VISIBLE
                        horImageContainer.visibility = View.GONE

                        val screenW: Int = Utils.screenWidth //屏宽
                        //全屏容器宽 = 屏宽
                        var rlRealDynamicHeight = screenW * defaultHeight / defaultWidth
                        var rlRealDynamicWidth = screenW

                        // When the width-fitted height would pass maxHeight, the height is pinned
                        // and the width is scaled down instead. For example, maxHeight 1700 gives
                        // width 1700*900/1600 = 956.
                        if (rlRealDynamicHeight > maxHeight) {
                            //高度 撑满高度的情况下，宽度按比例适配
                            rlRealDynamicHeight = maxHeight
                            rlRealDynamicWidth = maxHeight * defaultWidth / defaultHeight
                        }

                        val rlRealAdContainerLp = rlRealAdContainer.layoutParams
                        rlRealAdContainerLp.height = rlRealDynamicHeight
                        rlRealAdContainerLp.width = rlRealDynamicWidth
                        rlRealAdContainer.layoutParams = rlRealAdContainerLp

                        // A Glide failure here is caught and printed, so a bad background load
                        // cannot stop the view from reaching the callback.
                        try {
                            if (TextUtils.isEmpty(verticalNativeAd.posterUrl)) {
                                sdkCommonLog("vertical loading poster url is null")
                                // With no poster URL, a fixed fallback image is blurred into the
                                // background instead, so the backdrop is never left blank.
                                Glide.with(ivBg)
                                    .load("http://cdn.example/KZnK/tmWc/221228/black_fxfn.png")
                                    .transform(BlurTransformation(60, 2))
                                    .into(ivBg)
                            } else {
                                sdkCommonLog("vertical loading poster url is  " + verticalNativeAd.posterUrl)
                                Glide.with(ivBg).load(verticalNativeAd.posterUrl)
                                    .transform(BlurTransformation(60, 2))
                                    .into(ivBg)
                            }
                        } catch (error: Throwable) {
                            error.printStackTrace()
                        }
                        // The SDK helper fills the MediaView from the ad's media view, with the
                        // poster URL passed in as well.
                        AdViewRenderHelper.loadMediaView(
                            mediaLayout,
                            verticalNativeAd.getAdMediaView(),
                            verticalNativeAd.posterUrl
                        )

                        // In the full-screen case only the media view, plus the container added
                        // below, can be clicked.
                        adClickViews.add(mediaLayout)
                    } else {
                        val title : TextView = nativeAdView.findViewById(R.id.native_title)
                        val desc : TextView = nativeAdView.findViewById(R.id.native_text)
                        val ctaBtn : TextView = nativeAdView.findViewById(R.id.native_action)
                        val iconImg : ImageView = nativeAdView.findViewById(R.id.native_icon_image)

                        val blurCover : ImageView  = nativeAdView.findViewById(R.id.iv_blur_cover)

                        val mediaImg : ImageView = nativeAdView.findViewById(R.id.native_main_image)
                        val mediaGif : MediaView= nativeAdView.findViewById(R.id.native_main_video)
                        val shadow : ImageView = nativeAdView.findViewById(R.id.native_main_image_shadow)

                        fullContainer.setVisibility(View.GONE)
                        horImageContainer.setVisibility(View.VISIBLE)

                        Glide.with(blurCover).load(posterUrl)
                            .transform(BlurTransformation(60, 2))
                            .into(blurCover)

                        // Video is shown when a Mads ad reports isVideoAd, or when any other
                        // network returns a media view. Every other case falls back to static
                        // poster images in the shadow and main image views.
                        if ((adData is MadsNativeAd && adData.isVideoAd) || (adData !is MadsNativeAd && adMediaView != null)) {
                            mediaGif.visibility = View.VISIBLE

                            AdViewRenderHelper.loadMediaView(
                                mediaGif,
                                adMediaView,
                                verticalNativeAd.posterUrl
                            )
                        } else {
                            // The same poster is drawn into both the shadow and the main image,
                            // each with a 2dp white rounded border.
                            Glide.with(shadow).load(posterUrl)
                                .transform(GlideRoundRectangleTransformation(0,Utils.dp2px(2f),Color.WHITE))
                                .into(shadow)

                            Glide.with(mediaImg).load(posterUrl)
                                .transform(GlideRoundRectangleTransformation(0,Utils.dp2px(2f),Color.WHITE))
                                .into(mediaImg)
                        }

                        // The title, description and CTA text come straight from the ad. In this
                        // branch the title is known to be non-empty.
                        title.text = verticalNativeAd.title
                        desc.text = verticalNativeAd.content
                        ctaBtn.text = verticalNativeAd.callToAction

                        Glide.with(iconImg).load(adData.iconUrl)
                            .transform(RoundedCornersTransformation(Utils.dp2px(12f), 0))
                            .into(iconImg)

                        // Every visible part of the card, including the hidden video or image
                        // view, is registered, so a tap anywhere on the card counts as a click.
                        adClickViews.add(title)
                        adClickViews.add(desc)
                        adClickViews.add(ctaBtn)
                        adClickViews.add(iconImg)
                        adClickViews.add(mediaGif)
                        adClickViews.add(mediaImg)
                        adClickViews.add(blurCover)
                        adClickViews.add(horImageContainer)
                    }
                    // The sized container is clickable in both layouts, so taps on the margins
                    // around the creative also count.
                    adClickViews.add(rlRealAdContainer)
                    // onGetView must run before the ancestor search below. Until the callback
                    // attaches the view, it has no parent, and getSpecifiedIdParentView would
                    // return null.
                    callBack.onGetView(nativeAdView)
                    // The ll_loading ancestor can be found only if the callback placed the view
                    // under it; if it did not, nothing extra is added.
                    if (verLoadingAdFullClick){
                        getSpecifiedIdParentView(nativeAdView)?.let {
                            adClickViews.add(it)
                        }
                    }
                    // prepare binds the inflated view and the click list to this ad. It runs after
                    // the view is handed over, so the view is already attached when the ad is
                    // bound.
                    verticalNativeAd.prepare(nativeAdView, adClickViews, null)
                    // After this log, adWrapper is added to cacheAds so that clear() can destroy
                    // it later.
                    sdkCommonLog("getVerticalLoadingAd onAdLoadSuccess")

                    //get success and wait click
                    cacheAds.add(adWrapper)
                }

                // A load error is only logged: callBack gets nothing, and the ad is not cached.
                override fun onAdLoadError(adError: AdError?) {
                    sdkCommonLog("getVerticalLoadingAd onAdLoadError: $adError")
                }
            }
            // Both listeners are set before load() so that neither a load result nor an action
            // event can arrive before its listener is in place.
            verticalNativeAd.setAdLoadListener(adLoadListener)

            val adInteractionListener: IAdListener.AdActionListener =
                object : IAdListener.AdActionListener {
                    override fun onAdCompleted() {
                        sdkCommonLog("getVerticalLoadingAd AdActionListener: onAdCompleted")
                    }

                    override fun onAdClosed(hasRewarded: Boolean) {
                        sdkCommonLog("getVerticalLoadingAd AdActionListener: hasRewarded:$hasRewarded")
                    }

                    override fun onAdClicked() {
                        sdkCommonLog("getVerticalLoadingAd AdActionListener: onAdClicked")
                    }

                    override fun onAdImpression() {
                        sdkCommonLog("getVerticalLoadingAd AdActionListener: onAdImpression")
                    }

                    override fun onAdImpressionError(error: AdError?) {
                        sdkCommonLog("getVerticalLoadingAd AdActionListener: onAdImpressionError")
                    }
                }

            // This action listener only logs its events; it reports nothing back to the
            // entertainment SDK.
            verticalNativeAd.setAdActionListener(adInteractionListener)
            verticalNativeAd.load()
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "get_vertical_loading",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * Like the vertical preload, this warms the SDK's cache for the horizontal native ID and keeps
     * nothing. A null item still works, sending an empty game_id.
     */
    override fun preloadHorizontalLoadingAd(item: EItem?) {
        runCatching {
            if (horizontalNativeId.isEmpty()) {
                return
            }
            val params: HashMap<String, String> = createExtraParamsFromEItem(item)
            val horizontalNativeAd = SANNativeAd(context, horizontalNativeId,params)
            horizontalNativeAd.preload()
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "preload_horizontal_loading",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * Asynchronous, like the vertical loading ad. adMaxWidth and adMaxHeight bound the main media
     * view, which keeps the creative's aspect ratio. callBack receives the view only after a
     * successful load.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun getHorizontalLoadingAd(
        callBack: GetViewCallback,
        adMaxWidth: Int,
        adMaxHeight: Int,
        item: EItem
    ) {
        runCatching {
            if (horizontalNativeId.isEmpty()) {
                return
            }
            val params: HashMap<String, String> = createExtraParamsFromEItem(item)
            val horizontalNativeAd = SANNativeAd(context, horizontalNativeId, params)

            val adLoadListener: IAdListener.AdLoadListener = object : IAdListener.AdLoadListener {
                override fun onAdLoaded(adWrapper: SANAd) {
                    val horizontalNativeAd = adWrapper as SANNativeAd

                    // This 640x100 ratio is used only when the ad is not a MadsNativeAd.
                    var defaultWidth = 640
                    var defaultHeight = 100
                    val nativeAdView: View = LayoutInflater.from(context)
                        .inflate(R.layout.ad_horizontal_loading_ad_layout, null)

                    val realAdContainer : RelativeLayout = nativeAdView.findViewById(R.id.rl_real_ad_container)

                    val ivAdFlag: ImageView = nativeAdView.findViewById(R.id.iv_ad_flag)
                    // The ad label's top margin is set in code to 12dp, converted to pixels
                    // through Utils.dp2px. This assumes the label's parent uses
                    // MarginLayoutParams.
                    val adFlagLayoutParams = ivAdFlag.layoutParams as ViewGroup.MarginLayoutParams
                    adFlagLayoutParams.topMargin = Utils.dp2px(12f)
                    ivAdFlag.layoutParams = adFlagLayoutParams

                    // Mads ads replace the default ratio with their creative's real size and use
                    // the SAN label; other networks keep 640x100 and the generic label.
                    if (horizontalNativeAd.nativeAd is MadsNativeAd) {
                        defaultWidth = (horizontalNativeAd.nativeAd as MadsNativeAd).creativeWidth.toInt()
                        defaultHeight = (horizontalNativeAd.nativeAd as MadsNativeAd).creativeHeight.toInt()
                        ivAdFlag.setImageResource(R.drawable.icon_ad_san)
                    }else{
                        ivAdFlag.setImageResource(R.drawable.icon_ad_other)
                    }

                    val nativeAdTitle : TextView = nativeAdView.findViewById(R.id.native_title)
                    val nativeAdText : TextView = nativeAdView.findViewById(R.id.native_text)
                    val nativeAdButton : TextView = nativeAdView.findViewById(R.id.native_button)
                    val nativeAdImageView : ImageView = nativeAdView.findViewById(R.id.native_icon_image)

                    val nativeMainImage : MediaView = nativeAdView.findViewById(R.id.native_main_image)

                    // Fit the creative's aspect ratio into the max width/height
                    val mediaLayoutParams = nativeMainImage.layoutParams
                    // The media is fitted to the full width first. For example, adMaxWidth 1000
                    // with 640x100 gives 1000*100/640 = 156, which is kept if adMaxHeight is at
                    // least 156.
                    val dynamicHeight = adMaxWidth * defaultHeight / defaultWidth


                    if (dynamicHeight <= adMaxHeight) {
                        mediaLayoutParams.height = dynamicHeight
                        mediaLayoutParams.width = adMaxWidth
                    } else {
                        mediaLayoutParams.height = adMaxHeight
                        mediaLayoutParams.width = adMaxHeight * defaultWidth / defaultHeight
                    }
                    nativeMainImage.layoutParams = mediaLayoutParams
                    // The container is narrowed to the media width. Assigning the same params
                    // object back asks the container to lay itself out again with the new width.
                    realAdContainer.layoutParams.width = mediaLayoutParams.width
                    realAdContainer.layoutParams = realAdContainer.layoutParams

                    sdkCommonLog("mediaLayout： width = " + mediaLayoutParams.width + ",height = " + mediaLayoutParams.height)

                    AdViewRenderHelper.loadMediaView(
                        nativeMainImage,
                        horizontalNativeAd.getAdMediaView(),
                        horizontalNativeAd.posterUrl
                    )

                    val adClickViews = ArrayList<View>()
                    adClickViews.add(nativeAdTitle)
                    adClickViews.add(nativeAdText)
                    adClickViews.add(nativeAdButton)
                    adClickViews.add(nativeAdImageView)
                    adClickViews.add(nativeMainImage)
                    // Here prepare runs before onGetView, which is the opposite order from the
                    // vertical ad. No ancestor lookup is needed, so the order does not matter
                    // here.
                    horizontalNativeAd.prepare(nativeAdView, adClickViews, null)
                    callBack.onGetView(nativeAdView)
                    sdkCommonLog("getHorizontalLoadingAd onAdLoadSuccess")

                    //get success and wait click
                    cacheAds.add(adWrapper)
                }

                // The error is only logged; callBack gets nothing.
                override fun onAdLoadError(adError: AdError?) {
                    sdkCommonLog("getHorizontalLoadingAd onAdLoadError: $adError")
                }
            }

            horizontalNativeAd.setAdLoadListener(adLoadListener)

            // Action events go to HorizontalLoadingAdActionListener, defined elsewhere in this
            // module.
            val adInteractionListener = HorizontalLoadingAdActionListener()
            horizontalNativeAd.setAdActionListener(adInteractionListener)
            horizontalNativeAd.load()
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "get_horizontal_loading",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * Warms the SDK cache for the vertical banner ID. The object built here is not kept or cached.
     */
    override fun preloadVerticalBannerAd(item: EItem) {
        runCatching {
            if (verticalBannerId.isEmpty()) {
                return
            }
            // The closeable flag goes in first and game_id second; the two keys differ, so neither
            // overwrites the other.
            val params = HashMap<String, String>()
            params.putAll(createBannerParams()?: emptyMap())
            params.putAll(createExtraParamsFromEItem(item))

            val verticalBannerAd = SANBanner(context,verticalBannerId, params)

            verticalBannerAd.preload()
            sdkCommonLog("preloadVerticalBannerAd")
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "preload_vertical_banner",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * Builds a banner with the same extras as the preload and sets a fixed BANNER size. It then
     * hands result handling to VerticalBannerAdLoadListener, which receives the banner, this
     * adapter, the item and the callback.
     */
    override fun getVerticalBannerAd(callBack: GetViewCallback, item: EItem) {
        runCatching {
            if (verticalBannerId.isEmpty()) {
                return
            }
            val finalExtra: HashMap<String, String> = HashMap()
            finalExtra.putAll(createBannerParams()?: emptyMap())
            finalExtra.putAll(createExtraParamsFromEItem(item))
            val verticalBannerAd = SANBanner(context, verticalBannerId, finalExtra)
            verticalBannerAd.setAdSize( AdSize.BANNER)
            verticalBannerAd.setAdLoadListener(VerticalBannerAdLoadListener(verticalBannerAd, this, item, callBack))
            verticalBannerAd.setAdActionListener(VerticalBannerAdActionListener())
            verticalBannerAd.load()
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "get_vertical_banner",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * Same flow as the vertical banner preload, but for horizontalBannerId.
     */
    override fun preloadHorizontalBannerAd(item: EItem) {
        runCatching {
            if (horizontalBannerId.isEmpty()) {
                return
            }

            val finalExtra: HashMap<String, String> = HashMap()
            finalExtra.putAll(createBannerParams()?: emptyMap())
            finalExtra.putAll(createExtraParamsFromEItem(item))

            val horizontalBannerAd = SANBanner(context, horizontalBannerId, finalExtra)

            horizontalBannerAd.preload()
            sdkCommonLog("preloadHorizontalBannerAd")
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "preload_horizontal_banner",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * On load, the banner's own adView goes to callBack, and the loaded ad is cached for clear().
     * A load error only logs.
     */
    override fun getHorizontalBannerAd(callBack: GetViewCallback, item: EItem) {
        runCatching {
            if (horizontalBannerId.isEmpty()) {
                return
            }

            val finalExtra: HashMap<String, String> = HashMap()
            finalExtra.putAll(createBannerParams()?: emptyMap())
            finalExtra.putAll(createExtraParamsFromEItem(item))

            val horizontalBannerAd = SANBanner(context, horizontalBannerId, finalExtra)
            horizontalBannerAd.setAdSize(AdSize.BANNER)

            val adLoadListener: IAdListener.AdLoadListener = object : IAdListener.AdLoadListener {
                override fun onAdLoaded(adWrapper: SANAd) {
                    // The view comes from the banner object captured from the enclosing method,
                    // not from adWrapper.
                    val bannerAdView = horizontalBannerAd.adView
                    callBack.onGetView(bannerAdView)
                    sdkCommonLog("getHorizontalBannerAd onAdLoadSuccess")

                    //get success and wait click
                    cacheAds.add(adWrapper)
                }

                // callBack is never called on failure, so the host gets no view.
                override fun onAdLoadError(adError: AdError) {
                    sdkCommonLog("getHorizontalBannerAd onAdLoadError: $adError")
                }
            }
            horizontalBannerAd.setAdLoadListener(adLoadListener)

            val adInteractionListener = HorizontalBannerAdActionListener()

            horizontalBannerAd.setAdActionListener(adInteractionListener)
            horizontalBannerAd.load()
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "get_horizontal_banner",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * Loads the reward ad and shows it straight away once it is loaded and ready. Success or
     * failure to open is reported through resultCallback; playback and reward events go to
     * RewardVideoActionListener.
     */
    override fun startRewardVideoPage(
        resultCallback: RewardVideoResultCallback,
        videoInternalCallback: RewardVideoInternalCallback,
        item: EItem
    ) {
        runCatching {
            if (rewardVideoId.isEmpty()) {
                return
            }
            val finalExtra: HashMap<String, String> = createExtraParamsFromEItem(item)


            val rewardedAd = SANReward(context, rewardVideoId, finalExtra)
            val adLoadListener: IAdListener.AdLoadListener = object : IAdListener.AdLoadListener {
                override fun onAdLoaded(adWrapper: SANAd) {
                    // A load can succeed and still leave the ad not ready to show; that case is
                    // reported as a failure to open, and nothing is shown.
                    if (rewardedAd.isAdReady) {
                        // The caller is told of the success before show() is called.
                        resultCallback.openRewardVideoSucceed()
                        rewardedAd.show()
                        sdkCommonLog("rewardedAd.show()")
                    } else {
                        resultCallback.openRewardVideoFailed()
                        sdkCommonLog("rewardedAd openRewardVideoFailed")
                    }

                    //get success and wait click
                    cacheAds.add(adWrapper)
                }

                // A load error is reported to the caller as a failure to open, so the caller
                // always gets an outcome.
                override fun onAdLoadError(error: AdError?) {
                    resultCallback.openRewardVideoFailed()
                    sdkCommonLog("rewardedAd onAdLoadError$error")
                }
            }
            rewardedAd.setAdLoadListener(adLoadListener)


            // This listener gets the item and both callbacks, so events raised while the video
            // plays can be passed back to the host.
            val adInteractionListener: RewardVideoActionListener = RewardVideoActionListener(
                item,
                resultCallback,
                videoInternalCallback
            )
            rewardedAd.setAdActionListener(adInteractionListener)
            rewardedAd.load()

            // Added right after load() starts, so clear() can destroy this ad even if its load
            // never finishes.
            cacheAds.add(rewardedAd)
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "start_reward_video",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    /**
     * Destroys every tracked ad, then clears the SDK's Mads cache for each configured ID. Empty
     * IDs are skipped.
     */
    override fun clear() {
        runCatching {
            // A snapshot is taken and cacheAds is emptied before any destroy() runs. Changes made
            // to cacheAds during teardown therefore cannot disturb this loop, and the adapter
            // starts empty right away.
            val allAds = ArrayList(cacheAds)
            cacheAds.clear()
            while (allAds.isNotEmpty()) {
                val adWrapper = allAds.removeAt(0)
                adWrapper.destroy()
            }
            // Each ID is checked on its own, so an adapter with only some placements configured
            // clears only those caches.
            if (verticalNativeId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(verticalNativeId)
            }
            if (horizontalNativeId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(horizontalNativeId)
            }

            if (verticalBannerId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(verticalBannerId)
            }

            if (horizontalBannerId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(horizontalBannerId)
            }

            if (rewardVideoId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(rewardVideoId)
            }
            sdkCommonLog("----ad clear----")
        }.onFailure { error ->
            if (EntertainmentSDK.config().isLocal()) {
                throw error
            } else {
                StatsUtils.collectErrorEvent(
                    "sdk_san_clear",
                    error.message ?: ""
                )
                error.printStackTrace()
            }
        }
    }

    companion object {

        /**
         * Every ad request carries a game_id extra taken from the item's id. A null item, or a
         * null id, sends an empty string.
         */
        private fun createExtraParamsFromEItem(eItem: EItem?): HashMap<String, String> {
            val id = eItem?.id ?: ""
            return hashMapOf("game_id" to id)
        }
    }
}
