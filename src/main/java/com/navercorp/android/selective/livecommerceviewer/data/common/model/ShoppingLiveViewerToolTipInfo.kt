/*
 * Immutable tooltip settings where every flag has a default, so callers name only what differs and
 * use copy() for variants.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * With no arguments this gives a visible ALARM tooltip that hides on click, supports toggle-hide,
 * and never auto-hides.
 */
data class ShoppingLiveViewerToolTipInfo(
    val isClickHide: Boolean = true,
    val visible: Boolean = true,
    val autoHide: Boolean = false,
    val tooltipType: ShoppingLiveViewerToolTipType = ShoppingLiveViewerToolTipType.ALARM,
    val message: CharSequence? = null,
    val isSupportToggleHide: Boolean = true,
    val isLandscape: Boolean = false,
    val priorityTooltip: Boolean = false,
    val isShowGradient: Boolean = false,
    val isRecommendTooltip: Boolean = false,
    val isTriggerByUser: Boolean = false,
    val isMovable: Boolean = false,
    val showClosedButton: Boolean = false,
    val isPlayerRotationTooltip: Boolean = false,
)
