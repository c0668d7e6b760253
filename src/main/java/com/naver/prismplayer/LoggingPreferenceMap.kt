/*
 * Wraps a string key/value PairMap so that reads and writes are echoed to the debug log when the
 * player config enables logcat. All other members go unchanged to the wrapped map.
 */
package com.naver.prismplayer

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.PairMap
import com.naver.prismplayer.utils.ellipsize

private const val LOG_TAG = "PlayerPreference"

internal class LoggingPreferenceMap(baseMap: PairMap<String, String>) :
    PairMap<String, String> by baseMap {

    /**
     * This is the same instance as the interface delegate, kept as a field so the overridden get
     * and set can reach it.
     */
    private val delegate = baseMap

    override operator fun get(key: String): String? {
        val value = delegate[key]
        // The logcat flag is checked on each call, and the value is returned whether or not
        // logging happens.
        if (PrismPlayer.requireConfig.logcat) {
            value.let {
                if (it == null) {
                    Logger.debug(LOG_TAG, "get: `$key` / empty")
                } else {
                    Logger.debug(LOG_TAG, "get: `$key` / `${it.ellipsize()}`")
                }
            }
        }
        return value
    }

    override operator fun set(key: String, value: String?) {
        if (PrismPlayer.requireConfig.logcat) {
            // Writing null is logged as a removal, and the write is still passed to the delegate
            // afterwards.
            if (value == null) {
                Logger.debug(LOG_TAG, "remove: `$key`")
            } else {
                Logger.debug(LOG_TAG, "put: `$key` / `${value.ellipsize()}`")
            }
        }
        delegate[key] = value
    }
}
