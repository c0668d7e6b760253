/*
 * Returns a suspend lambda that runs the enter-banner step and ignores its Unit argument.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

internal fun ShoppingLiveViewerRollingBannerViewController.enterBannerCollector(): suspend (Unit) -> Unit = {
    runEnterBannerRoot()
}
