/*
 * Converts a modal web view request into display info and defines default view ratios. Java
 * callers see these under the class name ShoppingLiveViewerModalDisplayInfoKt.
 */
@file:JvmName("ShoppingLiveViewerModalDisplayInfoKt")

package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

/**
 * The ratios cross over: collapsedViewRatio takes the header type's halfViewRatio, and
 * halfViewRatio takes its expandedViewRatio. A null title or profile URL becomes an empty string.
 */
fun ShoppingLiveViewerModalWebViewRequestInfo.convertToModalDisplayInfo(): ShoppingLiveViewerModalDisplayInfo {
    return ShoppingLiveViewerModalDisplayInfo(
        url = this.url,
        headerType = this.headerType,
        startState = this.viewType.state,
        collapsedViewRatio = this.headerType.halfViewRatio,
        halfViewRatio = this.headerType.expandedViewRatio,
        fixTitle = this.headerType.fixTitle.orEmpty(),
        titleImageUrl = this.headerType.headerProfileUrl.orEmpty(),
        isDraggable = this.viewType.isDraggableType,
        headerColor = this.headerType.headerBackgroundColor,
    )
}

const val DEFAULT_COLLAPSED_VIEW_RATIO = 0.52f
const val DEFAULT_EXPANDED_VIEW_RATIO = 0.98f
/**
 * This is the same 1f that isFullScreen and isHideScrollHandler treat as full screen.
 */
const val DEFAULT_FULL_VIEW_RATIO = 1f
