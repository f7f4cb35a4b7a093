/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): a rewarded video. It is ready once
 * a video ad has loaded (an ad without a video has nothing to play), until it is shown or
 * destroyed; show() plays it through to the reward.
 */
package com.san.ads;

import android.content.Context;

import com.san.ads.base.IAdListener;
import com.san.ads.core.SANAd;

import java.util.Map;

public class SANReward extends SANAd {

    private boolean shown;

    public SANReward(Context context, String placementId, Map<String, String> extras) {
        super(context, placementId, extras);
    }

    public boolean isAdReady() {
        return adData != null && adData.video && !shown && !destroyed;
    }

    public void show() {
        if (!isAdReady()) {
            return;
        }
        shown = true;
        report(IAdListener.AdActionListener::onAdImpression);
        report(IAdListener.AdActionListener::onAdCompleted);
        report(listener -> listener.onAdClosed(true));
    }
}
