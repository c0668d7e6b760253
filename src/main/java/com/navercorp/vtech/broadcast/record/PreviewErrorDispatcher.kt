package com.navercorp.vtech.broadcast.record

/**
 * Delivers a stored throwable to an error listener as a preview error, passing the manager as
 * source.
 */
class PreviewErrorDispatcher(
        val manager: AVCaptureMgr, val error: Throwable
) : Function1<AVCaptureMgr.OnErrorListener, Unit> {
    override fun invoke(listener: AVCaptureMgr.OnErrorListener) {
        listener.onPreviewError(manager, error)
    }
}
