/*
 * Given a loaded short clip detail, fetches the linked broadcast's info when the clip has a
 * broadcast id. It then merges that broadcast's title and display type into a copy of the detail.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.LiveDisplayType
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDetailResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import io.reactivex.Single
import io.reactivex.SingleSource

internal object ShortClipLiveInfoLoader :
    Function1<ShortClipDetailResult, SingleSource<out ShortClipDetailResult>> {
  override fun invoke(shortClipDto: ShortClipDetailResult): SingleSource<out ShortClipDetailResult> {
    val liveId = shortClipDto.broadcastId
    return if (liveId != null) {
      // The id is narrowed with toInt before the request, and ShortClipLiveInfoMapper does the
      // merge; doOnError only logs, so a failed request still fails this Single.
      LiveRetrofit.getLiveApi().requestLiveInfo(liveId.toInt()).map(ShortClipLiveInfoMapper(shortClipDto)::invoke).doOnSuccess(LiveInfoLoadSuccessLogger::invoke)
          .doOnError(LiveInfoLoadErrorLogger::invoke)
    } else {
      // With no broadcast to look up, the copy is emitted at once with display type OPEN, the same
      // fallback the mapper uses.
      Single.just(shortClipDto.copy(displayType = LiveDisplayType.OPEN))
    }
  }
}
