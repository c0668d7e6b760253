/*
 * Shuts down the MediaSource of a pair, stopping it only if it is running and then closing it only
 * if it is opened; the AudioSource is ignored.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.source.core.AudioSource
import com.navercorp.vtech.source.core.MediaSource

private object StopAndCloseSource : (Pair<AudioSource, MediaSource>) -> Unit {
    override fun invoke(pair: Pair<AudioSource, MediaSource>) {
        val (_, source) = pair
        if (source.running) {
            source.stop()
        }

        if (source.opened) {
            source.close()
        }
    }
}
