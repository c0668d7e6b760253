/*
 * Keeps one process-wide cookie store in line with the cookies from the player configuration, and
 * formats the matching cookies as a Cookie header value. Each lookup first re-syncs the store.
 * Both the sync and the read hold the same lock, so a read never runs during a rebuild.
 */
package com.naver.prismplayer.net

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer

import java.net.CookiePolicy
import java.net.URI

object CookieManager {
    private val manager by lazy {
        java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL)
    }
    private val lock = Any()
    private var cookieCache: Map<String, String>? = null

    @Suppress("unused")
    fun getCookie(uri: URI): String? {
        invalidateCookies()
        synchronized(lock) {
            // An empty cookie list gives null rather than an empty string; the pairs are joined as
            // "a=1; b=2".
            return manager.cookieStore.get(uri)
                ?.takeIf { it.isNotEmpty() }
                ?.asSequence()
                ?.mapNotNull { "${it.name}=${it.value}" }
                ?.joinToString("; ")
        }
    }

    fun invalidateCookies() {
        synchronized(lock) {
            val result = runCatching { PrismPlayer.requireConfig.cookies }
            result.exceptionOrNull()?.run {
                Logger.error(
                    "CookieManager",
                    "invalidateCookies : Getting cookies from configuration failed!! thread = ${Thread.currentThread().name}" +
                            "$this"
                )
            }
            // If reading the configuration throws, the last applied map is reused, so the store
            // keeps its cookies instead of being cleared.
            val cookies = if (result.isFailure) cookieCache else result.getOrNull()
            // The store is cleared and refilled only when the map differs, by equality, from the
            // last one applied.
            if (cookies != cookieCache) {
                cookieCache = cookies
                manager.cookieStore.removeAll()
                if (cookies != null) {
                    cookies.toHttpCookies().forEach { manager.cookieStore.add(null, it) }
                }
            }
        }
    }
}
