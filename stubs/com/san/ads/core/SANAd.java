/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): the base of every ad. load()
 * answers on the main looper from SanAdSdk's inventory; a destroyed ad reports nothing more.
 */
package com.san.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.san.ads.AdError;
import com.san.ads.NativeAdData;
import com.san.ads.base.IAdListener;
import com.san.api.SanAdSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public abstract class SANAd {

    protected final Context context;
    protected final String placementId;
    private final Map<String, String> extras;
    private IAdListener.AdLoadListener loadListener;
    private IAdListener.AdActionListener actionListener;
    protected NativeAdData adData;
    protected boolean destroyed;

    protected SANAd(Context context, String placementId, Map<String, String> extras) {
        SanAdSdk.checkInitialized();
        this.context = context;
        this.placementId = placementId;
        this.extras = extras == null ? new HashMap<>() : new HashMap<>(extras);
    }

    public void setAdLoadListener(IAdListener.AdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdActionListener(IAdListener.AdActionListener listener) {
        actionListener = listener;
    }

    public void load() {
        SanAdSdk.checkInitialized();
        SanAdSdk.record(placementId, "load", extras);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            adData = SanAdSdk.adFor(placementId);
            if (loadListener == null) {
                return;
            }
            if (adData == null) {
                loadListener.onAdLoadError(new AdError("no fill for placement " + placementId));
            } else {
                loadListener.onAdLoaded(this);
            }
        });
    }

    public void preload() {
        SanAdSdk.checkInitialized();
        SanAdSdk.record(placementId, "preload", extras);
        SanAdSdk.putInCache(placementId);
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        SanAdSdk.record(placementId, "destroy", extras);
    }

    protected void report(Consumer<IAdListener.AdActionListener> event) {
        if (!destroyed && actionListener != null) {
            event.accept(actionListener);
        }
    }
}
