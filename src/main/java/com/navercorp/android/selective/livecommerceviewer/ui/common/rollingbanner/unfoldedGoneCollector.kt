/*
 * Returns a suspend lambda that starts the unfolded-banner gone animation for each signal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

internal fun ShoppingLiveViewerRollingBannerViewController.unfoldedGoneCollector(): suspend (Unit) -> Unit = {
    startUnfoldedBannerGoneAnim()
}
