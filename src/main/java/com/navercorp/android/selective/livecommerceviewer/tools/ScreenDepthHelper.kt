/*
 * Holds process-wide screen depth counters in an object; reset() sets both back to zero.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

object ScreenDepthHelper {

    private var depthCount: Int = ShoppingLiveViewerConstants.ZERO
    var lastDepth: Int = ShoppingLiveViewerConstants.ZERO

    @JvmStatic
    fun decrementDepth() {
        // There is no lower bound, so decrementing past zero goes negative until reset().
        depthCount--
    }

    fun reset() {
        depthCount = ShoppingLiveViewerConstants.ZERO
        lastDepth = ShoppingLiveViewerConstants.ZERO
    }

}
