/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): a native ad. prepare() binds the
 * click views, and the impression is reported once.
 */
package com.san.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.san.ads.base.IAdListener;
import com.san.ads.core.SANAd;

import java.util.List;
import java.util.Map;

public class SANNativeAd extends SANAd {

    private View videoView;
    private boolean impressed;

    public SANNativeAd(Context context, String placementId, Map<String, String> extras) {
        super(context, placementId, extras);
    }

    public String getTitle() {
        return adData == null ? null : adData.getTitle();
    }

    public String getContent() {
        return adData == null ? null : adData.getContent();
    }

    public String getCallToAction() {
        return adData == null ? null : adData.getCallToAction();
    }

    public String getPosterUrl() {
        return adData == null ? null : adData.getPosterUrl();
    }

    public NativeAdData getNativeAd() {
        return adData;
    }

    /** The video's view for a video ad, null otherwise. */
    public View getAdMediaView() {
        if (adData == null || !adData.video) {
            return null;
        }
        if (videoView == null) {
            videoView = new View(context);
            videoView.setBackgroundColor(Color.DKGRAY);
        }
        return videoView;
    }

    public void prepare(View adView, List<View> clickViews, View closeView) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> report(IAdListener.AdActionListener::onAdClicked));
        }
        if (!impressed) {
            impressed = true;
            report(IAdListener.AdActionListener::onAdImpression);
        }
    }
}
