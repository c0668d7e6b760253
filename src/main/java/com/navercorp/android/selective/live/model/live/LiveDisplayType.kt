/*
 * Open or closed display state; CLOSE counts as live blind.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveDisplayType {
    OPEN,
    CLOSE;

    val isLiveBlind: Boolean
        get() = this == CLOSE
}
