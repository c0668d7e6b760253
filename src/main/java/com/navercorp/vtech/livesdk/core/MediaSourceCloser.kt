/*
 * Shared function object that closes whatever media source it is given.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.source.core.MediaSource

object MediaSourceCloser : (MediaSource) -> Unit {

    override fun invoke(mediaSource: MediaSource) {
        mediaSource.close()
    }
}
