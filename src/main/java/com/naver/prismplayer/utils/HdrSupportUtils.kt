/*
 * Reports Dolby Vision support on the current display synchronously through the callback, then
 * returns a no-op Cancelable because nothing remains to cancel.
 */
package com.naver.prismplayer.utils

import android.content.Context
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.player.PrismPlayer

/**
 * @deprecated Since 4.2401.1 use instead of HdrType.isSupport(HdrType.DOLBY_VISION)
 */
@Deprecated("Since 4.2401.1 use instead of HdrType.isSupport(HdrType.DOLBY_VISION)")
fun checkDolbyVisionSupport(
    context: Context = PrismPlayer.requireConfig.application,
    callback: (Boolean) -> Unit,
): Cancelable {
    callback(HdrType.isSupportedOnCurrentDisplay(HdrType.DOLBY_VISION))
    return getNoOpCancellable()
}
