/*
 * Pairs an overlay's filter rectangle with its overlay type, and exposes the rectangle's order as
 * a z-order.
 */
package com.navercorp.android.selective.live.model.live.overlay.view.model

import androidx.annotation.NonNull
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect

data class OverlayObjectInfo(
    @NonNull val rect: FilterRect,
    @NonNull val overlayType: Int
) {
    /**
     * Reads and writes go straight through to rect.order, so setting it changes the FilterRect
     * itself, which copy() also shares.
     */
    internal var assignedZOrder: Int
        get() = rect.order
        set(value) {
            rect.order = value
        }
}
