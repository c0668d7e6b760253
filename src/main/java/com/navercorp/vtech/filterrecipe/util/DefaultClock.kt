/*
 * Supplies ExpiringHashMap's clock from SystemClock.uptimeMillis, which pauses during deep sleep.
 */
package com.navercorp.vtech.filterrecipe.util

import android.os.SystemClock

internal object DefaultClock : ExpiringHashMap.Clock {
    override val currentTimeMs: Long get() {
        return SystemClock.uptimeMillis()
    }
}
