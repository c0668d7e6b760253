/*
 * Turns shopping live player info into prism player media sources and adds helpers for loading,
 * track lists, scaling and state checks. toSource picks a source and wraps it in a filter that
 * rebuilds each Media it gets, adjusting meta, subtitles, stream sets and the live flag. The
 * filter also stores the player info in the Media extras, and Media.shoppingLivePlayerInfo reads
 * it back. loadForShoppingLive prepares the player with callbacks for start, media selection,
 * state saving and focus changes. The scale helpers compare the video and view aspect ratios
 * through calculateAspectRatio.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

import hmac.HmacUrlSigner
import android.net.Uri
import android.widget.ImageView
import com.naver.prismplayer.Media
import com.naver.prismplayer.withFilter
import com.naver.prismplayer.StagedMediaSource
import com.naver.prismplayer.DetailedMediaSource
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.analytics.PlayMode
import com.naver.prismplayer.analytics.ScreenMode
import com.naver.prismplayer.analytics.ViewMode
import com.naver.prismplayer.player.CacheStrategy
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.DefaultAudioFocusHandler
import com.naver.prismplayer.utils.isMeteredNetwork
import com.naver.prismplayer.video.VideoView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerSandBoxUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel

/**
 * Stores the info under PLAYER_INFO_KEY so the shoppingLivePlayerInfo property can read it back
 * from the built Media, and returns the same builder for chaining.
 */
private fun Media.MediaBuilder.applyPlayerInfo(shoppingLivePlayerInfo: ShoppingLivePlayerInfo): Media.MediaBuilder {
    putExtras(
        mapOf(PLAYER_INFO_KEY to shoppingLivePlayerInfo)
    )
    return this
}

/**
 * Returns null when both playback and playUrl are blank. A non-blank playback wins over playUrl.
 */
internal fun ShoppingLivePlayerInfo.toSource(): MediaSource? {
    val playerInfo = this
    var startTimeMs: Long? = null
    val source: MediaSource = if (playback.isNotBlank()) {
        StagedMediaSource(playback)
    } else if (playUrl.isNotBlank()) {
        // Only the playUrl path fixes the start time. For a staged source the filter falls back to
        // the media's own positive startTime and then to the current time.
        startTimeMs = startTimeMillis
        DetailedMediaSource(
            playerInfo.title,
            playUrl,
            autoPlay = !playerInfo.replay,
            cacheable = true,
        )
    } else {
        return null
    }
    // The lambda receives each Media and returns a rebuilt copy, so every change below applies to
    // that copy.
    return source.withFilter { media ->
        val mediaStartTimeMs = startTimeMs
            ?: media.mediaMeta.startTime.takeIf { it > 0L }
            ?: System.currentTimeMillis()
        // trackingServiceId depends on whether the URL phase is real. A replay clears liveStatus;
        // otherwise the media's own value is kept.
        val mediaMeta = media.mediaMeta.copy(
            trackingServiceId = if (ShoppingLiveViewerUrl.instance.isRealPhase()) 2032 else 22032,
            startTime = mediaStartTimeMs,
            serviceName = "shoppinglive",
            liveStatus = if (playerInfo.replay) null else media.mediaMeta.liveStatus,
        )
        // A replay gets a single KR subtitle built from the signed URL. If signing fails,
        // mediaTexts is null instead of the media's texts.
        val mediaTexts = if (playerInfo.replay) {
            makeSubtitleUrl(playerInfo.contentId)?.let {
                listOf(
                    MediaText(
                        it,
                        Uri.parse(it),
                        "KR"
                    )
                )
            }
        } else {
            media.mediaTexts
        }
        // a live stream watched as a replay keeps only the streams that are not low latency, if there are any
        val mediaStreamSets = if (media.isLive && playerInfo.replay &&
            media.mediaStreamSets.any { !it.isLowLatency }
        ) {
            media.mediaStreamSets.filter { !it.isLowLatency }
        } else {
            media.mediaStreamSets
        }
        // Example: a live media with replay true is rebuilt as not live with initial position 0.
        // Every other case keeps the live flag as it was, and the position is -1.
        media.toBuilder()
            .setLive(media.isLive && !playerInfo.replay)
            .setInitialPositionMs(if (media.isLive && playerInfo.replay) 0L else -1L)
            .setMediaMeta(mediaMeta)
            .setMediaTexts(mediaTexts)
            .replaceMediaStreamSets(mediaStreamSets)
            .applyPlayerInfo(playerInfo)
            .build()
    }
}

