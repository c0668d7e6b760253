/*
 * Picks shadow opacities for the viewer: PIP or minimize mode gives 0 top and 0.1 bottom,
 * otherwise 0.45 top and 0.3 bottom.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class ShadowOpacityCalculator {
    suspend operator fun invoke(isPipMode: Boolean, isMinimizeMode: Boolean): Pair<Float, Float> {
        val isMiniMode = isPipMode || isMinimizeMode
        val topShadowOpacity: Float = if (isMiniMode) { 0f } else { 0.45f }
        val bottomShadowOpacity: Float = if (isMiniMode) { 0.1f } else { 0.3f }
        // First is top, second is bottom.
        return topShadowOpacity to bottomShadowOpacity
    }
}
