/*
 * The action listener of getHorizontalBannerAd: it logs each event of the ad.
 */
package com.st.entertainment.sdk.san.adapter

class HorizontalBannerAdActionListener : AdActionLogListener("getHorizontalBannerAd")
