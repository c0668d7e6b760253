package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

/**
 * A recommended short clip of a contents component (추천 숏클립).
 */
data class ShoppingLiveViewerRecommendShortClipResult(
    val shortclipId: Long?,
    val linkUrl: String?,
    val viewerCount: Long?,
    val standByImageUrl: String?,
    val title: String?,
    val recommendReason: String?,
    val recommendSection: String?,
)
