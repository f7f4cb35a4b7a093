/*
 * Stand-in for the entertainment SDK (the host that loads the adapter): the id of the host's
 * loading-screen container, at a value that no id generated for this project takes.
 */
package com.st.entertainment.core

object R {
    object id {
        const val ll_loading = 0x7fff0001
    }
}
