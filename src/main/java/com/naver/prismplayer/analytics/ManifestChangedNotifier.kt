/*
 * Pairs a manifest URI with its manifest object, which is typed Any, and delivers both with the
 * snapshot to a listener's manifest-changed callback on every invocation.
 */
package com.naver.prismplayer.analytics

import android.net.Uri

/**
 * 매니패스트 변경에 대한 이벤트를 전달
 */
internal class ManifestChangedNotifier(
    private val uri: Uri,
    private val manifest: Any
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyManifestChanged(listener, snapshot)

    fun notifyManifestChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onManifestChanged(snapshot, uri, manifest)
}
