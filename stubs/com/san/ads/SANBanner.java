/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): a banner, whose view shows the
 * loaded ad's title at the banner's size.
 */
package com.san.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.san.ads.base.IAdListener;
import com.san.ads.core.SANAd;

import java.util.Map;

public class SANBanner extends SANAd {

    private AdSize adSize = AdSize.BANNER;
    private TextView adView;

    public SANBanner(Context context, String placementId, Map<String, String> extras) {
        super(context, placementId, extras);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public View getAdView() {
        if (adData == null) {
            return null;
        }
        if (adView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            adView = new TextView(context);
            adView.setText(adData.getTitle());
            adView.setGravity(Gravity.CENTER);
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density)));
            adView.setOnClickListener(v -> report(IAdListener.AdActionListener::onAdClicked));
        }
        return adView;
    }
}
