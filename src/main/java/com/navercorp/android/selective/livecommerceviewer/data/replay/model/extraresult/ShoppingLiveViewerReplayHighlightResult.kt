/*
 * Models one replay highlight tied to a product and time index, and hands click logging to the
 * nullable image source type's extension, which picks the event.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult

import com.navercorp.android.selective.livecommerceviewer.tools.extension.toNonNegative

data class ShoppingLiveViewerReplayHighlightResult(
    val broadcastId: Long?,
    val exposed: Boolean?,
    val id: Long?,
    val indexTime: String?,
    val indexTimeSec: Long?,
    val message: String,
    val productKey: String,
    val thumbnailImage: String?,
    val updatedBy: String?,
    val imageSourceType: ShoppingLiveViewerHighlightImageSourceTypeResult?
) {

    /**
     * True only for a non-null argument equal to productKey, with exposed exactly true and
     * indexTimeSec.toNonNegative() non-null.
     */
    fun hasExposedIndexTimeSec(productKey: String?) =
        this.productKey == productKey &&
            productKey != null && exposed == true && indexTimeSec.toNonNegative() != null

    fun sendNlogClickEvent(areaPosition: IntArray) {
        imageSourceType.sendNlogClickEvent(areaPosition)
    }
}
