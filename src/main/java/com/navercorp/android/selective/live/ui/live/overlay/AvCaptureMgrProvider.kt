/*
 * Gives static access to the live capture manager, its preview size, the image overlay manager and
 * the live manager, all through a single delegate registered with init. Every getter is null until
 * init and after clear, except the preview size, which then falls back to 720p. @JvmStatic also
 * exposes the getters as static methods to Java callers.
 */
package com.navercorp.android.selective.live.ui.live.overlay

import android.util.Size
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.overlay.tools.ImageManager
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class AvCaptureMgrProvider {

    companion object {

        /**
         * One delegate is shared process-wide; init replaces it and clear drops it.
         */
        private var avCaptureMgrDelegate: AvCaptureMgrProviderDelegate? = null

        @JvmStatic
        val avCaptureMgr: AVCaptureMgr?
            get() {
                return avCaptureMgrDelegate?.liveManager?.avCaptureMgr
            }

        @JvmStatic
        val avCaptureMgrPreviewSize: Size
            get() {
                // Uses the 720p dimensions when there is no delegate, no live manager, or the
                // manager reports no preview size.
                return avCaptureMgrDelegate?.liveManager?.getAvCaptureMgrPreviewSize() ?: run {
                    val resolution = LiveResolutionType.RESOLUTION_720P
                    Size(resolution.width, resolution.height)
                }
            }

        @JvmStatic
        val imageManager: ImageManager?
            get() {
                return avCaptureMgrDelegate?.liveManager?.getImageOverlayManager()
            }

        @JvmStatic
        val liveManager: LiveManager?
            get() {
                return avCaptureMgrDelegate?.liveManager
            }

        fun clear() {
            avCaptureMgrDelegate = null
        }

        /**
         * Overwrites any earlier delegate without checking it.
         */
        fun init(delegate: AvCaptureMgrProviderDelegate) {
            avCaptureMgrDelegate = delegate
        }
    }
}
