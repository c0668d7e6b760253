/*
 * Groups the key strings in one object so every caller uses the same spelling. Each value is a
 * compile-time constant, so Kotlin inlines it at each use site.
 */
package com.navercorp.android.selective.live.tools

object LivePreferenceKey {
    const val LIVE_TOKEN = "broadcast_token"
    const val LAST_CRASH_TIME = "last_crash_time"
    const val LIVE_FILTER_EFFECT_NEW = "live_filter_effect_new"
    const val LIVE_CAMERA_ADJUST_NEW = "live_camera_adjust_new"
    const val LIVE_EFFECT_NEW = "live_effect_new"

    const val LIVE_COACH_MARK = "broadcast_coach_mark_ver_2"
}
