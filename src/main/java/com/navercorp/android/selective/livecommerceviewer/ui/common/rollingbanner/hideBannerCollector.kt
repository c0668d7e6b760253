/*
 * Returns a suspend lambda that starts the hide-banner root animation for each signal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

internal fun ShoppingLiveViewerRollingBannerViewController.hideBannerCollector(): suspend (Unit) -> Unit = {
    runHideBannerRootAnim()
}
