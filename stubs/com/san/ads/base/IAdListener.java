/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): the listeners an ad reports to.
 */
package com.san.ads.base;

import com.san.ads.AdError;
import com.san.ads.core.SANAd;

public interface IAdListener {

    interface AdLoadListener {
        void onAdLoaded(SANAd ad);

        void onAdLoadError(AdError error);
    }

    interface AdActionListener {
        void onAdCompleted();

        void onAdClosed(boolean hasRewarded);

        void onAdClicked();

        void onAdImpression();

        void onAdImpressionError(AdError error);
    }
}
