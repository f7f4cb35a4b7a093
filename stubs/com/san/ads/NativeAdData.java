/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): the ad data that the serving
 * network returns. Ads of the SAN network itself are the subtype MadsNativeAd.
 */
package com.san.ads;

public class NativeAdData {

    private final String title;
    private final String content;
    private final String callToAction;
    private final String posterUrl;
    private final String iconUrl;
    protected final boolean video;

    public NativeAdData(String title, String content, String callToAction, String posterUrl,
                        String iconUrl, boolean video) {
        this.title = title;
        this.content = content;
        this.callToAction = callToAction;
        this.posterUrl = posterUrl;
        this.iconUrl = iconUrl;
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
