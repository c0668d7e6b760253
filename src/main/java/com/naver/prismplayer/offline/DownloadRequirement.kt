/*
 * Gives each download requirement its own bit, so a set of requirements fits in one Int that
 * fromFlags turns back into a set.
 */
package com.naver.prismplayer.offline

import java.util.EnumSet

enum class DownloadRequirement(val flag: Int) {
    NETWORK(1),
    NETWORK_WIFI(2),
    DEVICE_IDLE(4),
    DEVICE_CHARGING(8),
    DEVICE_INTERNAL_STORAGE_NOT_LOW(16);

    companion object {
        /**
         * Keeps every constant whose bit is set and ignores other bits; for example, 10 (2 or 8)
         * gives NETWORK_WIFI and DEVICE_CHARGING.
         */
        fun fromFlags(flags: Int): EnumSet<DownloadRequirement> {
            val requirements = values().filter {
                it.flag and flags != 0
            }
            // EnumSet.copyOf throws on an empty collection, so an empty match needs noneOf.
            return if (requirements.isNullOrEmpty()) {
                EnumSet.noneOf(DownloadRequirement::class.java)
            } else {
                EnumSet.copyOf(requirements)
            }
        }
    }
}
