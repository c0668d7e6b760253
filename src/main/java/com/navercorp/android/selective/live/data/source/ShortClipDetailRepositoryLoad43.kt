/*
 * Captures one short clip detail and, when invoked with video info, wraps both in a
 * ShortClipWithVideoResult, so it can be passed directly as a map step.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDetailResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipVideoInfoResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipWithVideoResult

internal class ShortClipWithVideoMapper(
  private val shortClipDto: ShortClipDetailResult,
) : Function1<ShortClipVideoInfoResult, ShortClipWithVideoResult> {
  /**
   * Every call on one instance pairs its input with the same captured detail.
   */
  override fun invoke(it: ShortClipVideoInfoResult): ShortClipWithVideoResult =
      ShortClipWithVideoResult(shortClipDto, it)
}
