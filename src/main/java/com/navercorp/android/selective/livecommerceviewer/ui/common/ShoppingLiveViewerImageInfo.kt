/*
 * Image request: URL, scaling mode (CROP by default) and blur radius in dp (0 by default).
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

data class ShoppingLiveViewerImageInfo(
    val url: String,
    val scale: ShoppingPlayerImageScale = ShoppingPlayerImageScale.CROP,
    val blurRadiusDp: Int = 0
) {
    enum class ShoppingPlayerImageScale { CROP, FIT }
}
