package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * What the viewer's player needs to start a video (prismplayer.ShoppingLivePrismPlayerExtensionKt
 * turns it into a player source): either the server's playback description ([playback], a
 * play-info / hls-url response as text) or a plain URL ([playUrl]). A non-blank playback wins.
 *
 * @property contentId live id, replay video id or short clip id; a replay's subtitle URL is built from it
 * @property title title shown by the player
 * @property replay true for a replay (VOD) of a live: no live-edge start, subtitles from contentId
 * @property startTimeMillis start time of the media on the playUrl path; null uses the media's own
 * @property liveId the live a preview (of a replay or a short clip) belongs to
 */
data class ShoppingLivePlayerInfo(
    val contentId: String = "",
    val title: String = "",
    val playback: String = "",
    val playUrl: String = "",
    val replay: Boolean = false,
    val startTimeMillis: Long? = null,
    val isPlayWhenReady: Boolean = true,
    val isStandBy: Boolean = false,
    val isForPreview: Boolean = false,
    val isShortClip: Boolean = false,
    val isLowLatency: Boolean = false,
    val panningScanEnabled: Boolean = false,
    val liveId: String = "",
)

/**
 * The player info of a live from its info result: its id, title and playback; null while the live has
 * no playback yet. playbackTarget marks a replay played back through the live's time machine.
 */
fun shoppingLivePlayerInfoOf(
    liveInfoResult: com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult,
    playbackTarget: Boolean,
): ShoppingLivePlayerInfo? {
    val playback = liveInfoResult.playback?.takeIf { it.isNotBlank() } ?: return null
    return ShoppingLivePlayerInfo(
        contentId = liveInfoResult.id?.toString().orEmpty(),
        title = liveInfoResult.title.orEmpty(),
        playback = playback,
        replay = playbackTarget,
    )
}
