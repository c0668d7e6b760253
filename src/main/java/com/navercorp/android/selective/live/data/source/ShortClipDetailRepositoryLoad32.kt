/*
 * Success callback for the broadcast info request made by ShortClipLiveInfoLoader; it reports a
 * successful GET v2/broadcast/{id}/app call and ignores the merged result.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDetailResult

internal object LiveInfoLoadSuccessLogger : Function1<ShortClipDetailResult, Unit> {
  override fun invoke(it: ShortClipDetailResult) {
    LiveSdkManager.loggingApiCallIfNeed(true, "GET v2/broadcast/{id}/app")
  }
}
