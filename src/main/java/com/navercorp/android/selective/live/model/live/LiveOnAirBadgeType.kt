/*
 * Lists the states an on-air badge can show: none, rehearsal or live.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveOnAirBadgeType {
    NONE,
    REHEARSAL,
    LIVE,
}
