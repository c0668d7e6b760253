package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

/**
 * 라이브 시청자 수 값 모델
 */
data class ShoppingLiveViewerResult(
  // 시청자수 값
  val viewerTotalCount: Long? = 0
)