/**
 * Null when the extras have no entry under the key or it is not a ShoppingLivePlayerInfo.
 */
internal val Media.shoppingLivePlayerInfo: ShoppingLivePlayerInfo?
    get() = extras.get(PLAYER_INFO_KEY) as? ShoppingLivePlayerInfo

private const val PLAYER_INFO_KEY = "Media.shoppingLivePlayerInfo"

/**
 * Uses the first group that has a track in the selected track's language, and the first group when
 * nothing is selected or matched. It then drops duplicate ids and keeps auto tracks plus tracks
 * above 300. Example: 240 and 300 are dropped and 360 is kept.
 */
internal val PrismPlayer.displayableVideoTracks: List<VideoTrack>
    get() {
        val selected = videoTrack
        return (
            selected?.let { track ->
                videoTrackGroups.firstOrNull { group ->
                    group.tracks.any { it.language == track.language }
                }
            } ?: videoTrackGroups.firstOrNull()
        )
            ?.tracks
            .orEmpty()
            .distinctBy { it.id }
            .filter { track -> track.isAuto || track.resolution > MIN_TRACK_HEIGHT }
    }

private const val MIN_TRACK_HEIGHT = 300

internal fun PrismPlayer.loadForShoppingLive(source: MediaSource) {
    // Applies the analytics modes for the "SELECTIVE" group priority before preparing. The focus
    // callback reapplies them later.
    applyPlaybackModes(this, PlayerFocus.getGroupPriority("SELECTIVE"))

    // Any Throwable from preparing is reported and swallowed, so callers get no failure signal.
    try {
        prepareWithOverride(source) {
            // When playback starts, the ad listener is cleared and an audio focus handler is
            // installed as the session listener.
            setStartCallback { _ ->
                adListener = null
                sessionListener =
                    DefaultAudioFocusHandler(
                        abandonAtLossTransient = true,
                        reactToVolumeChanges = true,
                    )
            }
            // Every selected media runs uncached with passive adaptation. On a metered network the
            // initial bitrate is also set to 2500000.
            setMediaSelectedCallback { _, params ->
                params.cacheStrategy = CacheStrategy.NONE
                params.passiveAdaptation = true
                if (PrismPlayer.requireConfig.application.isMeteredNetwork()) {
                    params.initialBitrate = 2500000L
                }
            }
            setSavePlayerStateCallback { media ->
                ShoppingLivePlayerSnapshotHelper.restoreIfLive(this, media)
            }
            setFocusChangedCallback { playerMode, _ ->
                applyPlaybackModes(this, playerMode)
            }
        }
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.reportError(
            tag = "PrismPlayer",
            message = "loadForShoppingLive > error >id:${source.id}, title:${source.title} url:${source.url}",
            t = e
        )
    }
}

/**
 * Setting the duration to zero before the mode means the scale change is not animated.
 */
internal fun VideoView.setScaleModeInstant(scaleMode: Int) {
    scaleAnimateDurationMs = 0L
    this.scaleMode = scaleMode
}

internal fun PrismPlayer.State.isSettledState(): Boolean {
    return this in ShoppingLivePrismPlayerManager.playingOrFinishedStates
}

/**
 * Returns 0 when either side is null or not positive. Example: 1920 by 1080 gives about 1.778.
 */
internal fun calculateAspectRatio(w: Int?, h: Int?): Float {
    val width = w?.toFloat()
    val height = h?.toFloat()
    return if (width != null && width > 0F && height != null && height > 0F) {
        width / height
    } else {
        0F
    }
}

