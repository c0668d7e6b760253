/*
 * Passes a notification-availability check for an expected notify time, optionally excluding one
 * short clip, straight through to the data source.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.BooleanResult

internal suspend fun ShortClipDetailRepository.requestNotificationAvailable(
    excludedShortclipId: Long?,
    expectedNotifyAt: String
) : BooleanResult {
    return dataSource.requestNotificationAvailable(
        excludedShortclipId,
        expectedNotifyAt
    )
}
