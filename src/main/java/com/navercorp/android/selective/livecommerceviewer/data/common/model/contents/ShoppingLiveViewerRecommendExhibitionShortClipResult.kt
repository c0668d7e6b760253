package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseViewerType

/**
 * 쇼핑 라이브 추천 전시 숏클립 정보를 나타내는 데이터 클래스.
 *
 * @property shortclipId 숏클립 ID
 * @property linkUrl 숏클립 링크 URL
 * @property viewerCount 시청자 수
 * @property standByImageUrl 재생 전 미리 보기 이미지 URL
 * @property title 제목
 * @property hotDeal 핫딜 여부
 * @property product 상품 정보
 * @property banner 배너 정보
 */
data class ShoppingLiveViewerRecommendExhibitionShortClipResult(
    val shortclipId: Long?,
    val linkUrl: String?,
    val viewerCount: Long?,
    val standByImageUrl: String?,
    val title: String?,
    val hotDeal: Boolean?,
    val product: ShoppingLiveViewerContentsProductResult?,
    val banner: ShoppingLiveViewerContentsBanner?,
) {

    /**
     * 링크 URL에서 파싱된 쇼핑 라이브 뷰어 유형입니다.
     */
    val viewerType: ShoppingLiveViewerType? get() = linkUrl?.run { this.parseViewerType() }
}
