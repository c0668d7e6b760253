package com.naver.prismplayer.ui

/**
 * Switches the player views' optional gestures (pinch to hover-zoom) on or off for the whole app;
 * on unless the app turns it off.
 */
object FeatureGate {
    @Volatile
    private var enabled = true

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
