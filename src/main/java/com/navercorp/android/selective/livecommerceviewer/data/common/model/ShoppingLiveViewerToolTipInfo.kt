package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * Defaults give a visible alarm tooltip that hides on tap, not automatically.
 */
data class ShoppingLiveViewerToolTipInfo(
    val isClickHide: Boolean = true,
    val visible: Boolean = true,
    val autoHide: Boolean = false,
    val tooltipType: ShoppingLiveViewerToolTipType = ShoppingLiveViewerToolTipType.ALARM,
    val message: CharSequence? = null,
    val isSupportToggleHide: Boolean = true,
    val isLandscape: Boolean = false,
)
