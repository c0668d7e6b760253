/*
 * Keeps player snapshots in process-wide maps so that a PrismPlayer's settings can be reapplied
 * when the same content plays again. Live snapshots are keyed by content id string, and replay and
 * short-clip snapshots by viewer id. updateSnapshot calls all three save methods, and each one
 * skips content of the wrong kind. Live restore is split in two: restoreIfLive applies track,
 * latency and subtitle settings, and restoreOnStartPlayerStateIfLive reapplies pause and seek
 * position. Entries stay until removeSnapshots or clearAll drops them.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

import com.naver.prismplayer.Media
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import kotlin.math.abs
import com.naver.prismplayer.ui.isSeekable

class ShoppingLivePlayerSnapshotHelper {
    companion object {
        private val TAG = ShoppingLivePlayerSnapshotHelper::class.java.simpleName

        /**
         * Live snapshots keyed by the media's content id, and public and mutable, so callers
         * outside this class can also change it.
         */
        val snapshotMap: MutableMap<String, ShoppingLivePlayerSnapshot> = LinkedHashMap()

        private val replaySnapshots: MutableMap<Long, ShoppingLiveReplayPlayerSnapshot> = LinkedHashMap()
        private val shortClipSnapshots: MutableMap<Long, ShoppingLiveShortClipPlayerSnapshot> = LinkedHashMap()

        // Picks the visible track whose resolution is closest to the saved one
        private fun selectClosestResolution(player: PrismPlayer, snapshotResolution: Int) {
            // A saved resolution of 0 means no track was recorded, so the current track is kept.
            // For tracks 360, 720 and 1080 with 900 saved, the differences are 540, 180 and 180,
            // and minByOrNull keeps the first minimum, 720. Auto tracks are skipped, and if only
            // auto tracks exist nothing changes.
            if (snapshotResolution != 0)
                player.displayableVideoTracks
                    .filter { it.isAuto.not() }
                    .minByOrNull { abs(it.resolution - snapshotResolution) }
                    ?.let { player.videoTrack = it }

        }

        private fun applyPlaybackSpeed(
            player: PrismPlayer,
            playbackSpeed: ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed
        ) {
            // Enum speed is held in hundredths, so a value of 150 sets the player to 1.5x.
            player.speed = playbackSpeed.speed / 100f
        }

        /**
         * Empties all three maps, while removeSnapshots drops only one viewer's entries.
         */
        fun clearAll() {
            snapshotMap.clear()
            replaySnapshots.clear()
            shortClipSnapshots.clear()
        }

        fun removeSnapshots(viewerId: Long) {
            // The live map is keyed by content id, so this removes an entry only when that id
            // equals the viewer id's decimal string.
            snapshotMap.remove(viewerId.toString())
            replaySnapshots.remove(viewerId)
            shortClipSnapshots.remove(viewerId)
        }

        fun saveIfLive(player: PrismPlayer) {
            // Does nothing when the player has no media or the media has no shopping-live info.
            val media = player.media ?: return
            val playerInfo = media.shoppingLivePlayerInfo ?: return

            // Only seekable live streams are recorded, and in other cases any earlier snapshot for
            // this content id is left untouched.
            if (player.isSeekable && media.isLive) {
                // Position is null at the live edge, so a later restore seeks only if the viewer
                // had moved back in time. A missing track is saved as resolution 0, and subtitles
                // count as on when any timeline is selected.
                snapshotMap[playerInfo.contentId] =
                    ShoppingLivePlayerSnapshot(
                        player.liveLatencyMode,
                        player.videoTrack?.resolution ?: 0,
                        if (player.isAtLiveEdge) null else player.currentPosition,
                        player.state,
                        player.timeline != null
                    )
                Logger.debugLog(TAG, "$TAG > saveIfLive > snapshot:${snapshotMap[playerInfo.contentId]}")
            }
        }

        fun restoreIfLive(player: PrismPlayer, media: Media) {
            if (!media.isLive) return

            val playerInfo = media.shoppingLivePlayerInfo ?: return
            val snapshot = snapshotMap[playerInfo.contentId] ?: return

            // Order is resolution, then latency mode, then subtitles; pause and seek are left to
            // restoreOnStartPlayerStateIfLive.
            selectClosestResolution(player, snapshot.resolution)
            if (snapshot.liveLatencyMode != player.liveLatencyMode)
                player.liveLatencyMode = snapshot.liveLatencyMode
            if (snapshot.useSubtitle)
                // Picks the first available timeline, not necessarily the one selected at save
                // time, and gives null when none exist.
                player.timeline = player.timelines.firstOrNull()
        }

        fun restoreReplay(
            player: PrismPlayer,
            viewerRequestInfo: ShoppingLiveViewerRequestInfo
        ) {
            if (viewerRequestInfo.isReplay.not())
                return

            val viewerId = viewerRequestInfo.viewerId
            // No-op when no replay snapshot exists for this viewer id.
            val snapshot = replaySnapshots[viewerId] ?: return
            selectClosestResolution(player, snapshot.resolution)
            applyPlaybackSpeed(player, snapshot.playbackSpeed)
            if (snapshot.useSubtitle)
                player.timeline = player.timelines.firstOrNull()
        }

        fun restoreOnStartPlayerStateIfLive(player: PrismPlayer, contentId: String) {
            val snapshot = snapshotMap[contentId] ?: return
            Logger.debugLog(TAG, "$TAG > restoreOnStartPlayerStateIfLive > snapshot:$snapshot")
            // Only a saved pause is reapplied, and nothing here resumes playback for other saved
            // states.
            if (snapshot.playerState == PrismPlayer.State.PAUSED)
                player.pause()

            // A null position means the viewer was at the live edge, so no seek is made.
            snapshot.liveTimeMachinePosition?.let { player.seekTo(it) }
        }

        fun hasSeekPosition(contentId: String): Boolean {
            val snapshot = snapshotMap[contentId] ?: return false
            // True only when a live snapshot exists and was taken away from the live edge.
            return snapshot.liveTimeMachinePosition != null
        }

        fun restoreShortClip(
            player: PrismPlayer,
            viewerRequestInfo: ShoppingLiveViewerRequestInfo
        ) {
            if (viewerRequestInfo.isShortClip.not()) return
            val viewerId = viewerRequestInfo.viewerId
            val snapshot = shortClipSnapshots[viewerId] ?: return
            // Short clips keep resolution only, with no speed or subtitle state.
            selectClosestResolution(player, snapshot.resolution)
        }

        fun saveReplay(player: PrismPlayer, viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
            if (viewerRequestInfo.isReplay.not())
                return

            val viewerId = viewerRequestInfo.viewerId
            // Replaces any earlier replay snapshot for this viewer id.
            replaySnapshots[viewerId] =
                ShoppingLiveReplayPlayerSnapshot(
                    resolution = player.videoTrack?.resolution ?: 0,
                    useSubtitle = player.timeline != null,
                    playbackSpeed = ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed.values()
                        .find {
                            // Maps the player speed back to an enum, so 1.25f becomes 125. toInt
                            // truncates, so a product just under a whole number maps one lower,
                            // and any value matching no enum falls back to SPEED_100.
                            it.speed == (player.speed * 100).toInt()
                        } ?: ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed.SPEED_100
                )
        }

        /**
         * Saves the player's current state under the kind of content the request is: live,
         * replay or short clip. Each save ignores the other kinds.
         */
        fun updateSnapshot(player: PrismPlayer, viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
            saveIfLive(player)
            saveReplay(player, viewerRequestInfo)
            saveShortClip(player, viewerRequestInfo)
        }

        fun saveShortClip(player: PrismPlayer, viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
            if (viewerRequestInfo.isShortClip.not()) return
            val viewerId = viewerRequestInfo.viewerId
            // Overwrites any earlier short-clip snapshot for this viewer id.
            shortClipSnapshots[viewerId] =
                ShoppingLiveShortClipPlayerSnapshot(resolution = player.videoTrack?.resolution ?: 0)
        }
    }
}
