/*
 * Sends a video source's message to the capture manager's nelog under code 502, prefixed with the
 * source's class simple name.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.source.core.VideoSource

internal class LogSourceCallback(private val captureMgr: AVCaptureMgr) : (VideoSource, String) -> Unit{
    override fun invoke(source: VideoSource, msg: String) {
        captureMgr.nelog(502, "[${source::class.simpleName}] $msg")
    }
}
