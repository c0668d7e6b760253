package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

private val TAG: String = ShoppingLiveViewerModalViewController::class.java.simpleName

/**
 * Exposes the file-private TAG, the simple class name.
 */
internal fun getTag(): String {
    return TAG
}

private const val defaultSize = 20

private const val titleTextSize = 15F
private const val bodyTextSize = 17F
