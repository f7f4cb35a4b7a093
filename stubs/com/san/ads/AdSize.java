/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): a banner's size in dp.
 */
package com.san.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
