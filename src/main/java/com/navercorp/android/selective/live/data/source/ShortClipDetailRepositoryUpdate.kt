/*
 * Sends a short clip update to the data source after logging the request and target id at warning
 * level.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipUpdateRequest
import com.navercorp.android.selective.live.tools.LiveLogger

internal suspend fun ShortClipDetailRepository.update(
    shortClipUpdateRequest: ShortClipUpdateRequest,
    shortClipId: Long,
) {
    // The log is written before the call, so the parameters are recorded even if the update
    // throws.
    LiveLogger.wWithNelo(
        "ShortClipDetailRepository",
        "ShortClip Update request param = $shortClipUpdateRequest shortClipId = $shortClipId"
    )
    dataSource.update(
        shortClipId = shortClipId,
        shortClipUpdateRequest = shortClipUpdateRequest
    )
}
