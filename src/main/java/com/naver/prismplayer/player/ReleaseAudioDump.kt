/*
 * Consumer for an AudioDumpTarget that logs its toString at error level under the AUDIO_DUMP tag
 * and does nothing else with it.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.exocompat.AudioDumpTarget

internal object ReleaseAudioDump : (AudioDumpTarget) -> Unit {
    override fun invoke(target: AudioDumpTarget) {
        Logger.error("AUDIO_DUMP", target.toString())
    }
}
