/*
 * Models a socket notice and decides whether its layer or maintenance heads-up should be shown.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

data class ShoppingLiveViewerSessionIoNoticeResult (
  val message: String?,
  val id: Long?,
  val deleted: Boolean?,
  val noticeType: ShoppingLiveViewerLiveNoticeType?,
) {
  fun isHeadsUpLayerVisible(): Boolean {
    // deleted must be exactly false, so a null deleted hides the layer just like true.
    return noticeType == ShoppingLiveViewerLiveNoticeType.LAYER && deleted == false
  }

  /**
   * Same visibility rule as above, applied to the MAINTENANCE type.
   */
  fun isMaintenanceHeadsUpLayerVisible(): Boolean {
    return noticeType == ShoppingLiveViewerLiveNoticeType.MAINTENANCE && deleted == false
  }
}
