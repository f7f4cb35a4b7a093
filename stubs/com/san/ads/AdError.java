/*
 * Stand-in for the SAN ad SDK (an ad service, not rebuilt here): what went wrong with an ad.
 */
package com.san.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + message + ")";
    }
}
