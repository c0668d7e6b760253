/*
 * Asks the data source to sync the representative product image for the current short clip.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.shortclip.RepresentProductImageResult

suspend fun ShortClipDetailRepository.syncRepresentProductImage() : RepresentProductImageResult {
    // Uses the first product of the current clip info, passing null when the product list is null
    // or empty.
    return dataSource.syncRepresentProductImage(
        channelProductNo = shortClipInfoFlow.value.products?.firstOrNull()?.productNo
    )
}
