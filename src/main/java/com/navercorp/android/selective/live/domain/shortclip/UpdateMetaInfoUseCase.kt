/*
 * Applies exactly one of two repository updates, chosen by Params.updateProduct. It either
 * replaces only the product list of the given ShortClipInfo, or sends the whole info as meta
 * information.
 */
package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipInfo

class UpdateMetaInfoUseCase(
    private val shortClipDetailRepository: ShortClipDetailRepository,
) {
    suspend operator fun invoke(params: Params) {
        if (params.updateProduct) {
            // 상품만 수정
            shortClipDetailRepository.updateProductInfo(
                params.shortClipInfo.products
            )
        } else {
            // 쇼클립 정보만 수정
            shortClipDetailRepository.updateMetaInfo(
                params.shortClipInfo
            )
        }
    }

    /**
     * updateProduct defaults to false, so callers that omit it take the meta-info path.
     */
    data class Params(
        val shortClipInfo: ShortClipInfo,
        val updateProduct: Boolean = false,
    )
}
