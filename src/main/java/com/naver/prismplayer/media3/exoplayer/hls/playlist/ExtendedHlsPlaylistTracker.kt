package com.naver.prismplayer.media3.exoplayer.hls.playlist

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.exoplayer.source.MediaSourceEventListener
import java.io.IOException

/**
 * Told each time a playlist of the tracked presentation is loaded (the URI it was loaded from).
 */
fun interface HlsManifestListener {
    fun onManifestChanged(uri: Uri, manifest: HlsPlaylist)
}

/**
 * The library's playlist tracker (with its stuck-playlist coefficient) that also reports every
 * refresh of the primary media playlist to [listener].
 */
class ExtendedHlsPlaylistTracker(
    private val delegate: HlsPlaylistTracker,
    private val listener: HlsManifestListener?
) : HlsPlaylistTracker by delegate {

    override fun start(
        initialPlaylistUri: Uri,
        eventDispatcher: MediaSourceEventListener.EventDispatcher,
        primaryPlaylistListener: HlsPlaylistTracker.PrimaryPlaylistListener
    ) {
        delegate.start(initialPlaylistUri, eventDispatcher) { mediaPlaylist: HlsMediaPlaylist ->
            listener?.onManifestChanged(Uri.parse(mediaPlaylist.baseUri), mediaPlaylist)
            primaryPlaylistListener.onPrimaryPlaylistRefreshed(mediaPlaylist)
        }
    }

    /**
     * A playlist that failed to refresh (for example one that stopped advancing: [stuck]).
     */
    class PlaylistRefreshException(val uri: Uri, val stuck: Boolean) :
        IOException("Playlist refresh failed: $uri${if (stuck) " (stuck)" else ""}")

    companion object {
        /**
         * Trackers that treat a playlist as stuck after [stuckTargetDurationCoefficient] target
         * durations without an update, reporting to [listener].
         */
        @JvmStatic
        fun factory(stuckTargetDurationCoefficient: Double, listener: HlsManifestListener?): HlsPlaylistTracker.Factory =
            HlsPlaylistTracker.Factory { dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory ->
                ExtendedHlsPlaylistTracker(
                    DefaultHlsPlaylistTracker(
                        dataSourceFactory,
                        loadErrorHandlingPolicy,
                        playlistParserFactory,
                        stuckTargetDurationCoefficient
                    ),
                    listener
                )
            }
    }
}
