/*
 * Immutable bundle of eight visibility flags, one per guide line: the two centre lines, the four
 * edge lines and the two rotation lines.
 */
package com.navercorp.android.selective.live.model.live.overlay.model

data class GuideLineFlags(
    val visibleGuideLineVerticalCenter: Boolean,
    val visibleGuideLineHorizontalCenter: Boolean,
    val visibleGuideLineVerticalLeft: Boolean,
    val visibleGuideLineVerticalRight: Boolean,
    val visibleGuideLineHorizontalTop: Boolean,
    val visibleGuideLineHorizontalBottom: Boolean,
    val visibleGuideLineRotationHorizontal: Boolean,
    val visibleGuideLineRotationVertical: Boolean,
)
