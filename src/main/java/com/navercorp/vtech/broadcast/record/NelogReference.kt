/*
 * Forwards each log level and message to the capture manager's nelog.
 */
package com.navercorp.vtech.broadcast.record

internal class NelogReference(private val captureMgr: AVCaptureMgr) : (Int, Any) -> Unit{
    override fun invoke(level: Int, message: Any) {
        captureMgr.nelog(level, message)
    }
}
