/*
 * Stand-in for the entertainment SDK (the host that loads the adapter): the game item.
 */
package com.st.entertainment.core.net

class EItem(val id: String?)
