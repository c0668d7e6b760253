/*
 * Holds the text, colour and link fields of an optional custom banner; it counts as an image
 * banner exactly when its image URL is non-blank.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

data class ShoppingLiveViewerCustomBannerResult(
    val title: String? = null,
    val titleColor: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val linkUrl: String? = null
) {
    fun isImageType() = imageUrl.isNotNullOrBlank()
}
