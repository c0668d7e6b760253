package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

/**
 * 컨텐츠 메시지 내 링크 데이터 entity.
 */
data class ShoppingLiveViewerContentsLinkResult(
    val text: String?,
    val linkUrl: String?,
)
