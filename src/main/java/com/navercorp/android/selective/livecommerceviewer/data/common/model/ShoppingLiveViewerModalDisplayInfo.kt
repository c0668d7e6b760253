/*
 * Describes how a modal web view is shown, and derives its header, icon and layout flags from
 * which subtype headerType is. The six is…Header checks at the bottom test the subtype, and the
 * other flags combine them. Only isHideScrollHandler, isFullScreen and isHalfViewRatioIsFullScreen
 * read halfViewRatio directly. Every flag is computed on each read, so flags can be read in any
 * order with no setup.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import androidx.annotation.ColorRes

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType

data class ShoppingLiveViewerModalDisplayInfo(
    val url: String,
    val headerType: ShoppingLiveViewerModalWebViewHeaderType,
    val startState: Int,
    val collapsedViewRatio: Float,
    val halfViewRatio: Float,
    val fixTitle: String,
    @ColorRes val headerColor: Int = R.color.shopping_live_viewer_modal_header_background,
    val titleImageUrl: String,
    val isDraggable: Boolean = true
) {
    /**
     * Follows isFullScreen, so a NoHeaderType modal gets the full-screen style only when
     * halfViewRatio is exactly 1f.
     */
    val fullScreenStyleResource: Int
        get() = if (isFullScreen) R.style.ShoppingLiveViewerModalFullScreenStyle else R.style.ShoppingLiveViewerModalStyle

    val isVisibleHeader: Boolean
        get() = isSolidHeader || isFloatingHeader || isNaviBarHeader || isDefaultBarHeader

    val isVisibleForward: Boolean
        get() = isNaviBarHeader || isDefaultBarHeader

    /**
     * Uses the same header set as isVisibleHeader, so the back control shows whenever a header
     * shows; StatusBarHeaderType and NoHeaderType show neither.
     */
    val isVisibleBackward: Boolean
        get() = isSolidHeader || isFloatingHeader || isNaviBarHeader || isDefaultBarHeader

    val closeImage: Int
        get() = headerType.closeImage

    val closeImageMargin: Int
        get() = headerType.closeImageEndMargin

    val isVisibleCloseIcon: Boolean
        get() = isFloatingHeader || isSolidHeader

    val rightImage: Int
        get() = headerType.rightImage

    val isVisibleRightIcon: Boolean
        get() = isDefaultBarHeader || isSolidHeader

    val isVisibleModalBack: Boolean
        get() = isDefaultBarHeader

    val leftImage: Int
        get() = headerType.leftImage

    val leftImageMargin: Int
        get() = headerType.leftImageStartMargin

    val isVisibleDivider: Boolean
        get() = !isFloatingHeader

    val isVisibleScrollHandler: Boolean
        get() = isDefaultBarHeader || isFloatingHeader || isNaviBarHeader || isNoHeader

    /**
     * Exact float comparison: a no-header, floating or solid modal with a ratio of 0.98 keeps the
     * handler, and only 1f hides it.
     */
    val isHideScrollHandler: Boolean
        get() = (isNoHeader || isFloatingHeader || isSolidHeader) && halfViewRatio == 1f

    val isDraggableOnlyWithHandler: Boolean
        get() = headerType.isDraggableOnlyHandler

    val isHalfViewRatioIsFullScreen: Boolean
        get() = halfViewRatio == 1f

    val isSetColorHeaderBackground: Boolean
        get() = isSolidHeader || isFloatingHeader

    val isSetColorCardBackground: Boolean
        get() = isStatusBarHeader

    /**
     * StatusBar, Solid and Floating types are always full screen, while NoHeaderType is full
     * screen only when halfViewRatio equals 1f exactly.
     */
    val isFullScreen: Boolean
        get() = isStatusBarHeader || isSolidHeader || isFloatingHeader || (isNoHeader && halfViewRatio == 1f)

    val isFullViewType: Boolean
        get() = startState == ShoppingLiveViewerModalWebViewType.FullViewType.state

    val isRoundHeader: Boolean
        get() = isNoHeader || isNaviBarHeader || isDefaultBarHeader

    val isNoHeader: Boolean
        get() = headerType is ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType

    val isSolidHeader: Boolean
        get() = headerType is ShoppingLiveViewerModalWebViewHeaderType.SolidHeaderType

    val isFloatingHeader: Boolean
        get() = headerType is ShoppingLiveViewerModalWebViewHeaderType.FloatingHeaderType

    val isStatusBarHeader: Boolean
        get() = headerType is ShoppingLiveViewerModalWebViewHeaderType.StatusBarHeaderType

    val isNaviBarHeader: Boolean
        get() = headerType is ShoppingLiveViewerModalWebViewHeaderType.NaviBarHeaderType

    val isDefaultBarHeader: Boolean
        get() = headerType is ShoppingLiveViewerModalWebViewHeaderType.DefaultHeaderType

    /**
     * Scales the height by collapsedViewRatio and truncates toward zero. For example, 1000 at 0.52
     * gives 520, and 1001 at 0.5 gives 500.
     */
    fun getCollapsedHeight(viewHeight: Int): Int {
        return (viewHeight * collapsedViewRatio).toInt()
    }
}
