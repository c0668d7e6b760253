/*
 * Holds one short clip entry from a search response. Every field is nullable, and the viewer type
 * is not stored but derived from the link URL each time it is read.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.search

import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsBanner
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseViewerType

/**
 * Any of these values may be absent, so callers must handle a missing id, URL, product or banner
 * before using them.
 */
data class ShoppingLiveViewerSearchShortClipResult(
    /**
     * 숏클립 ID
     */
    val shortclipId: Long?,

    /**
     * 링크 URL
     */
    val linkUrl: String?,

    /**
     * 뷰어 수
     */
    val viewerCount: Long?,

    /**
     * 대기 화면 이미지 URL
     */
    val standByImageUrl: String?,

    /**
     * 제목
     */
    val title: String?,

    /**
     * 핫딜 여부
     */
    val hotDeal: Boolean?,

    /**
     * 상품 정보
     */
    val product: ShoppingLiveViewerContentsProductResult?,

    /**
     * 배너 정보
     */
    val banner: ShoppingLiveViewerContentsBanner?
) {
    /**
     * This value is recomputed by parsing linkUrl on every access. It is null when linkUrl is
     * null, and otherwise it is whatever parseViewerType returns for that URL.
     */
    val viewerType: ShoppingLiveViewerType?
        get() = linkUrl?.parseViewerType()
}
