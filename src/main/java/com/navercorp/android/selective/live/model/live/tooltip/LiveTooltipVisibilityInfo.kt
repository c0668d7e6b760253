/*
 * Tracks whether a tooltip shows; its type is picked at random unless passed.
 */
package com.navercorp.android.selective.live.model.live.tooltip

data class LiveTooltipVisibilityInfo(
    var show: Boolean,
    val type: LiveTooltipType = LiveTooltipType.getRandomValue()
)
