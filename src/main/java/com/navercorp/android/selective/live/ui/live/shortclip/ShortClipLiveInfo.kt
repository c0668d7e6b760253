/*
 * Holds the broadcast a short clip is linked to, with its title and display type.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.model.live.LiveDisplayType

class ShortClipLiveInfo(
    val broadcastId: Long?, val title: String? = "",
    val displayType: LiveDisplayType = LiveDisplayType.OPEN) {
    /**
     * Derived from displayType on every read and never stored.
     */
    val isLiveBlind: Boolean
        get() = displayType.isLiveBlind
}
