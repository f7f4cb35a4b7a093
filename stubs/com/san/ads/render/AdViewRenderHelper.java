/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): fills a MediaView with the ad's
 * media view or, when there is none, an ImageView that Glide loads the poster into.
 */
package com.san.ads.render;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.san.ads.MediaView;

public final class AdViewRenderHelper {

    private AdViewRenderHelper() {
    }

    public static void loadMediaView(MediaView mediaView, View adMediaView, String posterUrl) {
        mediaView.removeAllViews();
        View content = adMediaView;
        if (content == null) {
            ImageView poster = new ImageView(mediaView.getContext());
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(poster).load(posterUrl).into(poster);
            content = poster;
        } else if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        mediaView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
