/*
 * Defines a string constant that only code in this file can use.
 */
package com.st.entertainment.sdk.san.adapter

private const val TAG = "SanCdnAdAdapter"
