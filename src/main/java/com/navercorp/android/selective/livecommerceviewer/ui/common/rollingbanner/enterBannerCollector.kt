package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

/**
 * The Unit value is ignored. Each emission just triggers runEnterBannerRoot.
 */
fun ShoppingLiveViewerRollingBannerViewController.enterBannerCollector(): suspend (Unit) -> Unit = {
    runEnterBannerRoot()
}
