/*
 * Logs, each time the player finishes loading a media, which workaround flags are on, along with
 * the package name and the media id. The listener is registered once, at construction. After
 * dispose it no longer receives loads, and a second dispose does nothing.
 */
package com.naver.prismplayer.player

import android.content.Context
import com.naver.prismplayer.logger.Logger
import io.reactivex.disposables.Disposable

/**
 * Logs, each time [player] has loaded a media, which player workarounds are on; disposing stops it.
 */
class WorkaroundMonitor(private val context: Context, private val player: PrismPlayer) : Disposable {

    private val listener = object : EventListener {
        override fun onLoaded() {
            // The flags and the media id are read at each load, so the line shows their values as
            // they stand at that moment.
            Logger.info(
                TAG,
                "${context.packageName}: workarounds F=$workaroundEnabledF, G=$workaroundEnabledG, " +
                    "cantHls=$WORKAROUND_CANT_HLS, media=${player.media?.mediaMeta?.id}"
            )
        }
    }

    @Volatile
    private var disposed = false

    init {
        player.addEventListener(listener)
    }

    override fun dispose() {
        // The flag makes dispose remove the listener only once, and isDisposed reports that same
        // flag.
        if (!disposed) {
            disposed = true
            player.removeEventListener(listener)
        }
    }

    override fun isDisposed(): Boolean = disposed

    companion object {
        private const val TAG = "WorkaroundMonitor"
    }
}
