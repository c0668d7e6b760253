package com.navercorp.vtech.broadcast.record

/**
 * Delivers a stored OutOfMemoryError to an error listener as a preview error, together with the
 * manager.
 */
class PreviewOomDispatcher(
        val manager: AVCaptureMgr, val error: OutOfMemoryError
) : Function1<AVCaptureMgr.OnErrorListener, Unit> {
    override fun invoke(listener: AVCaptureMgr.OnErrorListener) {
        listener.onPreviewError(manager, error)
    }
}
