package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseViewerType

/**
 * 쇼핑 라이브 추천 라이브를 나타내는 결과 클래스입니다.
 *
 * @property broadcastId 방송 ID.
 * @property status 방송 상태.
 * @property linkUrl 방송 링크.
 * @property viewerCount 현재 시청자 수.
 * @property standByImageUrl 대기 이미지 URL.
 * @property title 방송 제목.
 * @property recommendReason 추천 이유.
 * @property recommendSection 추천 섹션.
 * @property encore 엔코어 여부.
 */
data class ShoppingLiveViewerRecommendLiveResult(
    val broadcastId: Long?,
    val status: ShoppingLiveStatus?,
    val linkUrl: String?,
    val viewerCount: Long?,
    val standByImageUrl: String?,
    val title: String?,
    val recommendReason: String?,
    val recommendSection: String?,
    val encore: Boolean?
){

    /**
     * 방송 링크 URL에서 파싱된 쇼핑 라이브 뷰어 타입입니다
     */
    val viewerType: ShoppingLiveViewerType? get() = linkUrl?.run{this.parseViewerType()}

    /**
     * 엔코어 여부를 반환하는 함수 입니다.
     */
    fun isEncore(): Boolean = encore.isTrue()
}
