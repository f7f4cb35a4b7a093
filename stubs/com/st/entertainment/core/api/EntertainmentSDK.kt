/*
 * Stand-in for the entertainment SDK (the host that loads the adapter): its config, which the host
 * sets. By default the SDK does not run in local (developer) config.
 */
package com.st.entertainment.core.api

class SDKConfig(private val local: Boolean) {
    fun isLocal(): Boolean = local
}

object EntertainmentSDK {

    private var current = SDKConfig(false)

    fun config(): SDKConfig = current

    fun setConfig(config: SDKConfig) {
        current = config
    }
}
