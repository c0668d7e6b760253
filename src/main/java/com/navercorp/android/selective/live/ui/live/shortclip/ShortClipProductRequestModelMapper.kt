/*
 * Turns a shopping product result into a short clip product request.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.model.Mapper
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipProductRequest

class ShortClipProductRequestModelMapper :
    Mapper<LiveShoppingProductResult, ShortClipProductRequest> {
    override fun map(from: LiveShoppingProductResult): ShortClipProductRequest {
        // The product type goes in as its toString text, and a null attachmentType becomes MAIN.
        return ShortClipProductRequest(
            from.productType.toString(),
            from.key,
            from.isRepresent(),
            from.attachmentType ?: LiveProductAttachmentType.MAIN,
        )
    }
}
