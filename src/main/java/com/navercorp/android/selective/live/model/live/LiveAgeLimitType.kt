/*
 * Age limit is none or nineteen; isNineteen is true only for NINETEEN.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveAgeLimitType {
    NONE,
    NINETEEN;

    val isNineteen: Boolean
        get() {
            return this == NINETEEN
        }
}
