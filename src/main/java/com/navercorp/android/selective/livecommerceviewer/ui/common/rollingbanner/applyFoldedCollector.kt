/*
 * Wraps the controller's fold-state handler as a suspend lambda for collectLatest.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

internal fun ShoppingLiveViewerRollingBannerViewController.applyFoldedCollector(): suspend (Boolean) -> Unit = { isFolded ->
    isFoldedChanged(isFolded)
}
