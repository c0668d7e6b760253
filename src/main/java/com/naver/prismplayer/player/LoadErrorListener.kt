/*
 * Media source listener that reacts only to load errors, logging a warning under the OxePlayer tag
 * with the load duration, error message and URI; nothing else is done with the error.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.logger.Logger
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import java.io.IOException

class LoadErrorListener : MediaSourceEventListener {
    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // The text names an external subtitle for every error this listener receives; wasCanceled,
        // windowIndex and the media period are not used.
        Logger.warn(
            "OxePlayer", "Failed to load external subtitle. " +
                    "(${loadEventInfo.loadDurationMs}ms) '${error.message}'. uri=${loadEventInfo.uri}"
        )
    }
}
