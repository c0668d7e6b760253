package com.navercorp.nid.utils

object NidTimestamp {
    /**
     * Seconds since the epoch.
     */
    @JvmStatic
    fun current(): Long = System.currentTimeMillis() / 1000
}
