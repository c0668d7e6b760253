package com.navercorp.android.selective.live.model.live.overlay.view.model

import androidx.annotation.n0_2
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect

data class OverlayObjectInfo(
    @n0_2 val rect: FilterRect,
    @n0_2 val overlayType: Int
) {
    /**
     * Stores nothing itself; it reads and writes rect.order, shared with anyone holding rect.
     */
    internal var assignedZOrder: Int
        get() = rect.order
        set(value) {
            rect.order = value
        }
}
