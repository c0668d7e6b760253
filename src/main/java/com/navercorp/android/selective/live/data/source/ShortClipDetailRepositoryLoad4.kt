/*
 * Requests play info for the clip's vid and pairs it with the detail in a ShortClipWithVideoResult
 * through ShortClipWithVideoMapper, so the clip still loads when the video request fails.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDetailResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipVideoInfoResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipWithVideoResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import io.reactivex.SingleSource

internal object ShortClipVideoInfoLoader :
    Function1<ShortClipDetailResult, SingleSource<out ShortClipWithVideoResult>> {
  /**
   * The success logger sits before onErrorReturn, so it runs only on a real response, and a
   * recovered failure is reported only as a failed call.
   */
  override fun invoke(shortClipDto: ShortClipDetailResult): SingleSource<out ShortClipWithVideoResult> =
      LiveRetrofit.shortClipApi.requestVideoInfo(shortClipDto.vid).doOnSuccess(VideoInfoLoadSuccessLogger::invoke).onErrorReturn {
    // On failure, continue with an empty video info instead of failing the whole load
    LiveSdkManager.loggingApiCallIfNeed(false, "GET v1/video/play-info")
    // This empty result goes through the same mapper as a real one, so downstream always receives
    // a pair holding the original detail.
    ShortClipVideoInfoResult()
  }.map(ShortClipWithVideoMapper(shortClipDto)::invoke)
}
