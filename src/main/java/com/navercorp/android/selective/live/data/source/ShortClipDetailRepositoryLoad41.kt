/*
 * Success callback for the play info request in ShortClipVideoInfoLoader; it reports a successful
 * GET v1/video/play-info call and ignores the returned info.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipVideoInfoResult

internal object VideoInfoLoadSuccessLogger :
    Function1<ShortClipVideoInfoResult, Unit> {
  override fun invoke(it: ShortClipVideoInfoResult) {
    LiveSdkManager.loggingApiCallIfNeed(true, "GET v1/video/play-info")
  }
}
