/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): ad data of the SAN network
 * itself, which knows its creative's size.
 */
package com.san.mads.nativead;

import com.san.ads.NativeAdData;

public class MadsNativeAd extends NativeAdData {

    private final float creativeWidth;
    private final float creativeHeight;

    public MadsNativeAd(String title, String content, String callToAction, String posterUrl,
                        String iconUrl, boolean video, float creativeWidth, float creativeHeight) {
        super(title, content, callToAction, posterUrl, iconUrl, video);
        this.creativeWidth = creativeWidth;
        this.creativeHeight = creativeHeight;
    }

    public boolean isVideoAd() {
        return video;
    }

    public float getCreativeWidth() {
        return creativeWidth;
    }

    public float getCreativeHeight() {
        return creativeHeight;
    }
}
