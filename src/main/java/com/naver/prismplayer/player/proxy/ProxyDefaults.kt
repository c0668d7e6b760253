package com.naver.prismplayer.player.proxy

import java.net.ServerSocket

/**
 * Defaults of the local proxy servers.
 */
object ProxyDefaults {

    /**
     * A free local port: an ephemeral socket is bound and released, as ProxyServer.start does.
     */
    fun defaultPort(): Int = ServerSocket(0).use { it.localPort }
}
