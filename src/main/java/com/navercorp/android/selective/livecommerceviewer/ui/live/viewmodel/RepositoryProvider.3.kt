package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository

/**
 * Each call constructs a new repository; nothing is cached here.
 */
fun createLiveRepository() = ShoppingLiveViewerLiveRepository()
