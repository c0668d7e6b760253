package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

/**
 * 라이브 상태 값 모델
 *
 * 라이브 상태 메시지
 */
data class ShoppingLiveViewerRealTimeStatusResult(
  val message: String?,
  val messageType: ShoppingLiveRealTimeStatusType?,
) {
  /**
   * Solution 쪽에서 연동하는 경우에는 일반적으로 뷰카운트를 표시하지 않는다 (설정에 따라 다름)
   */
  fun isNotViewCountIfSolutionExternalProductExpose(): Boolean {
    // True only when solution exposure is enabled and the type is anything but VIEW_COUNT, a null
    // type included.
    return ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
        && messageType != ShoppingLiveRealTimeStatusType.VIEW_COUNT
  }

  fun isValid(): Boolean {
    return messageType != null && message != null
  }
}
