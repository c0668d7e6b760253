package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

/**
 * 컨텐츠 배너 데이터 entity.
 */
data class ShoppingLiveViewerContentsBanner(
    val imageUrl: String?,
    val title: String?,
    val subTitle: String?,
)