// 0 when filling the view would crop more than 20% of the video, 2 otherwise
internal fun chooseScaleMode(
    viewWidth: Int,
    viewHeight: Int,
    videoWidth: Int,
    videoHeight: Int,
): Int {
    // Example: a 1080 by 1920 view (0.5625) and a 1920 by 1080 video (1.778) give neww about 3413
    // and a crop of (3413-1080)/3413 ≈ 0.68, so 0. A zero size on either side gives 2.
    val av = calculateAspectRatio(videoWidth, videoHeight)
    val av2 = if (viewWidth > 0 && viewHeight > 0) {
        viewWidth.toFloat() / viewHeight.toFloat()
    } else {
        0F
    }
    return if (av == 0F || av2 == 0F) {
        2
    } else {
        // When the view is wider than the video, the video is scaled to the view width, and newv
        // is the scaled height whose excess share is compared.
        if (av2 > av) {
            val newv = viewWidth.toFloat() / av
            if ((newv - viewHeight) / newv > 0.2F) {
                0
            } else {
                2
            }
        } else {
            val neww = viewHeight.toFloat() * av
            if ((neww - viewWidth) / neww > 0.2F) {
                0
            } else {
                2
            }
        }
    }
}

/**
 * Signs the subtitle URL. On an exception it reports the error and returns null.
 */
private fun makeSubtitleUrl(liveId: String?): String? {
    val url = try {
        HmacUrlSigner.encryptUrl("${ShoppingLiveViewerSandBoxUrl.instance.getApiUrl()}v1/broadcast/$liveId/subtitles.vtt")
    } catch (e: Exception) {
        ShoppingLiveViewerLogger.reportError(
            tag = "makeSubTitleUrl",
            message = "makeSubtitleUrl exception $liveId",
            t = e
        )
        null
    }
    return url
}

/**
 * Only modes 200 and 210 change the analytics properties; any other value leaves them as they are.
 */
private fun applyPlaybackModes(player: PrismPlayer, playerMode: Int) {
    val properties = player.getAnalyticsLogger()
    when (playerMode) {
        200 -> {
            properties.playMode = PlayMode.PIP
        }

        210 -> {
            properties.currentPage = "shoppinglive"
            properties.viewMode = ViewMode.END
            properties.playMode = PlayMode.NORMAL
            properties.screenMode = ScreenMode.FULL
        }
    }
}

internal fun PrismPlayer.isLivePlaybackActive(): Boolean {
    // True only for live media that is playing while shifted back from the live edge.
    return media?.isLive == true && isPlaying && !isAtLiveEdge
}

internal fun PrismPlayer.getViewModeLabel(): String {
    // Without a timeline it returns the share title; otherwise it returns the share message.
    return if (timeline == null) {
        ShoppingLiveViewerLiveMoreViewModel.getShareTitle()
    } else {
        ShoppingLiveViewerLiveMoreViewModel.getShareMessage()
    }
}

internal fun PrismPlayer.getScaleType(): ImageView.ScaleType {
    // A ratio above 1 fits the video. An unknown or square size gives CENTER_CROP.
    return if (isWideVideo(videoTrack?.width, videoTrack?.height)) {
        ImageView.ScaleType.FIT_CENTER
    } else {
        ImageView.ScaleType.CENTER_CROP
    }
}

internal fun isWideVideo(videoWidth: Int?, videoHeight: Int?): Boolean {
    return calculateAspectRatio(videoWidth, videoHeight) > 1F
}

/**
 * Membership in the manager's active states; buffering is checked separately by isStalled.
 */
internal val PrismPlayer.State.isPlaying: Boolean
    get() = this in ShoppingLivePrismPlayerManager.activePlaybackStates

internal val PrismPlayer.State.isStalled: Boolean
    get() = this == PrismPlayer.State.INITIAL_BUFFERING || this == PrismPlayer.State.BUFFERING

val PrismPlayer.isPlaying: Boolean get() = state.isPlaying

// At the live edge when playback is not shifted back in time, as the live player itself decides
internal val PrismPlayer.isAtLiveEdge: Boolean get() = timeShift == 0L

/**
 * True when the language and resolution filters leave at least one track.
 */
internal val PrismPlayer.hasDisplayableVideoTracks get() = displayableVideoTracks.isNotEmpty()
