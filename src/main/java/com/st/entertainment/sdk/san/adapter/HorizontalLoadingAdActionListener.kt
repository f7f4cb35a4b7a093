/*
 * The action listener of getHorizontalLoadingAd: it logs each event of the ad.
 */
package com.st.entertainment.sdk.san.adapter

class HorizontalLoadingAdActionListener : AdActionLogListener("getHorizontalLoadingAd")
