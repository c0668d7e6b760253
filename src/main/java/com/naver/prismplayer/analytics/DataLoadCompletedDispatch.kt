/*
 * Carries a success flag and load info set at construction and forwards both, unchanged, with the
 * snapshot to onDataLoadCompleted.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaLoadEventInfo

private class DataLoadCompletedDispatch(
    private val success: Boolean,
    private val info: MediaLoadEventInfo
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onDataLoadCompleted(snapshot, success, info)
    }
}
