/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here). In place of the ad server it
 * keeps an in-memory inventory that the host fills with serve(), and it keeps each request that it
 * was asked (load, preload, destroy, clear) for the host to read.
 */
package com.san.api;

import android.content.Context;

import com.san.ads.NativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SanAdSdk {

    public static final class Request {
        public final String placementId;
        public final String action;
        public final Map<String, String> extras;

        Request(String placementId, String action, Map<String, String> extras) {
            this.placementId = placementId;
            this.action = action;
            this.extras = extras;
        }

        @Override
        public String toString() {
            return action + " " + placementId + " " + extras;
        }
    }

    private static boolean initialized;
    private static final Map<String, NativeAdData> inventory = new HashMap<>();
    private static final Set<String> cache = new HashSet<>();
    private static final List<Request> requests = new ArrayList<>();

    private SanAdSdk() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void clearMadsAdCache(String placementId) {
        cache.remove(placementId);
        record(placementId, "clear", Collections.emptyMap());
    }

    /** The host's side: the ad that a placement serves from now on (null: no fill). */
    public static void serve(String placementId, NativeAdData ad) {
        inventory.put(placementId, ad);
    }

    public static List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public static boolean isCached(String placementId) {
        return cache.contains(placementId);
    }

    /** Forgets the init, the inventory, the cache and the requests. */
    public static void reset() {
        initialized = false;
        inventory.clear();
        cache.clear();
        requests.clear();
    }

    /** The ads' side. */
    public static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("SanAdSdk.init has not been called");
        }
    }

    public static void record(String placementId, String action, Map<String, String> extras) {
        requests.add(new Request(placementId, action, extras));
    }

    public static NativeAdData adFor(String placementId) {
        return inventory.get(placementId);
    }

    public static void putInCache(String placementId) {
        if (inventory.get(placementId) != null) {
            cache.add(placementId);
        }
    }
}
