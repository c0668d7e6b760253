/*
 * Holds one short clip detail and merges a fetched broadcast result into it, returning a copy in
 * which only the broadcast title and display type change.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.LiveDisplayType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDetailResult

internal class ShortClipLiveInfoMapper(
  private val shortClipDto: ShortClipDetailResult,
) : Function1<LiveResult, ShortClipDetailResult> {
  /**
   * A null display type from the broadcast falls back to OPEN, while the title is copied as is,
   * even if null.
   */
  override fun invoke(it: LiveResult): ShortClipDetailResult = shortClipDto.copy(broadcastTitle =
      it.title, displayType = it.displayType ?: LiveDisplayType.OPEN)
}
