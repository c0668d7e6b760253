/*
 * Creates a short clip: logs the whole request through LiveLogger, then passes it unchanged to
 * dataSource.create and suspends until that returns.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCreateRequest
import com.navercorp.android.selective.live.tools.LiveLogger

internal suspend fun ShortClipDetailRepository.createShortClip(
    shortClipCreateRequest: ShortClipCreateRequest,
) {
    LiveLogger.wWithNelo("ShortClipDetailRepository", "ShortClip Create request param = $shortClipCreateRequest")
    dataSource.create(shortClipCreateRequest)
}
