/*
 * Models an extra notice from the live socket and tells whether it was consumed before polling
 * started.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil

data class ShoppingLiveViewerLiveExtraNoticeResult(
  val id: Long?,
  val message: String?,
  val consumedAt: String?,
) {
  fun isPastNoticeOnPollingMode(pollingStartTime: Long): Boolean {
    // A notice without consumedAt is never treated as past.
    val tempConsumedAt = consumedAt ?: return false
    // Compares parsed time with the polling start, e.g. consumed at 1000 and polling start 2000
    // gives true.
    return ShoppingLiveViewerDateUtil.parseDate(tempConsumedAt).time < pollingStartTime
  }
}
