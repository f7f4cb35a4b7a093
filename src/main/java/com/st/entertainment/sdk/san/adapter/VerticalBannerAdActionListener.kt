/*
 * The action listener of getVerticalBannerAd: it logs each event of the ad.
 */
package com.st.entertainment.sdk.san.adapter

class VerticalBannerAdActionListener : AdActionLogListener("getVerticalBannerAd")
