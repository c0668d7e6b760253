/*
 * Forwards GIF playback commands from GifOverlayFilter.Control to the blueprint's context, and
 * inherits the rest of its overlay behaviour from OverlayFilterControl.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.GifOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class GifOverlayControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: GifFilterBlueprint
) : OverlayFilterControl<GifFilterBlueprint>(parent, zOrderHelper, filterBlueprint), GifOverlayFilter.Control {

    override fun play() {
        blueprint.context.play()
    }

    override fun pause() {
        blueprint.context.pause()
    }

    override fun resume() {
        blueprint.context.resume()
    }

    /**
     * The seconds value is passed through unchanged, with no range check here.
     */
    override fun seekTo(sec: Long) {
        blueprint.context.seekTo(sec)
    }

    override fun stop() {
        blueprint.context.stop()
    }
}
