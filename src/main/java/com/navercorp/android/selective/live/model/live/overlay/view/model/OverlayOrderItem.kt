/*
 * Wraps an overlay object with an order type, keeping the object's identity in sets and maps.
 */
package com.navercorp.android.selective.live.model.live.overlay.view.model

class OverlayOrderItem @JvmOverloads constructor(
    val obj: Any,
    orderType: Int = 0,
) {
    @OverlayOrderType
    var orderType: Int = orderType
        private set

    /**
     * Ignores orderType, so items wrapping the same obj with types 1 and 2 are equal, matching
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is OverlayOrderItem) {
            this.obj == other.obj
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return obj.hashCode()
    }

    /**
     * Prints only the type: 1 gives NORMAL, 2 INTRO, and the default 0 gives UNKNOWN.
     */
    override fun toString(): String {
        return when (orderType) {
            1 -> "NORMAL"
            2 -> "INTRO"
            else -> "UNKNOWN"
        }
    }
}
