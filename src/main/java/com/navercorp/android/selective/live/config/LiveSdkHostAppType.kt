/*
 * Maps a package name to a host-app type. Each type then reports whether it is the host app and
 * how long its cache lasts.
 */
package com.navercorp.android.selective.live.config

enum class LiveSdkHostAppType {
    SHOPPINGLIVE, SMARTSTORE, UNKNOWN;

    val isHostApp: Boolean
        get() = this == SHOPPINGLIVE

    val cacheExpireMsTime: Long
        get() {
            // Both known apps get 30 s, which gives 30 × 1000 = 30000 ms; UNKNOWN gives 0 ms.
            val sec = when (this) {
                SHOPPINGLIVE, SMARTSTORE -> 30
                UNKNOWN -> 0
            }

            return sec * 1000L
        }

    companion object {
        fun findHostAppType(packageName: String): LiveSdkHostAppType {
            // Matches exact package names only; any other name, including a suffixed variant, maps
            // to UNKNOWN.
            return when (packageName) {
                "com.navercorp.android.selective" -> SHOPPINGLIVE
                "com.navercorp.ncp.sell" -> SMARTSTORE
                else -> UNKNOWN
            }
        }
    }
}
