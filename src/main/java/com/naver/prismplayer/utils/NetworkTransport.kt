package com.naver.prismplayer.utils

/**
 * The kind of network the device is on, as getNetworkTransport reports it.
 */
enum class NetworkTransport {
    NONE,
    WIFI,
    ETHERNET,
    CELLULAR,
    LTE
}
