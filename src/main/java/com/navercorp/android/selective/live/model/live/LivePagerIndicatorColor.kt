/*
 * Names the colors a pager indicator can take, including a dimmed red.
 */
package com.navercorp.android.selective.live.model.live

enum class LivePagerIndicatorColor {
    GRAY,
    WHITE,
    RED,
    RED_DIMMED,
}
