/*
 * Maps the viewer's short-clip status onto the status names exposed to solution hosts.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

enum class ShoppingLiveSolutionShortClipStatus {
    READY,
    OPENED;

    companion object {
        /**
         * READY and OPENED each map to the same-named string; null or any other status returns
         * null, which callers must handle.
         */
        fun getStatusStringByShortCLipStatus(shortClipStatus: ShoppingLiveViewerShortClipStatus?): String? {
            return when (shortClipStatus) {
                ShoppingLiveViewerShortClipStatus.READY -> READY.name
                ShoppingLiveViewerShortClipStatus.OPENED -> OPENED.name
                else -> null
            }
        }
    }
}
